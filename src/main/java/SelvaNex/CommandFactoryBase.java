package SelvaNex;

/**
 * Makes a new Command for each request.
 */
abstract class CommandFactoryBase
{
  /**
   * Each call must return a new Command, never a shared one.
   */
  public abstract Command createCommand();
}
