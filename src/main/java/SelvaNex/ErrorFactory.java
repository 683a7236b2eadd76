package SelvaNex;

import java.sql.SQLFeatureNotSupportedException;
import java.text.MessageFormat;

/**
 * Builds the driver's error messages.
 */
public class ErrorFactory {

  /**
   * Returns the message in the language set with Localization.setLanguage. Only English messages
   * exist, so the message is returned as given.
   */
  public static String localize(String message) {
    return message;
  }

  /**
   * Localizes the pattern, then fills its {0}, {1}, ... with the arguments (java.text.MessageFormat).
   */
  public static String format(String pattern, Object... args) {
    // MessageFormat treats a single quote as an escape, so an apostrophe in a pattern must be
    // written as ''.
    return new MessageFormat(localize(pattern), Localization.locale).format(args);
  }

  /**
   * The error of a function or formatter: the code is the source, and the message is localized
   * and, when arguments are given, filled with them.
   */
  public static ConnectorException create(String source, String message, Object... args) {
    // Without arguments the message bypasses MessageFormat, so braces and quotes in it stay
    // exactly as written.
    return new ConnectorException(source, args.length == 0 ? localize(message) : format(message, args));
  }

  /**
   * The error of a JDBC feature the driver does not have.
   */
  public static SQLFeatureNotSupportedException notSupported(String what) {
    return new SQLFeatureNotSupportedException(format("Not supported: {0}.", what));
  }

  /**
   * java.sql.Wrapper.unwrap for the driver's objects, which wrap nothing: the object itself, when
   * it is an iface.
   */
  public static <T> T unwrap(Object self, Class<T> iface) throws DriverException {
    // The object itself is returned for any interface or class it is an instance of.
    if (iface.isInstance(self)) {
      return iface.cast(self);
    }
    throw new DriverException(format("Not a wrapper for {0}.", iface.getName()));
  }
}
