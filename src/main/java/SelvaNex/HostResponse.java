package SelvaNex;

/**
 * The response of a request served by an application host.
 */
public interface HostResponse
{
  /**
   * Sends an error response with this status code and message.
   */
  void sendError(int code, String message) throws Exception;
}
