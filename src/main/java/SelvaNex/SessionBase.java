package SelvaNex;

/**
 * Base of sessions: the lock that waits and wake-ups use, an error raised on one thread and
 * thrown on the waiting one, and the configuration entry point.
 */
public abstract class SessionBase
{
  /**
   * Guards pendingError here; subclasses use the same object for their waits and wake-ups.
   */
  protected final Object lock = new Object();
  protected Object pendingRequest = null;
  protected boolean closed = false;
  private CryptoException pendingError = null;

  SessionBase(Object parent)
  {
  }

  /**
   * Applies or queries one setting given as "Name=value" or "Name".
   */
  public String config(String setting) throws CryptoException
  {
    return config(new ParserEvent(setting));
  }

  /**
   * Settings not handled by a subclass: none here, so the answer is "".
   */
  protected String config(ParserEvent parser) throws CryptoException
  {
    return "";
  }

  void setError(CryptoException error)
  {
    synchronized(lock)
    {
      // A second setError before a throw replaces the first, so only the latest is thrown.
      pendingError = error;
    }
  }

  /**
   * Throws the error set by setError, once.
   */
  void throwPendingError() throws CryptoException
  {
    synchronized(lock)
    {
      CryptoException error = pendingError;
      // Cleared before the throw, so each error is thrown only once.
      pendingError = null;
      if (error != null)
        throw error;
    }
  }

  public abstract void setInterrupted(boolean value);

  public abstract void setGuiAvailable(boolean value) throws CryptoException;
}
