// Stands in for the two servers the app talks to, on 127.0.0.1 only: the shop server under /shop/
// and the MBoni address-code server under /mboni/data/. Answers come from the files of a data
// directory (stubs/data) and from the state kept while running (see Shop).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    static class MBoniCode {
        String uniqueCode;
        String geoCode;
        String description;
        List<String> photos;
        String staticMap;
        String audio;
    }

    private final File dataDir;
    private final Shop shop;
    private final Map<String, MBoniCode> codes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        shop = new Shop(GSON, new File(dataDir, "catalogue.json"));
        String text = new String(Files.readAllBytes(new File(dataDir, "mboni_codes.json").toPath()),
                StandardCharsets.UTF_8);
        for (MBoniCode code : GSON.fromJson(text, MBoniCode[].class)) {
            codes.put(key(code.uniqueCode), code);
        }
    }

    /** Starts serving on 127.0.0.1; port 0 picks any free port. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer stub = new StubServer(dataDir);
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        stub.executor = Executors.newCachedThreadPool();
        stub.server.setExecutor(stub.executor);
        stub.server.createContext("/", stub::handle);
        stub.server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        StubServer stub = start(port, dataDir);
        System.out.println("Shop:  http://127.0.0.1:" + stub.getPort() + "/shop/");
        System.out.println("MBoni: http://127.0.0.1:" + stub.getPort() + "/mboni/data/");
    }

    private static String key(String code) {
        return code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "text/plain; charset=utf-8", "Bad request".getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", "Server error".getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        // Slashes are collapsed in the raw target, since as a URI "//a/b" would read "a" as a host.
        String target = exchange.getRequestURI().toString();
        int query = target.indexOf('?');
        URI uri = URI.create(query < 0 ? target.replaceAll("/+", "/")
                : target.substring(0, query).replaceAll("/+", "/") + target.substring(query));
        String path = uri.getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> p = params(exchange, uri.getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());

        switch (method + " " + path) {
            case "GET /shop/myapi/mainCat" -> json(exchange, 200, shop.mainCategories());
            case "GET /shop/myapi/subCat" -> json(exchange, 200, shop.subCategories(p.get("code"), base));
            case "GET /shop/search" -> json(exchange, 200, shop.search(p.get("q"), base));
            case "POST /shop/myaccountkit/doLogin" -> json(exchange, 200, shop.login(p.get("code")));
            case "POST /shop/myaccountkit/updateName" ->
                    json(exchange, 200, shop.updateName(p.get("client_token"), p.get("firstname"), p.get("surname")));
            case "GET /shop/myaccountkit/verifyClientToken" -> json(exchange, 200, shop.verify(p.get("client_token")));
            case "POST /shop/myapi/commande" -> json(exchange, 200, shop.order(p.get("data")));
            case "POST /shop/myapi/finishCommande" ->
                    json(exchange, 200, shop.finish(p.get("client_token"), p.get("commande_id")));
            case "GET /shop/myapi/historCommande" -> {
                JsonArray history = shop.history(p.get("client_token"), base);
                if (history == null) {
                    json(exchange, 401, Shop.error(-1));
                } else {
                    json(exchange, 200, history);
                }
            }
            case "GET /shop/myaccountkit/logout" -> json(exchange, 200, shop.logout(p.get("client_token")));
            case "POST /mboni/data/getCodeInfo" -> json(exchange, 200, codeInfo(p.get("UniqueCode"), base));
            case "GET /mboni/data/getLocationStaticMapImg" -> {
                MBoniCode code = codes.get(key(p.get("UniqueCode")));
                sendFile(exchange, "files", code == null ? "" : code.staticMap);
            }
            default -> {
                if (method.equals("GET") && path.startsWith("/shop/img/")) {
                    sendFile(exchange, "img", path.substring("/shop/img/".length()));
                } else if (method.equals("GET") && path.startsWith("/mboni/data/files/")) {
                    sendFile(exchange, "files", path.substring("/mboni/data/files/".length()));
                } else {
                    notFound(exchange);
                }
            }
        }
    }

    private JsonObject codeInfo(String uniqueCode, String base) {
        MBoniCode code = codes.get(key(uniqueCode));
        if (code == null) {
            return Shop.error(-1);
        }
        String files = base + "/mboni/data/files/";
        JsonArray photos = new JsonArray();
        for (String photo : code.photos) {
            photos.add(files + photo);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uniqueCode", code.uniqueCode);
        answer.addProperty("geoCode", code.geoCode);
        answer.addProperty("description", code.description);
        answer.add("photos", photos);
        answer.addProperty("audio", files + code.audio);
        return answer;
    }

    /** The query parameters, plus the form fields of a POST body. */
    private static Map<String, String> params(HttpExchange exchange, String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<>();
        parseForm(rawQuery, params);
        if (exchange.getRequestMethod().equals("POST")) {
            parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Sends a file of a data subfolder; the name may not hold a path, so nothing outside is served. */
    private void sendFile(HttpExchange exchange, String folder, String name) throws IOException {
        File file = new File(new File(dataDir, folder), name);
        if (!name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*") || !file.isFile()) {
            notFound(exchange);
            return;
        }
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void json(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }
}
