package SelvaNex;

/**
 * The settings of an application host (see AppHost).
 */
public interface SettingsNode
{
  /** The file path of a path given relative to the host ("~/..."). */
  String resolvePath(String path);

  /** The response of the request being served. */
  HostResponse getResponse();
}
