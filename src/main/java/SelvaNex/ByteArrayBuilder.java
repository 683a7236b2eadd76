package SelvaNex;

import java.io.ByteArrayOutputStream;

/**
 * Growing byte array.
 */
class ByteArrayBuilder extends ByteArrayOutputStream
{
  public void append(byte[] data, int offset, int length)
  {
    // Throws IndexOutOfBoundsException when offset and length reach beyond data.
    write(data, offset, length);
  }
}
