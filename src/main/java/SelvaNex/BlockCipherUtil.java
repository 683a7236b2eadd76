package SelvaNex;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * RC4 (ARCFOUR) keystream, computed by BouncyCastle's RC4 engine. The key words hold the key bytes;
 * the two counter words hold the stream position (low, high), so the keystream carries on across
 * calls.
 */
class BlockCipherUtil {

  /** The key bytes (1 to 256) as words. */
  static int[] toWords(byte[] key) {
    // The caller must pass 1 to 256 bytes. RC4 takes no other key length.
    int[] words = new int[key.length];
    for (int i = 0; i < key.length; i++)
      words[i] = key[i] & 0xff;
    return words;
  }

  /** XORs the keystream from the current position over data, in place, and advances the position. */
  static void transform(byte[] data, int[] keyWords, int[] counter) {
    byte[] key = new byte[keyWords.length];
    for (int i = 0; i < key.length; i++)
      key[i] = (byte) keyWords[i];
    RC4Engine rc4 = new RC4Engine();
    rc4.init(true, new KeyParameter(key));
    // Both words are joined into one 64-bit position, with counter[0] taken unsigned.
    long position = (counter[0] & 0xffffffffL) | ((long) counter[1] << 32);
    byte[] skip = new byte[4096];
    // Each call re-keys and discards position bytes of keystream, so its cost grows with how much
    // was processed before.
    for (long left = position; left > 0; left -= skip.length) {
      int n = (int) Math.min(left, skip.length);
      rc4.processBytes(skip, 0, n, skip, 0);
    }
    rc4.processBytes(data, 0, data.length, data, 0);
    position += data.length;
    // The new position is split back into the low and high words.
    counter[0] = (int) position;
    counter[1] = (int) (position >>> 32);
  }
}
