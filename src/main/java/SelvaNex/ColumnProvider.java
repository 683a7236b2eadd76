package SelvaNex;

/**
 * An operation: it reads its inputs from the context and writes result rows back to it.
 */
public interface ColumnProvider {

  /**
   * Results go back through the context, not as a return value.
   */
  public void execute(InputParams params) throws ProcessingException;
}
