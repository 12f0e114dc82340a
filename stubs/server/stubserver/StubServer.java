// Stand-in for the studio's game list server and its cloud functions, which can't be had here:
// a small HTTP server on 127.0.0.1 serving the JSON files of a data folder (stubs/data unless
// another is given):
//   GET /dev/list_android.php?login=..&pass=..   games.json (403 without login and pass)
//   GET /getUserInfo?uid=..                       that uid's record in users.json (404 if unknown)
//   GET /getAvailableSubscriptions                subscriptions.json
// Run alone: java stubserver.StubServer [port] [data folder]
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class StubServer {

    public static final int DEFAULT_PORT = Integer.getInteger("stub.port", 8093);
    public static final Path DEFAULT_DATA = Paths.get("stubs", "data");

    private final HttpServer mServer;
    private final Path mDataDir;

    public StubServer(int port, Path dataDir) throws IOException {
        mDataDir = dataDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static StubServer start(Path dataDir) throws IOException {
        StubServer server = new StubServer(DEFAULT_PORT, dataDir);
        server.mServer.start();
        return server;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        try {
            switch (path) {
                case "/dev/list_android.php":
                    if (query.get("login") == null || query.get("pass") == null) {
                        reply(exchange, 403, "{\"error\":\"login and pass required\"}");
                    } else {
                        reply(exchange, 200, read("games.json"));
                    }
                    break;
                case "/getUserInfo":
                    JsonObject users = new JsonParser().parse(read("users.json")).getAsJsonObject();
                    JsonElement user = users.get(String.valueOf(query.get("uid")));
                    if (user == null) {
                        reply(exchange, 404, "{\"error\":\"unknown uid\"}");
                    } else {
                        reply(exchange, 200, user.toString());
                    }
                    break;
                case "/getAvailableSubscriptions":
                    reply(exchange, 200, read("subscriptions.json"));
                    break;
                default:
                    reply(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (IOException | RuntimeException e) {
            reply(exchange, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(mDataDir.resolve(name)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) {
            return result;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return result;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path dataDir = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        new StubServer(port, dataDir).mServer.start();
        System.out.println("Stub server on http://127.0.0.1:" + port + "/ serving " + dataDir);
    }
}
