package SelvaNex;

/**
 * Base of the provider operations (ProviderOperation); it adds nothing of its own.
 */
public class ProviderOperationBase
{
}
