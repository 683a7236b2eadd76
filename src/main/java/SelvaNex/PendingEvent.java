package SelvaNex;

/**
 * An event waiting in the queue of an EventManager for its dispatcher, which runs it by name
 * (so the resolved scriptPath is not kept).
 */
class PendingEvent
{
  String eventName;
  EventData data;
  EventListener listener;

  /**
   * scriptPath is not stored; the dispatcher goes by eventName.
   */
  PendingEvent(String scriptPath, String eventName, EventData data, EventListener listener)
  {
    this.eventName = eventName;
    this.data = data;
    this.listener = listener;
  }
}
