package SelvaNex;

import java.util.Hashtable;

/**
 * A service class that describes attributes of a DynamoDB table.
 */
public class DescribeTable extends BaseService implements ColumnProvider, DataHandler,
LogListener2
{
  // ------------------------------------------------------
  // Fields
  // ------------------------------------------------------
  private InputParams context;

  private String label = "";

  private Hashtable properties = null;

  /**
   * The path of the JSON element currently being parsed.
   */
  private StringBuffer path = new StringBuffer();

  private String jsonRootPath = "/json/Table";

  private String tableElementName = "Table";

  /**
   * Whether values have been collected for a row that is not yet sent.
   */
  private boolean hasRows = false;

  /**
   * The first error raised while handling parser events.
   */
  Exception error = null;

  // ------------------------------------------------------
  // Public methods
  // ------------------------------------------------------
  public String getInfoXml()
  {
    StringBuilder sb = new StringBuilder();

    sb.append("<rsb:info desc='Describes a table in DynamoDB.'>");
    sb.append(InfoTags.OPEN);
    sb.append(InputTags.OPEN);
    sb.append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true source=aws_secretkey style='password' />");
    sb.append("<input name=accesskey desc='The Amazon Web Services access key.' required=true source=aws_accesskey />");
    sb.append(OutputTags.HEADER);
    sb.append("<input name=tablename           desc='The name of the table to describe.' required='true'/>");
    sb.append(InputTags.CLOSE);
    sb.append(InputTags.MID);
    sb.append(InputTags.SECTION);
    sb.append(InputTags.END);
    sb.append("<output name=meta:itemname      desc='The name of the item.' />");
    sb.append("<output name=meta:nexttoken     desc='The next token for the query.  Returned only in the last item if the query results exceed the limits imposed by Amazon.' />");
    sb.append("<output name=*                  desc='Output varies depending on the &apos;query&apos; and the atttributes in the items retrieved.' />");
    sb.append("</rsb:info>");

    return sb.toString();
  }

  /**
   * Describes a table in DynamoDb
   * @param context The service inputs, which receive the result rows.
   * @throws ProcessingException If a result row cannot be written.
   */
  public void execute(InputParams context)
  throws ProcessingException
  {
    this.context = context;

    HttpRequest request = new HttpRequest();
    request.setListener(this);

    // If executing on the platform, specify use of the platform http client.
    if (ServiceUtil.usePlatformHttpClient())
    {
      ServiceUtil.configurePlatformClient(context, null);
      request.config("UsePlatformHTTPClient=true");
    }

    // Apply the common request configuration
    configureRequest(context, request);

    // Add the target header
    request.setOtherHeaders("x-amz-target: DynamoDB_20120810.DescribeTable\r\n");

    // Build the JSON payload
    String requestBody = "{\r\n" +
    "  \"TableName\": " + ServiceUtil.quote(context.getValue("tablename")) + "\r\n";

    // The body holds only the table name, e.g. {"TableName": "Orders"}.
    requestBody += "}";
    // Log the target endpoint
    log(context, "Describing a table at https://dynamodb." + region + "." + domain, "", logTarget);

    // Request and response bodies are only logged at log level 3 or above.
    if (logLevel >= 3)
    {
      log(context, "REQUEST", "\r\n" + requestBody, logTarget);
    }

    request.setPostData(requestBody);

    try
    {
      request.post("https://dynamodb." + region + "." + domain);
    }
    catch (Exception e)
    {
      // A failed request may still carry an error body from the service; its message is preferred
      // over the transport exception text.
      String message = parseErrorMessage(ServiceUtil.bytesToString(request.getTransferredData()));

      if (!ServiceUtil.isEmpty(message))
      {
        throw new InvalidInputException(message);
      }

      throw new InvalidInputException(ServiceUtil.errorMessage(e));
    }

    // Process the response
    String response = ServiceUtil.bytesToString(request.getTransferredData());

    if (logLevel >= 3)
    {
      log(context, "RESPONSE", "\r\n" + response, logTarget);
    }

    // The parser reports data and path events back to this object, which collects the row values.
    ResponseHandler responseHandler = new ResponseHandler(this);

    responseHandler.setHandler(this);
    // Non-strict parsing is used so the whole response is walked and every value reaches onData.
    responseHandler.setValidate(false);
    responseHandler.parse(response);

    // Finish up
    if ((error == null) && (hasRows == true))
    {
      try
      {
        this.context.pushRow();
      }
      catch (ProcessingException pe)
      {
        // An error from the final send is recorded here and thrown below.
        error = pe;
      }
    }
    if (error != null)
    {
      throw new InvalidInputException(ServiceUtil.errorMessage(error));
    }
  }

  // ------------------------------------------------------
  // Internal methods
  // ------------------------------------------------------
  /**
   * @param tagName The token of the element that has just been parsed
   */
  public void popPath(String tagName)
  {
    // An empty tag name was never pushed, so nothing is removed for it; this keeps push and pop
    // balanced.
    if (!tagName.equals(""))
    {
      // Removes the tag name plus its leading slash, e.g. "/json/Table/TableName" (21 chars) minus
      // "TableName" (9+1) leaves "/json/Table" (11).
      int pathLength = path.length() - (tagName.length() + 1);

      path.setLength(pathLength);
    }
  }

  /**
   * @param tagName The token of the element that we are currently 
   * parsing.
   */
  public void pushPath(String tagName)
  {
    if (!tagName.equals(""))
    {
      path.append("/" + tagName);
    }

    // If a new table element begins while a row is pending
    if (path.substring(0).equals(jsonRootPath)
    && tagName.equals(tableElementName)
    && hasRows)
    {
      // Send the current row now
      try
      {
        context.pushRow();
      }
      catch (ProcessingException pe)
      {
        error = pe;
      }

      // Cleared even when pushRow fails so the same values are not sent twice; the stored error
      // stops later data from being collected.
      hasRows = false;
    }
  }

  /**
   * Stores the value of an element below the table root under its item name.
   * @param bytes The raw value of the current element.
   */
  public void onData(byte[] bytes)
  {
    // After the first error every further value is ignored, so only the first failure is reported.
    if (error == null)
    {
      try
      {
        // Only values strictly below the table root are stored; the root element itself carries no
        // value of its own.
        if ((path.indexOf(jsonRootPath) > -1)
        && (path.length() > jsonRootPath.length()))
        {
          String json = ServiceUtil.bytesToString(bytes);

          String name = buildItemName();

          // The item name is suffixed with "#" before being stored with the parsed value.
          context.setOutput(name + "#", ServiceUtil.decodeValue(extractValue(json)));

          // Marks a pending row so it is sent at the next table element or at the end of parsing.
          hasRows = true;
        }
      }
      catch (Exception e)
      {
        error = e;
      }
    }
  }

  /**
   * Builds the item name from the path below the table root, joining
   * nested elements with underscores.
   * @return The item name
   */
  private String buildItemName()
  {
    String result = "";

    // If we are below the Table root element
    if (path.length() > jsonRootPath.length())
    {
      // Skips the root and its trailing slash, e.g. "/json/Table/KeySchema/AttributeName" gives
      // "KeySchema/AttributeName".
      result = path.substring(jsonRootPath.length() + 1);

      // Join nested path segments with underscores
      if (result.indexOf('/') != -1)
      {
        // Nested segments are joined with underscores, e.g. "KeySchema/AttributeName" becomes
        // "KeySchema_AttributeName".
        String[] parts = result.split("/");
        result = parts[0];

        for (int i = 1; i < parts.length; i++)
        {
          result += "_" + parts[i];
        }
      }
    }

    return result;
  }

  public void onTagOpen(String s)
  {
  }

  public void onAttribute(String s, int i, String s1)
  {
  }

  public void onError(int i, String s)
  {
  }

  public void onWarning(int i, String s)
  {
  }

  public void onProperty(String s, String s1, String s2, boolean b)
  {
  }

  public void onText(String s)
  {
  }

  public void onOptions(String s, String[] as)
  {
  }

  public void onPair(String s, String s1)
  {
  }

  public void onSkip(String s)
  {
  }

  public void onLog(String s)
  {
  }

  public void onMessage(String s)
  {
  }

  public void onStatus(int i, String s)
  {
  }

  public void onMarker(String s)
  {
  }

  public void onFlags(String s, boolean[] aflag)
  {
  }

  public void onEntry(String s, String s1, String s2, boolean b)
  {
  }

  public void onName(String s, String s1)
  {
  }

  public void onIndexed(String s, int i, String s1)
  {
  }

  public void onDataBlock(byte[] abyte, String s, String s1, String s2,
  boolean[] aflag)
  {
  }

  public void onRecord(String s, String s1, String s2, String s3, String s4,
  boolean flag)
  {
  }

  public void onValue(String s, String s1)
  {
  }
}
