// Stand-in for the Xray proxy engine that XrayVpnService runs: a plain SOCKS5 server
// (no authentication, CONNECT only) that relays TCP streams directly.
package proxycore;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public final class ProxyCore {
    private final ServerSocket server;

    private ProxyCore(ServerSocket server) {
        this.server = server;
    }

    /** Binds host:port and starts accepting clients on a daemon thread. */
    public static ProxyCore start(String host, int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        ProxyCore core = new ProxyCore(ss);
        daemon(core::acceptLoop);
        return core;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                daemon(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // Greeting: VER, NMETHODS, METHODS; answer "no authentication".
            if (in.readUnsignedByte() != 5) throw new IOException("not SOCKS5");
            in.skipBytes(in.readUnsignedByte());
            out.write(new byte[] {5, 0});
            // Request: VER, CMD, RSV, ATYP, DST.ADDR, DST.PORT.
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            String host;
            int atyp = in.readUnsignedByte();
            if (atyp == 1 || atyp == 4) {
                byte[] addr = new byte[atyp == 1 ? 4 : 16];
                in.readFully(addr);
                host = InetAddress.getByAddress(addr).getHostAddress();
            } else if (atyp == 3) {
                byte[] name = new byte[in.readUnsignedByte()];
                in.readFully(name);
                host = new String(name, "US-ASCII");
            } else {
                throw new IOException("bad address type " + atyp);
            }
            int port = in.readUnsignedShort();
            // Unlike Xray's SOCKS inbound, which can relay UDP ASSOCIATE, this stub answers every
            // command except CONNECT with reply code 7 and closes the client.
            if (cmd != 1) {
                out.write(new byte[] {5, 7, 0, 1, 0, 0, 0, 0, 0, 0}); // command not supported
                client.close();
                return;
            }
            Socket target;
            try {
                target = new Socket(host, port);
            } catch (IOException e) {
                out.write(new byte[] {5, 5, 0, 1, 0, 0, 0, 0, 0, 0}); // connection refused
                client.close();
                return;
            }
            out.write(new byte[] {5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            out.flush();
            daemon(() -> pipe(in, target));
            pipe(target.getInputStream(), client);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies until EOF, then half-closes the other side. */
    private static void pipe(InputStream from, Socket to) {
        byte[] buf = new byte[16 * 1024];
        try {
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = from.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            try {
                to.close();
            } catch (IOException e) {
            }
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "proxy-core");
        t.setDaemon(true);
        t.start();
    }
}
