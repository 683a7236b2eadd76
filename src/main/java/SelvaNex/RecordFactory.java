/*
 * Creates DataRow records backed by an EventCallback over EventData, either empty or copied from
 * an existing record, and converts a Vector of rows into a List.
 */
package SelvaNex;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RecordFactory {

    public static DataRow newRecord() {
        EventData eventData = new EventData();
        EventCallback dataRow = new EventCallback(eventData);
        dataRow.setOneShot(true);

        return dataRow;
    }

    public static DataRow copyRecord(DataRow r) throws ProcessingException {
        EventData eventData = new EventData();
        // r must be an EventCallback, otherwise the cast throws ClassCastException.
        eventData.copyFrom(((EventCallback)r).getData(), true);
        EventCallback dataRow = new EventCallback(eventData);
        dataRow.setOneShot(true);

        return dataRow;
    }

    public static List<DataRow> toList(Vector vector) {
        List<DataRow> list = new ArrayList<DataRow>();
        // Keeps the Vector's order; any element that is not a DataRow throws ClassCastException.
        for (int ii = 0; ii < vector.size(); ii++) {
        	DataRow r = (DataRow)vector.get(ii);
        	list.add(r);
        }
        return list;
   }
}
