// Stand-in for the quiz's score server, which is not here. JDK only. It answers
// GET .../SaveScroll.ashx?User=..&Easy=..&Medium=..&Hard=.. by storing that user's three scores in
// memory and replying with a JSON array holding the stored row; a request without User gets an
// array whose one object carries the error under Abc123successz123. Any other path gets 404.
package scoreserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScoreServer {
    private static final Map<String, String> ROWS = new ConcurrentHashMap<>();

    /** Serves on 127.0.0.1:port from a daemon thread until the JVM exits. */
    public static void start(int port) throws IOException {
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try (Socket socket = server.accept()) {
                        answer(socket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, "score-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String requestLine = in.readLine();
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
        }
        // The target is all between the method and the last " HTTP/": clients may send spaces raw,
        // and through a proxy the target comes in absolute form.
        String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        String status = "200 OK";
        String body;
        if (!path.endsWith("/SaveScroll.ashx")) {
            status = "404 Not Found";
            body = "";
        } else {
            Map<String, String> params = params(query < 0 ? "" : target.substring(query + 1));
            String user = params.get("User");
            if (user == null || user.isEmpty()) {
                body = "[{\"Abc123successz123\":\"User is missing\"}]";
            } else {
                String row = "{\"User\":" + json(user) + ",\"Easy\":" + json(params.get("Easy"))
                        + ",\"Medium\":" + json(params.get("Medium")) + ",\"Hard\":" + json(params.get("Hard")) + "}";
                ROWS.put(user, row);
                body = "[" + row + "]";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0)
                params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String json(String value) {
        return value == null ? "\"\"" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
