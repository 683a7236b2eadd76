package SelvaNex;

/**
 * An entry of a session's path stack: the operation being run.
 */
public class PathEntry
{
  private Operation operation;

  /**
   * The operation is fixed for the entry's life; there is no setter.
   */
  public PathEntry(Operation operation)
  {
    this.operation = operation;
  }

  public Operation getOperation()
  {
    return this.operation;
  }
}
