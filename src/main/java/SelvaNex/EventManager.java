/*
 * Runs named .rsb scripts from an events directory, either synchronously through runEvent, which
 * captures and returns the script's results, or through a background EventDispatcher fed by
 * queueEvent. The queue vector is shared with the dispatcher and also serves as the lock for
 * adding work, starting the worker thread and setting the stop flag. Failures in either path are
 * reported by raising a "log" event that carries a message, type and timestamp.
 */
package SelvaNex;

import java.io.File;
import java.util.Vector;

public class EventManager
{
  public static final String EVENTS_DIR_NAME = "events";
  private String eventsDir;
  private String logFileName;
  private String fallbackPath;
  public ServerContext owner = null;

  private EventDispatcher dispatcher = null;
  private Vector eventQueue = null;
  private Thread worker = null;

  public EventManager(ServerContext context)
  {
    // The events directory is chosen in priority order: the settings path ~/events, then events
    // under the context root path, then events under the working directory.
    SettingsNode settingsNode = AppHost.getSettings();
    if (settingsNode != null)
      this.eventsDir = settingsNode.resolvePath("~/events");
    else if (context.getRootPath() != null) {
      this.eventsDir = PathUtils.combine(context.getRootPath(), "events");
    }
    else {
      this.eventsDir = PathUtils.combine(".", "events");
    }
    this.owner = context;

    this.eventQueue = new Vector();
    String logPath = PathUtils.combine(this.eventsDir, "log.rsb");
    // The dispatcher gets the same queue object that queueEvent fills, and log.rsb inside the
    // events directory as its log path.
    this.dispatcher = new EventDispatcher(context, this.eventQueue, logPath);
  }

  public void stopDispatcher()
  {
    // The flag is set under the queue lock, the same lock queueEvent holds while adding work;
    // nothing here interrupts a running thread.
    synchronized (this.eventQueue) {
      this.dispatcher.stopRequested = true;
    }
  }

  public boolean eventExists(String eventName)
  {
    // Resolves directly against eventsDir without the session-based resolution used by runEvent
    // and queueEvent. "daily" is checked as daily.rsb in eventsDir, and "daily.rsb" is left as it
    // is.
    String scriptPath = PathUtils.combine(this.eventsDir, eventName);
    if (!scriptPath.endsWith(".rsb")) {
      scriptPath = scriptPath + ".rsb";
    }
    if (new File(scriptPath).exists()) {
      return true;
    }
    return false;
  }

  /**
   * Returns the captured results, or null when the name is empty, there is no owner, the script
   * file is missing or the run throws.
   */
  public Vector runEvent(String eventName, EventData eventData)
  {
    try {
      if ((eventName == null) || (eventName.length() < 1) || (this.owner == null)) {
        return null;
      }
      EventResult result = new EventResult(null);
      // Capture is enabled here but not in queueEvent, whose result object is never returned to
      // the caller.
      result.setCaptureOutput(true);
      InputParams input = this.owner.createInput(result, null, null);

      EventSession session = ((ServerConnection)input).getSession();

      String scriptPath = PathUtils.resolve(session, this.eventsDir, eventName);
      if (!scriptPath.endsWith(".rsb")) {
        scriptPath = scriptPath + ".rsb";
      }
      if (!new File(scriptPath).exists()) {
        return null;
      }

      // eventMode is set on the session before the event data is attached and the script runs.
      session.options.eventMode = true;
      this.owner.attachEventData(input, new EventCallback(eventData));
      ((ServerConnection)input).run(scriptPath);

      return result.getResults();
    } catch (Throwable e) {
      // failures are reported to the "log" event, unless that event failed itself
      if (!eventName.toLowerCase().equals("log")) {
        EventData errorData = new EventData();
        errorData.setValue("message", "Exception caused when trying to execute the event " + eventName + ".\n" + CodecException.messageOf(e));
        errorData.setValue("type", "error");
        errorData.setValue("timestamp", Timestamps.now());
        runEvent("log", errorData);
      }
    }
    return null;
  }

  public void queueEvent(String eventName, EventData eventData, EventListener listener)
  {
    // When restricted, the call returns without notifying the listener, unlike the other early
    // exits.
    if (PathUtils.isRestricted()) {
      return;
    }
    try

    {
      if ((eventName == null) || (eventName.length() < 1) || (this.owner == null)) {
        // An empty name, a missing owner and a missing script all complete the listener
        // immediately with null.
        listener.onComplete(null);
        return;
      }
      EventResult result = new EventResult(null);
      InputParams input = this.owner.createInput(result, null, null);

      EventSession session = ((ServerConnection)input).getSession();

      String scriptPath = PathUtils.resolve(session, this.eventsDir, eventName);
      if (!scriptPath.endsWith(".rsb")) {
        scriptPath = scriptPath + ".rsb";
      }
      if (!new File(scriptPath).exists()) {
        listener.onComplete(null);
        return;
      }

      // The resolved script path, name, data and listener are queued together as one item.
      PendingEvent pendingEvent = new PendingEvent(scriptPath, eventName, eventData, listener);
      synchronized (this.eventQueue) {
        this.eventQueue.add(pendingEvent);
        // A worker thread is started only when none exists or the previous one has ended. The
        // check and the start happen under the queue lock, so concurrent callers of this method
        // cannot both start one.
        if ((this.worker == null) || (!this.worker.isAlive())) {
          this.worker = new Thread(this.dispatcher);
          this.worker.start();
        }
        // Monitor.signal runs on the queue after the add, while the lock is still held.
        Monitor.signal(this.eventQueue);
      }
    } catch (Throwable e) {
      // failures are reported to the "log" event, unless that event failed itself
      if (!eventName.toLowerCase().equals("log")) {
        EventData errorData = new EventData();
        errorData.setValue("message", "Exception caused when trying to execute the event " + eventName + ".\n" + CodecException.messageOf(e));
        errorData.setValue("type", "error");
        errorData.setValue("timestamp", Timestamps.now());
        // The error report goes to the same listener.
        queueEvent("log", errorData, listener);
      }
    }
  }
}
