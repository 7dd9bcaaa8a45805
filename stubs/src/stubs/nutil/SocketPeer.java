/*
 * Stand-in for the socket server a com.alnevex.nutil.net.BaseNetWorkSocket client talks to, on
 * 127.0.0.1 (port 0 picks one): sends back every byte each connection sends it.
 * Start on its own: java -cp <classes> stubs.nutil.SocketPeer <port>
 */
package stubs.nutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocketPeer {
    private final ServerSocket server;

    public SocketPeer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    Thread echo = new Thread(() -> echo(s), "SocketPeer-echo");
                    echo.setDaemon(true);
                    echo.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "SocketPeer-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private static void echo(Socket s) {
        try (Socket socket = s; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("echo peer on 127.0.0.1:" + new SocketPeer(Integer.parseInt(args[0])).getPort());
    }
}
