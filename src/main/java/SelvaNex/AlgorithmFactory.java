package SelvaNex;

import java.security.SecureRandom;

/**
 * Creates algorithm objects by name.
 */
class AlgorithmFactory
{
  /**
   * Created eagerly when the class loads; all callers share this one instance.
   */
  private static AlgorithmFactory instance = new AlgorithmFactory();

  public static AlgorithmFactory getInstance()
  {
    return instance;
  }

  /** "RNG" is the system's secure random generator. */
  public RandomSource createRandom(String name)
  {
    // Matched case-insensitively. A null name throws NullPointerException rather than
    // CryptoException.
    if (name.equalsIgnoreCase("RNG"))
    {
      final SecureRandom random = new SecureRandom();
      // Each call wraps a new SecureRandom.
      return new RandomSource()
      {
        public void nextBytes(byte[] data)
        {
          random.nextBytes(data);
        }
      };
    }
    throw new CryptoException("Random generator \"" + name + "\" is not supported.");
  }

  /** CAST5, RC4, TEA, 3DES, Twofish and XXTEA have descriptors here; other names are not supported. */
  public AbstractKeyGenerator createSymmetric(String name)
  {
    // An alias such as cast128 or arcfour selects the same object as its main name.
    String n = name.toLowerCase();
    if (n.equals("cast5") || n.equals("cast128"))
      return new AesGcmAlgorithm();
    if (n.equals("rc4") || n.equals("arcfour"))
      return new BlockCipherSpec();
    if (n.equals("tea"))
      return new CipherParams();
    if (n.equals("3des") || n.equals("tripledes"))
      return new TripleDesParams();
    if (n.equals("twofish"))
      return new TwofishParams();
    if (n.equals("xxtea"))
      return new XxteaParams();
    throw new CryptoException("Symmetric algorithm \"" + name + "\" is not supported.");
  }

  /**
   * Every name is refused; no signature algorithm is ever created.
   */
  public AsymmetricAlgorithm createAsymmetric(String name)
  {
    throw new CryptoException("Signature algorithm \"" + name + "\" is not supported.");
  }

  public KeyedAlgorithm createKeyed(String name)
  {
    throw new CryptoException("Keyed algorithm \"" + name + "\" is not supported.");
  }
}
