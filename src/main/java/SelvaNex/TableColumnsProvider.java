/*
 * Builds the column list of a table as output rows. execute runs DescribeTable to learn the hash
 * and range key names and the defined attributes, then runs ListColumnsOperation with a row limit.
 * buildColumns turns both results into one output row per column. Both operations return their
 * rows through onResult into the shared rows vector, so rows is cleared before each invoke.
 */
package SelvaNex;

import java.util.Vector;

public class TableColumnsProvider extends TableMetadataBase implements ColumnProvider, ResultCallback {

    private int count = -1;
    private Vector rows = new Vector();
    private Vector columnNames = new Vector();
    private String hashKeyName = "";
    private String rangeKeyName = "";

    public void execute(InputParams params) throws ProcessingException {
        init(params);

        // The _connection row supplies the optional columnscandepth setting used for the limit
        // below.
        ResourceStore resourceStore = (ResourceStore) params.getService("language.service");
        DataRow connectionProps = resourceStore.getRow("_connection");

        rows.clear();

        params.invoke(new DescribeTable(), inputs, this);

        // DescribeTable must have delivered at least one row, and only the first is read.
        DataRow meta = (DataRow) rows.get(0);

        // Key schema entries typed HASH or RANGE set the key names; other types are ignored, and a
        // later entry of the same type overwrites an earlier one.
        for(int i = 0; i < meta.getCount("keyschema_attributename"); i++) {
            String name = meta.getValueAt("keyschema_attributename", i);
            String type = meta.getValueAt("keyschema_keytype", i);

            if(type.equals("HASH")) {
                hashKeyName = name;
            } else if(type.equals("RANGE")) {
                rangeKeyName = name;
            }
        }

        // Each defined attribute is kept as name_type, so attribute id with type S gives "id_S".
        for(int i = 0; i < meta.getCount("attributedefinitions_attributename"); i++) {
            columnNames.add(meta.getValueAt("attributedefinitions_attributename", i) + "_" + meta.getValueAt("attributedefinitions_attributetype", i));
        }

        // Defaults to 50 listed rows; columnscandepth replaces this only when it parses to a value
        // above 0.
        int maxCount = 50;
        if(!ServiceUtil.isEmpty(connectionProps.getValue("columnscandepth"))) {
            int configuredCount = ServiceUtil.parseInt(connectionProps.getValue("columnscandepth"));
            if(configuredCount > 0) {
                maxCount = configuredCount;
            }
        }

        inputs.setValue("limit", "" + maxCount);
        rows.clear();

        params.invoke(new ListColumnsOperation(), inputs, this);

        buildColumns(params);
    }

    /**
     * Emits the defined attributes first, marked as key columns, then the listed columns that are
     * not among them, with each group sorted ignoring case.
     */
    public void buildColumns(InputParams params) throws ProcessingException {
        Vector additionalColumnNames = new Vector();
        Vector uniqueKeyNames = new Vector();
        for(int i = 0; i < rows.size(); i++) {
            DataRow row = (DataRow) rows.get(i);
            String name = row.getValue("amz:columnname");
            String type = row.getValue("amz:type");

            // A listed column is extra only when its exact name and type pair is not defined. The
            // same name with another type still counts as extra, and a pair listed twice is added
            // twice.
            if(!columnNames.contains(name + "_" + type)) {
                additionalColumnNames.add(name + "_" + type);
            }
        }

        columnNames = sortCaseInsensitive(columnNames);
        additionalColumnNames = sortCaseInsensitive(additionalColumnNames);

        for(int i = 0; i < columnNames.size(); i++) {
            String nt = (String) columnNames.elementAt(i);

            // The two steps reduce to lastIndexOf("_"), so the split falls at the last underscore
            // and "user_id_S" gives name "user_id" and type "S".
            int length = nt.length() - nt.lastIndexOf("_");
            length = nt.length() - length;

            String docName = nt.substring(0, length);

            length = nt.length() - nt.lastIndexOf("_");
            length = nt.length() - length;

            String columnType = nt.substring(length + 1);

            String internalName = docName;

            // Display names are stored lower-cased and normalized, so a later name that differs
            // only in case gets a number appended.
            String columnDisplayName = uniqueName(uniqueKeyNames, docName);

            uniqueKeyNames.add(PasswordVerifier.normalize(columnDisplayName.toLowerCase()));

            params.setOutput("ColumnName", columnDisplayName);
            params.setOutput("InternalColumnName", internalName);
            // Every defined attribute is reported as a key, and KeyType tells the hash and range
            // keys apart from the rest.
            params.setOutput("IsKey", "true");

            if(internalName.equals(hashKeyName)) {
                params.setOutput("KeyType", "HASH");
            } else if(internalName.equals(rangeKeyName)) {
                params.setOutput("KeyType", "RANGE");
            } else {
                params.setOutput("KeyType", "Secondary");
            }

            // Size, scale and nullability are fixed values that are not read from the table.
            params.setOutput("IsNullable", "false");
            params.setOutput("ColumnSize", "2000");
            params.setOutput("NumericScale", "0");

            // Only type N maps to double; every other type is reported as String.
            if(columnType.equalsIgnoreCase("n")) {
                params.setOutput("SystemDataType", "double");
            } else {
                params.setOutput("SystemDataType", "String");
            }

            params.setOutput("DataSourceDataType", columnType);
            params.setOutput("IsPseudoColumn", "false");
            params.setOutput("IsReadOnly", "false");
            params.setOutput("Description", "The primary key column " + columnDisplayName + ".");
            params.pushRow();
        }

        for(int i = 0; i < additionalColumnNames.size(); i++) {
            String nt = (String) additionalColumnNames.elementAt(i);

            int length = nt.length() - nt.lastIndexOf("_");
            length = nt.length() - length;

            String docName = nt.substring(0, length);

            length = nt.length() - nt.lastIndexOf("_");
            length = nt.length() - length;

            String columnType = nt.substring(length + 1);

            String internalName = docName;

            String columnDisplayName = uniqueName(uniqueKeyNames, docName);

            uniqueKeyNames.add(columnDisplayName.toLowerCase());

            params.setOutput("ColumnName", columnDisplayName);
            params.setOutput("InternalColumnName", internalName);
            params.setOutput("IsKey", "false");
            params.setOutput("IsNullable", "false");
            params.setOutput("ColumnSize", "2000");
            params.setOutput("NumericScale", "0");

            if(columnType.equalsIgnoreCase("n")) {
                params.setOutput("SystemDataType", "double");
            } else {
                params.setOutput("SystemDataType", "String");
            }

            params.setOutput("DataSourceDataType", columnType);
            params.setOutput("IsPseudoColumn", "false");
            params.setOutput("IsReadOnly", "false");
            params.setOutput("Description", "The column " + columnDisplayName + ".");
            params.pushRow();
        }
    }

    /**
     * Returns docName unchanged unless its normalized lower-case form is taken. Otherwise it
     * appends the smallest i from 2 whose suffixed form is free, so "Name" becomes "Name2", or
     * "Name3" when that is taken too.
     */
    private String uniqueName(Vector uniqueKeyNames, String docName) {
        String newName = docName;
        if(uniqueKeyNames.contains(PasswordVerifier.normalize(newName.toLowerCase()))) {
            int i = 2;
            while(uniqueKeyNames.contains(PasswordVerifier.normalize(newName.toLowerCase()) + i)) {
                i++;
            }
            newName += i;
        }
        return newName;
    }

    /**
     * Insertion sort into a new vector: each value goes before the first element that compares
     * greater ignoring case. Equal values keep their input order, so "b", "A", "a" gives "A", "a",
     * "b".
     */
    private Vector sortCaseInsensitive(Vector s) {
        Vector result = new Vector();
        for(int i = 0; i < s.size(); i++) {
            String val = (String) s.elementAt(i);
            boolean added = false;
            for(int j = 0; j < result.size(); j++) {
                if(val.compareToIgnoreCase((String) result.elementAt(j)) < 0) {
                    result.insertElementAt(val, j);
                    added = true;
                    break;
                }
            }
            if(!added) {
                result.add(val);
            }
        }
        return result;
    }

    public String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info                     desc='Executes a stored procedure.'>");
        sb.append("<input name='*'               desc='Inputs may vary for various operations.' />");
        sb.append("<output name='tablename'           desc='Displayed table name.' />");
        sb.append("<output name='internaltablename'   desc='Internal table name.' />");
        sb.append("<output name='basetemplate'        desc='Base template for the table.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }

    /**
     * Collects each row delivered by the operations invoked in execute.
     */
    public void onResult(DataRow row) throws ProcessingException {
        rows.add(row);
    }
}
