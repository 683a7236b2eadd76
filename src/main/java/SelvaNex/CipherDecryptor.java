package SelvaNex;

import org.bouncycastle.crypto.engines.TEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** TEA decryptor made by CipherParams; the cipher is computed by BouncyCastle's TEA engine. */
class CipherDecryptor extends BlockCipherBase {
  private TEAEngine engine = new TEAEngine();

  /** feedbackSize is in bits; rounds 0 means the standard 32 cycles, the only count offered. */
  CipherDecryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int feedbackSize, int rounds) {
    super(iv, 8, feedbackSize / 8, cipherMode, paddingMode);
    if (rounds != 0 && rounds != 32)
      throw new CryptoException("TEA supports 32 rounds only.");
    // OFB and CFB run the forward cipher to make their keystream.
    engine.init(cipherMode == 3 || cipherMode == 4, new KeyParameter(key));
    keySet = true;
    ivSet = true;
  }

  @Override
  protected void processBlock() throws Exception {
    engine.processBlock(block, 0, block, 0);
  }
}
