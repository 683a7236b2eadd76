package SelvaNex;

/**
 * A writer of the items a script produces (AtomFeedWriter); no code calls it through this type.
 */
public interface ResultWriter
{
}
