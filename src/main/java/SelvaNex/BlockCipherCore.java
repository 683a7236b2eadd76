package SelvaNex;

import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Twofish block functions, computed by BouncyCastle's Twofish engine. BouncyCastle keeps its
 * subkeys and key-dependent S-boxes private, so the schedule arrays hold the key itself: k[0] is
 * its length in bytes, s[0..] its bytes; each block call sets the key up again.
 */
class BlockCipherCore {

  /** Takes a 128, 192 or 256-bit key. */
  static void expandKey(byte[] key, int[] k, int[] s) {
    // The check runs before anything is written. s needs room for at least key.length entries.
    if (key.length != 16 && key.length != 24 && key.length != 32)
      throw new CryptoException("Invalid key size: Twofish keys are 128, 192 or 256 bits.");
    k[0] = key.length;
    for (int i = 0; i < key.length; i++)
      s[i] = key[i] & 0xff;
  }

  /** Encrypts the 16-byte block b in place. */
  static void encryptBlock(byte[] b, int[] k, int[] s) {
    engine(true, k, s).processBlock(b, 0, b, 0);
  }

  /** Decrypts the 16-byte block b in place. */
  static void decryptBlock(byte[] b, int[] k, int[] s) {
    engine(false, k, s).processBlock(b, 0, b, 0);
  }

  /**
   * Every block call builds and keys a new engine, so the Twofish key schedule is rerun per block.
   */
  private static TwofishEngine engine(boolean encrypt, int[] k, int[] s) {
    byte[] key = new byte[k[0]];
    for (int i = 0; i < key.length; i++)
      key[i] = (byte) s[i];
    TwofishEngine e = new TwofishEngine();
    e.init(encrypt, new KeyParameter(key));
    return e;
  }
}
