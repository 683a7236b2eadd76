package SelvaNex;

/**
 * An operation run as one step of another (a scan or query under a table query).
 */
public interface OperationStep extends ColumnProvider {
}
