package SelvaNex;

/**
 * DSA key from the values of an XML DSAKeyValue; without X it is a public key.
 */
class DsaKeyEntry extends DsaKeyLoader
{
  public DsaKeyEntry(DsaParameters parameters, String provider)
  {
    p = RsaKeyEntry.toInteger(parameters.p);
    q = RsaKeyEntry.toInteger(parameters.q);
    g = RsaKeyEntry.toInteger(parameters.g);
    y = RsaKeyEntry.toInteger(parameters.y);
    x = RsaKeyEntry.toInteger(parameters.x);
    // buildKey derives y from x when only x is present.
    buildKey(provider);
  }
}
