package SelvaNex;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER output; wrapWithTag turns everything written so far into the content of one
 * tag-length-value element.
 */
class BitSink
{
  private ByteArrayOutputStream out = new ByteArrayOutputStream();

  public void write(byte[] data)
  {
    out.write(data, 0, data.length);
  }

  public void wrapWithTag(int tag)
  {
    // Calling this again wraps the element just built, which nests it.
    byte[] content = out.toByteArray();
    out = new ByteArrayOutputStream();
    out.write(tag);
    int len = content.length;
    // DER short form is used under 128. The long form is 0x80 ORed with the count of length bytes,
    // then those bytes big-endian: 300 gives 82 01 2C.
    if (len < 128)
    {
      out.write(len);
    }
    else
    {
      int n = 0;
      for (int v = len; v > 0; v >>= 8)
        n++;
      out.write(0x80 | n);
      for (int i = n - 1; i >= 0; i--)
        out.write(len >> (8 * i));
    }
    out.write(content, 0, len);
  }

  public byte[] toByteArray()
  {
    return out.toByteArray();
  }
}
