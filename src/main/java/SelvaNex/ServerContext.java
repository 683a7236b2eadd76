package SelvaNex;

/**
 * The script host: its root folder, and the connections (ServerConnection) scripts run in.
 */
public class ServerContext
{
  private String rootPath;

  public ServerContext(String rootPath)
  {
    this.rootPath = rootPath;
  }

  public String getRootPath()
  {
    return this.rootPath;
  }

  /**
   * A new connection whose script sends its items to result. The request and response of a web
   * host are not used here.
   */
  public InputParams createInput(EventResult result, Object request, Object response)
  {
    // Each call gives a new connection with its own current item.
    return new ServerConnection(result);
  }

  /** Makes the event data the inputs of the connection's script. */
  public void attachEventData(InputParams input, EventCallback data)
  {
    // This replaces the empty inputs the connection was created with.
    input.inputs = data;
  }
}
