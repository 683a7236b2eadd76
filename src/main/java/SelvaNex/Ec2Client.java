/*
 * Ec2Client drives the EC2 query API: each operation clears the request parameters, adds an Action
 * and its arguments, calls the inherited sendRequest, then reads responseXml through selectPath
 * and getNodeText. Single-result calls return a node's text. Yes/no calls throw a CryptoException
 * when the return node is not "true". Describe calls walk a result set by 1-based position and
 * fire one listener callback per item. The url and secure fields together decide the service URL.
 * Id lists, ports, kernel, ramdisk, user data and the terminate mode are set through handleConfig,
 * and the paramNames and paramValues arrays carry the key name and security groups.
 */
package SelvaNex;

public class Ec2Client extends Ec2Base
{
  /**
   * Only the first entry is read, by runInstances as the KeyName parameter. The array is kept as
   * the caller passed it, and a null array makes countParamNames throw NullPointerException.
   */
  private String[] paramNames    = new String[0];
  /**
   * Security group names. runInstances sends them as SecurityGroup.N and describeSecurityGroups as
   * GroupName.N. describeSecurityGroups empties the array after use, while runInstances leaves it
   * set.
   */
  private String[] paramValues   = new String[0];

  /**
   * Holds the full endpoint URL with scheme and trailing slash. It is passed to setServiceUrl
   * whenever it changes, and detectRegion reads the host back from it.
   */
  private TextBuffer url                = new TextBuffer();
  private TextBuffer availabilityZone   = new TextBuffer();
  private TextBuffer keyNames           = new TextBuffer();
  private TextBuffer imageIds           = new TextBuffer();
  private TextBuffer ownerIds           = new TextBuffer();
  private TextBuffer instanceIds        = new TextBuffer();
  private TextBuffer instanceType       = new TextBuffer();
  private TextBuffer kernelId           = new TextBuffer();
  private TextBuffer ramdiskId          = new TextBuffer();
  private TextBuffer cidrIp             = new TextBuffer();
  private TextBuffer ipProtocol         = new TextBuffer();
  private TextBuffer userData           = new TextBuffer();

  /**
   * Port bounds for the optional ingress rule in createSecurityGroup. initialize sets both to -1,
   * which keeps that rule from being sent until a SecurityGroupPortRange setting stores two
   * values.
   */
  private int fromPort;
  private int toPort;
  /**
   * Chooses https or http when setRegion rebuilds the URL. A Url setting also updates it from the
   * scheme it is given.
   */
  private boolean secure;
  private boolean ready;
  /**
   * When true, terminateInstances sends TerminateInstances, and when false it sends StopInstances.
   * initialize sets it to true.
   */
  private boolean terminateMode;

  private Ec2Listener listener = null;

  public Ec2Client(Object parentObject, Object listenerObject)
  {
    super(parentObject, listenerObject);

    // Events go to the listener object, or else to the parent object when it implements
    // Ec2Listener; with neither, every notify call is skipped.
    if (listenerObject instanceof Ec2Listener)
      listener = (Ec2Listener)listenerObject;
    else if (parentObject instanceof Ec2Listener)
      listener = (Ec2Listener)parentObject;

    // Set before initialize runs, so it is already in place if initialize throws part-way.
    enabled = true;

    ready = false;
    try
    {
      // A CryptoException from initialize is dropped below, so the client may be left with only
      // part of its defaults, for example without the port reset, if a step fails.
      initialize();
    }
    catch(CryptoException cx)
    {
      // initialization errors are ignored here
    }
  }

  public String getAvailabilityZone()
  {
    return(availabilityZone.getValue());
  }

  public String[] getParamNames()
  {
    return(paramNames);
  }

  /**
   * The array is stored by reference, so changes the caller makes to it afterwards show up in the
   * next runInstances call.
   */
  public void setParamNames(String[] names)
  {
    paramNames = names;
  }

  int countParamNames()
  {
    return(paramNames.length);
  }

  /**
   * An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
   */
  String getParamName(int index)
  {
    return(paramNames[index]);
  }

  public String[] getParamValues()
  {
    return(paramValues);
  }

  public void setParamValues(String[] values)
  {
    paramValues = values;
  }

  int countParamValues()
  {
    return(paramValues.length);
  }

  String getParamValue(int index)
  {
    return(paramValues[index]);
  }

  /**
   * Swaps in a new array of count entries, all null, and always returns 0. describeSecurityGroups
   * calls it with 0 to clear its filter.
   */
  int resetParamValues(int count)
  {
    paramValues = new String[count];
    return(0);
  }

  public void setAvailabilityZone(String s)
  {
    // runInstances sends this as Placement.AvailabilityZone only when it is non-empty.
    availabilityZone.setValue(s);
  }

  /**
   * Turning secure on or off also resets the host to the global endpoint.
   */
  public void setSecure(boolean secure) throws CryptoException
  {
    // Any region chosen earlier is replaced by the global host, so detectRegion afterwards returns
    // 0.
    this.secure = secure;

    if (this.secure)
      url.setValue("https://ec2.amazonaws.com/");
    else url.setValue("http://ec2.amazonaws.com/");
    setServiceUrl(url.getValue());
  }

  // Maps the current endpoint host to a region number (0 when unknown)
  public int detectRegion()
  {
    // Works on a copy, so normalize does not change the stored url.
    TextBuffer epoint = new TextBuffer();

    epoint.setValue(url.getValue());
    epoint.normalize();

    if (epoint.indexOf("ec2.amazonaws.com") >= 0)
      return(0);
    if (epoint.indexOf("ec2.us-east-1.amazonaws.com") >= 0)
      return(1);
    if (epoint.indexOf("ec2.us-west-2.amazonaws.com") >= 0)
      return(2);
    if (epoint.indexOf("ec2.us-west-1.amazonaws.com") >= 0)
      return(3);
    if (epoint.indexOf("ec2.eu-west-1.amazonaws.com") >= 0)
      return(4);
    if (epoint.indexOf("ec2.ap-southeast-1.amazonaws.com") >= 0)
      return(5);
    if (epoint.indexOf("ec2.ap-northeast-1.amazonaws.com") >= 0)
      return(6);
    if (epoint.indexOf("ec2.sa-east-1.amazonaws.com") >= 0)
      return(7);

    return(0);
  }

  // Unknown region numbers leave the endpoint unchanged
  public void setRegion(int region)
  {
    String endpoint = null;

    switch(region)
    {
      case 0 : endpoint = "ec2.amazonaws.com";                 break;
      case 1 : endpoint = "ec2.us-east-1.amazonaws.com";       break;
      case 2 : endpoint = "ec2.us-west-2.amazonaws.com";       break;
      case 3 : endpoint = "ec2.us-west-1.amazonaws.com";       break;
      case 4 : endpoint = "ec2.eu-west-1.amazonaws.com";       break;
      case 5 : endpoint = "ec2.ap-southeast-1.amazonaws.com";  break;
      case 6 : endpoint = "ec2.ap-northeast-1.amazonaws.com";  break;
      case 7 : endpoint = "ec2.sa-east-1.amazonaws.com";       break;
      default: break;
    }

    if (endpoint != null)
    {
      url.setValue(secure?"https://":"http://");
      url.append(endpoint);
      url.append("/");
      setServiceUrl(url.getValue());
    }
  }

  /**
   * Restores the endpoint, API settings, error paths, port bounds and terminate mode. The id
   * lists, instance type, kernel, ramdisk, user data and the param arrays are left as they were.
   */
  public int initialize() throws CryptoException
  {
    url.setValue("http://ec2.amazonaws.com/");

    setApiVersion("2008-02-01");
    setServiceUrl(url.getValue());
    // Tells the base class where error code and message text are found in a failed response.
    setErrorCodePath("/Response/Errors/Error/Code");
    setErrorMessagePath("/Response/Errors/Error/Message");

    resetState();
    resetParams();

    // Writes the same http URL again and clears the secure flag, so the flag matches the URL set
    // above.
    setSecure(false);

    toPort    = -1;
    fromPort  = -1;

    terminateMode = true;

    return(0);
  }

  public String createKeyPair(String newKeyName) throws CryptoException
  {
    // Each operation starts from an empty parameter set, so nothing from an earlier request is
    // sent again.
    resetParams();

    requestParams.addParam("Action", "CreateKeyPair");
    requestParams.addParam("KeyName", newKeyName);

    sendRequest();

    // Returns the key material text as found. No return flag is checked for this action.
    responseXml.selectPath("/CreateKeyPairResponse/keyMaterial");
    return(responseXml.getNodeText());
  }

  public int createSecurityGroup(String securityGroup, String description) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "CreateSecurityGroup");
    requestParams.addParam("GroupName", securityGroup);
    requestParams.addParam("GroupDescription", description);

    sendRequest();

    responseXml.selectPath("/CreateSecurityGroupResponse/return");
    // The group is counted as created only when the return node reads "true". Any other text
    // raises error 605 before an ingress rule is tried.
    if (compareText(responseXml.getNodeText(), "true") != 0)
      throw new CryptoException(605, "Could not create Security Group");

    // Optionally open the configured port range for the new group
    if (ipProtocol.equals("") == false && fromPort >= 0 && toPort >= 0  && cidrIp.equals("") == false)
    {
      TextBuffer fport = new TextBuffer();
      TextBuffer tport = new TextBuffer();

      fport.appendInt(fromPort);
      tport.appendInt(toPort);

      // Clears the CreateSecurityGroup parameters so the second request carries only the ingress
      // fields.
      resetParams();

      requestParams.addParam("Action", "AuthorizeSecurityGroupIngress");
      requestParams.addParam("GroupName", securityGroup);
      requestParams.addParam("IpProtocol", ipProtocol.getValue());
      requestParams.addParam("FromPort", fport.getValue());
      requestParams.addParam("ToPort", tport.getValue());
      requestParams.addParam("CidrIp", cidrIp.getValue());

      sendRequest();
    }
    return(result);
  }

  public int deleteKeyPair(String keyName) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DeleteKeyPair");
    requestParams.addParam("KeyName", keyName);

    sendRequest();

    responseXml.selectPath("/DeleteKeyPairResponse/return");
    // Error 606 is raised unless the return node reads "true". The method otherwise always returns
    // 0.
    if (compareText(responseXml.getNodeText(), "true") != 0)
      throw new CryptoException(606, "Failed to delete key pair.");

    return(result);
  }

  public int deleteSecurityGroup(String securityGroup) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DeleteSecurityGroup");
    requestParams.addParam("GroupName", securityGroup);

    sendRequest();

    responseXml.selectPath("/DeleteSecurityGroupResponse/return");
    // Error 607 is raised unless the return node reads "true".
    if (compareText(responseXml.getNodeText(), "true") != 0)
      throw new CryptoException(607, "Failed to delete security group.");

    return(result);
  }

  public int deregisterImage(String imageId) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DeregisterImage");
    requestParams.addParam("ImageId", imageId);

    sendRequest();

    responseXml.selectPath("/DeregisterImageResponse/return");
    // Error 608 is raised unless the return node reads "true".
    if (compareText("true", responseXml.getNodeText()) != 0)
      throw new CryptoException(608, "Failed to deregister image");

    return(result);
  }

  public int describeImages() throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DescribeImages");
    // A comma list such as "ami-a,ami-b" becomes ImageId.1=ami-a and ImageId.2=ami-b. An empty
    // list sends no filter.
    if (imageIds.length() > 0)
    {
      int index = 1;
      TokenEnumerator ids = new TokenEnumerator();

      ids.setSource(imageIds.getValue(), ",");
      while (ids.hasMoreTokens())
      {
        String id = ids.nextToken();
        TextBuffer label = new TextBuffer();
        label.append("ImageId.");
        label.appendInt(index++);
        requestParams.addParam(label.getValue(), id);
      }
    }

    if (ownerIds.length() > 0)
    {
      // Owner labels are numbered from 1, as image ids are: Owner.1, Owner.2 and so on.
      int index = 1;
      TokenEnumerator ids = new TokenEnumerator();

      ids.setSource(ownerIds.getValue(), ",");
      while (ids.hasMoreTokens())
      {
        String id = ids.nextToken();
        TextBuffer ownerId = new TextBuffer();
        ownerId.append("Owner.");
        ownerId.appendInt(index++);
        requestParams.addParam(ownerId.getValue(), id);
      }
    }

    sendRequest();

    responseXml.selectPath("/DescribeImagesResponse/imagesSet");
    // The count of child nodes under imagesSet sets how many 1-based [n] positions the loop below
    // visits. With no children, no callback fires.
    int imageCount = responseXml.getChildCount();

    // These buffers are reused for every image. The fields that are always present are overwritten
    // each pass.
    TextBuffer imageId        = new TextBuffer();
    TextBuffer location       = new TextBuffer();
    TextBuffer state          = new TextBuffer();
    TextBuffer owner          = new TextBuffer();
    boolean isPublic;
    TextBuffer architecture   = new TextBuffer();
    TextBuffer imageType      = new TextBuffer();
    TextBuffer productCodes   = new TextBuffer();
    TextBuffer defKernelId    = new TextBuffer();
    TextBuffer defRamdiskId   = new TextBuffer();

    TextBuffer tpath = new TextBuffer();

    for(int imageNumber = 1; imageNumber<= imageCount; imageNumber++)
    {
      // The optional fields are cleared first, so an image without productCodes, kernelId or
      // ramdiskId reports "" rather than the previous image's value.
      productCodes.clear();
      defKernelId.clear();
      defRamdiskId.clear();

      tpath.clear();
      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/imageId");
      responseXml.selectPath(tpath.getValue());
      imageId.setValue(responseXml.getNodeText());

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/imageLocation");
      responseXml.selectPath(tpath.getValue());
      location.setValue(responseXml.getNodeText());

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/imageState");
      responseXml.selectPath(tpath.getValue());
      state.setValue(responseXml.getNodeText());

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/imageOwnerId");
      responseXml.selectPath(tpath.getValue());
      owner.setValue(responseXml.getNodeText());

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/isPublic");
      responseXml.selectPath(tpath.getValue());
      // isPublic is true only when compareText matches the node text with "true". Every other
      // value, including an empty one, gives false.
      if (compareText("true", responseXml.getNodeText()) == 0)
        isPublic = true;
      else isPublic = false;

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/architecture");
      responseXml.selectPath(tpath.getValue());
      architecture.setValue(responseXml.getNodeText());

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/imageType");
      responseXml.selectPath(tpath.getValue());
      imageType.setValue(responseXml.getNodeText());

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/productCodes");
      // Product codes are optional, so the path is tested before it is selected. Each child's own
      // text is appended, and two codes give "c1,c2".
      if (responseXml.hasPath(tpath.getValue()))
      {
        responseXml.selectPath(tpath.getValue());
        int codeCount = responseXml.getChildCount();
        for(int codeNumber = 1; codeNumber <= codeCount; codeNumber++)
        {
          TextBuffer cpath = new TextBuffer();

          cpath.setValue(tpath.getValue());
          cpath.append("/[");
          cpath.appendInt(codeNumber);
          cpath.append("]");
          responseXml.selectPath(cpath.getValue());
          productCodes.append(responseXml.getNodeText());

          // The comma goes between entries only, so the last code has no trailing separator.
          if (codeNumber < codeCount)
            productCodes.append(",");
        }
      }

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/kernelId");
      if (responseXml.hasPath(tpath.getValue()))
      {
        responseXml.selectPath(tpath.getValue());
        defKernelId.setValue(responseXml.getNodeText());
      }

      tpath.setValue("/DescribeImagesResponse/imagesSet/[");
      tpath.appendInt(imageNumber);
      tpath.append("]/ramdiskId");
      if (responseXml.hasPath(tpath.getValue()))
      {
        responseXml.selectPath(tpath.getValue());
        defRamdiskId.setValue(responseXml.getNodeText());
      }

      // One onImage callback per image, in response order, with optional fields as "" when absent.
      notifyImage(imageId.getValue(), location.getValue(), state.getValue(), owner.getValue(), isPublic, architecture.getValue(), imageType.getValue(), defKernelId.getValue(), defRamdiskId.getValue(), productCodes.getValue());
    }
    return(result);
  }

  public int describeInstances() throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DescribeInstances");
    // Ids come from the InstanceIdList setting and are split on commas into InstanceId.1,
    // InstanceId.2 and so on. An empty setting sends no filter.
    if (instanceIds.length() > 0)
    {
      int index = 1;
      TokenEnumerator ids = new TokenEnumerator();

      ids.setSource(instanceIds.getValue(), ",");
      while (ids.hasMoreTokens())
      {
        TextBuffer label = new TextBuffer();
        label.append("InstanceId.");
        label.appendInt(index);
        requestParams.addParam(label.getValue(), ids.nextToken());
        index++;
      }
    }

    TextBuffer epath = new TextBuffer();
    TextBuffer tpath = new TextBuffer();

    sendRequest();

    // The trailing slash means each path below reads like ".../reservationSet/[1]/ownerId".
    // Without a reservationSet, the method returns 0 and fires no callbacks.
    tpath.setValue("/DescribeInstancesResponse/reservationSet/");
    if (responseXml.hasPath(tpath.getValue()))
    {
      responseXml.selectPath(tpath.getValue());
      int reservationCount = responseXml.getChildCount();

      for(int reservationNumber = 1; reservationNumber <= reservationCount; reservationNumber++)
      {
        TextBuffer reservationId  = new TextBuffer();
        TextBuffer ownerId        = new TextBuffer();
        // A fresh buffer for each reservation keeps group ids from one reservation out of the
        // next.
        TextBuffer groupSet       = new TextBuffer();

        epath.setValue(tpath.getValue());
        epath.append("[");
        epath.appendInt(reservationNumber);
        epath.append("]/reservationId");
        responseXml.selectPath(epath.getValue());
        reservationId.setValue(responseXml.getNodeText());

        epath.setValue(tpath.getValue());
        epath.append("[");
        epath.appendInt(reservationNumber);
        epath.append("]/ownerId");
        responseXml.selectPath(epath.getValue());
        ownerId.setValue(responseXml.getNodeText());

        epath.setValue(tpath.getValue());
        epath.append("[");
        epath.appendInt(reservationNumber);
        epath.append("]/groupSet");
        if (responseXml.hasPath(epath.getValue()))
        {
          responseXml.selectPath(epath.getValue());
          int groupCount = responseXml.getChildCount();
          // The reservation's group ids are joined with commas. For example, two groups give
          // "g1,g2", and every instance in the reservation receives the same string.
          for(int groupNumber = 1; groupNumber <= groupCount; groupNumber++)
          {
            epath.setValue(tpath.getValue());
            epath.append("[");
            epath.appendInt(reservationNumber);
            epath.append("]/groupSet/[");
            epath.appendInt(groupNumber);
            epath.append("]/groupId");
            responseXml.selectPath(epath.getValue());
            groupSet.append(responseXml.getNodeText());
            if (groupNumber < groupCount)
              groupSet.append(",");
          }
        }

        epath.setValue(tpath.getValue());
        epath.append("[");
        epath.appendInt(reservationNumber);
        epath.append("]/instancesSet");
        responseXml.selectPath(epath.getValue());
        int instanceCount = responseXml.getChildCount();
        for(int instanceNumber = 1; instanceNumber <= instanceCount; instanceNumber++)
        {
          // Every instance starts with new locals, so optional fields it lacks are reported as "".
          TextBuffer productCodes   = new TextBuffer();

          String instanceId       = "";
          String amiLaunchIndex   = "";
          String dnsName          = "";
          String imageId          = "";
          String instanceState    = "";
          String instanceType     = "";
          String keyName          = "";
          String launchTime       = "";
          String placement        = "";
          String privateDnsName   = "";
          String stateReason      = "";
          String kernelId         = "";
          String ramdiskId        = "";

          int parsedState = 0;

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/instanceId");
          responseXml.selectPath(epath.getValue());
          instanceId = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/amiLaunchIndex");
          responseXml.selectPath(epath.getValue());
          amiLaunchIndex = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/dnsName");
          responseXml.selectPath(epath.getValue());
          dnsName = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/imageId");
          responseXml.selectPath(epath.getValue());
          imageId = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/instanceState/code");
          responseXml.selectPath(epath.getValue());
          // The numeric state code is converted with toInt. The state name is read separately
          // below, and both are passed to the listener.
          parsedState = toInt(responseXml.getNodeText());

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/instanceState/name");
          responseXml.selectPath(epath.getValue());
          instanceState = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/instanceType");
          responseXml.selectPath(epath.getValue());
          instanceType = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/keyName");
          // keyName is optional and stays "" when the node is absent.
          if (responseXml.hasPath(epath.getValue()))
          {
            responseXml.selectPath(epath.getValue());
            keyName = responseXml.getNodeText();
          }

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/productCodes");
          if (responseXml.hasPath(epath.getValue()))
          {
            responseXml.selectPath(epath.getValue());
            int codeCount = responseXml.getChildCount();
            for(int codeNumber = 1; codeNumber <= codeCount; codeNumber++)
            {
              TextBuffer cpath = new TextBuffer();

              // Product codes here sit one level deeper than in describeImages. The path is
              // productCodes/[k]/productCode, and the codes are joined with commas.
              cpath.setValue(epath.getValue());
              cpath.append("/[");
              cpath.appendInt(codeNumber);
              cpath.append("]/productCode");
              responseXml.selectPath(cpath.getValue());
              productCodes.append(responseXml.getNodeText());
              if (codeNumber < codeCount)
                productCodes.append(",");
            }
          }

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/launchTime");
          responseXml.selectPath(epath.getValue());
          launchTime = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/placement/availabilityZone");
          responseXml.selectPath(epath.getValue());
          placement = responseXml.getNodeText();

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/privateDnsName");
          responseXml.selectPath(epath.getValue());
          privateDnsName = responseXml.getNodeText();

          epath.clear();
          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/reason");
          // reason, kernelId and ramdiskId are optional, so each is read only when its path
          // exists.
          if (responseXml.hasPath(epath.getValue()))
          {
            responseXml.selectPath(epath.getValue());
            stateReason = responseXml.getNodeText();
          }

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/kernelId");
          if (responseXml.hasPath(epath.getValue()))
          {
            responseXml.selectPath(epath.getValue());
            kernelId = responseXml.getNodeText();
          }

          epath.setValue(tpath.getValue());
          epath.append("[");
          epath.appendInt(reservationNumber);
          epath.append("]/instancesSet/[");
          epath.appendInt(instanceNumber);
          epath.append("]/ramdiskId");
          if (responseXml.hasPath(epath.getValue()))
          {
            responseXml.selectPath(epath.getValue());
            ramdiskId = responseXml.getNodeText();
          }

          // One onInstance callback per instance, carrying the reservation id, owner and joined
          // group ids of the reservation that contains it.
          notifyInstance(reservationId.getValue(), ownerId.getValue(), amiLaunchIndex, instanceId, dnsName, imageId, parsedState, instanceState, instanceType, keyName, launchTime, placement, privateDnsName, stateReason, kernelId, productCodes.getValue(), ramdiskId, groupSet.getValue());
        }
      }
    }
    return(result);
  }

  public int describeKeyPairs() throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DescribeKeyPairs");

    sendRequest();

    // When the account has no keySet node, the method returns 0 and fires no callbacks.
    if (responseXml.hasPath("/DescribeKeyPairsResponse/keySet"))
    {
      responseXml.selectPath("/DescribeKeyPairsResponse/keySet");
      int keyCount = responseXml.getChildCount();

      TextBuffer keyName = new TextBuffer();
      TextBuffer keyFingerprint = new TextBuffer();

      TextBuffer tpath = new TextBuffer();

      for(int idx = 1; idx <= keyCount; idx++)
      {
        // The key name and fingerprint buffers are overwritten for each key, and onKeyPair fires
        // once per key in response order.
        tpath.clear();
        tpath.setValue("/DescribeKeyPairsResponse/keySet/[");
        tpath.appendInt(idx);
        tpath.append("]/keyName");
        responseXml.selectPath(tpath.getValue());
        keyName.setValue(responseXml.getNodeText());

        tpath.clear();
        tpath.setValue("/DescribeKeyPairsResponse/keySet/[");
        tpath.appendInt(idx);
        tpath.append("]/keyFingerprint");
        responseXml.selectPath(tpath.getValue());
        keyFingerprint.setValue(responseXml.getNodeText());
        notifyKeyPair(keyName.getValue(), keyFingerprint.getValue());
      }
    }

    return(result);
  }

  public int describeSecurityGroups() throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DescribeSecurityGroups");

    // Each stored value becomes GroupName.N, numbered from 1. For example, {"web","db"} gives
    // GroupName.1=web and GroupName.2=db. An empty array lists every group.
    for (int i = 0; i < countParamValues(); i++)
    {
      TextBuffer param = new TextBuffer();
      TextBuffer value = new TextBuffer();
      param.setValue("GroupName.");
      param.appendInt(i + 1);
      value.setValue(getParamValue(i));
      requestParams.addParam(param.getValue(), value.getValue());
    }
    // The filter is cleared before sending, so it applies to this call only and the next call
    // lists all groups unless values are set again.
    resetParamValues(0);

    sendRequest();

    if (responseXml.hasPath("/DescribeSecurityGroupsResponse/securityGroupInfo"))
    {
      responseXml.selectPath("/DescribeSecurityGroupsResponse/securityGroupInfo");
      int securityGroupCount = responseXml.getChildCount();

      TextBuffer ownerId        = new TextBuffer();
      TextBuffer groupName      = new TextBuffer();
      TextBuffer groupDesc      = new TextBuffer();

      TextBuffer tpath = new TextBuffer();

      // ownerId, groupName and groupDescription are read for each group, and onSecurityGroup is
      // fired with them.
      for(int groupNumber = 1; groupNumber <= securityGroupCount; groupNumber++)
      {
        tpath.setValue("/DescribeSecurityGroupsResponse/securityGroupInfo/[");
        tpath.appendInt(groupNumber);
        tpath.append("]/ownerId");
        responseXml.selectPath(tpath.getValue());
        ownerId.setValue(responseXml.getNodeText());

        tpath.setValue("/DescribeSecurityGroupsResponse/securityGroupInfo/[");
        tpath.appendInt(groupNumber);
        tpath.append("]/groupName");
        responseXml.selectPath(tpath.getValue());
        groupName.setValue(responseXml.getNodeText());

        tpath.setValue("/DescribeSecurityGroupsResponse/securityGroupInfo/[");
        tpath.appendInt(groupNumber);
        tpath.append("]/groupDescription");
        responseXml.selectPath(tpath.getValue());
        groupDesc.setValue(responseXml.getNodeText());

        notifySecurityGroup(ownerId.getValue(), groupName.getValue(), groupDesc.getValue());
      }
    }

    return(result);
  }

  public String getConsoleOutput(String instanceId) throws CryptoException
  {
    resetParams();

    requestParams.addParam("Action", "GetConsoleOutput");
    requestParams.addParam("InstanceId", instanceId);

    sendRequest();

    // Returns the output node text without changing it.
    responseXml.selectPath("/GetConsoleOutputResponse/output");
    return(responseXml.getNodeText());
  }

  public int rebootInstances(String instanceId) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "RebootInstances");
    // Only one instance is sent, as InstanceId.1. Error 609 is raised below unless the return node
    // reads "true".
    requestParams.addParam("InstanceId.1", instanceId);

    sendRequest();

    responseXml.selectPath("/RebootInstancesResponse/return");
    if (compareText("true", responseXml.getNodeText()) != 0)
      throw new CryptoException(609, "Failed to reboot instances");

    return(result);
  }

  public String registerImage(String location) throws CryptoException
  {
    resetParams();

    requestParams.addParam("Action", "RegisterImage");
    requestParams.addParam("ImageLocation", location);

    sendRequest();

    // The new image id is returned straight from the response.
    responseXml.selectPath("/RegisterImageResponse/imageId");
    return(responseXml.getNodeText());
  }

  public String runInstances(String imageId) throws CryptoException
  {
    resetParams();

    requestParams.addParam("Action", "RunInstances");
    requestParams.addParam("ImageId", imageId);
    // One instance is requested, with MinCount and MaxCount both fixed at 1.
    requestParams.addParam("MinCount", "1");
    requestParams.addParam("MaxCount", "1");

    // Only paramNames[0] is used as the key name. Any further names are not sent.
    if (countParamNames() > 0)
    {
      TextBuffer firstName = new TextBuffer();
      firstName.setValue(getParamName(0));
      requestParams.addParam("KeyName", firstName.getValue());
    }

    TextBuffer securityGroup  = new TextBuffer();

    // Every entry in paramValues becomes SecurityGroup.N, numbered from 1. The array is not
    // cleared, so the same groups go with the next launch too.
    for (int i = 0; i < countParamValues(); i++)
    {
      TextBuffer value = new TextBuffer();
      value.setValue(getParamValue(i));

      securityGroup.setValue("SecurityGroup.");
      securityGroup.appendInt(i + 1);
      requestParams.addParam(securityGroup.getValue(), value.getValue());
    }

    // Each optional setting is sent only when non-empty, so cleared settings fall back to the
    // service defaults.
    if (instanceType.length() > 0)
      requestParams.addParam("InstanceType", instanceType.getValue());
    if (availabilityZone.length() > 0)
      requestParams.addParam("Placement.AvailabilityZone", availabilityZone.getValue());
    if (ramdiskId.length() > 0)
      requestParams.addParam("RamdiskId", ramdiskId.getValue());
    if (kernelId.length() > 0)
      requestParams.addParam("KernelId", kernelId.getValue());
    if (userData.length() > 0)
      requestParams.addParam("UserData", java.util.Base64.getEncoder().encodeToString(userData.getValue().getBytes(java.nio.charset.StandardCharsets.UTF_8)));

    TextBuffer epath    = new TextBuffer();
    TextBuffer tpath    = new TextBuffer();
    TextBuffer result   = new TextBuffer();

    sendRequest();

    epath.setValue("/RunInstancesResponse/");
    // Without a RunInstancesResponse node, the method returns "", as it also does for an empty
    // instancesSet.
    if (responseXml.hasPath(epath.getValue()))
    {
      int instanceCount   = 0;

      responseXml.selectPath(epath.getValue());

      tpath.setValue(epath.getValue());
      tpath.append("instancesSet");
      responseXml.selectPath(tpath.getValue());
      instanceCount = responseXml.getChildCount();

      // the id of the last listed instance is returned
      for(int instanceNumber = 1; instanceNumber <= instanceCount; instanceNumber++)
      {
        tpath.setValue(epath.getValue());
        tpath.append("instancesSet/[");
        tpath.appendInt(instanceNumber);
        tpath.append("]/instanceId");
        responseXml.selectPath(tpath.getValue());

        result.setValue(responseXml.getNodeText());
      }
    }
    return(result.getValue());
  }

  public int terminateInstances(String instanceId) throws CryptoException
  {
    int result = 0;

    resetParams();

    // terminateMode picks the action. The response is not read, so this returns 0 whenever
    // sendRequest returns.
    requestParams.addParam("Action", terminateMode?"TerminateInstances":"StopInstances");
    requestParams.addParam("InstanceId.1", instanceId);

    sendRequest();

    return(result);
  }

  public String allocateAddress() throws CryptoException
  {
    resetParams();

    requestParams.addParam("Action", "AllocateAddress");

    sendRequest();

    TextBuffer tpath = new TextBuffer();
    tpath.setValue("/AllocateAddressResponse/publicIp");

    // Returns "" when the response has no publicIp node.
    if (responseXml.hasPath(tpath.getValue()))
    {
      responseXml.selectPath(tpath.getValue());
      return(responseXml.getNodeText());
    }
    return("");
  }

  public int associateAddress(String instanceId, String publicIp) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "AssociateAddress");
    requestParams.addParam("InstanceId", instanceId);
    requestParams.addParam("PublicIp", publicIp);

    sendRequest();

    TextBuffer tpath = new TextBuffer();
    tpath.setValue("/AssociateAddressResponse/return");

    // Error 610 is raised only when a return node exists and does not read "true". A response
    // without that node is taken as success.
    if (responseXml.hasPath(tpath.getValue()))
    {
      responseXml.selectPath(tpath.getValue());
      if (compareText("true", responseXml.getNodeText()) != 0)
        throw new CryptoException(610, "Could not associate address");
    }
    return(result);
  }

  public int describeAddresses() throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DescribeAddresses");

    sendRequest();

    // selectPath runs without a hasPath test. The child count then decides how many addresses are
    // reported, one onAddress callback each.
    responseXml.selectPath("/DescribeAddressesResponse/addressesSet");
    int addrCount = responseXml.getChildCount();

    TextBuffer instanceId   = new TextBuffer();
    TextBuffer publicIp     = new TextBuffer();

    TextBuffer epath = new TextBuffer();

    for(int idx = 1; idx <= addrCount; idx++)
    {
      epath.setValue("/DescribeAddressesResponse/addressesSet/[");
      epath.appendInt(idx);
      epath.append("]/instanceId");
      responseXml.selectPath(epath.getValue());
      instanceId.setValue(responseXml.getNodeText());

      epath.setValue("/DescribeAddressesResponse/addressesSet/[");
      epath.appendInt(idx);
      epath.append("]/publicIp");
      responseXml.selectPath(epath.getValue());
      publicIp.setValue(responseXml.getNodeText());

      notifyAddress(instanceId.getValue(), publicIp.getValue());
    }
    return(result);
  }

  public int describeAvailabilityZones() throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DescribeAvailabilityZones");

    sendRequest();

    // As with addresses, the zone set is selected directly, and onAvailabilityZone fires once per
    // child in response order.
    responseXml.selectPath("/DescribeAvailabilityZonesResponse/availabilityZoneInfo");
    int zoneCount = responseXml.getChildCount();

    TextBuffer zoneName   = new TextBuffer();
    TextBuffer zoneState  = new TextBuffer();

    TextBuffer epath = new TextBuffer();

    for(int zoneNumber = 1; zoneNumber <= zoneCount; zoneNumber++)
    {
      epath.setValue("/DescribeAvailabilityZonesResponse/availabilityZoneInfo/[");
      epath.appendInt(zoneNumber);
      epath.append("]/zoneName");
      responseXml.selectPath(epath.getValue());
      zoneName.setValue(responseXml.getNodeText());

      epath.setValue("/DescribeAvailabilityZonesResponse/availabilityZoneInfo/[");
      epath.appendInt(zoneNumber);
      epath.append("]/zoneState");
      responseXml.selectPath(epath.getValue());
      zoneState.setValue(responseXml.getNodeText());

      notifyAvailabilityZone(zoneName.getValue(), zoneState.getValue());
    }
    return(result);
  }

  public int disassociateAddress(String publicIp) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "DisassociateAddress");
    requestParams.addParam("PublicIp",  publicIp);

    sendRequest();

    responseXml.selectPath("/DisassociateAddressResponse/return");
    // Error 611 is raised unless the return node reads "true".
    if (compareText("true", responseXml.getNodeText()) != 0)
      throw new CryptoException(611, "Could not disassociate address");

    return(result);
  }

  public int releaseAddress(String publicIp) throws CryptoException
  {
    int result = 0;

    resetParams();

    requestParams.addParam("Action", "ReleaseAddress");
    requestParams.addParam("PublicIp",  publicIp);

    sendRequest();

    responseXml.selectPath("/ReleaseAddressResponse/return");
    // Error 612 is raised unless the return node reads "true".
    if (compareText("true", responseXml.getNodeText()) != 0)
      throw new CryptoException(612, "Could not release address.");

    return(result);
  }

  public void notifyAddress(String instanceId, String publicIp)
  {
    if (listener != null)
      listener.onAddress(instanceId, publicIp);
  }

  public void notifyAvailabilityZone(String zoneName, String zoneState)
  {
    if (listener != null)
      listener.onAvailabilityZone(zoneName, zoneState);
  }

  private void notifyKeyPair(String keyName, String keyFingerprint)
  {
    if (listener != null)
      listener.onKeyPair(keyName, keyFingerprint);
  }

  private void notifyImage(String imageId, String location, String state, String owner, boolean isPublic, String architecture, String imageType, String kernelId, String ramdiskId, String productCodes)
  {
    if (listener != null)
      listener.onImage(imageId, location, state, owner, isPublic, architecture, imageType, kernelId, ramdiskId, productCodes);
  }

  private void notifyInstance(String reservationId, String ownerId, String amiLaunchIndex, String instanceId, String dnsName, String imageId, int state, String stateDesc, String instanceType, String keyName, String launchTime, String placement, String privateDnsName, String reason, String kernelId, String productCodes, String ramdiskId, String groupSet)
  {
    if (listener != null)
      listener.onInstance(reservationId, ownerId, amiLaunchIndex, instanceId, dnsName, imageId, state, stateDesc, instanceType, keyName, launchTime, placement, privateDnsName, reason, kernelId, productCodes, ramdiskId, groupSet);

  }

  private void notifySecurityGroup(String ownerId, String groupName, String description)
  {
    if (listener != null)
      listener.onSecurityGroup(ownerId, groupName, description);
  }

  @Override
  public void fireError(int code, String description)
  {
    // The base class handles the error first. The listener is told afterwards, and only if one was
    // found in the constructor.
    super.fireError(code, description);

    if (listener != null)
      listener.onError(code, description);
  }

  // Reads or writes a named configuration setting
  @Override
  protected String handleConfig(ParserEvent event) throws CryptoException
  {
    // Each branch stores the value on a set and returns it on a query. Any name not matched falls
    // through to the base class. Matched branches that do not return early give "".
    if      (event.matches("SecurityGroupIpRange"))
    {
      // SecurityGroupIpRange, SecurityGroupProtocol and SecurityGroupPortRange are write-only
      // here, and a query for them returns "".
      if (event.isQuery() == false)
        cidrIp.setValue(event.getString());
    }
    else if (event.matches("SecurityGroupProtocol"))
    {
      if (event.isQuery() == false)
        ipProtocol.setValue(event.getString());
    }
    else if (event.matches("SecurityGroupPortRange"))
    {
      if (event.isQuery() == false)
      {
        try
        {
          // The text must split on "-" into exactly two parts. For example, "1000-2000" sets
          // fromPort 1000 and toPort 2000.
          String items[] = StringUtil.split(event.getString(), "-");
          if (items.length != 2)
            throw new CryptoException(613, "The port range you provided is not valid.");

          fromPort   = StringUtil.parseInt(items[0]);
          toPort     = StringUtil.parseInt(items[1]);
        }
        catch(Exception x)
        {
          // Any failure in the split or the parsing, including the check above, surfaces as error
          // 613. The ports are left unchanged if the first parse fails.
          throw new CryptoException(613, "The port range you provided is not valid.");
        }
      }
    }
    else if (event.matches("KernelId"))
    {
      if (event.isQuery())
        return("" + kernelId.getValue());
      kernelId.setValue(event.getString());
    }
    else if (event.matches("RamdiskId"))
    {
      if (event.isQuery())
        return("" + ramdiskId.getValue());
      ramdiskId.setValue(event.getString());
    }
    else if (event.matches("UserData"))
    {
      if (event.isQuery())
        return("" + userData.getValue());
      userData.setValue(event.getString());
    }
    else if (event.matches("InstanceType"))
    {
      if (event.isQuery())
        return("" + instanceType.getValue());
      instanceType.setValue(event.getString());
    }
    else if (event.matches("InstanceIdList"))
    {
      if (event.isQuery())
        return("" + instanceIds.getValue());
      // The comma list is split only when describeInstances runs. Setting it here sends nothing.
      instanceIds.setValue(event.getString());
    }
    else if (event.matches("Url"))
    {
      if (event.isQuery())
        return(url.getValue());
      url.setValue(event.getString());
      // A new Url takes effect for requests at once, and the secure flag follows its scheme, so a
      // later Region keeps it.
      secure = url.getValue().toLowerCase().startsWith("https:");
      setServiceUrl(url.getValue());
    }
    else if (event.matches("ImageIdList"))
    {
      if (event.isQuery())
        return(imageIds.getValue());
      imageIds.setValue(event.getString());
    }
    else if (event.matches("OwnerIdList"))
    {
      if (event.isQuery())
        return(ownerIds.getValue());
      ownerIds.setValue(event.getString());
    }
    else if (event.matches("Region"))
    {
      if (event.isQuery())
        return(detectRegion() + "");
      // Takes a region number 0 to 7. Other numbers leave the URL as it is, and a query reports
      // the number that detectRegion gives for the current URL.
      setRegion(event.getInt());
    }
    else if (event.matches("TerminateInstance"))
    {
      if (event.isQuery())
        return(terminateMode + "");
      // false makes terminateInstances send StopInstances, and a query returns "true" or "false".
      terminateMode = event.getBoolean();
    }
    else return(super.handleConfig(event));
    return("");
  }

}
