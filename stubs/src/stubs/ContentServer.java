// Stand-in for the content hosts the app names (content.example, data.example,
// fitness-data.example and raw.githubusercontent.com), which can't be reached here: a small HTTP
// server on this machine's loopback address serves the folder stubs/content/<host>/<path> (the
// system property fitiset.content.dir points elsewhere), and the app's https requests for those
// hosts are routed to it. Its address is the setting fitiset.content.address. Tests and the
// start share it.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public final class ContentServer {

    private static final List<String> HOSTS = Arrays.asList(
            "content.example", "data.example", "fitness-data.example", "raw.githubusercontent.com");

    private ContentServer() {
    }

    /** Starts the server and the routing once per JVM; returns the server's address. */
    public static synchronized String start() throws IOException {
        String address = System.getProperty("fitiset.content.address");
        if (address != null) {
            return address;
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(System.getProperty("fitiset.content.dir", "stubs/content"),
                    exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type",
                    file.getName().endsWith(".png") ? "image/png" : "application/json");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        address = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        System.setProperty("fitiset.content.address", address);

        final URL platformHttps = new URL("https://localhost/");
        final String local = address;
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return HOSTS.contains(url.getHost())
                        ? new URL(local + "/" + url.getHost() + url.getFile()).openConnection()
                        : new URL(platformHttps, url.toExternalForm()).openConnection();
            }
        });
        return address;
    }
}
