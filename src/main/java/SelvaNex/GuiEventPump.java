package SelvaNex;

import java.awt.ActiveEvent;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Keeps a GUI responsive while a session waits on the event dispatch thread, by dispatching
 * the events already queued. On other threads, and without a display, it does nothing.
 */
class GuiEventPump
{
  static void pumpEvents(TimedSession session)
  {
    // Only on the dispatch thread would a wait block event handling, since the queue's own thread
    // dispatches everywhere else.
    if (GraphicsEnvironment.isHeadless() || !EventQueue.isDispatchThread())
      return;

    EventQueue queue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    try
    {
      // Loops only while an event is waiting, so getNextEvent never blocks here.
      while (queue.peekEvent() != null)
      {
        AWTEvent event = queue.getNextEvent();
        // Events that are neither active nor from a Component are taken off the queue and dropped.
        if (event instanceof ActiveEvent)
          ((ActiveEvent)event).dispatch();
        else if (event.getSource() instanceof Component)
          ((Component)event.getSource()).dispatchEvent(event);
      }
    }
    catch (InterruptedException ex)
    {
      // Restores the interrupt flag so that code further up still sees it.
      Thread.currentThread().interrupt();
    }
  }
}
