package SelvaNex;

/**
 * Holds the current connection status to an endpoint.
 * @see Session
 */
public class ConnectionStatus extends StatusEntry
{

  /**
   * Holds the session.
   */
  Session session = null;
  String user = "";
  String endpoint = "";
  int port = 0;
  String statusText = "";
  String message = "";
  int code = 0;

  String state = "Available.";
  StatusListener listener = null;

  /**
   * Initializes a new instance of the ConnectionStatus class.
   *
   * @param listener
   *            The listener notified when the status text changes.
   */
  public ConnectionStatus(StatusListener listener)
  {
    this.statusText = "";
    this.session = null;
    this.endpoint = "";
    this.user = "";
    this.port = 0;
    this.listener = listener;
  }

  /**
   * Initializes a new instance of the ConnectionStatus class.
   */
  public ConnectionStatus()
  {
    this(null);
  }

  /**
   * Compares the session against the session of another status, or against a
   * session object.
   *
   * @param statusOrSession
   *            A ConnectionStatus instance or a session.
   * @return True if the sessions are equal.
   */
  public boolean equals(Object statusOrSession)
  {
    // A status with no session equals only another status with none.
    if (statusOrSession instanceof ConnectionStatus)
    {
      return java.util.Objects.equals(this.session, ((ConnectionStatus)statusOrSession).session);
    }
    else if (statusOrSession instanceof Session) {
        return java.util.Objects.equals(this.session, statusOrSession);
    }
    return false;
  }

  /**
   * The hash of the session, so statuses that are equal hash alike.
   */
  public int hashCode()
  {
    return java.util.Objects.hashCode(this.session);
  }

  /**
   * Overridden to invoke <code>Object</code> functionality.
   *
   * @return The clone.
   */
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }

  /**
   * Returns the connection status text.
   *
   * @return The status text.
   */
  public String getStatusText()
  {
    return this.statusText;
  }

  /**
   * Gets the session name.
   *
   * @return The session name.
   */
  public String getSessionName()
  {
    // Throws when no session has been set.
    return this.session.name;
  }

  /**
   * Gets the endpoint of the connection.
   *
   * @return  The endpoint.
   */
  public String getEndpoint()
  {
    return this.endpoint;
  }

  /**
   * Gets the user of the endpoint connection.
   *
   * @return The user.
   */
  public String getUser()
  {
    return this.user;
  }

  /**
   * Gets the port number for the endpoint connection.
   *
   * @return The port.
   */
  public int getPort()
  {
    return this.port;
  }

  /**
   * Sets the current connection status text and notifies the listener.
   *
   * @param newStatusText The new status text.
   */
  public void setStatusText(String newStatusText)
  {
    this.statusText = newStatusText;

    // The listener is notified only for status text changes; a setter such as setEndpoint does not
    // notify it.
    if (this.listener != null)
    {
      this.listener.statusChanged(this);
    }
  }

  /**
   * Sets or changes the endpoint.
   *
   * @param toEndpoint
   *            The endpoint to change to.
   */
  public void setEndpoint(String toEndpoint)
  {
    this.endpoint = toEndpoint;


  }
}
