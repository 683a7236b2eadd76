package SelvaNex;

/**
 * Base of the platform handlers.
 */
public abstract class PlatformBase
{
}
