package SelvaNex;

/**
 * The stream a result set may read from (ResultSetBase.stream); none of the driver's result sets
 * uses one.
 */
public class Stream {
}
