package SelvaNex;

/**
 * Unchecked wrapper for an error raised by a settings change.
 */
public class SettingsException extends RuntimeException
{
  public SettingsException(Throwable cause)
  {
    // The cause must not be null; its message becomes this exception's message.
    super(cause.getMessage(), cause);
  }
}
