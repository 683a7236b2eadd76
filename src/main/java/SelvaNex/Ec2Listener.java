package SelvaNex;

/**
 * Receives the results of an Ec2Client: one event per listed resource, and the service errors.
 */
public interface Ec2Listener
{
  /**
   * There is one call per listed address.
   */
  void onAddress(String instanceId, String publicIp);

  void onAvailabilityZone(String zoneName, String zoneState);

  void onKeyPair(String keyName, String keyFingerprint);

  void onImage(String imageId, String location, String state, String owner, boolean isPublic, String architecture, String imageType, String kernelId, String ramdiskId, String productCodes);

  void onInstance(String reservationId, String ownerId, String amiLaunchIndex, String instanceId, String dnsName, String imageId, int state, String stateDesc, String instanceType, String keyName, String launchTime, String placement, String privateDnsName, String reason, String kernelId, String productCodes, String ramdiskId, String groupSet);

  void onSecurityGroup(String ownerId, String groupName, String description);

  /**
   * code is the numeric code handed to Ec2Base.fireError, and 0 when the transfer itself did not
   * fail.
   */
  void onError(int code, String description);
}
