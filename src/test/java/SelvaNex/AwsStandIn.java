package SelvaNex;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Starts one of the Node stand-ins in stubs/ (ec2.js, simpledb.js) on a free loopback port, with
 * one key pair whose signatures it checks.
 */
class AwsStandIn implements AutoCloseable
{
  static final String ACCESS_KEY = "AKIDLOCALTEST";
  static final String SECRET_KEY = "local/secret+key=";

  private final Process process;
  final String url;

  AwsStandIn(String script) throws Exception
  {
    process = new ProcessBuilder("node", "stubs/" + script, "0", ACCESS_KEY, SECRET_KEY).redirectErrorStream(true).start();
    String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
    if (line == null || !line.startsWith("listening on "))
      throw new IllegalStateException(script + " did not start: " + line);
    url = "http://127.0.0.1:" + line.substring("listening on ".length()) + "/";
  }

  // Points a client at the stand-in, with the key pair it checks
  <T extends Ec2Base> T connect(T client)
  {
    client.setAccessKey(ACCESS_KEY);
    client.setSecretKey(SECRET_KEY);
    client.config("Url=" + url);
    return client;
  }

  public void close()
  {
    process.destroy();
  }
}
