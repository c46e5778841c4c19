/*
 * Stand-in backend (see StandInServer): the upload call of the image SDK, a multipart form POST
 * answered with JSON and an X-Reqid header. The SDK matches that header name exactly, which the
 * JDK's HTTP server would change, so this small server writes its replies itself.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

class UploadServer extends Thread {

    private final ServerSocket socket;
    private final Store store;

    UploadServer(int port, Store store) throws IOException {
        super("stand-in upload");
        setDaemon(true);
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.store = store;
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client.getInputStream(), client.getOutputStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(InputStream in, OutputStream out) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        while (matched < 4) {
            int b = in.read();
            if (b < 0) {
                return;
            }
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        String contentType = "";
        int length = 0;
        for (String line : head.toString(StandardCharsets.ISO_8859_1).split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-type:")) {
                contentType = line.substring(13).trim();
            } else if (lower.startsWith("content-length:")) {
                length = Integer.parseInt(line.substring(15).trim());
            }
        }
        // Only a Content-Length body is read, so a chunked request, which an HTTP/1.1 server must
        // accept, gets an empty body in this stub. A request with no Content-Length header also
        // gets an empty body, and a non-numeric length throws before any reply is written.
        byte[] body = in.readNBytes(length);
        Object reply = contentType.startsWith("multipart/form-data") ? store.upload(Multipart.parse(contentType, body)) : null;
        byte[] json = StandInServer.JSON.writeValueAsBytes(reply != null ? reply : Map.of("error", "invalid upload"));
        out.write(("HTTP/1.1 " + (reply != null ? "200 OK" : "401 Unauthorized") + "\r\n"
                + "X-Reqid: " + UUID.randomUUID() + "\r\n"
                + "Content-Type: application/json\r\n"
                + "Content-Length: " + json.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(json);
        out.flush();
    }
}
