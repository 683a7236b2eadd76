package SelvaNex;

import java.util.Base64;

/**
 * Base64 encoder. With <code>format</code> 1 the output is one line; otherwise it is
 * broken into MIME lines of 76 characters.
 */
public class Base64Encoder
{
  public int format = 0;
  private byte[] input = new byte[0];
  private byte[] output = new byte[0];

  public Base64Encoder(Object owner, Object lock)
  {
  }

  public void setInput(byte[] data)
  {
    input = data;
  }

  /**
   * Encodes the input. Mode 2 encodes the whole input in one step (the only mode used).
   */
  public void encode(int mode)
  {
    // The mode argument is not read. Each call encodes the whole input and replaces the previous
    // output.
    output = encode(input, format == 1);
  }

  public byte[] getOutput()
  {
    return output;
  }

  public static byte[] encode(byte[] data, boolean oneLine)
  {
    // The MIME encoder ends lines with CRLF every 76 characters.
    return (oneLine ? Base64.getEncoder() : Base64.getMimeEncoder()).encode(data);
  }
}
