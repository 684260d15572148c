// Stand-in for the app's backend (api.example, shop.example, mall.example, seckill.example, bind.example,
// and api.weixin.qq.com for a test), which cannot be had here. A server on 127.0.0.1 (ephemeral port) that
// the app reaches as its HTTP proxy (http.proxyHost / http.proxyPort), so no URL in the code changes;
// https URLs reach it too, as plain http through a URL handler that this class sets up once per JVM.
// It answers each request with the JSON put in for its host, path and form field cmd (HTTP 500 and an
// empty body when none was put in) and keeps the form fields (query string and url-encoded body) of every
// request it got.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackendStandIn {

    private final HttpServer server;
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();

    private BackendStandIn(HttpServer server) {
        this.server = server;
    }

    public static BackendStandIn start() {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            BackendStandIn backend = new BackendStandIn(server);
            server.createContext("/", backend::handle);
            server.start();
            routeHttps();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** https goes as http through the stand-in (or nowhere); URL is JVM-wide, so is the flag. */
    private static void routeHttps() {
        if (System.setProperty("test.https", "routed") != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                String host = System.getProperty("http.proxyHost");
                if (host == null) {
                    throw new IOException("no backend stand-in");
                }
                int port = Integer.parseInt(System.getProperty("http.proxyPort"));
                return new URL("http", u.getHost(), u.getPort(), u.getFile())
                        .openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
            }
        });
    }

    public void answer(String host, String path, String json) {
        answers.put(key(host, path), json);
    }

    public void answer(String host, String path, String cmd, String json) {
        answers.put(key(host, path) + "\ncmd=" + cmd, json);
    }

    public List<Map<String, String>> requests(String host, String path) {
        List<Map<String, String>> got = requests.getOrDefault(key(host, path), Collections.<Map<String, String>>emptyList());
        synchronized (got) {
            return new ArrayList<>(got);
        }
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static String key(String host, String path) {
        return host.toLowerCase(Locale.ROOT) + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        Map<String, String> fields = new LinkedHashMap<>();
        parse(uri.getRawQuery(), fields);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).contains("application/x-www-form-urlencoded")) {
            parse(body.toString("UTF-8"), fields);
        }
        String key = key(host, uri.getPath());
        requests.computeIfAbsent(key, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(fields);
        String json = fields.containsKey("cmd") ? answers.get(key + "\ncmd=" + fields.get("cmd")) : null;
        json = json != null ? json : answers.get(key);
        if (json == null) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        byte[] out = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String form, Map<String, String> fields) throws IOException {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!pair.isEmpty()) {
                fields.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }
}
