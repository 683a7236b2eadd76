package SelvaNex;

/**
 * Signals the threads waiting on an object.
 */
public class Monitor
{
  public static void signal(Object lock)
  {
    synchronized (lock) {
      lock.notifyAll();
    }
  }
}
