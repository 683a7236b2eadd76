package SelvaNex;

/**
 * Platform handler for JDK 1.1; NetUtil falls back to the older socket constructors where the
 * newer calls are missing.
 */
class LegacyPlatformHandler extends NetUtil
{
}
