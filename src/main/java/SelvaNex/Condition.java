package SelvaNex;

/**
 * A node of a parsed WHERE clause.
 */
public abstract class Condition {
}
