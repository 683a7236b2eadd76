package SelvaNex;

/**
 * Reads the SSH wire format (RFC 4251): uint32 values and length-prefixed strings.
 */
class SshReader
{
  private byte[] data;
  private int position = 0;

  public SshReader(byte[] data)
  {
    this.data = data;
  }

  public int readInt()
  {
    // Truncated data raises CodecException 271 instead of an array index error.
    if (position + 4 > data.length)
      throw new CodecException(271, "Unexpected end of SSH key data.");
    // Big-endian; & 0xff stops sign extension of each byte.
    int v = ((data[position] & 0xff) << 24) | ((data[position + 1] & 0xff) << 16)
      | ((data[position + 2] & 0xff) << 8) | (data[position + 3] & 0xff);
    position += 4;
    return v;
  }

  public byte[] readBytes()
  {
    int length = readInt();
    // A length of 2^31 or more reads as negative and is refused.
    if (length < 0 || position + length > data.length)
      throw new CodecException(271, "Unexpected end of SSH key data.");
    byte[] result = java.util.Arrays.copyOfRange(data, position, position + length);
    position += length;
    return result;
  }

  public String readString()
  {
    return PasswordVerifier.toText(readBytes());
  }

  /** Reads an ssh.com multiple precision integer: a uint32 bit count, then the bytes. */
  public java.math.BigInteger readSshComInt()
  {
    int bits = readInt();
    // Bits round up to whole bytes: 1023 bits gives 128 bytes.
    int length = (bits + 7) / 8;
    if (bits < 0 || position + length > data.length)
      throw new CodecException(271, "Unexpected end of SSH key data.");
    byte[] b = java.util.Arrays.copyOfRange(data, position, position + length);
    position += length;
    // The bytes are read as an unsigned magnitude.
    return new java.math.BigInteger(1, b);
  }
}
