package SelvaNex;

/**
 * The handler of a script element that runs.
 */
public interface Executable
{
  /**
   * Failures of the element are passed to the caller as ProcessingException.
   */
  void execute(EventSession session) throws ProcessingException;
}
