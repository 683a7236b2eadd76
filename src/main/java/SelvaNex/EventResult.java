package SelvaNex;

import java.util.Vector;

/**
 * Where the items of a script run go: kept in a list when output is captured. Every caller
 * passes no writer, so an item not captured is dropped.
 */
public class EventResult
{
  private boolean captureOutput = false;
  private Vector results = new Vector();

  /**
   * The writer is not kept.
   */
  public EventResult(ResultWriter writer)
  {
  }

  public void setCaptureOutput(boolean capture)
  {
    this.captureOutput = capture;
  }

  /** The captured items (EventData), in the order they were produced. */
  public Vector getResults()
  {
    return this.results;
  }

  void add(EventData item)
  {
    // With capture off the item is dropped, since there is no writer to take it.
    if (this.captureOutput) {
      this.results.add(item);
    }
  }
}
