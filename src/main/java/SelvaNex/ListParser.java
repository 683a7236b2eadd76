package SelvaNex;

import java.util.Vector;

/**
 * Splits a list string into entries one call at a time. The fields i, length and state keep the scan
 * position between calls to advance, so one parser instance walks its input only once.
 */
class ListParser {

  private int state;
  private int i;
  private int length;
  private char[] chars;
  private String name;
  private String label;

  ListParser(String value) {
    this.state = 0;
    this.i = 0;
    this.length = 0;
    this.chars = null;
    this.name = "";
    this.label = "";
    this.chars = value.toCharArray();
    this.length = this.chars.length;
  }

  /**
   * Drops every item of the given group and then appends the entries parsed from newValue
   * under that same group. Removal walks backwards so that removeElementAt does not shift indices
   * that are still to be visited.
   */
  public static void replaceEntries(Vector names, String newValue, int group) {
    int i;
    for (i = names.size() - 1; i >= 0; i--) {
      if (((ListItem)names.get(i)).getGroup() == group) {
        names.removeElementAt(i);
      }
    }
    ListParser parser = new ListParser(newValue);
    while (parser.advance()) {
      names.add(new ListItem(
          parser.getLabel(),
          parser.getName(),
          "",
          group
      ));
    }
  }

  /**
   * Returns the text of the items in the given group, joined by ", ". If no item matches, the result is
   * an empty string.
   */
  public static String joinNames(Vector names, int group) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < names.size(); i++) {
      ListItem item = (ListItem)names.elementAt(i);
      if (item.getGroup() == group) {
        if (sb.length() != 0) {
          sb.append(", ");
        }
        sb.append(item.getText());
      }
    }
    return sb.toString();
  }

  /**
   * Reads the next entry of a comma- or semicolon-separated list whose entries
   * may look like "Label" &lt;name&gt;. Returns false when no entry is left.
   */
  public boolean advance() {
    // Once the cursor reaches the end, every later call returns false and leaves name and label as
    // they were.
    if (this.i == this.length) {
      return false;
    }
    this.name = "";
    this.label = "";
    int start, end;
    start = end = this.i;
    boolean quoted = false;
    while (i < length) {
      char c = chars[i++];
      if (Character.isWhitespace(c)) {
        continue;
      }
      switch(state) {
      case 0:
        if (c == ',' || c == ';') {
          continue;
        }
        start = this.i - 1;
        state = 1;
        break;
      case 1:
        break;
      case 2:
        if (!Character.isWhitespace(c) && (c == ',' || c == ';')) {
          if (chars[start] == '<') {
            start++;
          }
          if (chars[end - 1] == '>') {
            end--;
          }
          name = new String(chars, start, end - start);
          state = 0;
          return true;
        }
        end = i;
        continue;
      default:
        continue;
      }

      // A '<' outside quotes, after some text, ends the label. Enclosing quotes are stripped from
      // the label, and the name then starts at the '<'.
      if (c == '<' && end > start && !quoted) {
        if (chars[start] == '"') {
          start++;
        }
        if (chars[end - 1] == '"') {
          end--;
        }

        label = new String(chars, start, end - start);

        start = this.i - 1;
        state = 2;
      }
      else if (!Character.isWhitespace(c)) {
        if (c == '"') {
          quoted = !quoted;
        }
        if (!quoted && (c == ',' || c == ';')) {
          if (chars[start] == '<') {
            start++;
          }
          if (chars[end - 1] == '>') {
            end--;
          }
          name = new String(chars, start, end - start);
          state = 0;
          return true;
        }
        // Inside quotes, a backslash skips the next character, so an escaped quote does not toggle
        // quoted.
        if (c == '\\' && quoted && i < length) {
          i++;
        }
      }
      end = this.i;
    }
    // Text left at end of input becomes the last name without needing a separator. For example,
    // "Bob" <b@x> yields the label Bob and the name b@x.
    if (start != end) {
      if (chars[start] == '<') {
        start++;
      }
      if (chars[end - 1] == '>') {
        end--;
      }
      name = new String(chars, start, end - start);
    }
    return start != end;
  }

  public String getName() {
    return this.name;
  }

  public String getLabel() {
    return this.label;
  }
}
