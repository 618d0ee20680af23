package hp.ov.jovgraph;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * An HTTP server on 127.0.0.1 for URL sources: /echo answers with the body it was POSTed,
 * /slow sends an xy line every 200 ms until the client goes away, /live a time line (the current
 * epoch second) every 200 ms.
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
        http.createContext("/slow", ex -> stream(ex, false));
        http.createContext("/live", ex -> stream(ex, true));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    static void stream(HttpExchange ex, boolean live) throws IOException {
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            for (int i = 0; ; i++) {
                long x = live ? System.currentTimeMillis() / 1000 : i;
                out.write((x + "," + i + (live ? ",live\n" : ",slow\n")).getBytes());
                out.flush();
                Thread.sleep(200);
            }
        } catch (Exception e) {
            ex.close();
        }
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void close() {
        http.stop(0);
    }
}
