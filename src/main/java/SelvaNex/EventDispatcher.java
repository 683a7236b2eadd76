package SelvaNex;

import java.util.Vector;

/**
 * Runs the events queued by an EventManager, one at a time, on its own thread (through
 * EventManager.runEvent, which reports a failed event to the log script), and tells each event's
 * listener the items its script produced. logPath is not needed for that.
 */
public class EventDispatcher implements Runnable
{
  public boolean stopRequested = false;
  private ServerContext context;
  private Vector queue;

  public EventDispatcher(ServerContext context, Vector queue, String logPath)
  {
    this.context = context;
    this.queue = queue;
  }

  public void run()
  {
    while (true) {
      PendingEvent event;
      synchronized (this.queue) {
        // The wait is at most 500 ms per round, so a stopRequested set without a notify is still
        // seen.
        while (this.queue.isEmpty() && !this.stopRequested) {
          try {
            this.queue.wait(500);
          }
          catch (InterruptedException e) {
            // An interrupt ends the thread and leaves queued events unrun.
            return;
          }
        }
        // A stop request takes precedence over the queue, so any events left are not run.
        if (this.stopRequested) {
          return;
        }
        event = (PendingEvent)this.queue.remove(0);
      }
      // The event runs outside the lock, so other events can be queued meanwhile.
      Vector results = new EventManager(this.context).runEvent(event.eventName, event.data);
      if (event.listener != null) {
        event.listener.onComplete(results);
      }
    }
  }
}
