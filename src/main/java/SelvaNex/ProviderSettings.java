package SelvaNex;

/**
 * Base of the provider settings (BaseSettings); it adds nothing of its own.
 */
public class ProviderSettings
{
}
