package SelvaNex;

/**
 * A comparison such as Name = 'x', Age BETWEEN 1 AND 5 or Tags CONTAINS 'a'.
 */
public class ComparisonCondition extends Condition {

  public String operator;
  public Operand left;
  public Operand right;

  /**
   * The arguments follow the written order: left operand, then operator, then right operand.
   */
  public ComparisonCondition(Operand left, String operator, Operand right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }
}
