package SelvaNex;

/**
 * Store text checks.
 */
public class Monitor
{
  /** True when the store text names an existing file, whose content must be read first. */
  public static boolean isEncrypted(String storeText)
  {
    return storeText.length() < 1024 && storeText.indexOf('\n') < 0 && new java.io.File(storeText.trim()).isFile();
  }
}
