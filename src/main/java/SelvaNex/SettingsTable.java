/*
 * Case-insensitive store of settings, each parsed from text by ParserEvent, with typed lookups
 * that fall back to a default when a name is absent.
 */
package SelvaNex;

import java.util.Hashtable;

public class SettingsTable
{
  public static final String CAN_PROCESS_QUERY_KEY = "CanProcessQuery";
  public static final String TABLE_NAME_DELIMITER_KEY = "TableNameDelimiter";
  public static final String FLEXIBLE_SCHEMA_KEY = "flexibleschema";
  public static final String USE_OAUTH_KEY = "useoauth";
  public static final String USE_INTERNAL_NAME_KEY = "UseInternalName";
  /**
   * Keys are lowercased names, so the mixed-case key constants above find entries however those
   * names were written.
   */
  private Hashtable<String, ParserEvent> settings = new Hashtable();

  public void addSetting(String setting)
  {
    ParserEvent entry = new ParserEvent(setting);
    // A later setting with the same name, in any case, replaces the earlier one.
    this.settings.put(entry.getName().toLowerCase(), entry);
  }

  /**
   * Missing keys give false here, -1 from getInt and "" from getString; a null key throws because
   * it is lowercased.
   */
  public boolean getBoolean(String key)
  {
    return getBooleanOr(key, false);
  }

  public boolean getBooleanOr(String key, boolean defaultValue)
  {
    ParserEvent entry = this.settings.get(key.toLowerCase());
    if (entry != null) {
      // Conversion is left to ParserEvent, and only presence is checked here.
      return entry.getBoolean();
    }
    return defaultValue;
  }

  public int getInt(String key)
  {
    return getIntOr(key, -1);
  }

  public int getIntOr(String key, int defaultValue)
  {
    ParserEvent entry = this.settings.get(key.toLowerCase());
    if (entry != null) {
      return entry.getInt();
    }
    return defaultValue;
  }

  public String getString(String key)
  {
    return getStringOr(key, "");
  }

  public String getStringOr(String key, String defaultValue)
  {
    ParserEvent entry = this.settings.get(key.toLowerCase());
    if (entry != null) {
      return entry.getString();
    }
    return defaultValue;
  }
}
