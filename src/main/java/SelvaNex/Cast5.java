package SelvaNex;

import org.bouncycastle.crypto.engines.CAST5Engine;

/** CAST-128 (RFC 2144) key schedule and block functions, computed by BouncyCastle's CAST5 engine. */
class Cast5 extends CAST5Engine {

  /**
   * Expands a 5..16 byte key into the 16 masking subkeys km and the 16 rotation subkeys kr;
   * returns the round count (12 for keys of 80 bits or less, else 16).
   */
  static int expandKey(byte[] key, int[] km, byte[] kr) {
    Cast5 c = new Cast5();
    c.setKey(key);
    for (int i = 0; i < 16; i++) {
      // The engine keeps its subkeys from index 1, so engine slot i + 1 becomes subkey i here.
      km[i] = c._Km[i + 1];
      kr[i] = (byte) c._Kr[i + 1];
    }
    // A key of 10 bytes (80 bits) or less runs 12 rounds; callers pass this count back as rounds.
    return key.length <= 10 ? 12 : 16;
  }

  /** Encrypts the 8-byte block b in place. */
  static void transformBlock(byte[] b, int[] km, byte[] kr, int rounds) {
    withSchedule(km, kr, rounds).encryptBlock(b, 0, b, 0);
  }

  /** Decrypts the 8-byte block b in place. */
  static void inverseBlock(byte[] b, int[] km, byte[] kr, int rounds) {
    withSchedule(km, kr, rounds).decryptBlock(b, 0, b, 0);
  }

  // The engine takes its round count from the key length, so a key of the matching length class
  // is set first and its subkeys are then replaced.
  private static Cast5 withSchedule(int[] km, byte[] kr, int rounds) {
    Cast5 c = new Cast5();
    c.setKey(new byte[rounds == 12 ? 10 : 16]);
    for (int i = 0; i < 16; i++) {
      c._Km[i + 1] = km[i];
      // Masked to 0..255 so a stored byte never becomes a negative rotation count.
      c._Kr[i + 1] = kr[i] & 0xff;
    }
    return c;
  }
}
