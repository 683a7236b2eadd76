package SelvaNex;

import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The state of one script run: where its output goes, the operations it may name, its options
 * and its feed-level event data.
 */
public class EventSession
{
  /**
   * Stays null unless a caller assigns a stream.
   */
  public OutputStream outputStream = null;
  public SessionContext context = new SessionContext();
  public SessionOptions options = new SessionOptions();
  /**
   * There is one EventData per session. getEventData returns it live, so changes made through it
   * last for the whole run.
   */
  private EventData eventData = new EventData();

  public EventData getEventData()
  {
    return this.eventData;
  }

  /**
   * Called as a block of the script starts; the script stand-in keeps no state per block.
   */
  public void beginBlock()
  {
  }

  /**
   * The element of the script being run; the script stand-in keeps no record of it.
   */
  public void setLocation(String location)
  {
  }

  /** A value kept in the session; the script stand-in keeps none, so null. */
  public String get(String name)
  {
    // Callers get null for every name.
    return null;
  }

  public static class SessionContext
  {
    /** The entries (PathEntry) of the operations being run, the innermost on top. */
    public Stack pathStack = new Stack();
    /** The operations by name. */
    public Hashtable operations = new Hashtable();
  }

  public static class SessionOptions
  {
    /** True when the script runs as an event with its event data attached. */
    public boolean eventMode = false;
  }
}
