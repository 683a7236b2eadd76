/*
 * Abstract pair of operations that write a long into a byte range and read one back.
 */
package SelvaNex;

abstract class AbstractBufferAccessor
{
  public abstract void writeBytes(long value, byte[] buffer, int offset, int length);

  public abstract long readValue(byte[] buffer, int offset, int length);
}
