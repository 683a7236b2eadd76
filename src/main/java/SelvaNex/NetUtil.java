/*
 * Platform hooks for sockets, URL encoding, regex replacement, file-system roots and sized files,
 * each a thin wrapper over the JDK. Socket creation tries to apply the reuse-address option before
 * binding and falls back to a plainly bound socket if any step throws.
 */
package SelvaNex;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.URLEncoder;

public class NetUtil extends PlatformBase implements PlatformOperations {
    @Override
    public boolean getReuseAddress(DatagramSocket datagramSocket) {
        try {
            return datagramSocket.getReuseAddress();
        } catch (Throwable th) {
            return false;
        }
    }

    @Override
    public DatagramSocket createDatagramSocket(InetAddress inetAddress, int port, boolean reuseAddress) throws IOException {
        try {
            // The socket is created unbound because the reuse-address option only takes effect
            // when it is set before bind.
            DatagramSocket datagramSocket = new DatagramSocket(null);
            datagramSocket.setReuseAddress(reuseAddress);
            datagramSocket.bind(new InetSocketAddress(inetAddress, port));
            return datagramSocket;
        } catch (Throwable th) {
            // The fallback binds the same address and port without setting reuse-address; an
            // IOException from it reaches the caller.
            return new DatagramSocket(port, inetAddress);
        }
    }

    @Override
    public MulticastSocket createMulticastSocket(InetAddress inetAddress, int port, boolean reuseAddress) throws IOException {
        try {
            MulticastSocket multicastSocket = new MulticastSocket(null);
            multicastSocket.setReuseAddress(reuseAddress);
            multicastSocket.bind(new InetSocketAddress(inetAddress, port));
            return multicastSocket;
        } catch (Throwable th) {
            // The multicast fallback binds only the port, on the wildcard address, without
            // reuse-address.
            return new MulticastSocket(port);
        }
    }

    @Override
    public String urlEncode(String text) throws IOException {
        // Form encoding with UTF-8, so spaces become "+".
        return URLEncoder.encode(text, "UTF8");
    }

    @Override
    public String replaceAll(String text, String regex, String replacement) {
        return text.replaceAll(regex, replacement);
    }

    @Override
    public File[] listRoots() {
        return File.listRoots();
    }

    @Override
    public RandomAccessFile createFile(String path, long length) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(path, "rw");
        // rw mode creates a missing file; seek then setLength leaves the file exactly length bytes
        // long with the pointer at its end.
        randomAccessFile.seek(length);
        randomAccessFile.setLength(length);
        return randomAccessFile;
    }
}
