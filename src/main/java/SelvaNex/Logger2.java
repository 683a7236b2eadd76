package SelvaNex;

import java.text.MessageFormat;

/**
 * Appends formatted lines to a log file.
 */
public class Logger2 {

  private String path;

  private Logger2(String path) {
    this.path = path;
  }

  /** A logger writing to the file, or null when no file is named. */
  public static Logger2 forPath(String path) {
    // Callers must check for null, since a missing path means no logging.
    return ServiceUtil.isEmpty(path) ? null : new Logger2(path);
  }

  /** Appends the pattern, with {0}, {1}, ... replaced by the arguments, as one line tagged with its level. */
  public void log(int level, String pattern, String[] args) {
    // In MessageFormat a single quote starts quoted text, so an apostrophe must be doubled in the
    // pattern to appear in the line.
    ServiceUtil.appendLine(path, "[" + level + "] " + MessageFormat.format(pattern, (Object[]) args));
  }
}
