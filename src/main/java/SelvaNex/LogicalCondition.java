package SelvaNex;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalCondition extends Condition {

  public enum Operator { And, Or }

  public Operator operator;
  public Condition left;
  public Condition right;

  /**
   * The arguments follow the written expression: left, operator, right.
   */
  public LogicalCondition(Condition left, Operator operator, Condition right) {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }
}
