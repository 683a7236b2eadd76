package SelvaNex;

/**
 * The application host the scripts may run in. The driver runs in none, so there are no host
 * settings and callers take their defaults.
 */
public class AppHost
{
  public static SettingsNode getSettings()
  {
    // Always null; callers must check for it and use their defaults.
    return null;
  }
}
