package SelvaNex;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class provides a writer for ATOM feed output.
 */
public class AtomFeedWriter implements ResultWriter {

  /**
     * The ATOM content type.
     */
    public static final String ATOM_CONTENT_TYPE   = "application/atom+xml";    // Content Type for the response stream.
	public static final int ERROR_CODE 		       = 501;  					   // Error Code used for response Codes in case of errors
    /**
     * The generator name and URL.
     */
    public static final String GENERATOR_NAME      = "BelvoMex - http://www.belvomex.com";

    /**
     * Output is built here and written out only in flushOutput, which replaces the buffer after
     * every write.
     */
    private StringBuffer buf                       = new StringBuffer();  // Used to accumulate the appened records in memory before writing to stream
    private boolean      isHeaderWritten           = false;               // Used to indicate whether the header has been written

    /**
     * The event data for the feed.
     */
    private EventData    feedEventData             = null;

    /**
     * The output stream;
     */
    public OutputStream output                     = null;                // The output stream to which the feed is written

    /**
     * Declared public for callers to set; nothing in this class reads it.
     */
    public boolean searchResponse                  = true;

    private NamespaceWriter      nsWriter          = new NamespaceWriter(); // The namespace writer instance.
    private Hashtable            namespaces        = new Hashtable();     // The namespace declarations.
    private Operation            operation         = null;                // The web method

    /**
     * Writes the feed header to the buffer, declaring the namespaces
     * used by the feed metadata and the given event data.
     *
     * @param request the server session
     * @param evtData the event data whose namespaces are declared
     */
    private void writeHeader(EventSession request, EventData evtData) {

        isHeaderWritten = true;                                                    // Set isHeader flag to true since we are writing the header

        // Set up the feed namespace and general elements.

        buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buf.append("<feed xmlns=\"http://www.w3.org/2005/Atom\" ");
        buf.append("xmlns:rsb=\"http://www.belvomex.com/ns?RsbOps/v2/\" ");
        buf.append("xmlns:dc=\"http://purl.org/dc/elements/1.1/\" ");
        namespaces.put("rsb", "xmlns:rsb=\"http://www.belvomex.com/ns?RsbOps/v2/\"");
        buf.append("xmlns:x=\"http://www.belvomex.com/ns?RsbOps/v2/anonymous/\" ");
        namespaces.put("x", "xmlns:x=\"http://www.belvomex.com/ns?RsbOps/v2/anonymous/\"");

        // Add the dc namespace.

        namespaces.put("dc", "xmlns:dc=\"http://purl.org/dc/elements/1.1/\"");

        // If we haven't found all our metadata yet...

        if (request != null && feedEventData == null)
            feedEventData = request.getEventData();

        // Write the feed metadata.

        if (feedEventData != null) {

            // Write the rss:generator element.

            feedEventData.setDefault("rss:generator", PathUtils.escapeXml(GENERATOR_NAME));

            // Iterate through the metadata, writing all of the custom
            // namespaces to the header.

            Hashtable feedNamespaces = feedEventData.getNamespaces();
            Enumeration prefixes = feedNamespaces.keys();

            // A prefix is emitted only the first time it is seen, which prevents duplicate xmlns
            // attributes on the feed element.
            while (prefixes.hasMoreElements()) {
                String prefix = (String)prefixes.nextElement();
                String ns = (String)feedNamespaces.get(prefix);

                nsWriter.declare(prefix, ns);

                if (this.namespaces.get(prefix) == null) {
                    this.namespaces.put(prefix, nsWriter.declaration);
                    buf.append(" " + nsWriter.declaration);
                }
            }

            // Append any 3rd party namespces.

            declareNamespaces(feedEventData);
        }

        // Append any namespaces defined for this receiver.

        if (evtData != null)
            declareNamespaces(evtData);

        buf.append(">");

        // Add the operation.

        if (operation != null)
            buf.append(operation.toXml());

        // Set up and output the header.

        if (feedEventData != null) {
            EntryXmlWriter xmlWriter = new EntryXmlWriter(this.namespaces, true, feedEventData);
            xmlWriter.fragment = true;
            xmlWriter.includeNamespaces = false;
            buf.append(xmlWriter.write());
        }

        // Otherwise write the generator element.

        else
            buf.append("<generator uri=\"http://www.belvomex.com\" version=\"v2\">" + PathUtils.escapeXml(GENERATOR_NAME) + "</generator>");
    }

    /**
     * Scan for any standard third-party namespaces and add them to our
     * list of declared namespaces.
     *
     * @param eventData the event data for the item
     */
    private void declareNamespaces(EventData eventData) {

        int index = 0;
        String prefix = null;

        // Get a list of all the elements

        Vector allElemPaths = eventData.listAttributes(null, false);

        // For each element

        for (int i = 0; i < allElemPaths.size(); i++) {
            String path = (String)allElemPaths.elementAt(i);

            // Get the prefix

            if ((index = path.indexOf(":")) != -1) {
                prefix = path.substring(0, index);

                // If the namespace has already been declared, or it's the rss namespace, skip it

                if (prefix.equals("rss") || namespaces.get(prefix) != null)
                    continue;

                // Otherwise, output the namespace

                String ns = eventData.getNamespace(prefix);

                if (ns != null) {
                    nsWriter.declare(prefix, ns);
                    namespaces.put(prefix, nsWriter.declaration);
                    buf.append(" " + nsWriter.declaration);
                }

                // If we couldn't find a namespace definition

                else {
                    ns = "http://www.belvomex.com/ns?RsbOps/v2/anonymous/";
                    namespaces.put(prefix, "xmlns:" + prefix + "=\"" + ns + "\"");
                    buf.append(" xmlns:" + prefix + "=\"" + ns + "\"");
                }
            }

            // If there is not a prefix then we need to handle it as a private
            // namespace 'x'.

            else if (namespaces.get("x") == null) {
                namespaces.put("x", "xmlns:x=\"http://www.belvomex.com/ns?RsbOps/v2/anonymous/\"");
                buf.append(" xmlns:x=\"http://www.belvomex.com/ns?RsbOps/v2/anonymous/\"");
            }
        }
    }

    /**
     * Write the output xml.
     *
     * @param request the server session
     * @param evtData the current record
     */
    public void writeEntry(EventSession request, EventData evtData) throws ProcessingException {

        // If the header hasn't been written

        if (!isHeaderWritten) {
            writeHeader(request, evtData);        // Write out the header
            isHeaderWritten = true;               // Header has been written
        }

        // Write the entry.

        EntryXmlWriter xmlWriter = new EntryXmlWriter(namespaces, false, evtData);
        xmlWriter.fragment = true;

        buf.append(xmlWriter.write());

        // Output buffer to stream

        flushOutput(request);                    // Flush remaining data in buffer to the stream
    }

    /**
     * Called when done processing the result.  This will close any header
     * items that are required.
     *
     * @param request the server session
     */
    public void close(EventSession request) throws ProcessingException {

        // If the header hasn't been written

        if (!isHeaderWritten) {
            writeHeader(request, null);    // Write the header
            isHeaderWritten = true;               // Header has been written
        }

        // Write the closing tag on the feed.

        buf.append("</feed>\n");

        // Output buffer to stream

        flushOutput(request);                    // Flush remaining data in buffer to the stream
    }

    /**
     * Write the data in buf to the output stream.
     *
     * @param request the server session
     */
    private void flushOutput(EventSession request) throws ProcessingException {

        try {
            Object pending = null;
            
            OutputStream actualOutput = output;                                                      // Output stream
            byte[] bytes = PasswordVerifier.toUtf8Bytes(buf.toString());

            // If the actual output stream is not set, get it from the session

            if (actualOutput == null && request.outputStream != null)
                actualOutput = request.outputStream;

            // Write to the stream

            if (actualOutput != null) {
                actualOutput.write(bytes);
                actualOutput.flush();
            }

            // Create a new buffer

            buf = new StringBuffer();
        }

        catch (Exception e) {
            throw new ProcessingException("rsb:atom_repsonse","Unable to write an ATOM feed to the response stream." +
                                "The write failed because of the following error." + CodecException.messageOf(e));
        }
    }

    /**
     * Called when an exception has been thrown.  Writes the error
     * to the feed.
     *
     * @param request the server session
     * @param e the exception
     */
    public void writeError(EventSession request, ProcessingException e) throws ProcessingException {

        int responseCode = 0;
        // Concatenating with "" turns a null message into the text "null", so escapeXml always
        // receives a string.
        String reason = "" + e.getMessage();

        // If the header hasn't been written

        if (!isHeaderWritten) {
            SettingsNode settings = AppHost.getSettings();

            // Honor the global error setting

            if (settings != null && responseCode != 0) {
                try {
                    settings.getResponse().sendError(ERROR_CODE, reason);
                }
                catch (Exception e1){}
            }

            if (request != null && feedEventData == null)
                feedEventData = request.getEventData();

            // Write the error message to the feed element.

            if (feedEventData != null) {
                feedEventData.setAttribute("rss:title", "Error code: " + e.getMessage());
                feedEventData.setAttribute("rss:description", "Error : " + e.getMessage());
            }

            // Write the header.

            writeHeader(request, null);
            isHeaderWritten = true;
        }

        // Write the message.

        buf.append("<rsb:ecode>" + PathUtils.escapeXml(e.getCode()) + "</rsb:ecode>");
        buf.append("<rsb:emessage>" + PathUtils.escapeXml(reason) + "</rsb:emessage>");

        // Flush remaining data in buffer to the output stream

        flushOutput(request);
    }

    /**
     * Called before records are processed.
     *
     * @param request the server session
     */
    public void init(EventSession request) throws ProcessingException {

        if (feedEventData == null)
            feedEventData = request.getEventData();

        // Determine the operation

        if (request.context.pathStack.size() > 0) {
            PathEntry entry = (PathEntry)request.context.pathStack.peek();        // Get the top of stack

            if (entry != null)
                 operation = entry.getOperation();
        }

        else {
            String name = feedEventData.getRawValue("_opname", false);    // Name of the operation

            if (name != null)
                operation = (Operation)request.context.operations.get(name);
        }
    }

}
