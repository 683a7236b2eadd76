package SelvaNex;

import java.io.File;

/**
 * Path, name-pattern and XML-text helpers of the script host.
 */
public class PathUtils
{
  public static String combine(String dir, String name)
  {
    // Joins with the platform's file separator.
    return new File(dir, name).getPath();
  }

  /**
   * The path of a script name: an absolute name stays as it is, any other is taken in dir.
   */
  public static String resolve(EventSession session, String dir, String name)
  {
    if (new File(name).isAbsolute()) {
      return name;
    }
    return combine(dir, name);
  }

  /**
   * True when a security manager refuses new threads, so nothing may be queued for a background
   * thread.
   */
  public static boolean isRestricted()
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm == null) {
      return false;
    }
    try {
      // The right to modify the current thread group is taken as the right to start threads in it.
      sm.checkAccess(Thread.currentThread().getThreadGroup());
      return false;
    }
    catch (SecurityException e) {
      return true;
    }
  }

  /**
   * Matches a name against a pattern where '*' stands for any run of characters and '?' for one
   * character; case is ignored.
   */
  public static boolean matchesWildcard(String name, String pattern)
  {
    String s = name.toLowerCase();
    String p = pattern.toLowerCase();
    int si = 0, pi = 0, star = -1, mark = 0;
    while (si < s.length()) {
      // A mismatch after a '*' backs up to just after the star and lets the star take one more
      // name character; e.g. "a*c" against "abbc" tries "", "b", then "bb" for the star.
      if (pi < p.length() && (p.charAt(pi) == '?' || p.charAt(pi) == s.charAt(si))) {
        si++;
        pi++;
      }
      else if (pi < p.length() && p.charAt(pi) == '*') {
        star = pi++;
        mark = si;
      }
      else if (star >= 0) {
        pi = star + 1;
        si = ++mark;
      }
      else {
        return false;
      }
    }
    // Trailing stars may match nothing, so "ab*" matches "ab"; an empty pattern matches only an
    // empty name.
    while (pi < p.length() && p.charAt(pi) == '*') {
      pi++;
    }
    return pi == p.length();
  }

  public static String escapeXml(String text)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
      case '&': sb.append("&amp;"); break;
      case '<': sb.append("&lt;"); break;
      case '>': sb.append("&gt;"); break;
      case '"': sb.append("&quot;"); break;
      // Both quote kinds are escaped, so the text fits attribute values in either quote.
      case '\'': sb.append("&apos;"); break;
      default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
