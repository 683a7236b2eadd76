package SelvaNex;

import java.util.Hashtable;
import java.util.List;

/**
 * Parses connection strings of the form Name=Value;Name2='a;b'.
 */
public class ConnectionStringParser {

  /**
   * Returns the settings with lower-case names. A value in single or double quotes keeps its ';'
   * and loses the quotes; a doubled quote inside it stands for one quote. Empty pieces are
   * skipped; a piece with no '=' or no name is an error.
   */
  public static Hashtable parse(String s) throws DriverException {
    Hashtable props = new Hashtable();
    int i = 0;
    int n = s == null ? 0 : s.length();
    while (i < n) {
      int start = i;
      while (i < n && s.charAt(i) != '=' && s.charAt(i) != ';') {
        i++;
      }
      String name = s.substring(start, i).trim();
      // Reached ';' or the end without '='. A name alone is an error, while an empty piece such as
      // ";;" is skipped.
      if (i == n || s.charAt(i) == ';') {
        if (name.length() > 0) {
          throw new DriverException(ErrorFactory.format("Invalid connection string: [{0}] has no value.", name));
        }
        i++;
        continue;
      }
      if (name.length() == 0) {
        throw new DriverException(ErrorFactory.localize("Invalid connection string: a value has no name."));
      }
      i++;
      // Spaces before the value are skipped, so a quote after them still opens a quoted value.
      while (i < n && s.charAt(i) == ' ') {
        i++;
      }
      StringBuilder value = new StringBuilder();
      if (i < n && (s.charAt(i) == '\'' || s.charAt(i) == '"')) {
        char quote = s.charAt(i++);
        while (true) {
          if (i == n) {
            throw new DriverException(ErrorFactory.format("Invalid connection string: the value of [{0}] has no closing quote.", name));
          }
          char c = s.charAt(i++);
          // A doubled quote stands for one, so 'it''s' gives it's.
          if (c == quote && i < n && s.charAt(i) == quote) {
            i++;
          } else if (c == quote) {
            break;
          }
          value.append(c);
        }
        while (i < n && s.charAt(i) == ' ') {
          i++;
        }
        // Only spaces may follow the closing quote before ';' or the end.
        if (i < n && s.charAt(i) != ';') {
          throw new DriverException(ErrorFactory.format("Invalid connection string: text follows the quoted value of [{0}].", name));
        }
      } else {
        start = i;
        while (i < n && s.charAt(i) != ';') {
          i++;
        }
        // An unquoted value keeps its trailing spaces; only the name is trimmed.
        value.append(s, start, i);
      }
      i++;
      // Names are lower-cased, so a later Server or SERVER replaces an earlier server.
      props.put(name.toLowerCase(), value.toString());
    }
    return props;
  }

  /**
   * The parameter of that name (the '@' may be left out of either; case is ignored), or null.
   */
  public static TypedValue findParameter(List<TypedValue> params, String name) {
    // "@id" and "id" match each other in either direction.
    String wanted = name.startsWith("@") ? name.substring(1) : name;
    for (TypedValue param : params) {
      String n = param.name.startsWith("@") ? param.name.substring(1) : param.name;
      if (n.equalsIgnoreCase(wanted)) return param;
    }
    return null;
  }
}
