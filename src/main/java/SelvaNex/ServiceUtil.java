package SelvaNex;

import java.nio.charset.StandardCharsets;

/**
 * Text helpers shared by the operations.
 */
public class ServiceUtil {

  public static boolean isEmpty(String s) {
    return s == null || s.length() == 0;
  }

  /** The value as a JSON string literal, quotes included. */
  public static String quote(String s) {
    // null is written as "" (two quote characters).
    return "\"" + JsonHelper.escapeJson(s == null ? "" : s) + "\"";
  }

  /** UTF-8 text of the bytes; "" for null. */
  public static String bytesToString(byte[] b) {
    return b == null ? "" : new String(b, StandardCharsets.UTF_8);
  }

  /** The exception's message, or its class name when it has none. */
  public static String errorMessage(Throwable e) {
    return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
  }

  /** Undoes JSON string escapes (\" \\ \/ \b \f \n \r \t \\uXXXX). */
  public static String decodeValue(String s) {
    // Null, and text without a backslash, are returned as they are.
    if (s == null || s.indexOf('\\') < 0) return s;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      // A backslash at the very end is kept as written.
      if (ch != '\\' || i + 1 >= s.length()) {
        sb.append(ch);
        continue;
      }
      char next = s.charAt(++i);
      switch (next) {
        case 'b': sb.append('\b'); break;
        case 'f': sb.append('\f'); break;
        case 'n': sb.append('\n'); break;
        case 'r': sb.append('\r'); break;
        case 't': sb.append('\t'); break;
        case 'u':
          sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
          // This skips the four digits, and the loop's i++ then moves past the last one.
          i += 4;
          break;
        // \", \\, \/ and any unknown escape give the character after the backslash.
        default: sb.append(next);
      }
    }
    return sb.toString();
  }

  /** Appends the line to the log file; a failure to write is ignored, so logging fails no request. */
  public static void appendLine(String path, String line) {
    // The true flag appends, and the file is created when it is absent.
    try (java.io.FileWriter w = new java.io.FileWriter(path, true)) {
      w.write(line + System.lineSeparator());
    } catch (java.io.IOException e) {
    }
  }

  public static int parseInt(String s) {
    // Surrounding spaces are allowed (" 42 " gives 42); null throws NullPointerException.
    return Integer.parseInt(s.trim());
  }

  /** Whether the text is a decimal number such as -4, 2.5 or 1e3. */
  public static boolean isNumeric(String s) {
    // Accepts "5.", ".5" and "+1e-3", but not "1,000", "NaN" or hex.
    return s != null && s.trim().matches("[-+]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][-+]?[0-9]+)?");
  }

  /** The integer value, or the default when s is null, empty or not an integer. */
  public static int parseInt(String s, int dflt) {
    try {
      return parseInt(s);
    } catch (RuntimeException e) {
      return dflt;
    }
  }

  /** true/yes/on/1 or false/no/off/0, ignoring case; otherwise the default. */
  public static boolean toBoolean(String s, boolean dflt) {
    try {
      return parseBoolean(s, dflt);
    } catch (IllegalArgumentException e) {
      // Only parseBoolean's exception for unknown words is caught; null and "" already give the
      // default there.
      return dflt;
    }
  }

  /** Whether requests go through a hosting platform's HTTP client; this driver has none. */
  public static boolean usePlatformHttpClient() {
    return false;
  }

  /** Hands settings to the hosting platform's HTTP client; only called when there is one. */
  public static void configurePlatformClient(InputParams params, String[] settings) {
  }

  /** The output name for a column name; any column name is a valid output name. */
  public static String toAttributeName(String columnName) {
    return columnName;
  }

  public static boolean fileExists(String path) {
    return new java.io.File(path).exists();
  }

  /** The extension of a file name with its dot (".txt"), or "" when it has none. */
  public static String getExtension(String fileName) {
    int dot = fileName.lastIndexOf('.');
    // A dot before the last / or \ belongs to a folder, so "a.d/file" gives "" and "name." gives
    // ".".
    return dot < 0 || dot < fileName.lastIndexOf('/') || dot < fileName.lastIndexOf('\\') ? "" : fileName.substring(dot);
  }

  /**
   * true/yes/on/1 or false/no/off/0, ignoring case; the default for null or "". Any other text
   * throws IllegalArgumentException.
   */
  public static boolean parseBoolean(String s, boolean dflt) {
    if (isEmpty(s)) return dflt;
    String t = s.trim().toLowerCase();
    if (t.matches("true|yes|on|1")) return true;
    if (t.matches("false|no|off|0")) return false;
    throw new IllegalArgumentException(s + " is not a boolean value.");
  }

  /**
   * The name of a function or formatter, used as its error code and in its description: the
   * class name, lower-cased, without a Function or Formatter ending (ModulusFormatter: modulus).
   */
  public static String nameOf(Object o) {
    return o.getClass().getSimpleName().replaceFirst("(Function|Formatter)$", "").toLowerCase();
  }

  /** The number value, or the default when s is null or not a number. */
  public static double parseDouble(String s, double dflt) {
    double[] d = { dflt };
    NumberUtil.tryParseDouble(s, d);
    return d[0];
  }

  /** The number as text, without ".0" when it is whole (3.0 gives 3). */
  public static String formatNumber(double d) {
    // Whole values below 1e15 print as a long, and -0.0 gives "0". Larger values, NaN and
    // infinities keep the double form, e.g. 1e20 gives "1.0E20".
    return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
  }
}
