/*
 * Stand-in for the remote config server that utils.ConfigSync posts to (<base>/cn/PrettyCamera/getData),
 * which can't be had here. A small HTTP server on this machine (JDK HttpServer) that answers the
 * config request in the format NetConfigFetcher parses: {"status", "server_time" (seconds), "data"},
 * where data is five padding characters and the Base64 of the JSON array in a data file
 * (stubs/configserver/config.json). A request without the form fields ConfigSync sends, or a
 * missing data file, gets status 400. ConfigSync reaches it through the system property
 * prettycamera.config.url.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class ConfigServer {

    private final HttpServer server;
    private final File dataFile;
    private final AtomicInteger requests = new AtomicInteger();

    private ConfigServer(URI base, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(base.getPath() + "/cn/PrettyCamera/getData", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /**
     * Starts serving the config at the host, port and path of baseUrl (the value of
     * prettycamera.config.url).
     */
    public static ConfigServer start(String baseUrl, File dataFile) throws IOException {
        ConfigServer configServer = new ConfigServer(URI.create(baseUrl), dataFile);
        configServer.server.start();
        return configServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many config requests were answered. */
    public int requestCount() {
        return requests.get();
    }

    private void answer(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        long serverTime = System.currentTimeMillis() / 1000;
        String json;
        if ("POST".equals(exchange.getRequestMethod()) && form.containsKey("package")
                && form.containsKey("version") && form.containsKey("statue") && dataFile.isFile()) {
            String data = padding(5) + Base64.getEncoder().encodeToString(Files.readAllBytes(dataFile.toPath()));
            json = "{\"status\":200,\"server_time\":" + serverTime + ",\"data\":\"" + data + "\"}";
        } else {
            json = "{\"status\":400,\"server_time\":" + serverTime + ",\"data\":\"\"}";
        }
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String padding(int length) {
        String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }
}
