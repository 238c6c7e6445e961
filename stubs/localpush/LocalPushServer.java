/*
 * Stands in for the push server (the long connection's host push.example): a socket server on
 * 127.0.0.1 that keeps each client that joins and sends a message down to every joined client
 * only when push() is called (the gateway push's JSON goes under its app type, 1051); it never
 * sends anything on its own. start() sets the system
 * property push.example.address, which the push client reads to reach it. Wire: one text line a
 * message, "JOIN appId role phone token" and "REQ type seqId data" up, "MSG type seqId data"
 * down, each field Base64 ("-" when empty).
 */
package localpush;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocalPushServer {

    /** A client that joined: the fields of its JOIN line, decoded. */
    public static final class Join {
        public final String appId;
        public final int role;
        public final String phone;
        public final String token;

        Join(String appId, int role, String phone, String token) {
            this.appId = appId;
            this.role = role;
            this.phone = phone;
            this.token = token;
        }
    }

    private final ServerSocket mServer;
    private final List<Socket> mClients = new CopyOnWriteArrayList<>();
    private final List<Join> mJoins = new CopyOnWriteArrayList<>();
    private final List<String> mRequests = new CopyOnWriteArrayList<>();

    private LocalPushServer(ServerSocket server) {
        mServer = server;
    }

    public static LocalPushServer start() throws IOException {
        final LocalPushServer push = new LocalPushServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()));
        Thread accept = new Thread(push::acceptLoop, "local-push-server");
        accept.setDaemon(true);
        accept.start();
        System.setProperty("push.example.address", "127.0.0.1:" + push.mServer.getLocalPort());
        return push;
    }

    public List<Join> joins() {
        return new ArrayList<>(mJoins);
    }

    /** The REQ lines the clients sent, as received. */
    public List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    /** Sends a message of the type to every joined client; returns how many got it. */
    public int push(int type, byte[] data) {
        String line = "MSG " + type + " " + encode(new byte[8]) + " " + encode(data) + "\n";
        int sent = 0;
        for (Socket client : mClients) {
            try {
                OutputStream out = client.getOutputStream();
                synchronized (client) {
                    out.write(line.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
                sent++;
            } catch (IOException e) {
                mClients.remove(client);
            }
        }
        return sent;
    }

    public void stop() throws IOException {
        mServer.close();
        for (Socket client : mClients) {
            client.close();
        }
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                final Socket client = mServer.accept();
                Thread reader = new Thread(() -> read(client), "local-push-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket client) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length == 5 && "JOIN".equals(parts[0])) {
                    mJoins.add(new Join(decode(parts[1]), Integer.parseInt(parts[2]), decode(parts[3]), decode(parts[4])));
                    mClients.add(client);
                } else if ("REQ".equals(parts[0])) {
                    mRequests.add(line);
                }
            }
        } catch (IOException | RuntimeException e) {
            // the client went away or sent a line that is not the protocol's
        } finally {
            mClients.remove(client);
        }
    }

    private static String encode(byte[] bytes) {
        return bytes.length == 0 ? "-" : Base64.getEncoder().encodeToString(bytes);
    }

    private static String decode(String field) {
        return "-".equals(field) ? "" : new String(Base64.getDecoder().decode(field), StandardCharsets.UTF_8);
    }
}
