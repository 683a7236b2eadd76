package SelvaNex;

/**
 * Signals the threads waiting on an object.
 */
public class Monitor
{
  public static void signal(Object lock)
  {
    // notifyAll requires holding the lock's monitor.
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  /** True when the store text names an existing file, whose content must be read first. */
  public static boolean namesFile(String storeText)
  {
    // The cheap checks run first, so long or multi-line text is taken as store content without
    // touching the file system.
    return storeText.length() < 1024 && storeText.indexOf('\n') < 0 && new java.io.File(storeText.trim()).isFile();
  }
}
