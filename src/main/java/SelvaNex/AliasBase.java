package SelvaNex;

/**
 * Base of the aliases (DefaultAlias); it adds nothing of its own.
 */
public class AliasBase
{
}
