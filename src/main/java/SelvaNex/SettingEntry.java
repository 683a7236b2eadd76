package SelvaNex;

/**
 * One setting of a SettingsTable, read from its "name=value" form.
 */
class SettingEntry
{
  private String name;
  private String value;

  SettingEntry(String setting)
  {
    int idx = setting.indexOf('=');
    if (idx < 0) {
      this.name = setting.trim();
      this.value = "";
    }
    else {
      this.name = setting.substring(0, idx).trim();
      this.value = setting.substring(idx + 1).trim();
    }
  }

  public String getName()
  {
    return this.name;
  }

  public boolean getBooleanValue()
  {
    return "true".equalsIgnoreCase(this.value);
  }

  /**
   * A value that is not a number throws NumberFormatException.
   */
  public int getIntValue()
  {
    return Integer.parseInt(this.value);
  }

  public String getStringValue()
  {
    return this.value;
  }
}
