package SelvaNex;

/**
 * Base of the operations that work on one table through other operations: init keeps the
 * context, and makes the input row for the operations they run, a copy of the context's inputs
 * with the connection settings added.
 */
public abstract class TableMetadataBase {

  protected InputParams context;
  protected DataRow inputs;

  protected void init(InputParams params) throws ProcessingException {
    context = params;
    inputs = params.createRow();
    String[] names = params.inputs.getNames("*");
    for (int i = 0; i < names.length; i++) {
      // Every value of each input is copied in index order, under its name with "#" appended.
      for (int j = 0; j < params.getCount(names[i]); j++) inputs.setValue(names[i] + "#", params.getValueAt(names[i], j));
    }
    // The connection settings are copied after all the inputs.
    DynamoDbConnectionMapper.copyConnectionSettings(params, inputs);
  }

  /**
   * Whether a JSON array value holds only numbers (a number set rather than a string set).
   */
  protected boolean isNumberSet(String columnName, String value) throws ProcessingException {
    return DynamoDbFunctions.isNumberArray(columnName, value);
  }
}
