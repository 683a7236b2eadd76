package SelvaNex;

import java.util.Arrays;

/**
 * DER tag-length-value buffer. Written to, it collects the content of one element whose tag is set
 * with setTag; read from, it hands out the elements of its content one after another.
 */
class MessageBuffer {
  private byte[] buffer;
  private int offset;
  private int length;
  private int position;
  private int tag;

  /** An empty buffer to write elements into. */
  public MessageBuffer() {
    buffer = new byte[64];
  }

  /** A buffer that reads the elements held in data. */
  public MessageBuffer(byte[] data) {
    this(data, 0, data.length, 0);
  }

  private MessageBuffer(byte[] data, int offset, int length, int tag) {
    this.buffer = data;
    this.offset = offset;
    this.length = length;
    this.position = offset;
    this.tag = tag;
  }

  public void setTag(int tag) {
    this.tag = tag;
  }

  public int getTag() {
    return tag;
  }

  public byte[] getBuffer() {
    return buffer;
  }

  public int getOffset() {
    return offset;
  }

  public int getLength() {
    return length;
  }

  /** Appends one element: the tag octet, the DER length and len bytes of data from off. */
  public void appendElement(int tag, byte[] data, int off, int len) {
    int n = 0;
    // n is the number of octets that len needs; for example, 300 (0x012C) needs 2.
    for (int v = len; v > 0; v >>= 8)
      n++;
    // The short form is the tag plus one length byte. The long form is the tag, 0x80|n, then n
    // length bytes, so len 300 gives a 4-byte header: tag 0x82 0x01 0x2C.
    int header = len < 128 ? 2 : 2 + n;
    int end = offset + length;
    if (end + header + len > buffer.length)
      buffer = Arrays.copyOf(buffer, Math.max(2 * buffer.length, end + header + len));
    buffer[end++] = (byte) tag;
    if (len < 128) {
      buffer[end++] = (byte) len;
    } else {
      buffer[end++] = (byte) (0x80 | n);
      for (int i = n - 1; i >= 0; i--)
        buffer[end++] = (byte) (len >> (8 * i));
    }
    System.arraycopy(data, off, buffer, end, len);
    length += header + len;
  }

  /** Appends one element with the given content and tag. */
  public void writeBytes(byte[] data, int tag) {
    appendElement(tag, data, 0, data.length);
  }

  /** Reads the next element; the buffer returned holds its content and carries its tag. */
  public MessageBuffer readElement() {
    int end = offset + length;
    // Every element needs at least a tag octet and a length octet.
    if (position + 2 > end)
      throw new CodecException(222, "Unexpected end of ASN.1 data.");
    // Only single-octet tags are read here.
    int t = buffer[position] & 0xff;
    int len = buffer[position + 1] & 0xff;
    int p = position + 2;
    // Indefinite length (0x80) is refused, as is any length of more than four octets.
    if (len == 0x80 || len > 0x84)
      throw new CodecException(222, "Unsupported ASN.1 length.");
    if (len > 0x80) {
      int n = len & 0x7f;
      if (p + n > end)
        throw new CodecException(222, "Unexpected end of ASN.1 data.");
      len = 0;
      for (int i = 0; i < n; i++)
        len = (len << 8) | (buffer[p++] & 0xff);
    }
    // A four-octet length with its top bit set wraps to a negative int; this check catches that as
    // well as lengths that run past the end.
    if (len < 0 || p + len > end)
      throw new CodecException(222, "Unexpected end of ASN.1 data.");
    position = p + len;
    // The child shares this array and reads only its own window, so nothing is copied.
    return new MessageBuffer(buffer, p, len, t);
  }

  /** Reads the next element and returns a copy of its content. */
  public byte[] readBytes() {
    MessageBuffer e = readElement();
    // This copies the content, so the caller may keep the result independently of the shared
    // array.
    return Arrays.copyOfRange(e.buffer, e.offset, e.offset + e.length);
  }

  /** Fails unless all content has been read. */
  public void checkEnd() {
    if (position != offset + length)
      throw new CodecException(222, "Unexpected data after the end of an ASN.1 element.");
  }

  /** True while content is left to read. */
  public boolean hasMore() {
    return position < offset + length;
  }
}
