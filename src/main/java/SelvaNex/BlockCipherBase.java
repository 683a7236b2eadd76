package SelvaNex;

import java.util.Arrays;

/**
 * Block-mode engine around processBlock, which transforms the shared `block` buffer in place.
 * Modes follow CipherMode numbering (1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS), paddings PaddingMode
 * numbering (1 None, 2 PKCS7, 3 Zeros, 4 ANSI X9.23, 5 ISO 10126). This class is the decrypting
 * side; BlockModeCipher overrides the hooks and transform for encryption.
 */
abstract class BlockCipherBase implements CipherTransform {
  protected byte[] block;
  protected int blockSize;
  protected byte[] iv;
  protected int mode;
  protected int padding;
  /** The whole input is one "block" (stream ciphers). */
  protected boolean singleBlockMode;
  protected boolean keySet;
  protected boolean ivSet;
  protected byte[] ctsBuffer;
  protected int ctsLength;

  /**
   * blockSize is in bytes (feedbackSize, equal to it in every caller, is not used); the IV is
   * copied (zeros when null).
   */
  protected BlockCipherBase(byte[] iv, int blockSize, int feedbackSize, int mode, int padding) {
    this.blockSize = blockSize;
    // A shorter IV is padded with zeros. A longer one is cut to blockSize.
    this.iv = new byte[blockSize];
    if (iv != null)
      System.arraycopy(iv, 0, this.iv, 0, Math.min(iv.length, blockSize));
    this.block = new byte[blockSize];
    this.mode = mode;
    this.padding = padding;
  }

  protected abstract void processBlock() throws Exception;

  protected void ecbBlocks(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    // len must be a multiple of blockSize. transform and ctsPrefix only pass such lengths.
    for (; len > 0; len -= blockSize, off += blockSize, outOff += blockSize) {
      System.arraycopy(v, off, block, 0, blockSize);
      processBlock();
      System.arraycopy(block, 0, out, outOff, blockSize);
    }
  }

  /** CBC decryption: each plaintext block is the decrypted block XOR the previous ciphertext. */
  protected void cbcBlocks(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    byte[] c = new byte[blockSize];
    for (; len > 0; len -= blockSize, off += blockSize, outOff += blockSize) {
      // The ciphertext is saved in c before processBlock overwrites block, because it is the next
      // block's IV. This also lets out be the same array as v.
      System.arraycopy(v, off, c, 0, blockSize);
      System.arraycopy(c, 0, block, 0, blockSize);
      processBlock();
      for (int i = 0; i < blockSize; i++)
        out[outOff + i] = (byte) (block[i] ^ iv[i]);
      // Keeping the last ciphertext in iv carries the chaining over to the next transform call.
      System.arraycopy(c, 0, iv, 0, blockSize);
    }
  }

  /** OFB; in CFB decryption (mode 4) the keystream block is the transformed previous ciphertext. */
  protected void ofbBlocks(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    System.arraycopy(iv, 0, block, 0, blockSize);
    while (len > 0) {
      processBlock();
      int remain = Math.min(len, blockSize);
      for (int i = 0; i < remain; i++, len--) {
        byte c = v[off++];
        out[outOff++] = (byte) (block[i] ^ c);
        if (mode == 4) block[i] = c;
      }
    }
    // The keystream state is saved so the next call carries on from here.
    System.arraycopy(block, 0, iv, 0, blockSize);
  }

  protected void cfbBlocks(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    ofbBlocks(v, off, len, out, outOff);
  }

  protected void singleBlock(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    // The buffer is resized to the input length, since the whole input is one block.
    if (block == null || block.length != len) block = new byte[len];
    System.arraycopy(v, off, block, 0, len);
    processBlock();
    System.arraycopy(block, 0, out, outOff, len);
  }

  protected void processBlocks(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    switch (mode) {
      case 1: cbcBlocks(v, off, len, out, outOff); break;
      case 2: ecbBlocks(v, off, len, out, outOff); break;
      case 3: ofbBlocks(v, off, len, out, outOff); break;
      case 4: cfbBlocks(v, off, len, out, outOff); break;
      default: throw new Exception("Cipher mode " + mode + " is not supported.");
    }
  }

  /**
   * CTS: CBC-processes all but the last two (possibly partial) blocks into out, keeps those in
   * ctsBuffer (ctsLength bytes) and returns the number of bytes processed.
   */
  protected int ctsPrefix(byte[] v, int off, int len, byte[] out, int outOff) throws Exception {
    // With blockSize 16: len 40 gives prefix 16 and ctsLength 24; len 32 gives prefix 0 and
    // ctsLength 32; len up to 16 gives prefix 0.
    int prefix = len <= blockSize ? 0 : ((len - 1) / blockSize - 1) * blockSize;
    cbcBlocks(v, off, prefix, out, outOff);
    ctsBuffer = new byte[2 * blockSize];
    ctsLength = len - prefix;
    System.arraycopy(v, off + prefix, ctsBuffer, 0, ctsLength);
    return prefix;
  }

  /** CTS decryption (CBC-CS3: the last two ciphertext blocks are swapped, the last one cut). */
  private byte[] decryptCts(byte[] v, int off, int len) throws Exception {
    byte[] out = new byte[len];
    int prefix = ctsPrefix(v, off, len, out, 0);
    if (ctsLength <= blockSize)
      throw new Exception("CTS require the ciphertext to be longer than one block.");
    // tail is between 1 and blockSize.
    int tail = ctsLength - blockSize;
    // ctsBuffer: the full block, then the leading `tail` bytes of the other block
    System.arraycopy(ctsBuffer, 0, block, 0, blockSize);
    processBlock();
    byte[] last = new byte[blockSize];
    System.arraycopy(ctsBuffer, blockSize, last, 0, tail);
    // The decrypted full block's first tail bytes XOR the short block give the final plaintext.
    // Its remaining bytes complete the short block into the previous ciphertext block.
    System.arraycopy(block, tail, last, tail, blockSize - tail);
    for (int i = 0; i < tail; i++)
      out[prefix + blockSize + i] = (byte) (block[i] ^ last[i]);
    // The rebuilt block is CBC-decrypted against the chained IV and goes just before the tail
    // plaintext.
    cbcBlocks(last, 0, blockSize, out, prefix);
    return out;
  }

  public byte[] transform(byte[] v, int off, int len) throws Exception {
    if (off + len > v.length)
      throw new Exception("Offset and length combination goes beyond bounds of array.");
    if (singleBlockMode) {
      byte[] out = new byte[len];
      singleBlock(v, off, len, out, 0);
      return out;
    }
    if (mode == 5)
      return decryptCts(v, off, len);
    // OFB and CFB take any length. The other modes need whole blocks.
    if (mode != 3 && mode != 4 && len % blockSize != 0)
      throw new Exception("Length is not a multiple of InputBlockSize.");
    byte[] out = new byte[len];
    processBlocks(v, off, len, out, 0);
    // None and Zeros leave the output as is. Zero padding is not stripped.
    if (mode == 3 || mode == 4 || padding == 1 || padding == 3)
      return out;
    // The last byte is the pad count. Empty input gives 0 and is rejected.
    int n = len == 0 ? 0 : out[len - 1] & 0xff;
    if (n < 1 || n > blockSize || n > len)
      throw new Exception("Padding is invalid and cannot be removed.");
    // Only PKCS7 checks every pad byte. X9.23 and ISO 10126 rely on the count byte alone: a block
    // ending 04 04 04 04 loses 4 bytes.
    for (int i = len - n; padding == 2 && i < len; i++)
      if ((out[i] & 0xff) != n)
        throw new Exception("Padding is invalid and cannot be removed.");
    return Arrays.copyOf(out, len - n);
  }
}
