package SelvaNex;

/**
 * The connection a procedure call comes from. A cursor opened for the call is attached to it and
 * takes the connection's settings that it does not set itself.
 */
public class ConnectionContext {

  private Cursor connection;

  public ConnectionContext(Cursor connection) {
    this.connection = connection;
  }

  public void attach(Cursor cursor) {
    DataRow settings = connection.getSettings();
    for (String name : settings.getNames("*")) {
      // Only empty properties are filled in, so a setting the cursor already has wins over the
      // connection's.
      if (cursor.getProperty(name).length() == 0) cursor.setProperty(name, settings.getValue(name));
    }
  }
}
