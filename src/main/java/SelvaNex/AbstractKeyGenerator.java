package SelvaNex;

/**
 * Abstract key generator class.
 */
public abstract class AbstractKeyGenerator {
  /** The key. */
  protected byte[] key = null;

  /** The iv. */
  protected byte[] iv = null;

  /** The key size. */
  protected int keySize;

  /** The iv size. */
  protected int ivSize;

  /** The mac size. */
  protected int macSize;

  /** The block size. */
  protected int blockSize;

  /** The number of rounds. */
  protected int rounds;

  /** The key size ranges. */
  protected KeySizeRange[] keySizeRanges;

  /** The iv size ranges. */
  protected KeySizeRange[] ivRanges;

  /** The block size ranges. */
  protected KeySizeRange[] blockSizes;

  /** The cipher mode (1 CBC, 2 ECB, 3 OFB, 4 CFB, 5 CTS). */
  protected int cipherMode;

  /** The padding mode (1 None, 2 PKCS7, 3 Zeros, 4 ANSI X9.23, 5 ISO 10126). */
  protected int paddingMode;

  /**
   * Sets the key size in bits.
   * @param keySize
   *          The key size, in bits.
   * @throws CryptoException
   *           The key size is not supported.
   */
  public void setKeySize(int keySize) throws CryptoException {
    // Rejected sizes leave the current key size unchanged.
    if (!isValidKeySize(keySize)) {
      throw new CryptoException("Key size is not valid for this algorithm.");
    }
    this.keySize = keySize;
  }

  /**
   * Sets the initialization vector size in bits.
   * @param sizeInBits
   *          The size.
   */
  public void setIvSize(int sizeInBits) {
    this.ivSize = sizeInBits;
  }

  /**
   * Sets the IV (initialization vector) to use during encryption and decryption.
   * Sets the initialization vector size. This is an alternative to calling
   * setIvSize followed by generateIv.
   * @param iv
   *          The initialization vector.
   */
  public void setIv(byte[] iv) {
    // The size is set in bits from the byte length, for example 16 bytes gives 128; the array is
    // cloned so later changes by the caller do not affect it.
    setIvSize(iv.length * 8);
    this.iv = iv.clone();
  }

  /**
   * Sets the key to use during encryption and decryption. Sets the key size. This
   * is an alternative to calling setKeySize followed by generateKey.
   * @param key
   *          The key.
   * @throws CryptoException
   *           The key size is not supported.
   */
  public void setKey(byte[] key) throws CryptoException {
    // The size is validated before the key is stored, so an unsupported key leaves the previous
    // key in place.
    setKeySize(key.length * 8);
    this.key = key.clone();
  }

  /**
   * Checks whether a key size is valid for this algorithm.
   * @param sizeInBits
   *          The key size, in bits.
   * @return True if the key size is valid; false, otherwise.
   */
  public boolean isValidKeySize(int sizeInBits) {
    // Every range is tried in turn; for example, min 128, max 256, step 64 accepts 128, 192 and
    // 256.
    for (int i = 0; i < keySizeRanges.length; i++) {
      KeySizeRange r = keySizeRanges[i];

      // Step from the minimum size up to and including the maximum size.
      for (int s = r.minimum(); ; s += r.step()) {
        if (s == sizeInBits) {
          return true;
        }

        if (s == r.maximum()) {
          break;
        }
      }
    }

    return false;
  }

  /**
   * Sets the mac size.
   * @param sizeInBits
   *          The mac size, in bits.
   */
  public void setMacSize(int sizeInBits) {
    this.macSize = sizeInBits;
  }

  /**
   * Sets the number of rounds to use during encryption.
   * @param rounds
   *          The round count.
   */
  public void setRounds(int rounds) {
    this.rounds = rounds;
  }

  /**
   * Gets the encryptor associated with this generator. The iv and key are
   * generated if they have not already been set.
   * @return The encryptor.
   * @throws CryptoException
   *           The operation failed.
   */
  public CipherTransform getEncryptor() throws CryptoException {
    // A key or IV that is already set is reused, so repeated calls give encryptors sharing the
    // same key and IV.
    if (key == null) {
      generateKey();
    }

    if (iv == null) {
      generateIv();
    }

    return newEncryptor(key, iv);
  }

  /**
   * Gets the decryptor associated with this generator. The iv and key should have
   * been set.
   * @return The decryptor.
   * @throws CryptoException
   *           The operation failed.
   */
  public CipherTransform getDecryptor() throws CryptoException {
    // Nothing is generated here; decryption needs the key and IV that were used to encrypt.
    return newDecryptor(key, iv);
  }

  /**
   * Generates a key.
   * @throws CryptoException
   *           The operation failed.
   */
  public abstract void generateKey() throws CryptoException;

  /**
   * Generates an initialization vector.
   * @throws CryptoException
   *           The operation failed.
   */
  public abstract void generateIv() throws CryptoException;

  /**
   * Returns a new encryptor.
   * @param key
   *          The key.
   * @param iv
   *          The initialization vector.
   * @return The encryptor.
   * @throws CryptoException
   *           The operation failed.
   */
  public abstract CipherTransform newEncryptor(byte[] key, byte[] iv) throws CryptoException;

  /**
   * Returns a new decryptor.
   * @param key
   *          The key.
   * @param iv
   *          The initialization vector.
   * @return The decryptor.
   * @throws CryptoException
   *           The operation failed.
   */
  public abstract CipherTransform newDecryptor(byte[] key, byte[] iv) throws CryptoException;

  /** Sets the block size in bits (used by CryptoUtil). */
  public void setBlockSize(int blockSize) {
    this.blockSize = blockSize;
  }

  /** Sets the padding mode (1 None, 2 PKCS7, 3 Zeros, 4 ANSI X9.23, 5 ISO 10126; used by CryptoUtil). */
  public void setPadding(int paddingMode) {
    this.paddingMode = paddingMode;
  }
}
