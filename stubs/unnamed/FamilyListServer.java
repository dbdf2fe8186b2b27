// Stands in for the ad service that serves the family app list: serves the list it is given on loopback.
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class FamilyListServer implements Runnable {
    private final byte[] body;
    private final ServerSocket socket;

    /** Listens on a free loopback port and answers every GET with the given JSON list. */
    public FamilyListServer(String json) throws IOException {
        body = json.getBytes(StandardCharsets.UTF_8);
        socket = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "family-list-server");
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to put into the setting "family_list_url". */
    public String getUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/family";
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null && !line.isEmpty()) {
                    // Skip the request line and headers.
                }
                OutputStream out = client.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            } catch (IOException e) {
                // Closed by stop(), or the client went away.
            }
        }
    }
}
