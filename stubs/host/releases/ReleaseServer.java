/*
 * Stand-in for the module's release server, test-only: serves the newest of the releases it is
 * started with as JSON over HTTP on 127.0.0.1, at url(). The JSON has the fields of a published
 * release: tag_name, name, html_url, published_at and assets[].browser_download_url. With no
 * releases it answers 404 with {"message":"Not Found"}. close() stops it; requests() counts the
 * requests served.
 */
package releases;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReleaseServer implements AutoCloseable {
    /** One published release; publishedAt is an ISO-8601 time such as 2025-01-31T12:00:00Z. */
    public record Release(String tag, String name, String pageUrl, String apkUrl, String publishedAt) {
    }

    private final List<Release> releases;
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    public ReleaseServer(Release... releases) throws IOException {
        this.releases = Arrays.asList(releases);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/releases/latest", this::serve);
        server.start();
    }

    /** The address of the newest release. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/releases/latest";
    }

    public int requests() {
        return requests.get();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Release newest = releases.stream().max(Comparator.comparing(Release::publishedAt)).orElse(null);
        String body;
        try {
            body = newest == null ? new JSONObject().put("message", "Not Found").toString() : new JSONObject()
                    .put("tag_name", newest.tag())
                    .put("name", newest.name())
                    .put("html_url", newest.pageUrl())
                    .put("published_at", newest.publishedAt())
                    .put("assets", newest.apkUrl() == null ? new JSONArray()
                            : new JSONArray().put(new JSONObject().put("browser_download_url", newest.apkUrl())))
                    .toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(newest == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
