/*
 * Parses one line of a file listing using a format whose tokens name each field by position,
 * keeping the file name, time and size.
 */
package SelvaNex;

import java.util.StringTokenizer;
import java.util.Vector;

class FileListingEntry
{
  private String[] tokens = null;
  private String line = null;
  private boolean flagged = false;
  private long size = 0L;
  private String time = "";
  private String name = "";

  FileListingEntry(String format)
  {
    setLine(format);
  }

  public String getLine()
  {
    return this.line;
  }

  public void setLine(String format)
  {
    Vector tokenList = new Vector();
    // Spaces and semicolons both separate tokens, and StringTokenizer skips empty tokens, so a run
    // of separators counts as one.
    StringTokenizer tokenizer = new StringTokenizer(format, " ;");
    while (tokenizer.hasMoreTokens()) {
      tokenList.add(tokenizer.nextToken().trim());
    }
    this.tokens = ((String[])tokenList.toArray(new String[0]));
    this.line = format;
  }

  public boolean isFlagged()
  {
    return this.flagged;
  }

  public long getSize()
  {
    return this.size;
  }

  public String getTime()
  {
    return this.time;
  }

  public String getName()
  {
    return this.name;
  }

  /**
   * Fields are matched by position and without regard to case. With format
   * "filetime;filetime;filesize;filename" and values "10:15 AM 2048 notes.txt", time becomes
   * "10:15 AM", size 2048 and name "notes.txt". Unrecognised field names skip their value, and a
   * non-numeric size throws NumberFormatException.
   */
  public void parseValues(String values)
  {
    StringTokenizer tokenizer = new StringTokenizer(values, " ;");
    for (int j = 0; (j < this.tokens.length) && (tokenizer.hasMoreTokens()); j++) {
      String value = tokenizer.nextToken();
      String field = this.tokens[j];
      if (field.equalsIgnoreCase("filename")) {
        this.name = value;
      } else if (field.equalsIgnoreCase("filetime")) {
        // time accumulates, so a second parseValues call appends to the earlier time instead of
        // replacing it.
        if (this.time.length() > 0) {
          this.time += " ";
        }
        this.time += value;
      } else if (field.equalsIgnoreCase("filesize")) {
        this.size = Long.parseLong(value);
      }
    }
  }
}
