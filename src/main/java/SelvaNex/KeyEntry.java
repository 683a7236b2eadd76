package SelvaNex;

/**
 * Shrouded key of a PKCS #12 store with its localKeyId and friendlyName.
 */
class KeyEntry
{
  /**
   * An absent id or name is an empty string, not null. keyBag stays null until it is set.
   */
  String localKeyId = "";
  String friendlyName = "";
  ShroudedKeyBag keyBag = null;
}
