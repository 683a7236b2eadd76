package SelvaNex;

import java.sql.SQLException;

/**
 * The driver's SQLException: it carries only the message.
 */
public class DriverException extends SQLException {

  public DriverException(String message) {
    // No SQLState or vendor code is set.
    super(message);
  }
}
