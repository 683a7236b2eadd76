package SelvaNex;

/**
 * Notified when the status text of a connection changes.
 */
public interface StatusListener
{
  /**
   * Receives the ConnectionStatus whose text has changed.
   */
  public void statusChanged(ConnectionStatus status);
}
