/*
 * Stand-in for the remote config server that utils.ConfigSync posts to (<base>/cn/PrettyCamera/getData),
 * which can't be had here. A small HTTP server on this machine (JDK HttpServer) that answers the
 * config request in the format NetConfigFetcher parses: {"status", "server_time" (seconds), "data"},
 * where data is five padding characters and the Base64 of the JSON array in a data file
 * (stubs/configserver/config.json). A missing data file gets status 400. ConfigSync reaches it
 * through the system property prettycamera.config.url.
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Random;

public class ConfigServer {

    private final HttpServer server;
    private final File dataFile;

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

    private void answer(HttpExchange exchange) throws IOException {
        long serverTime = System.currentTimeMillis() / 1000;
        String json;
        if (dataFile.isFile()) {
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
