/*
 * Builds and sends a DynamoDB UpdateTable request that changes the provisioned throughput of a
 * table and of its global secondary indexes, then turns the JSON reply into output columns.
 * execute validates the inputs, writes the JSON body by hand, posts it and hands the reply to a
 * ResponseHandler that calls back into pushPath, onData and popPath. Those callbacks share the
 * path buffer, the pending flag and the error field, and they write through inputParams. execute
 * therefore has to store the parameters before parsing starts. Errors raised inside callbacks are
 * only kept there and are thrown once parsing has finished.
 */
package SelvaNex;

import java.util.Hashtable;

public class UpdateTableOperation
 extends BaseService
 implements ColumnProvider, DataHandler, LogListener2
{
 //---Data members for internal use.-----------------------------------

  /** The input parameters. */
  private InputParams inputParams;

  private String prefix = "";

  private Hashtable headers = null;

  /** The current JSON path. */
  private StringBuffer path = new StringBuffer();
  /**
   * The response path prefix that marks the table description; only values below it become output
   * columns, and rootName is its last segment.
   */
  private String root = "/json/TableDescription";
  private String rootName = "TableDescription";
  /**
   * True once a value has been set since the last pushRow, so an empty response outputs no row.
   */
  private boolean pending = false;

  /** The error that occurred while processing the response. */
  Exception error = null;


  //---Operations-------------------------------------------------------
  
  /** 
   * Describes the operation with its inputs and outputs.
   *
   * @return An XML string with rsb:info as the root element.
   */
  public String describe()
  {
    // Each input or output name that ends in # is a multi-valued column, set once for each
    // repeated item.
    StringBuffer desc = new StringBuffer();
    desc.append( ("<rsb:info desc='Updates the throughput of indexes and tables.'>" ));
        
        desc.append( InfoTags.COMMON_INFO ); 
        desc.append(InputTags.CONNECTION_INPUTS);
        desc.append("<input name=secretkey desc='The Amazon Web Services secret key.' required=true " +
                    "source=aws_secretkey style='password' /><input name=accesskey desc='The Amazon Web Services access key.' required=true " +
                    "source=aws_accesskey />");
        desc.append(OutputTags.SERVICE_INPUTS);
        
        desc.append("<input name=tablename      desc='The name of the table to update. A minimum of 3 characters and maximum of 255 characters are allowed.' required='true' />");

        // The three globalsecondaryindexes_* inputs are read by index in execute and must have the
        // same count.
        desc.append("<input name=globalsecondaryindexes_indexname#                    desc='One or more global secondary indexes (the maximum is five, minimum is 1). The name of the global secondary index which  must be unique only within this table. Minimum length of 3, maximum of 255 characters.' />");
        desc.append("<input name=globalsecondaryindexes_provisionedthroughput_readcapacityunits#       desc='A long representing the maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException.' />");
        desc.append("<input name=globalsecondaryindexes_provisionedthroughput_writecapacityunits#      desc='A long representing the maximum number of strongly consistent writes consumed per second before DynamoDB returns a ThrottlingException.' />");
        
        desc.append("<input name=provisionedthroughput_readcapacityunits       desc='A long representing the maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException.' required='true'/>");
        desc.append("<input name=provisionedthroughput_writecapacityunits      desc='A long representing the maximum number of strongly consistent writes consumed per second before DynamoDB returns a ThrottlingException.' required='true' />");                



        desc.append(InputTags.CONNECTION_INPUTS); 
        desc.append(InputTags.PROXY_INPUTS);
        desc.append(InputTags.FIREWALL_INPUTS);
        desc.append(InputTags.OTHER_INPUTS);

        // These names are the ones getItemName makes from the response path, lowercased, as in
        // keyschema_attributename#.
        desc.append("<output name=attributedefinitions_attributename#                   desc='The name of an attribute on the table. This will be either a Primary Key, a Global Secondary Index, or a Local Secondary Index.' />");
        desc.append("<output name=attributedefinitions_attributetype#                   desc='The type of an attribute on the table. This will be either a Primary Key, a Global Secondary Index, or a Local Secondary Index..' />");
        desc.append("<output name=createdondatetime                                     desc='The date time when the table was created in UNIX epoch time.' />");
        desc.append("<output name=globalsecondaryindexes_indexname#                     desc='The name of the global secondary index.' />");
        desc.append("<output name=globalsecondaryindexes_indexsizebytes#                desc='The total size of the global secondary index, in bytes. DynamoDB updates this value approximately every six hours. Recent changes might not be reflected in this value.' />");
        desc.append("<output name=globalsecondaryindexes_indexstatus#                   desc='The current status of the global secondary index: CREATING, UPDATING, DELETING, ACTIVE.' />");
        desc.append("<output name=globalsecondaryindexes_itemcount#                     desc='The number of items in the global secondary index. DynamoDB updates this value approximately every six hours. Recent changes might not be reflected in this value.' />");
        desc.append("<output name=globalsecondaryindexes_provisionedthroughput_lastdecreasedatetime#           desc='The date and time of the last provisioned throughput decrease for this index.' />");
        desc.append("<output name=globalsecondaryindexes_provisionedthroughput_lastincreasedatetime#           desc='The date and time of the last provisioned throughput increase for this index.' />");
        desc.append("<output name=globalsecondaryindexes_provisionedthroughput_numberofdecreasestoday#         desc='The number of provisioned throughput decreases for this index during this UTC calendar day. For current maximums on provisioned throughput decreases, see Limits in the Amazon DynamoDB Developer Guide.' />");
        desc.append("<output name=globalsecondaryindexes_provisionedthroughput_readcapacityunits#              desc='The maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException. Eventually consistent reads require less effort than strongly consistent reads, so a setting of 50 ReadCapacityUnits per second provides 100 eventually consistent ReadCapacityUnits per second.' />");
        desc.append("<output name=globalsecondaryindexes_provisionedthroughput_writecapacityunits#             desc='The maximum number of writes consumed per second before DynamoDB returns a ThrottlingException.' />");
        desc.append("<output name=keyschema_attributename#                              desc='The name of a key attribute.' />");
        desc.append("<output name=keyschema_keytype#                                    desc='The type of key for a primary key for the schema.' />");

        desc.append("<output name=localsecondaryindexes_indexname#                      desc='The name of the local secondary index. The name must be unique among all other indexes on this table.' />");

        
        desc.append("<output name=provisionedthroughput_readcapacityunits               desc='A long representing the maximum number of strongly consistent reads consumed per second before DynamoDB returns a ThrottlingException.' />");
        desc.append("<output name=provisionedthroughput_writecapacityunits              desc='A long representing the maximum number of strongly consistent writes consumed per second before DynamoDB returns a ThrottlingException.' />");

        desc.append("<output name=tablename                                             desc='The name of the table that was created.' />");


        desc.append("</rsb:info>");
    return desc.toString();
  }

  //--------------------------------------------------------------------

  /**
   * Executes the IO operation. 
   *
   * @param params The request parameters.
   */
  public void execute( InputParams params ) throws ProcessingException
  {
    // Set the input parameters
    inputParams = params;

    // Create the request. 
    HttpRequest request = new HttpRequest();
    // The request reports its progress to this object, which also serves as the log listener.
    request.setListener( this );

    // Use the platform HTTP client where required.
    if (ServiceUtil.usePlatformHttpClient())
    {
        // The second argument is null here, so no extra client settings are passed beyond the
        // parameters.
        ServiceUtil.configurePlatformClient(params, null);     
        request.config("UsePlatformHTTPClient=true");
    }    
   
    // Prepare the request for the service.
    configureRequest( params, request );
      

      // The target header selects the service action; the body alone does not say which operation
      // to run.
      request.setOtherHeaders("x-amz-target: DynamoDB_20120810.UpdateTable\r\n");


    // The JSON body
    StringBuffer json = new StringBuffer();
    // Keys go in this order: the optional index updates, the optional table throughput, then
    // TableName. TableName is always last, so every earlier block ends with a comma.
    json.append("{\r\n");

        // Index name i is paired with read and write units i, so unequal counts would misalign
        // them and the request is refused before any JSON is built.
        if ( params.getCount("globalsecondaryindexes_indexname") != params.getCount("globalsecondaryindexes_provisionedthroughput_readcapacityunits")  ||
           params.getCount("globalsecondaryindexes_indexname") != params.getCount("globalsecondaryindexes_provisionedthroughput_writecapacityunits")) {

            throw new InvalidInputException("An equal number of inputs for each of the GlobalSecondaryIndexes must be specified.");
            
        }


        // With two indexes the body holds "GlobalSecondaryIndexUpdates": [ { "Update": {...} },{
        // "Update": {...} } ], and with none the key is left out entirely.
        for ( int i=0; i<params.getCount("globalsecondaryindexes_indexname"); i++) {

            // Only the first entry opens the array; each later one begins with a comma that ends
            // the object before it.
            if ( i==0) {
                json.append("  \"GlobalSecondaryIndexUpdates\": [\r\n");
                json.append("    {\r\n");
                
            } else {
                json.append(",{");
            }

            json.append("      \"Update\": {\r\n");

              // The index name is quoted; the capacity values below are inserted without quotes,
              // so they go into the JSON as numbers.
              json.append("        \"IndexName\": " + ServiceUtil.quote( params.getValueAt("globalsecondaryindexes_indexname", i) ) + ",\r\n");

              json.append("        \"ProvisionedThroughput\": {\r\n");

                  json.append("          \"ReadCapacityUnits\": " + params.getValueAt("globalsecondaryindexes_provisionedthroughput_readcapacityunits", i) + ",\r\n");

                  json.append("          \"WriteCapacityUnits\": " + params.getValueAt("globalsecondaryindexes_provisionedthroughput_writecapacityunits", i) + "\r\n");

              json.append("        }\r\n");

                json.append("      }\r\n");

           // This closes the array element but adds no newline or comma; the next entry or the
           // closing bracket supplies them.
           json.append("    }");

        }


        // Closes the array and adds the comma that separates it from the keys that follow.
        if ( params.getCount("globalsecondaryindexes_indexname") > 0 ) {
            json.append("\r\n  ],\r\n");
        }


        // Exactly one of the two table capacity values is set: read "5" with write empty is
        // refused, while both empty is allowed and leaves table throughput unchanged.
        if ( !ServiceUtil.isEmpty(params.getValue("provisionedthroughput_readcapacityunits")) &&
           ServiceUtil.isEmpty(params.getValue("provisionedthroughput_writecapacityunits")) ||
           ServiceUtil.isEmpty(params.getValue("provisionedthroughput_readcapacityunits")) &&
           !ServiceUtil.isEmpty(params.getValue("provisionedthroughput_writecapacityunits"))){

                throw new InvalidInputException("Both ReadCapacityUnits and WriteCapacityUnits must be specified in order to update Provisioned Throughput for the table.");

        }


        // Both values are present at this point, so the ProvisionedThroughput block is written
        // whole.
        if ( !ServiceUtil.isEmpty(params.getValue("provisionedthroughput_readcapacityunits")) &&
           !ServiceUtil.isEmpty(params.getValue("provisionedthroughput_writecapacityunits")) ) {

              json.append("  \"ProvisionedThroughput\": {\r\n");

                json.append("    \"ReadCapacityUnits\": " + params.getValue("provisionedthroughput_readcapacityunits") + ",\r\n");

                json.append("    \"WriteCapacityUnits\": " + params.getValue("provisionedthroughput_writecapacityunits") + "\r\n");

              json.append("  },\r\n");

        }




        // The table name is required by describe and is always sent, even when no throughput block
        // was written.
        json.append( "  \"TableName\": " + ServiceUtil.quote( params.getValue("tablename") ) + "\r\n" );
        json.append("}");

    
    // Log the request.
    log( params, "Updating a table at https://dynamodb." + region + 
               "." + domain, "", logTarget );
    // Level 3 and above also logs the full JSON body and the response text.
    if (logLevel >= 3)
    {
         log(params, "REQUEST", "\r\n" + json.toString(), logTarget);
    }

    // Set the JSON as the body.
    request.setPostData( json.toString() );

    try
    {
        // The endpoint is built from the region and domain fields set by configureRequest.
        request.post( "https://dynamodb." + region + "." + domain );
    }
    catch (Exception e )
    {
        // A failed post may still have received an error body; its parsed message is preferred
        // over the exception text.
        String errmsg = parseErrorMessage(ServiceUtil.bytesToString(request.getTransferredData()));
        if (!ServiceUtil.isEmpty(errmsg))
        {
            throw new InvalidInputException(errmsg);
        }

        // The response carries no error message.
        throw new InvalidInputException(ServiceUtil.errorMessage(e
          ));
    }


    // On success the whole reply is read from the transferred data and parsed in one pass.
    String response = ServiceUtil.bytesToString( request.getTransferredData());


    if ( logLevel >= 3 ) {
        log( params, "RESPONSE", "\r\n" + response, logTarget ); 
    }

    // Parsing calls pushPath, onData and popPath; rows and errors are collected
    // through them.
    ResponseHandler responsehandler = new ResponseHandler(this);
    responsehandler.setHandler(this);
    // Validation is off, so the parser does not check the document's structure before it raises
    // callbacks.
    responsehandler.setValidate( false );
    responsehandler.parse( response);


    // Earlier descriptions were output in pushPath; this outputs the last one. Any error
    // kept by a callback is reported here.
    if ( error == null && pending )
    {
      // pushRow can fail; its error is stored so that the single check below reports it along with
      // errors from the callbacks.
      try {
        // output the data from this response!
        inputParams.pushRow();
      } catch (ProcessingException pe) {
        error = pe;
      }
    }
    // Only the first error is kept, because onData stops storing values once error is set.
    if ( error != null ) {

        throw new InvalidInputException(ServiceUtil.errorMessage(error));
    }

   }

  //---- JSON parsing callbacks -------------------------------------------

  public void popPath(String element)   
  {
    // If the element is not blank, remove it from path.
    if (!element.equals("")) {
      // Removes the segment and its leading slash: for "/json/TableDescription/KeySchema" and
      // "KeySchema", 32 - (9 + 1) = 22 leaves "/json/TableDescription".
      int len = path.length()-(element.length()+1); 
      path.setLength(len);
    }
  }
  
  /**
   * Adds one segment to the path. When that segment makes the path exactly the root and values are
   * pending, the values gathered so far are output as a row and a new row is started.
   */
  public void pushPath(String element) 
  {
    // If the JSON element is not empty, add it to the path.
    if (!element.equals(""))
    { path.append("/" + element); }
    
    // A new table description starts: output the pending row first.
    if ( path.substring(0).equals(root) && element.equals(rootName) && pending ) {
      // Both checks are needed: a path equal to root means that TableDescription was just entered,
      // and pending shows that the earlier description set at least one value.
      try {
        inputParams.pushRow();
      } catch (ProcessingException pe) {
        error = pe;
      }
      // Cleared even if pushRow failed, so the next onData starts a fresh row.
      pending = false;
    }

  }

  
  // Handle the actual data received.
  public void onData(byte[] data) 
  {

    // Once an error is stored, later data is ignored, so the first failure is the one reported.
    if ( error == null ) {  // if error is set, we stop processing
      try {
      // If the JSON path is nested deep enough and is at the correct data position, output by that path.
      if ((path.indexOf(root)>-1) && (path.length()>root.length())) 
      {
          // Values count only when strictly deeper than the root; the TableDescription object
          // itself carries none.
          String buffer = ServiceUtil.bytesToString(data);

          // Set the column data.
          String name =  getItemName();

          // Each value is decoded and written to the multi-valued column named after its path, so
          // repeated items such as each key schema entry add further values.
          inputParams.setOutput( name + "#", ServiceUtil.decodeValue(extractValue(buffer)));
          
          // Marks that the current row has data, so pushPath or execute knows there is something
          // to output.
          pending = true;

      } // end of reading desired info
      } catch (Exception e) {
        error = e;
      }
    }
  } // end of onData


  /**
   * Turns the path below the root into a column name:
   * "/json/TableDescription/KeySchema/AttributeName" gives "KeySchema_AttributeName". A path no
   * longer than the root gives "".
   */
  private String getItemName()     
  {
    // Generate the column name.
    String name = "";
    
    if (path.length()>root.length()) 
    {
      // The +1 skips the slash that follows the root prefix.
      name = path.substring(root.length()+1);
      if (name.indexOf('/')!=-1) 
      {
        // Segments are joined with underscores in path order; a single segment such as "TableName"
        // is returned as it stands.
        String[] s = name.split("/");
        name = s[0];
        for (int j=1;j<s.length;j++) 
          name += "_" + s[j];
      }
    }
    
    return name;
  }


 /**
  * The remaining handler and listener callbacks have empty bodies, so this response is handled
  * only through pushPath, onData and popPath.
  */
 public void onFlaggedValues(String name,String path,String value,boolean bool) {}
  public void onIndexedText(int index,String value) {}
  public void onIndexedValue(int index,String name) {}
  public void onNamedIndexed(String name,int index,String value) {}
  public void onNamedFlagged(String name,String value,String flag,boolean bool) {}
  public void onPairAlt(String name, String value) {}
  public void onPair(String name, String value) {}
  public void onRecord(String strVal,String className,String title,String parent,String typeCode,boolean bEditable) {}
  public void onBinaryRecord(byte[] bytes,String strVal,String className,String title,boolean[] bEditable) {}
  public void onTag(String tag) {}
  public void onIndexedTag(int index,String tag) {}
  public void onStringArray(String name, String[] values) {}
  public void onFlagArray(String name, boolean[] flags) {}
  public void onEntry(String s) {}
  public void onName(String s) {}
  public void onLabel(String s) {}
  public void onItem(String s) {}
  public void onValue(String value) {}
  public void onNamedPair(String name, String value) {}
  public void onNamedIndexedText(String name, int index, String data) {}
  //--------------------------------------------------------------------
}
