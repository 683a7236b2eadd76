package SelvaNex;

/**
 * A value in a parsed SQL statement: a column name, a literal, or a parameter (@1, @name).
 */
public class Operand {

  public String text;
  protected boolean parameter;

  public Operand(String text, boolean parameter) {
    this.text = text;
    this.parameter = parameter;
  }

  public boolean isParameter() {
    return parameter;
  }
}
