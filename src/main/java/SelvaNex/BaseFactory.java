package SelvaNex;

/**
 * Makes a new FactoryProduct on each call.
 */
abstract class BaseFactory
{
  /**
   * Subclasses must return a new FactoryProduct on every call, not a shared one.
   */
  public abstract FactoryProduct create();
}
