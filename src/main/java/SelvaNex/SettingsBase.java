package SelvaNex;

/**
 * Base of settings holders.
 */
public class SettingsBase
{
}
