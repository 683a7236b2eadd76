package SelvaNex;

import java.nio.charset.StandardCharsets;

/**
 * Encodes its input (UTF-8 text) in the mode set: mode 3, the only one RequestBuilder uses (for
 * request values), is URL encoding (RFC 3986, as Ec2Base.encode).
 */
class Encoder
{
  private byte[] input = new byte[0];
  private byte[] output = new byte[0];

  public void reset()
  {
    this.input = new byte[0];
    this.output = new byte[0];
  }

  public void setInput(byte[] input)
  {
    this.input = input;
  }

  /**
   * The mode is not kept, so every mode encodes the way mode 3 does.
   */
  public void setMode(int mode)
  {
  }

  public void encode()
  {
    // The percent-encoded text is ASCII, so ISO-8859-1 gives one byte per character.
    this.output = Ec2Base.encode(new String(this.input, StandardCharsets.UTF_8)).getBytes(StandardCharsets.ISO_8859_1);
  }

  public byte[] getOutput()
  {
    return this.output;
  }
}
