/*
 * Client for the SimpleDB query API. Each action puts its parameters into requestParams, calls the
 * inherited sendRequest, and walks responseXml with relative and absolute selectPath calls.
 * Results go into domainNames, attributes, items and nextToken, and each result is also passed to
 * an optional listener. domainName must be set before domain and attribute actions. The attributes
 * and items vectors serve both as input (put, batch put, delete) and as output (fetch, select).
 * The endpoint URL is rebuilt from region and secure whenever either one changes.
 */
package SelvaNex;

import java.util.Vector;

/**
 * Amazon SimpleDB client component.
 */

public class SimpleDbClient extends Ec2Base {
    
    /**
     * Rebuilt by each listDomains; starts as an empty array and is never null.
     */
    private String[] domainNames;
    /**
     * SdbItem objects; select refills it and batchPutAttributes sends its contents.
     */
    private Vector items;
    /**
     * SdbAttribute objects; putAttributes and deleteAttributes send them, fetchAttributes replaces
     * them.
     */
    private Vector attributes;
    
    /**
     * Empty means the region-less host in updateEndpoint.
     */
    private TextBuffer region;
    private TextBuffer spareBuffer;
    /**
     * Written by setBuffer and read back by getResponseText.
     */
    private TextBuffer responseBuffer;
    
    private TextBuffer domainName;
    /**
     * Kept between calls: listDomains and select send it when non-empty, and each answer replaces
     * it with its NextToken, or clears it when it has none, so paging to the end leaves it empty.
     */
    private TextBuffer nextToken;
    private boolean inProgress;
    /**
     * Sent as MaxNumberOfDomains on every listDomains; reset sets 100 and the config name of the
     * same name changes it.
     */
    private int maxNumberOfDomains;
    private DynamoDbLogger listener;
    private boolean secure;

    /**
     * Constructs a new Amazon SimpleDB client. If the owner is a DynamoDbLogger,
     * it is notified of the results.
     */
    public SimpleDbClient(Object owner, Object other) {
        super(owner, other);
        items = new Vector();
        attributes = new Vector();
        domainNames = new String[0];
        
        region = new TextBuffer();
        spareBuffer = new TextBuffer();
        responseBuffer = new TextBuffer();

        domainName = new TextBuffer();
        nextToken = new TextBuffer();
        
        listener = null;
        // The owner doubles as the listener; any other object leaves listener null and every notify
        // call does nothing.
        if (owner instanceof DynamoDbLogger) {
            listener = (DynamoDbLogger) owner;
        }
        enabled = true;

        inProgress = false;
        // Any CryptoException from reset is dropped, so construction does not throw from it.
        try { reset(); } catch (CryptoException ex) { }
    }
    
    @Override
    public void setBuffer(String value) {
        try {
            // Any failure while storing the text is ignored.
            responseBuffer.setValue(value);
        } catch (Exception ex) { };
    }

    /**
     * Sets the token used to continue a listing or a select.
     * @param text the token.
     */
    public int setNextToken(String text) throws CryptoException {
        return nextToken.setValue(text);
    }

    public int setDomainName(String text) throws CryptoException {
        return domainName.setValue(text);
    }

    public int setSecure(boolean value) throws CryptoException {
        this.secure = value;
        // The URL is rebuilt at once, so the next request uses the new scheme.
        updateEndpoint();
        return 0;
    }
    
    /**
     * Returns the stored response text.
     * @return The stored response text.
     */
    @Override
    public String getResponseText() {
        return responseBuffer.getValue();
    }

    public String getDomainName() {
        return domainName.getValue();
    }

    /**
     * Returns true, if HTTPS is used for the endpoint.
     */
    public boolean isSecure() {
        return secure;
    }

    public String getNextToken() {
        return nextToken.getValue();
    }
    
    /**
     * Returns a collection of attributes.
     * @return a collection of attributes.
     */
    public Vector getAttributes() {
        // Returns the live vector, so SdbAttribute objects a caller adds here are what
        // putAttributes and deleteAttributes send.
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
     * Status code rather than boolean: 0 for 0..length-1, -1 otherwise.
     */
    int isValidIndex(int index) {
        if (index < 0 || index >= domainCount()) {
            return -1;
        }
        return 0;
    }

    /**
     * Keeps the existing names that fit in the new length.
     */
    int allocateDomainNames(int count) {
        // Arrays.copyOf truncates or pads with null; three names cut to length 1 keep only the
        // first.
        domainNames = java.util.Arrays.copyOf(domainNames, count);
        return 0;
    }

    int setDomainNameAt(int index, String value) {
        // An index outside the current length is refused with -1 and no write, so callers must
        // grow the array first.
        if (isValidIndex(index) != 0) {
            return -1;
        }
        domainNames[index] = value;
        return 0;
    }

    public void setRegion(String value) {
        region.setValue(value);
        updateEndpoint();
    }
    
    /**
     * region is cleared before setSecure, so the endpoint it rebuilds is the https region-less
     * host. domainName and nextToken are not touched.
     */
    public int reset() throws CryptoException {
        region.clear();
        setSecure(true);
        setApiVersion("2009-04-15");
        setErrorCodePath("/Response/Errors/Error/Code");
        setErrorMessagePath("/Response/Errors/Error/Message");
        resetState();
        resetParams();
        attributes.clear();
        allocateDomainNames(0);
        items.clear();
        inProgress = false;
        maxNumberOfDomains = 100;
        return 0;
    }

    public int listDomains() throws CryptoException {
        int result = 0;
        resetParams();

        requestParams.addParam("Action", "ListDomains");
        // A token stored by the previous page continues the listing; with an empty token the
        // listing starts from the first page.
        if (nextToken.length() > 0) {
            requestParams.addParam("NextToken", nextToken.getValue());
        }
        TextBuffer sb = new TextBuffer();
        sb.appendInt(maxNumberOfDomains);
        requestParams.addParam("MaxNumberOfDomains", sb.getValue());

        sendRequest();
        // Cleared right after the request, so an answer without a NextToken leaves it empty.
        nextToken.clear();
        // Children of the result element are then addressed by 1-based position with the relative
        // path "[i]".
        responseXml.selectPath("/ListDomainsResponse/ListDomainsResult");
        TextBuffer path = new TextBuffer();
        // Each call replaces the list rather than adding to the previous page.
        allocateDomainNames(0);
        int count = responseXml.getChildCount();
        // With three children, two DomainName and one NextToken, the array ends with two names and
        // the token is stored.
        for (int i = 1; i <= count; i++) {
            path.setValue("[");
            path.appendInt(i);
            path.append("]");
            responseXml.selectPath(path.getValue());
            if (compareText("NextToken", responseXml.elementName()) == 0) {
                nextToken.setValue(responseXml.getNodeText());
            }
            else if (compareText("DomainName", responseXml.elementName()) == 0) {
                int index = domainCount();
                // Each new DomainName grows the array by one, keeping the earlier names.
                allocateDomainNames(index + 1);
                setDomainNameAt(index, responseXml.getNodeText());
                notifyDomain(responseXml.getNodeText());
            }
            // Returns to the result element so the next "[i]" resolves against it.
            responseXml.selectPath("../");
        }
        recordResponseMetadata("ListDomainsResponse");
        return result;
    }
    
    public int deleteDomain() throws CryptoException {
        int result = 0;
        resetParams();
        // An empty name throws code 601 before any parameter is sent.
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to delete a Domain.");
        }
        requestParams.addParam("Action", "DeleteDomain");
        requestParams.addParam("DomainName", domainName.getValue());
        
        sendRequest();
        recordResponseMetadata("DeleteDomainResponse");
        return result;
    }
    
    public int createDomain() throws CryptoException {
        int result = 0;
        resetParams();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to create a Domain.");
        }
        requestParams.addParam("Action", "CreateDomain");
        requestParams.addParam("DomainName", domainName.getValue());
        
        sendRequest();
        recordResponseMetadata("CreateDomainResponse");
        return result;
    }
    
    public int putAttributes(String itemName) throws CryptoException {
        int result = 0;
        resetParams();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to put attributes.");
        }
        requestParams.addParam("Action", "PutAttributes");
        requestParams.addParam("ItemName", itemName);
        requestParams.addParam("DomainName", domainName.getValue());
        // Attributes are numbered from 0; the first one gives Attribute.0.Name and
        // Attribute.0.Value, plus Attribute.0.Replace=true only when its replace flag is set.
        for (int i = 0; i < attributes.size(); i++) {
            TextBuffer sb = new TextBuffer();
            sb.setValue("Attribute.");
            sb.appendInt(i);
            sb.append(".Name");
            SdbAttribute attribute = (SdbAttribute) attributes.get(i);
            requestParams.addParam(sb.getValue(), attribute.getName());
            sb.setValue("Attribute.");
            sb.appendInt(i);
            sb.append(".Value");
            requestParams.addParam(sb.getValue(), attribute.getValue());
            if (attribute.isReplace()) {
                sb.setValue("Attribute.");
                sb.appendInt(i);
                sb.append(".Replace");
                requestParams.addParam(sb.getValue(), "true");
            }
        }
        
        sendRequest();
        recordResponseMetadata("PutAttributesResponse");
        return result;
    }
    
    public int batchPutAttributes() throws CryptoException {
        int result = 0;
        resetParams();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to put attributes.");
        }
        requestParams.addParam("Action", "BatchPutAttributes");
        requestParams.addParam("DomainName", domainName.getValue());
        // Items number from 0, and attributes within each item also number from 0, e.g.
        // Item.1.Attribute.0.Name.
        for (int i = 0; i < items.size(); i++) {
            SdbItem item = (SdbItem) items.get(i);
            TextBuffer sb = new TextBuffer();
            sb.setValue("Item.");
            sb.appendInt(i);
            sb.append(".ItemName");
            requestParams.addParam(sb.getValue(), item.getName());
            for (int j = 0; j < item.attributeCount(); j++) {
                TextBuffer attributeKey = new TextBuffer();
                TextBuffer nameKey = new TextBuffer();
                TextBuffer valueKey = new TextBuffer();
                // Makes attribute j current, so the following getters and isAttributeReplace read
                // that attribute.
                item.selectAttribute(j);
                attributeKey.setValue("Item.");
                attributeKey.appendInt(i);
                attributeKey.append(".Attribute.");
                attributeKey.appendInt(j);
                nameKey.setValue(attributeKey.getValue());
                nameKey.append(".Name");
                requestParams.addParam(nameKey.getValue(), item.getAttributeName());
                valueKey.setValue(attributeKey.getValue());
                valueKey.append(".Value");
                requestParams.addParam(valueKey.getValue(), item.getAttributeValue());
                if (item.isAttributeReplace()) {
                    // attributeKey still holds the Item.i.Attribute.j prefix, so appending here gives the
                    // Replace key without rebuilding it.
                    attributeKey.append(".Replace");
                    requestParams.addParam(attributeKey.getValue(), "true");
                }
            }
        }
        
        sendRequest();
        recordResponseMetadata("BatchPutAttributesResponse");
        return result;
    }
    
    public int fetchAttributes(String itemName) throws CryptoException {
        int result = 0;
        resetParams();
        // Same check as the other actions, written as a length test.
        if (domainName.length() <= 0) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to get attributes.");
        }
        requestParams.addParam("Action", "GetAttributes");
        requestParams.addParam("DomainName", domainName.getValue());
        requestParams.addParam("ItemName", itemName);
        
        sendRequest();
        responseXml.selectPath("/GetAttributesResponse/GetAttributesResult");
        int count = responseXml.getChildCount();
        TextBuffer sb = new TextBuffer();
        TextBuffer attributeName = new TextBuffer();
        TextBuffer attributeValue = new TextBuffer();
        // Cleared after the request and before parsing, so the answer replaces whatever was set,
        // including attributes meant for a later put.
        attributes.clear();
        for (int i = 1; i <= count; i++) {
            // Absolute paths are used, so where the cursor was left by the previous child does not
            // matter.
            sb.setValue("/GetAttributesResponse/GetAttributesResult/[");
            sb.appendInt(i);
            sb.append("]/Name");
            responseXml.selectPath(sb.getValue());
            attributeName.setValue(responseXml.getNodeText());

            sb.setValue("/GetAttributesResponse/GetAttributesResult/[");
            sb.appendInt(i);
            sb.append("]/Value");
            responseXml.selectPath(sb.getValue());
            attributeValue.setValue(responseXml.getNodeText());
            
            SdbAttribute attribute = new SdbAttribute();
            attribute.setName(attributeName.getValue());
            attribute.setValue(attributeValue.getValue());
            attributes.add(attribute);
            notifyAttribute(itemName, attributeName.getValue(), attributeValue.getValue());
        }
        
        recordResponseMetadata("GetAttributesResponse");
        return result;
    }
    
    public int deleteAttributes(String itemName) throws CryptoException {
        int result = 0;
        resetParams();
        if (domainName.contentEquals("")) {
            throw new CryptoException(601, "You must set the DomainName property before attempting to delete attributes.");
        }
        requestParams.addParam("Action", "DeleteAttributes");
        requestParams.addParam("DomainName", domainName.getValue());
        requestParams.addParam("ItemName", itemName);
        // Index i advances even when both parts are skipped, so numbering can have gaps: an
        // attribute at 1 with empty name and value sends nothing under Attribute.1.
        for (int i = 0; i < attributes.size(); i++) {
            TextBuffer sb = new TextBuffer();
            SdbAttribute attribute = (SdbAttribute) attributes.get(i);
            if (textLength(attribute.getName()) > 0) {
                sb.setValue("Attribute.");
                sb.appendInt(i);
                sb.append(".Name");
                requestParams.addParam(sb.getValue(), attribute.getName());
            }
            if (textLength(attribute.getValue()) > 0) {
                sb.setValue("Attribute.");
                sb.appendInt(i);
                sb.append(".Value");
                requestParams.addParam(sb.getValue(), attribute.getValue());
            }
        }
        
        sendRequest();
        recordResponseMetadata("DeleteAttributesResponse");
        return result;
    }
    
    public int select(String query) throws CryptoException {
        int result = 0;
        resetParams();
        requestParams.addParam("Action", "Select");
        requestParams.addParam("SelectExpression", query);
        // Unlike fetchAttributes, this clears before the request, so a failed request leaves the
        // list empty.
        items.clear();
        if (nextToken.length() > 0) {
            requestParams.addParam("NextToken", nextToken.getValue());
        }
        
        sendRequest();
        nextToken.clear();
        TextBuffer sb = new TextBuffer();
        responseXml.selectPath("/SelectResponse/SelectResult");
        int count = responseXml.getChildCount();
        for (int i = 1; i <= count; i++) {
            sb.setValue("[");
            sb.appendInt(i);
            sb.append("]");
            responseXml.selectPath(sb.getValue());
            if (compareText("NextToken", responseXml.elementName()) == 0) {
                nextToken.setValue(responseXml.getNodeText());
            }
            else if (compareText("Item", responseXml.elementName()) == 0) {
                TextBuffer itemName = new TextBuffer();
                // The cursor now sits on the item's Name child; the "../Attribute[k]" paths below
                // are resolved from there as siblings.
                responseXml.selectPath("Name");
                itemName.setValue(responseXml.getNodeText());
                SdbItem item = new SdbItem();
                item.setName(itemName.getValue());
                items.add(item);
                notifyItem(itemName.getValue());
                int k = 1;
                // Attribute elements are counted from 1 until hasPath fails, so an item with no
                // attributes ends the loop on its first check.
                while (true) {
                    // For k = 1 this gives "../Attribute[1]". It resolves the same way from Name
                    // or from a previous Attribute element, since both are children of the item.
                    sb.setValue("../Attribute[");
                    sb.appendInt(k++);
                    sb.append("]");
                    if (!responseXml.hasPath(sb.getValue())) {
                        break;
                    }
                    TextBuffer attributeName = new TextBuffer();
                    TextBuffer attributeValue = new TextBuffer();

                    // Selects the Name inside Attribute[k]; "../Value" then reaches its sibling
                    // and ".." goes back to the Attribute element.
                    sb.append("/Name");
                    responseXml.selectPath(sb.getValue());
                    attributeName.setValue(responseXml.getNodeText());

                    responseXml.selectPath("../Value");
                    attributeValue.setValue(responseXml.getNodeText());
                    notifyAttribute(itemName.getValue(), attributeName.getValue(), attributeValue.getValue());

                    responseXml.selectPath("..");
                    // The item added just above, so attributes attach to the current Item element.
                    SdbItem sdbItem = (SdbItem) items.lastElement();
                    sdbItem.addAttribute();
                    sdbItem.setAttributeName(attributeName.getValue());
                    sdbItem.setAttributeValue(attributeValue.getValue());
                }
            }
            // After an Item the cursor is on one of its children, so these two steps return it to
            // the result element.
            responseXml.selectPath("..");
            responseXml.selectPath("..");
        }
        
        recordResponseMetadata("SelectResponse");
        return result;
    }
    
    public int clearAttributes() throws CryptoException {
        attributes.clear();
        return 0;
    }
    
    /**
     * Reports box usage to the listener only when both RequestId and BoxUsage are present and
     * non-empty. BoxUsage is looked up only when a RequestId exists, and the result is always 0.
     */
    private int recordResponseMetadata(String method) {
        int result = 0;
        TextBuffer requestId = new TextBuffer();
        TextBuffer boxUsage = new TextBuffer();
        TextBuffer sb = new TextBuffer();
        sb.setValue("/");
        sb.append(method);
        sb.append("/ResponseMetadata/RequestId");
        if (responseXml.hasPath(sb.getValue())) {
            responseXml.selectPath(sb.getValue());
            requestId.setValue(responseXml.getNodeText());
            sb.setValue("/");
            sb.append(method);
            sb.append("/ResponseMetadata/BoxUsage");
            if (responseXml.hasPath(sb.getValue())) {
                responseXml.selectPath(sb.getValue());
                boxUsage.setValue(responseXml.getNodeText());
            }
            if (!requestId.contentEquals("") && !boxUsage.contentEquals("")) {
                notifyBoxUsage(requestId.getValue(), boxUsage.getValue());    
            }
        }
        return result;
    }

    private void updateEndpoint() {
        if (region.length() == 0) {
            // With no region the host has no region part.
            setServiceUrl((secure)
                    ? "https://sdb.amazonaws.com/"
                    : "http://sdb.amazonaws.com/");
        }
        else {
            TextBuffer url = new TextBuffer();
            url.setValue((secure) ? "https://sdb." : "http://sdb.");
            url.append(region.getValue());
            url.append(".amazonaws.com/");
            setServiceUrl(url.getValue());
        }
    }

    /**
     * Each notify method forwards to a different listener method and does nothing when no listener
     * was given.
     */
    private void notifyDomain(String name) {
        if (listener != null) {
            listener.logInfo(name);
        }
    }

    private void notifyAttribute(String itemName, String attributeName, String attributeValue) {
        if (listener != null) {
            listener.logMessage(itemName, attributeName, attributeValue);
        }
    }

    private void notifyItem(String itemName) {
        if (listener != null) {
            listener.logDebug(itemName);
        }
    }

    private void notifyBoxUsage(String requestId, String boxUsage) {
        if (listener != null) {
            listener.logPair(requestId, boxUsage);
        }
    }

    @Override
    protected String handleConfig(ParserEvent e) throws CryptoException {
        // For each known name, a query returns the current value as text and a set stores the new
        // one. Both fall through to return "".
        if (e.matches("MaxNumberOfDomains")) {
            if (e.isQuery()) {
                return "" + maxNumberOfDomains;
            }
            // Affects only later listDomains calls.
            maxNumberOfDomains = e.getInt();
        }
        else if (e.matches("Url")) {
            if (e.isQuery()) {
                return serviceUrl;
            }
            // Overrides the derived URL; a later setRegion or setSecure rebuilds it from region
            // and secure.
            setServiceUrl(e.getString());
        }
        else if (e.matches("Region")) {
            if (e.isQuery()) {
                return region.getValue();
            }
            setRegion(e.getString());
        }
        else if (e.matches("BatchPutAttributes")) {
            if (e.isQuery()) {
                // Querying this name runs the batch put; setting it does nothing.
                batchPutAttributes();
            }
        }
        else if (e.matches("Items.AttrReplace")) {
            // The index comes from the event; one outside the items vector makes Vector.get throw.
            SdbItem item = (SdbItem) items.get(e.getIndex());
            if (e.isQuery()) {
                return "" + item.isAttributeReplace();
            }
            item.setAttributeReplace(e.getBoolean());
        }
        else {
            // Names not handled here go to the base class.
            return super.handleConfig(e);
        }
        return "";
    }

    @Override
    public void fireError(int errorCode, String errorMessage) {
        // The base class handles the error first, then the listener gets the same code and
        // message.
        super.fireError(errorCode, errorMessage);
        if (listener != null) {
            listener.logCode(errorCode, errorMessage);
        }
    }


}
