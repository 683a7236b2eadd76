/*
 * Exposes one Record through the EventData interface: reads, writes and removals by path become
 * getValue and putValue calls on the record. Each path holds at most one value, so counts are 0 or
 * 1 and only index 1 is accepted. Copy and append are refused, and several setters swallow
 * ProcessingException.
 */
package SelvaNex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Adapts a Record for use as EventData, so that its values can be
 * read and written as attributes.
 */
public class ItemAdapter extends EventData {
	Record item = null;
	/**
	 * Replaced by the record's name in the constructor; used only in error messages.
	 */
	public String itemName = "_dyntemp";
	
	/**
	 * Initialize a adapter with the given Record.
	 * 
	 * @param item
	 */
	public ItemAdapter(Record item) {
		this.item = item;
		itemName = item.getName();
	}

	public void copyFrom(EventData source, boolean isDeep) throws ProcessingException {
		throw new ProcessingException("rsb:item", "CopyFrom operation is not supported by " + itemName);
	}

	/**
	 * Indexes are 1-based. With a single value per path, any num other than 1 is an error.
	 */
	@Override
	public String getAttributeAt(String path, boolean isAttribute, int num) throws ProcessingException {
		//only one value is possible, so return the value or throw an error
		if (num==1) return item.getValue(path);
		else throw new ProcessingException("rsb:item", "Invalid index, there is only a single value for the attribute " + path + " in item " + itemName);
	}

	@Override
	public int getAttributeCount(String path, boolean isAttribute) throws ProcessingException {
        int cnt = 0;
        if (item.getValue(path) != null) cnt = 1;
        return cnt;
	}

	@Override
	public String getRawValue(String path, boolean isAttribute) throws ProcessingException {
		String value = null;
		return item.getValue(path);
		
	}

	/**
	 * A failed lookup or a missing value yields an empty Vector instead of an error; isDeep is
	 * ignored.
	 */
	@Override
	public Vector getValues(String path, boolean isDeep) {
		//attribute path
        Vector v = new Vector();
        String s = null;
        try
        {
            s = item.getValue(path);
        }
        catch(ProcessingException ex) { }
        
        if(s != null) {
            v.add(s);
        }
        return v;
	}

	/**
	 * Only the first element is stored. A null or empty Vector leaves the record unchanged, and
	 * write errors are dropped.
	 */
	@Override
	public void setValues(String path, Vector values) {
        if(values != null && values.size() > 0) {
        	try {
        	    item.putValue(path,(String)values.elementAt(0));
        	} catch(ProcessingException ex) { }
        }
	}

	@Override
	public void setValue(String path, String value) {
		try
        {
            item.putValue(path,value);
        }
        catch(ProcessingException ex) { }
	}

	//listAttributes
	@Override
	public Vector listAttributes(String xpath, boolean allowPartial) {
        // A null pattern matches every name.
        if(xpath == null) xpath = "*";
        String keys[] = item.getNames();
        Vector items = new Vector();
        for(int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if(PathUtils.matchesWildcard(key, xpath)) {
                items.add(key);
            }
        }
        return items;
	}

	@Override
	public void onAddAttribute(String path, String newValue) {
	}

	@Override
	public void onRemoveAttribute(String s, String value) {
		
	}

	/**
	 * Reports a failed write as false instead of throwing.
	 */
	@Override
	public boolean trySetValue(String path, String value) {
        try
        {
            item.putValue(path,value);
            return true;
        }
        catch(ProcessingException ex)
        {
            return false;
        }
	}

	@Override
	public void setAttribute(String path, String value) throws ProcessingException {
        item.putValue(path,value);
	}

	@Override
	public void appendAttribute(String path, String value) throws ProcessingException {
		throw new ProcessingException("rsb:item", "appendAttr operation is not supported by " + itemName);
	}

	@Override
	public String getNamespace(String pathOrName) {
		return null;
	}

	/**
	 * Removal stores null under the path.
	 */
	@Override
	public void removeAttribute(String xpath) throws ProcessingException {
		item.putValue(xpath,null);
	}

	/**
	 * Returns a fresh empty table, not the record's contents.
	 */
	@Override
	public Hashtable getAttributeMap() {	
		return new Hashtable();
	}
}
