package SelvaNex;

/**
 * A named session that a status record belongs to.
 */
public class Session
{
  /**
   * Empty rather than null until it is set.
   */
  String name = "";
}
