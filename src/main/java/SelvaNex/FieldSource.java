package SelvaNex;

/**
 * The source a FieldSpec takes its name from.
 */
public class FieldSource
{
  /**
   * Null until set.
   */
  public String name;
}
