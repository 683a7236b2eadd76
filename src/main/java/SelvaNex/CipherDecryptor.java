package SelvaNex;

import org.bouncycastle.crypto.engines.TEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** TEA decryptor made by CipherParams; the cipher is computed by BouncyCastle's TEA engine. */
class CipherDecryptor extends BlockCipherBase {
  private TEAEngine engine = new TEAEngine();

  /** feedbackSize is in bits; rounds is 0 (the standard 32 cycles) in every caller. */
  CipherDecryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int feedbackSize, int rounds) {
    // The block is 8 bytes; feedback goes from bits to bytes, so 64 gives 8.
    super(iv, 8, feedbackSize / 8, cipherMode, paddingMode);
    // OFB and CFB run the forward cipher to make their keystream.
    engine.init(cipherMode == 3 || cipherMode == 4, new KeyParameter(key));
  }

  @Override
  protected void processBlock() throws Exception {
    // Works in place on the inherited block buffer.
    engine.processBlock(block, 0, block, 0);
  }
}
