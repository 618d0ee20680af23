package hp.ov.jovgraph;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * An HTTP server on 127.0.0.1 for URL sources: /echo answers with the body it was POSTed,
 * /slow sends an xy line every 200 ms until the client goes away.
 */
public class Server implements AutoCloseable {
    final HttpServer http;

    public Server() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/echo", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            ex.sendResponseHeaders(200, body.size());
            ex.getResponseBody().write(body.toByteArray());
            ex.close();
        });
        http.createContext("/slow", ex -> {
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            try {
                for (int i = 0; ; i++) {
                    out.write((i + "," + i + ",slow\n").getBytes());
                    out.flush();
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                ex.close();
            }
        });
        http.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void close() {
        http.stop(0);
    }
}
