/*
 * Stand-in for the material store that the camera's sticker bar (activity.FSSysConfig) and the
 * makeup editor's downloadable items (libbeautycommon online.NetworkHelper) request, which can't be
 * had here. A small HTTP server on this machine (JDK HttpServer). It answers the list request
 * (<list url>?app_name=A&fun_name=F, its parameters joined by & or &&) in the format that
 * WBMaterialFactory and ResourceStore parse: {"status":"1","data":[row, …]}, one row a material
 * folder <root>/A/F/<group>/<material>, groups and materials in name order; an app or function
 * without a folder gets status 0. A row's content_zip, <base>/material/A/F/<group>/<material>.zip,
 * is packed from that folder on request, and its content_icon is the folder's icon.png; a material
 * whose folder is missing answers 404. The callers reach it through the system property
 * meltavik.material.url.
 */
package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MaterialServer {

    private final HttpServer server;
    private final File root;
    /** The address that content_zip and content_icon start with. */
    private final String materialUrl;

    private MaterialServer(URI listUrl, File root) throws IOException {
        this.root = root;
        final String materialPath = listUrl.getPath().substring(0, listUrl.getPath().lastIndexOf('/')) + "/material/";
        materialUrl = listUrl.getScheme() + "://" + listUrl.getAuthority() + materialPath;
        server = HttpServer.create(new InetSocketAddress(listUrl.getHost(), listUrl.getPort()), 0);
        server.createContext(listUrl.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                list(exchange);
            }
        });
        server.createContext(materialPath, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                material(exchange, exchange.getRequestURI().getPath().substring(materialPath.length()));
            }
        });
    }

    /**
     * Starts serving the material folders under root at the host, port and path of listUrl (the
     * value of meltavik.material.url).
     */
    public static MaterialServer start(String listUrl, File root) throws IOException {
        MaterialServer materialServer = new MaterialServer(URI.create(listUrl), root);
        materialServer.server.start();
        return materialServer;
    }

    public void stop() {
        server.stop(0);
    }

    private void list(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String fun = query.get("fun_name");
        File[] groups = new File(root, query.get("app_name") + "/" + fun).listFiles(File::isDirectory);
        if (groups == null) {
            send(exchange, 200, "application/json", "{\"status\":\"0\",\"data\":[]}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Arrays.sort(groups);
        StringBuilder rows = new StringBuilder();
        int contentId = 0;
        for (int g = 0; g < groups.length; g++) {
            File[] materials = groups[g].listFiles(File::isDirectory);
            Arrays.sort(materials);
            for (File material : materials) {
                String url = materialUrl + query.get("app_name") + "/" + fun + "/" + groups[g].getName() + "/" + material.getName();
                rows.append(rows.length() == 0 ? "" : ",")
                        .append("{\"group_id\":").append(g + 1)
                        .append(",\"group_unique_name\":\"").append(groups[g].getName())
                        .append("\",\"group_order\":").append(g + 1)
                        .append(",\"content_id\":").append(++contentId)
                        .append(",\"content_name\":\"").append(material.getName())
                        .append("\",\"unique_name_s\":\"").append(material.getName())
                        .append("\",\"fun_name\":\"").append(fun)
                        .append("\",\"content_icon\":\"").append(url).append("/icon.png")
                        .append("\",\"content_zip\":\"").append(url).append(".zip\"}");
            }
        }
        send(exchange, 200, "application/json", ("{\"status\":\"1\",\"data\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8));
    }

    /** A material's folder as a zip (path ends in .zip), or one file of it. */
    private void material(HttpExchange exchange, String path) throws IOException {
        File folder = new File(root, path.replaceFirst("\\.zip$", ""));
        File file = new File(root, path);
        if (path.endsWith(".zip") && folder.isDirectory()) {
            send(exchange, 200, "application/zip", zip(folder.toPath()));
        } else if (file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", ("no material " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The folder's files, each under its path inside the folder, e.g. params/params.txt. */
    private static byte[] zip(Path folder) throws IOException {
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
