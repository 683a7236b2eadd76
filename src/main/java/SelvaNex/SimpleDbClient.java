package SelvaNex;

import java.util.Vector;

/**
 * Amazon SimpleDB client component.
 */

public class SimpleDbClient extends Ec2Base {
    
    /**
     * Replaced by a new array for each domain found, so its length is always the number of domains
     * from the last listDomains, or zero after reset.
     */
    private String[] domainNames;
    /**
     * Filled by select, one SdbItem per Item element, and read by batchPutAttributes; select
     * clears it first, so items built for a batch put are lost.
     */
    private Vector items;
    /**
     * Input to putAttributes and deleteAttributes and output of fetchAttributes, which clears it
     * before filling, so attributes set up for a put do not survive a fetch.
     */
    private Vector attributes;
    
    private TextBuffer region;
    private TextBuffer spareBuffer;
    private TextBuffer responseBuffer;
    
    private TextBuffer domainName;
    /**
     * Kept between calls: listDomains and select send it when non-empty and overwrite it only if
     * the response carries a NextToken, so a stale token is sent again until cleared.
     */
    private TextBuffer nextToken;
    private boolean inProgress;
    private int maxNumberOfDomains;
    private DynamoDbLogger listener;
    private boolean secure;

    /**
     * Constructs a new Amazon SimpleDB client. If the id is a DynamoDbLogger,
     * it is notified of the results.
     */
    public SimpleDbClient(Object id, Object logFileName) {
        super(id, logFileName);
        items = new Vector();
        attributes = new Vector();
        domainNames = new String[0];
        
        region = new TextBuffer();
        spareBuffer = new TextBuffer();
        responseBuffer = new TextBuffer();

        domainName = new TextBuffer();
        nextToken = new TextBuffer();
        
        listener = null;
        // The id doubles as the listener; any other object leaves listener null and every notify
        // call does nothing.
        if (id instanceof DynamoDbLogger) {
            listener = (DynamoDbLogger) id;
        }
        enabled = true;

        inProgress = false;
        // reset sets the secure flag, which rebuilds the endpoint URL, so this call is what gives
        // a new client its default HTTPS endpoint.
        try { reset(); } catch (CryptoException ex) { }
    }
    
    @Override
    public void setBuffer(String value) {
        try {
            responseBuffer.set(value);
        } catch (Exception ex) { };
    }

    /**
     * Sets the token used to continue a listing or a select.
     * @param text the token.
     */
    public int appendNextToken(String text) throws CryptoException {
        return nextToken.set(text);
    }

    public int appendDomainName(String text) throws CryptoException {
        return domainName.set(text);
    }

    public int setSecure(boolean value) throws CryptoException {
        this.secure = value;
        // The URL is rebuilt at once, so the scheme change applies to the next request without
        // another setRegion.
        updateEndpoint();
        return 0;
    }
    
    /**
     * Returns the stored response text.
     * @return The stored response text.
     */
    @Override
    public String getResponseText() {
        return responseBuffer.value();
    }

    public String getDomainName() {
        return domainName.value();
    }

    /**
     * Returns true, if HTTPS is used for the endpoint.
     */
    public boolean isSecure() {
        return secure;
    }

    public String getNextToken() {
        return nextToken.value();
    }
    
    /**
     * Returns a collection of attributes.
     * @return a collection of attributes.
     */
    public Vector getAttributes() {
        return attributes;
    }

    public Vector getItems() {
        return items;
    }

    /**
     * Returns the list of domains.
     * @return list of domains.
     */
    public String[] getDomainNames() {
        return domainNames;
    }

    int domainCount() {
        return this.domainNames.length;
    }

    /**
     * Returns 0 for an index in range and -1 otherwise, not a boolean.
     */
    int isValidIndex(int index) {
        if (index < 0 || index >= domainCount()) {
            return -1;
        }
        return 0;
    }

    /**
     * Discards all existing names; callers that grow the array must copy or re-set the earlier
     * entries themselves.
     */
    int allocateDomainNames(int count) {
        domainNames = new String[count];
        return 0;
    }

    int setDomainNameAt(int index, String value) {
        if (isValidIndex(index) != 0) {
            return -1;
        }
        domainNames[index] = value;
        return 0;
    }

    public void setRegion(String value) {
        region.set(value);
        updateEndpoint();
    }
    
    public int reset() throws CryptoException {
        region.clear();
        // Region is cleared first so that setSecure builds the global endpoint, not a regional
        // one.
        setSecure(true);
        setApiVersion("2009-04-15");
        setErrorCodePath("/Response/Errors/Error/Code");
        setErrorMessagePath("/Response/Errors/Error/Message");
        resetState();
        clearParameters();
        attributes.clear();
        allocateDomainNames(0);
        items.clear();
        inProgress = false;
        // Sent as MaxNumberOfDomains on every listDomains; only the MaxNumberOfDomains property
        // changes it.
        maxNumberOfDomains = 100;
        return 0;
    }

    public int listDomains() throws CryptoException {
        int result = 0;
        clearParameters();

        parameters.add("Action", "ListDomains");
        if (nextToken.length() > 0) {
            parameters.add("NextToken", nextToken.value());
        }
        // The int is turned into text through a buffer because parameters take string values.
        TextBuffer sb = new TextBuffer();
        sb.append(maxNumberOfDomains);
        parameters.add("MaxNumberOfDomains", sb.value());

        sendRequest();
        // Later XPaths in the loop are relative ("[i]" then "../"), so the cursor must sit on the
        // result element before the loop.
        xml.setXPath("/ListDomainsResponse/ListDomainsResult");
        TextBuffer path = new TextBuffer();
        allocateDomainNames(0);
        int count = xml.childCount();
        for (int i = 1; i <= count; i++) {
            path.set("[");
            path.append(i);
            path.append("]");
            xml.setXPath(path.value());
            if (compareText("NextToken", xml.elementName()) == 0) {
                nextToken.set(xml.text());
            }
            else if (compareText("DomainName", xml.elementName()) == 0) {
                int index = domainCount();
                // Each new DomainName reallocates the array one larger and empties it, so the
                // result keeps only the last domain (its length is right, earlier slots are null).
                // For example, three DomainName elements give a length-3 array with only index 2
                // set.
                allocateDomainNames(index + 1);
                setDomainNameAt(index, xml.text());
                notifyDomain(xml.text());
            }
            // Returns to the result element so the next "[i]" is taken against the same parent.
            xml.setXPath("../");
        }
        recordResponseMetadata("ListDomainsResponse");
        return result;
    }
    
    public int deleteDomain() throws CryptoException {
        int result = 0;
        clearParameters();
        // An empty name fails before any parameter is sent; the same check guards every call that
        // needs a domain.
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to delete a Domain.");
        }
        parameters.add("Action", "DeleteDomain");
        parameters.add("DomainName", domainName.value());
        
        sendRequest();
        recordResponseMetadata("DeleteDomainResponse");
        return result;
    }
    
    public int createDomain() throws CryptoException {
        int result = 0;
        clearParameters();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to create a Domain.");
        }
        parameters.add("Action", "CreateDomain");
        parameters.add("DomainName", domainName.value());
        
        sendRequest();
        recordResponseMetadata("CreateDomainResponse");
        return result;
    }
    
    public int putAttributes(String itemName) throws CryptoException {
        int result = 0;
        clearParameters();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to put attributes.");
        }
        parameters.add("Action", "PutAttributes");
        parameters.add("ItemName", itemName);
        parameters.add("DomainName", domainName.value());
        // Attributes are numbered from 0 in list order, e.g. the second attribute becomes
        // Attribute.1.Name and Attribute.1.Value.
        for (int i = 0; i < attributes.size(); i++) {
            TextBuffer sb = new TextBuffer();
            sb.set("Attribute.");
            sb.append(i);
            sb.append(".Name");
            SdbAttribute attribute = (SdbAttribute) attributes.get(i);
            parameters.add(sb.value(), attribute.getName());
            sb.set("Attribute.");
            sb.append(i);
            sb.append(".Value");
            parameters.add(sb.value(), attribute.getValue());
            // Replace is sent only when true; leaving it out lets the value be added beside
            // existing ones.
            if (attribute.isReplace()) {
                sb.set("Attribute.");
                sb.append(i);
                sb.append(".Replace");
                parameters.add(sb.value(), "true");
            }
        }
        
        sendRequest();
        recordResponseMetadata("PutAttributesResponse");
        return result;
    }
    
    public int batchPutAttributes() throws CryptoException {
        int result = 0;
        clearParameters();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to put attributes.");
        }
        parameters.add("Action", "BatchPutAttributes");
        parameters.add("DomainName", domainName.value());
        for (int i = 0; i < items.size(); i++) {
            SdbItem item = (SdbItem) items.get(i);
            TextBuffer sb = new TextBuffer();
            sb.set("Item.");
            sb.append(i);
            sb.append(".ItemName");
            parameters.add(sb.value(), item.getName());
            // Names follow Item.i.Attribute.j, e.g. item 0 attribute 2 gives
            // Item.0.Attribute.2.Name. selectAttribute(j) must come first because the getters
            // below read the selected attribute.
            for (int j = 0; j < item.attributeCount(); j++) {
                TextBuffer sb2 = new TextBuffer();
                TextBuffer sb3 = new TextBuffer();
                TextBuffer sb4 = new TextBuffer();
                item.selectAttribute(j);
                sb2.set("Item.");
                sb2.append(i);
                sb2.append(".Attribute.");
                sb2.append(j);
                sb3.set(sb2.value());
                sb3.append(".Name");
                parameters.add(sb3.value(), item.getAttributeName());
                sb4.set(sb2.value());
                sb4.append(".Value");
                parameters.add(sb4.value(), item.getAttributeValue());
                if (item.isAttributeReplace()) {
                    // sb2 still holds the Item.i.Attribute.j prefix, so appending here gives the
                    // Replace key without rebuilding it.
                    sb2.append(".Replace");
                    parameters.add(sb2.value(), "true");
                }
            }
        }
        
        sendRequest();
        recordResponseMetadata("BatchPutAttributesResponse");
        return result;
    }
    
    public int fetchAttributes(String itemName) throws CryptoException {
        int result = 0;
        clearParameters();
        // Same guard as the other calls, written as a length check.
        if (domainName.length() <= 0) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to get attributes.");
        }
        parameters.add("Action", "GetAttributes");
        parameters.add("DomainName", domainName.value());
        parameters.add("ItemName", itemName);
        
        sendRequest();
        xml.setXPath("/GetAttributesResponse/GetAttributesResult");
        int count = xml.childCount();
        TextBuffer sb = new TextBuffer();
        TextBuffer attributeName = new TextBuffer();
        TextBuffer attributeValue = new TextBuffer();
        attributes.clear();
        for (int i = 1; i <= count; i++) {
            // Absolute paths are used per child, so the cursor left by the Name read does not
            // affect the Value read.
            sb.set("/GetAttributesResponse/GetAttributesResult/[");
            sb.append(i);
            sb.append("]/Name");
            xml.setXPath(sb.value());
            attributeName.set(xml.text());

            sb.set("/GetAttributesResponse/GetAttributesResult/[");
            sb.append(i);
            sb.append("]/Value");
            xml.setXPath(sb.value());
            attributeValue.set(xml.text());
            
            SdbAttribute attribute = new SdbAttribute();
            attribute.setName(attributeName.value());
            attribute.setValue(attributeValue.value());
            attributes.add(attribute);
            notifyAttribute(itemName, attributeName.value(), attributeValue.value());
        }
        
        recordResponseMetadata("GetAttributesResponse");
        return result;
    }
    
    public int deleteAttributes(String itemName) throws CryptoException {
        int result = 0;
        clearParameters();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to delete attributes.");
        }
        parameters.add("Action", "DeleteAttributes");
        parameters.add("DomainName", domainName.value());
        parameters.add("ItemName", itemName);
        for (int i = 0; i < attributes.size(); i++) {
            TextBuffer sb = new TextBuffer();
            SdbAttribute attribute = (SdbAttribute) attributes.get(i);
            // Empty names or values are left out but the index i is still used, so the numbering
            // can have gaps, e.g. Attribute.0.Name then Attribute.2.Name.
            if (textLength(attribute.getName()) > 0) {
                sb.set("Attribute.");
                sb.append(i);
                sb.append(".Name");
                parameters.add(sb.value(), attribute.getName());
            }
            if (textLength(attribute.getValue()) > 0) {
                sb.set("Attribute.");
                sb.append(i);
                sb.append(".Value");
                parameters.add(sb.value(), attribute.getValue());
            }
        }
        
        sendRequest();
        recordResponseMetadata("DeleteAttributesResponse");
        return result;
    }
    
    public int select(String query) throws CryptoException {
        int result = 0;
        clearParameters();
        parameters.add("Action", "Select");
        parameters.add("SelectExpression", query);
        // Items are cleared before the request, so a failing request still leaves the list empty.
        items.clear();
        if (nextToken.length() > 0) {
            parameters.add("NextToken", nextToken.value());
        }
        
        sendRequest();
        TextBuffer sb = new TextBuffer();
        xml.setXPath("/SelectResponse/SelectResult");
        int count = xml.childCount();
        for (int i = 1; i <= count; i++) {
            sb.set("[");
            sb.append(i);
            sb.append("]");
            xml.setXPath(sb.value());
            if (compareText("NextToken", xml.elementName()) == 0) {
                nextToken.set(xml.text());
            }
            else if (compareText("Item", xml.elementName()) == 0) {
                TextBuffer itemName = new TextBuffer();
                // Moves the cursor from the Item element to its Name; the attribute loop then
                // climbs back with "../".
                xml.setXPath("Name");
                itemName.set(xml.text());
                SdbItem item = new SdbItem();
                item.setName(itemName.value());
                items.add(item);
                notifyItem(itemName.value());
                int k = 1;
                // Attribute elements are counted from 1 until hasXPath fails, so an item with no
                // attributes ends the loop on its first check.
                while (true) {
                    sb.set("../Attribute[");
                    sb.append(k++);
                    sb.append("]");
                    if (!xml.hasXPath(sb.value())) {
                        break;
                    }
                    TextBuffer attributeName = new TextBuffer();
                    TextBuffer attributeValue = new TextBuffer();

                    sb.append("/Name");
                    xml.setXPath(sb.value());
                    attributeName.set(xml.text());

                    xml.setXPath("../Value");
                    attributeValue.set(xml.text());
                    notifyAttribute(itemName.value(), attributeName.value(), attributeValue.value());

                    // Back on the Attribute element, so the next "../Attribute[k]" is resolved
                    // against the Item again.
                    xml.setXPath("..");
                    SdbItem sdbItem = (SdbItem) items.lastElement();
                    sdbItem.addAttribute();
                    sdbItem.setAttributeName(attributeName.value());
                    sdbItem.setAttributeValue(attributeValue.value());
                }
            }
            // Two steps up: from Name (where the attribute loop leaves the cursor) to Item and
            // then to the result. After a NextToken child this goes one level above the result
            // element.
            xml.setXPath("..");
            xml.setXPath("..");
        }
        
        recordResponseMetadata("SelectResponse");
        return result;
    }
    
    public int clearAttributes() throws CryptoException {
        attributes.clear();
        return 0;
    }
    
    /**
     * Looks up RequestId and BoxUsage under the given response root; the listener hears of it only
     * when both are present and non-empty. Always returns 0.
     */
    private int recordResponseMetadata(String method) {
        int result = 0;
        TextBuffer requestId = new TextBuffer();
        TextBuffer boxUsage = new TextBuffer();
        TextBuffer sb = new TextBuffer();
        sb.set("/");
        sb.append(method);
        sb.append("/ResponseMetadata/RequestId");
        if (xml.hasXPath(sb.value())) {
            xml.setXPath(sb.value());
            requestId.set(xml.text());
            sb.set("/");
            sb.append(method);
            sb.append("/ResponseMetadata/BoxUsage");
            if (xml.hasXPath(sb.value())) {
                xml.setXPath(sb.value());
                boxUsage.set(xml.text());
            }
            if (!requestId.contentEquals("") && !boxUsage.contentEquals("")) {
                notifyBoxUsage(requestId.value(), boxUsage.value());    
            }
        }
        return result;
    }

    private void updateEndpoint() {
        if (region.length() == 0) {
            setUrl((secure)
                    ? "https://sdb.amazonaws.com/"
                    : "http://sdb.amazonaws.com/");
        }
        else {
            TextBuffer url = new TextBuffer();
            url.set((secure) ? "https://sdb." : "http://sdb.");
            url.append(region.value());
            url.append(".amazonaws.com/");
            setUrl(url.value());
        }
    }

    private void notifyDomain(String param1) {
        if (listener != null) {
            listener.logInfo(param1);
        }
    }

    private void notifyAttribute(String param1, String param2, String param3) {
        if (listener != null) {
            listener.logMessage(param1, param2, param3);
        }
    }

    private void notifyItem(String itemName) {
        if (listener != null) {
            listener.logDebug(itemName);
        }
    }

    private void notifyBoxUsage(String param1, String param2) {
        if (listener != null) {
            listener.logPair(param1, param2);
        }
    }

    @Override
    protected String getProperty(ParserEvent e) throws CryptoException {
        if (e.isProperty("MaxNumberOfDomains")) {
            if (e.isGet()) {
                return "" + maxNumberOfDomains;
            }
            // A set falls through to return "", the same as every other set below.
            maxNumberOfDomains = e.intValue();
        }
        else if (e.isProperty("Url")) {
            if (e.isGet()) {
                // Reading Url always gives "" here, whatever was set.
                return "";
            }
            setUrl(e.stringValue());
        }
        else if (e.isProperty("Region")) {
            if (e.isGet()) {
                return region.value();
            }
            setRegion(e.stringValue());
        }
        else if (e.isProperty("BatchPutAttributes")) {
            // Reading this property runs the batch request as a side effect; setting it does
            // nothing.
            if (e.isGet()) {
                batchPutAttributes();
            }
        }
        else if (e.isProperty("Items.AttrReplace")) {
            // The index is not checked, so an out-of-range index makes Vector.get throw.
            SdbItem item = (SdbItem) items.get(e.index());
            if (e.isGet()) {
                return "" + item.isAttributeReplace();
            }
            item.setAttributeReplace(e.booleanValue());
        }
        else {
            return super.getProperty(e);
        }
        return "";
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // The base class handles the error first; then the listener gets the code and message.
        super.onError(errorCode, errorMessage);
        if (listener != null) {
            listener.logCode(errorCode, errorMessage);
        }
    }


}
