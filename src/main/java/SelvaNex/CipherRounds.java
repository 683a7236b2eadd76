package SelvaNex;

import org.bouncycastle.crypto.engines.DESEngine;

/**
 * One single-DES operation on the 8-byte block held little-endian in w[0..1] (bytes 0..3 in w[0],
 * byte 0 lowest), with a DesKeySchedule schedule; computed by BouncyCastle's DES engine.
 */
class CipherRounds extends DESEngine {

  static void encrypt(int[] w, int[] ks) {
    run(w, ks);
  }

  /** Decrypts by running the rounds with the subkey pairs in reverse order. */
  static void decrypt(int[] w, int[] ks) {
    int[] reversed = new int[32];
    for (int i = 0; i < 16; i++) {
      // Pair i of the reversed schedule is pair 15 - i of ks, so pair 0 takes ks[30] and ks[31].
      reversed[2 * i] = ks[30 - 2 * i];
      reversed[2 * i + 1] = ks[31 - 2 * i];
    }
    run(w, reversed);
  }

  private static void run(int[] w, int[] ks) {
    byte[] b = new byte[8];
    for (int i = 0; i < 8; i++)
      b[i] = (byte) (w[i >> 2] >>> (8 * (i & 3)));
    new CipherRounds().desFunc(ks, b, 0, b, 0);
    // Both words are cleared before the bytes are ORed back.
    w[0] = w[1] = 0;
    for (int i = 0; i < 8; i++)
      w[i >> 2] |= (b[i] & 0xff) << (8 * (i & 3));
  }
}
