/*
 * Encrypts or decrypts one 8-byte block in place. It packs the bytes into two 32-bit words, runs
 * three CipherRounds passes with three separate key schedules, and writes the words back into the
 * same bytes. Decryption runs the inverse passes in reverse key order.
 */
package SelvaNex;

/**
 * A BlockCipher provides 64-bit block encryption and decryption.
 */
public class BlockCipher {
    static void encryptBlock(byte[] block, int[] sk0, int[] sk1, int[] sk2) {
        int[] words = new int[2];
        for (int i = 0,j = 0; i < 2; ++i) {
            // Packs four bytes little-endian, so bytes 01 02 03 04 give 0x04030201. The masks drop
            // the sign bits that shifting a negative byte brings in.
            words[i] = (block[j++] & 0xFF) |
                    ((block[j++]<<8)&0xFF00) |
                    ((block[j++]<<16)&0xFF0000) |
                    ((block[j++]<<24)&~0xFFFFFF);
        }
        CipherRounds.encrypt(words, sk0);
        CipherRounds.decrypt(words, sk1);
        CipherRounds.encrypt(words, sk2);
        for (int i = 0, j = 0; i < 2; ++i) {
            block[j++] = (byte)words[i];
            block[j++] = (byte)(words[i]>>>8);
            block[j++] = (byte)(words[i]>>>16);
            block[j++] = (byte)(words[i]>>>24);
        }
    }

    /**
     * Undoes encryptBlock only when given the same three key schedules.
     */
    static void decryptBlock(byte[] block, int[] sk0, int[] sk1, int[] sk2) {
        int[] words = new int[2];
        for (int i = 0, j = 0; i < 2; ++i) {
            words[i] = (block[j++] & 0xFF) |
                    ((block[j++]<<8)&0xFF00) |
                    ((block[j++]<<16)&0xFF0000) |
                    ((block[j++]<<24)&~0xFFFFFF);
        }
        // call the decryption transformations
        CipherRounds.decrypt(words, sk2);
        CipherRounds.encrypt(words, sk1);
        CipherRounds.decrypt(words, sk0);
        // write the result back to the block
        for (int i = 0, j = 0; i < 2; ++i) {
            block[j++] = (byte)words[i];
            block[j++] = (byte)(words[i] >>> 8);
            block[j++] = (byte)(words[i] >>> 16);
            block[j++] = (byte)(words[i] >>> 24);
        }
    }



}
