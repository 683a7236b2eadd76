package SelvaNex;

/**
 * Thread helpers used by sessions.
 */
class ThreadHelper
{
  static Thread currentThread()
  {
    return Thread.currentThread();
  }

  /**
   * Wakes the threads waiting on the object; the caller holds its monitor.
   */
  static void notifyAllOn(Object lock)
  {
    lock.notifyAll();
  }

  /**
   * Waits on the object for at most the given time; the caller holds its monitor.
   */
  static void waitOn(Object lock, int millis)
  {
    try
    {
      lock.wait(millis);
    }
    catch (InterruptedException ex)
    {
      Thread.currentThread().interrupt();
    }
  }
}
