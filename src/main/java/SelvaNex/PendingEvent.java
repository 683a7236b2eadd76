package SelvaNex;

/**
 * An event waiting in the queue of an EventManager for its dispatcher.
 */
class PendingEvent
{
  String scriptPath;
  String eventName;
  EventData data;
  EventListener listener;

  PendingEvent(String scriptPath, String eventName, EventData data, EventListener listener)
  {
    this.scriptPath = scriptPath;
    this.eventName = eventName;
    this.data = data;
    this.listener = listener;
  }
}
