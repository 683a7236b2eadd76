package SelvaNex;

/**
 * Reports the columns of the table named by the input "query:table": one row per column, as
 * TableColumnsProvider gives them.
 */
public class ColumnQuery extends TableMetadataBase implements ColumnProvider {

  public void execute(InputParams params) throws ProcessingException {
    init(params);
    inputs.setValue("tablename", params.getValue("query:table"));
    // Runs with the copied inputs in place of the caller's own, keeping the caller's services and
    // callback.
    new TableColumnsProvider().execute(new InputParams(inputs, params.services, params.callback));
  }
}
