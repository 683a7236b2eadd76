package SelvaNex;

import java.io.File;
import java.util.Vector;

/**
 * Runs the events queued by an EventManager, one at a time, on its own thread, and tells each
 * event's listener the items its script produced. A failed event is reported to the log script.
 */
public class EventDispatcher implements Runnable
{
  public boolean stopRequested = false;
  private ServerContext context;
  private Vector queue;
  private String logPath;

  public EventDispatcher(ServerContext context, Vector queue, String logPath)
  {
    this.context = context;
    this.queue = queue;
    this.logPath = logPath;
  }

  public void run()
  {
    while (true) {
      PendingEvent event;
      synchronized (this.queue) {
        while (this.queue.isEmpty() && !this.stopRequested) {
          try {
            this.queue.wait(500);
          }
          catch (InterruptedException e) {
            return;
          }
        }
        if (this.stopRequested) {
          return;
        }
        event = (PendingEvent)this.queue.remove(0);
      }
      Vector results = null;
      try {
        results = runScript(event.scriptPath, event.data);
      }
      catch (Throwable e) {
        if (!event.eventName.toLowerCase().equals("log") && new File(this.logPath).exists()) {
          EventData errorData = new EventData();
          errorData.setValue("message", "Exception caused when trying to execute the event " + event.eventName + ".\n" + CodecException.messageOf(e));
          errorData.setValue("type", "error");
          errorData.setValue("timestamp", Timestamps.now());
          try {
            runScript(this.logPath, errorData);
          }
          catch (Throwable e2) {
          }
        }
      }
      if (event.listener != null) {
        event.listener.onComplete(results);
      }
    }
  }

  private Vector runScript(String scriptPath, EventData data) throws Exception
  {
    EventResult result = new EventResult(null);
    result.setCaptureOutput(true);
    InputParams input = this.context.createInput(result, null, null);
    ((ServerConnection)input).getSession().options.eventMode = true;
    this.context.attachEventData(input, new EventCallback(data));
    ((ServerConnection)input).run(scriptPath);
    return result.getResults();
  }
}
