package SelvaNex;

/**
 * Resumable DER tag-length-value codec. decode reads the header, then decodeBody reads the content
 * and returns early while the data is incomplete; a later call with more data continues from the
 * returned index. Without an overriding decodeBody the content is kept as raw bytes.
 */
class CodecBase
{
  int tag = 0;
  boolean complete = false;
  boolean indefinite = false;
  int headerLength = 0;
  int contentLength = 0;
  int offset = 0;
  int length = 0;
  byte[] value = null;

  private boolean headerRead = false;
  private boolean present = true;

  public boolean isPresent()
  {
    return present;
  }

  public void setPresent(boolean present)
  {
    this.present = present;
  }

  public void setTagNumber(int tag)
  {
    this.tag = tag;
  }

  public int peekTag(byte[] buf, int index)
  {
    return buf[index] & 0xff;
  }

  public int readByte(byte[] buf, int index)
  {
    return buf[index] & 0xff;
  }

  public void encode(BitSink sink)
  {
    BitSink tmp = new BitSink();
    if (value != null)
      tmp.write(value);
    tmp.wrapWithTag(tag);
    sink.write(tmp.toByteArray());
  }

  public int decode(byte[] buf, int index)
  {
    if (complete)
      return index;
    if (!headerRead)
    {
      // The header needs at least the tag byte and the first length byte. With fewer bytes the
      // same index comes back unchanged, so the caller can call again once more data has arrived.
      if (index + 2 > buf.length)
        return index;
      int t = buf[index] & 0xff;
      // A tag of 0 accepts any tag. Once a header has been read, tag holds the tag found in the
      // data.
      if (tag != 0 && t != tag)
        throw new CodecException2(222, "Unexpected ASN.1 tag " + t + ", expected " + tag + ".");
      int n = 2;
      int len = buf[index + 1] & 0xff;
      // 0x80 means indefinite length. Above 0x80 the low seven bits count the length bytes that
      // follow, so 0x82 0x01 0x00 gives n = 4 and len = 256.
      if (len == 0x80)
        indefinite = true;
      else if (len > 0x80)
      {
        n += len & 0x7f;
        // A long-form length that is not all present yet consumes nothing, and headerRead stays
        // false.
        if (index + n > buf.length)
          return index;
        len = 0;
        for (int i = index + 2; i < index + n; i++)
          len = (len << 8) | (buf[i] & 0xff);
      }
      tag = t;
      offset = index;
      headerLength = n;
      contentLength = indefinite ? 0 : len;
      headerRead = true;
      index += n;
    }
    return decodeBody(buf, index);
  }

  protected int decodeBody(byte[] buf, int index)
  {
    if (indefinite)
      throw new CodecException2(222, "Indefinite length is not supported for this type.");
    // The header has been consumed but the content is still short; a later call resumes here at
    // the content start.
    if (index + contentLength > buf.length)
      return index;
    value = new byte[contentLength];
    System.arraycopy(buf, index, value, 0, contentLength);
    return finishDecode(buf, index + contentLength);
  }

  protected int finishDecode(byte[] buf, int index)
  {
    if (indefinite)
    {
      if (index + 2 > buf.length)
        return index;
      // Indefinite-length content must end with two zero bytes.
      if (buf[index] != 0 || buf[index + 1] != 0)
        throw new CodecException2(222, "Missing end-of-contents octets.");
      index += 2;
    }
    else if (index != offset + headerLength + contentLength)
      throw new CodecException2(222, "ASN.1 length does not match the content.");
    // length spans the header, the content and any end-of-contents octets.
    length = index - offset;
    complete = true;
    return index;
  }
}
