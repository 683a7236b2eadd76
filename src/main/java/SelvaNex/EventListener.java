package SelvaNex;

import java.util.Vector;

/**
 * Told when a queued event has run, with the items its script produced (null when it did not run).
 */
public interface EventListener
{
  /**
   * This is called on the dispatcher's thread, not on the thread that queued the event.
   */
  void onComplete(Vector results);
}
