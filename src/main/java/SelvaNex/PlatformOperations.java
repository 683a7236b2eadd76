package SelvaNex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * Socket, text and file operations whose form depends on the JDK version.
 */
public interface PlatformOperations
{
  public boolean getReuseAddress(DatagramSocket datagramSocket);

  /**
   * reuseAddress is passed in because SO_REUSEADDR must be set before the bind, which creating the
   * socket at an address already does.
   */
  public DatagramSocket createDatagramSocket(InetAddress inetAddress, int port, boolean reuseAddress) throws IOException;

  public MulticastSocket createMulticastSocket(InetAddress inetAddress, int port, boolean reuseAddress) throws IOException;

  public String urlEncode(String text) throws IOException;

  public String replaceAll(String text, String regex, String replacement);

  public File[] listRoots();

  public RandomAccessFile createFile(String path, long length) throws IOException;
}
