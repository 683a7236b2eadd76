package SelvaNex;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.util.Hashtable;
import java.util.List;

/**
 * The internal connection: the settings of one JDBC connection and its log.
 */
public class Cursor {

  /**
   * The URL the connection was opened with.
   */
  public String connectionUrl;

  /**
   * True until DynamoDBConnection's licence check has passed.
   */
  public boolean licenseFlag = true;

  /**
   * The row cap set during a trial; 0 when there is none.
   */
  public int trialLimit;

  /**
   * The connection's #TEMP tables (lower-case name to rows), which batches go through.
   */
  public Hashtable<String, List<DataRow>> tempTables = new Hashtable<String, List<DataRow>>();

  // Setting names are kept lower-case, so they are matched without case.
  private Hashtable<String, String> properties = new Hashtable<String, String>();
  private int verbosity;
  private PrintWriter logWriter;

  public void setProperty(String name, String value) {
    // Hashtable takes no null values, so null is kept as "".
    properties.put(name.toLowerCase(), value == null ? "" : value);
  }

  /**
   * Returns the setting, or "" when it is not set.
   */
  public String getProperty(String name) {
    String value = properties.get(name.toLowerCase());
    return value == null ? "" : value;
  }

  /**
   * Called once every setting is set: opens the log.
   */
  public void initialize() throws Exception {
    open();
  }

  /**
   * Reads Verbosity and opens the Logfile setting for appending, when it is set (also for a
   * cursor a procedure call opens, once it has taken the connection's settings).
   */
  public void open() throws Exception {
    String level = getProperty("Verbosity").trim();
    try {
      // An empty Verbosity means 0, so only level-0 messages are written.
      verbosity = level.length() == 0 ? 0 : Integer.parseInt(level);
    } catch (NumberFormatException e) {
      throw new DriverException(ErrorFactory.format("Verbosity must be a number: [{0}].", level));
    }
    String logfile = getProperty("Logfile");
    // The null check makes a second open keep the existing writer; the file is appended to and
    // each line is flushed.
    if (logWriter == null && logfile.length() > 0) {
      logWriter = new PrintWriter(new FileWriter(logfile, true), true);
    }
  }

  /**
   * The settings as the "_connection" row the operations read; RowScanDepth is also given as
   * columnscandepth, the name TableColumnsProvider reads.
   */
  public DataRow getSettings() {
    DataRow row = RecordFactory.newRecord();
    for (java.util.Map.Entry<String, String> e : properties.entrySet()) {
      row.setValue(e.getKey(), e.getValue());
    }
    // Set after the copy, so it replaces any columnscandepth property.
    row.setValue("columnscandepth", getProperty("RowScanDepth"));
    return row;
  }

  public void close() {
    if (logWriter != null) {
      logWriter.close();
      // Cleared so a later open can reopen the log.
      logWriter = null;
    }
  }

  /**
   * Writes a line to the log when level is at most Verbosity.
   */
  public void log(String message, int level) {
    // Nothing is written before open or after close.
    if (logWriter != null && level <= verbosity) {
      logWriter.println(LocalDateTime.now() + " " + message);
    }
  }
}
