package SelvaNex;

import java.util.Hashtable;

/**
 * The context an operation runs in: its input row, the output row it fills, the callback that
 * receives each pushed output row, and the services it may look up ("language.service" is the
 * ResourceStore holding the "_connection" and "_query" rows).
 */
public class InputParams {

  protected DataRow inputs;
  protected DataRow output;
  protected ResultCallback callback;
  protected Hashtable services;

  /**
   * @param callback receives the pushed rows; null discards them.
   */
  public InputParams(DataRow inputs, Hashtable services, ResultCallback callback) {
    this.inputs = inputs;
    this.services = services;
    this.callback = callback;
    // Every instance starts with its own empty output row.
    this.output = createRow();
  }

  public Object getService(String name) {
    return services.get(name);
  }

  /** The first value of an input, or null. */
  public String getValue(String name) {
    return inputs.getValue(name);
  }

  /** The value at a 0-based index, or null. */
  public String getValueAt(String name, int index) {
    return inputs.getValueAt(name, index);
  }

  /** The number of values of an input (name without "#"). */
  public int getCount(String name) {
    return inputs.getCount(name);
  }

  /** Sets an output of the current row; a name ending in "#" adds another value. */
  public void setOutput(String name, String value) throws ProcessingException {
    output.setValue(name, value);
  }

  /** Hands the current output row to the callback and starts a new one. */
  public void pushRow() throws ProcessingException {
    // The row is swapped before the callback, so outputs set during the callback go into the new
    // row.
    DataRow row = output;
    output = createRow();
    if (callback != null) callback.onResult(row);
  }

  /**
   * Runs an operation with the row as its inputs and the same services; each row it pushes goes
   * to the callback (none when it is null).
   */
  public void invoke(ColumnProvider operation, DataRow row, ResultCallback callback) throws ProcessingException {
    // The nested run has its own output row and session; its outputs never reach this context's
    // row.
    operation.execute(new InputParams(row, services, callback));
  }

  public DataRow createRow() {
    return RecordFactory.newRecord();
  }

  /** Appends "title: text" to the file the "logfile" input names, when there is one. */
  public void log(String title, String text) {
    String target = getValue("logfile");
    if (!ServiceUtil.isEmpty(target)) ServiceUtil.appendLine(target, title + ": " + text);
  }

  /** An input; "name#N" is the N-th value (from 1) of the input name. */
  public String getInput(String name) {
    // The name before the last "#N" is used as is: "item#2" reads index 1 of "item", and "a#1#2"
    // reads index 1 of "a#1".
    java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.*)#(\\d+)").matcher(name);
    if (m.matches()) return getValueAt(m.group(1), Integer.parseInt(m.group(2)) - 1);
    return getValue(name);
  }

  protected EventSession session = new EventSession();

  /** The session the operation runs in. */
  public EventSession getSession() {
    return session;
  }
}
