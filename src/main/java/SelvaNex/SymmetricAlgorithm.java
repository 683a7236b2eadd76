package SelvaNex;

/**
 * Symmetric cipher settings.
 */
interface SymmetricAlgorithm
{
  void setBlockSize(int bits);

  void setKeySize(int bits);

  void setKey(byte[] key);

  void setPadding(int padding);
}
