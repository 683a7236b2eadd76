package SelvaNex;

import java.util.Vector;

/**
 * Where the items of a script run go: kept in a list when output is captured, else handed to the
 * writer (if any).
 */
public class EventResult
{
  ResultWriter writer;
  boolean captureOutput = false;
  private Vector results = new Vector();

  public EventResult(ResultWriter writer)
  {
    this.writer = writer;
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

  void add(EventSession session, EventData item) throws ProcessingException
  {
    if (this.captureOutput) {
      this.results.add(item);
    }
    else if (this.writer != null) {
      this.writer.writeEntry(session, item);
    }
  }
}
