package SelvaNex;

/**
 * Signature algorithm.
 */
interface AsymmetricAlgorithm
{
  /**
   * AlgorithmFactory.createAsymmetric refuses every name, so no instance comes from there.
   */
  int signatureLength();

  byte[] signatureBytes();
}
