package SelvaNex;

/**
 * Unchecked wrapper for an error raised by a connection.
 */
public class WrappedRuntimeException extends RuntimeException
{
  public WrappedRuntimeException(Throwable cause)
  {
    super(cause.getMessage(), cause);
  }
}
