// Stand-in for the app's web API (MainActivity's VERSION_INFO_URL and PRICING_URL), a server that
// can't be had here: an HTTP server on this machine that answers GET getVersionInfo and getPricing
// with the JSON documents published in a folder (getVersionInfo.json, getPricing.json), and 404
// while none is published. The "findmyphonesms.api" setting points the app at url().
package webapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public final class WebApiServer {
    private final HttpServer server;

    /** Serves the documents published in folder on a free port of this machine. */
    public WebApiServer(Path folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path document = folder.resolve(path.substring(1) + ".json");
            boolean published = exchange.getRequestMethod().equals("GET")
                    && (path.equals("/getVersionInfo") || path.equals("/getPricing"))
                    && Files.isRegularFile(document);
            byte[] body = published ? Files.readAllBytes(document) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(published ? 200 : 404, published ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    /** The API's base address. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
