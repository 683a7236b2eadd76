package SelvaNex;

/**
 * Platform handler for JDK 1.2 and 1.3; NetUtil falls back to the older socket constructors where the
 * newer calls are missing.
 */
class Jdk12PlatformHandler extends NetUtil
{
}
