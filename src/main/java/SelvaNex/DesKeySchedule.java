package SelvaNex;

import org.bouncycastle.crypto.engines.DESEngine;

/** DES key schedules, computed by BouncyCastle's DES engine. */
class DesKeySchedule extends DESEngine {

  /** Fills ks (32 ints: two per round, encryption order) from the 8 key bytes at offset. */
  static void expand(byte[] key, int offset, int[] ks) {
    byte[] k = new byte[8];
    // Copied so key may hold more bytes after offset + 8.
    System.arraycopy(key, offset, k, 0, 8);
    // true selects the encryption schedule.
    int[] w = new DesKeySchedule().generateWorkingKey(true, k);
    System.arraycopy(w, 0, ks, 0, 32);
  }
}
