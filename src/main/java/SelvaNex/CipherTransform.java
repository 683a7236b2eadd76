package SelvaNex;

/** An encryptor or decryptor made by a cipher: transforms one whole message. */
public interface CipherTransform {
  /**
   * Treats data[offset, offset + length) as one whole message.
   */
  byte[] transform(byte[] data, int offset, int length) throws Exception;
}
