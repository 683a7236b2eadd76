package SelvaNex;

/**
 * The application host the scripts may run in. The driver runs in none, so there are no host
 * settings and callers take their defaults.
 */
public class AppHost
{
  private static SettingsNode settings = null;

  public static SettingsNode getSettings()
  {
    return settings;
  }
}
