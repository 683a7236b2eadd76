package SelvaNex;

import java.util.ArrayList;
import java.util.List;

/**
 * The right operand of IN and BETWEEN.
 */
public class OperandList extends Operand {

  private final List<Operand> items = new ArrayList<Operand>();

  public OperandList() {
    // Has no text of its own and is never a parameter; its content is the items, in the order
    // added.
    super("", false);
  }

  public void add(Operand operand) {
    items.add(operand);
  }

  public int count() {
    return items.size();
  }

  public Operand get(int index) {
    return items.get(index);
  }
}
