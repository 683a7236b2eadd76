package SelvaNex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Encodes its input in the mode set: mode 3, the one RequestBuilder uses for request values, is
 * URL encoding (RFC 3986); no other mode is known.
 */
class Encoder
{
  private byte[] input = new byte[0];
  private byte[] output = new byte[0];
  private int mode = 3;

  public void reset()
  {
    this.input = new byte[0];
    this.output = new byte[0];
  }

  public void setInput(byte[] input)
  {
    this.input = input;
  }

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public void encode() throws ConnectorException
  {
    if (this.mode != 3) {
      throw new ConnectorException("Encoding mode " + this.mode + " is not supported.");
    }
    String text = URLEncoder.encode(new String(this.input, StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
    this.output = text.replace("+", "%20").replace("*", "%2A").replace("%7E", "~").getBytes(StandardCharsets.ISO_8859_1);
  }

  public byte[] getOutput()
  {
    return this.output;
  }
}
