package SelvaNex;

/**
 * Base of the hash algorithms. Subclasses feed data in hashCore, produce the value in hashFinal
 * and start over in initialize.
 */
public abstract class Digest {
  /** Size of the hash value in bits. */
  protected int hashSize;
  protected byte[] hashValue;

  protected abstract void hashCore(byte[] data, int offset, int count);

  protected abstract byte[] hashFinal();

  public abstract void initialize();

  /** Hashes count bytes of in; copies them to out when out is another region. Returns count. */
  public int transformBlock(byte[] in, int offset, int count, byte[] out, int outOffset) {
    hashCore(in, offset, count);
    // When out is the same region as in, the bytes are already in place.
    if (out != null && (out != in || outOffset != offset))
      System.arraycopy(in, offset, out, outOffset, count);
    return count;
  }

  /** Hashes the last count bytes, completes the hash value and starts over; returns the bytes. */
  public byte[] transformFinalBlock(byte[] in, int offset, int count) {
    hashCore(in, offset, count);
    hashValue = hashFinal();
    // Reset after each final block, so the object can hash the next message.
    initialize();
    // Returns the input bytes, not the hash; the hash is in hashValue.
    byte[] copy = new byte[count];
    System.arraycopy(in, offset, copy, 0, count);
    return copy;
  }

  /** The hash of count bytes of data. */
  public byte[] computeHash(byte[] data, int offset, int count) {
    hashCore(data, offset, count);
    hashValue = hashFinal();
    initialize();
    // A copy, so callers cannot change hashValue.
    return hashValue.clone();
  }

  /** A JDK-backed digest by name: MD5, SHA1, SHA256, SHA384, SHA512 (with or without "-"). */
  public static Digest create(String name) {
    return new DigestBase(name, null);
  }
}
