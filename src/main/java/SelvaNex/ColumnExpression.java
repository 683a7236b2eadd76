package SelvaNex;

/**
 * A column of a select list, or a column = value pair of INSERT and UPDATE. The alias is never null:
 * it is the name when none is given.
 */
public class ColumnExpression {

  public String name;
  public String alias;
  public Operand value;

  public ColumnExpression(String name, String alias, Operand value) {
    this.name = name;
    // A null alias falls back to the name, so an unaliased column is found by its name.
    this.alias = alias == null ? name : alias;
    this.value = value;
  }
}
