/*
 * Replacement for the app's web API server (PHP scripts on a server of its own, not in this
 * project). It answers the endpoints that the app's jobs call, with the parameter names of
 * com.fenrora.ApiUser and the JSON fields that the app's model classes read. What it is sent it
 * keeps in memory while it runs; the Bible comes from biblia.json beside this file.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    private static final Gson GSON = new Gson();

    /** Members by phone, each with what registro.php was sent. */
    public final Map<String, Map<String, String>> members = new ConcurrentHashMap<>();
    /** Device reports, each with what info.php was sent. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** Posts, oldest first, each with what a_photo.php was sent plus comentario and foto. */
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    private final JsonArray books;
    private final HttpServer server;

    /** Starts serving on 127.0.0.1 at the given port, 0 for any free one. */
    public ApiServer(int port) throws IOException {
        String data = new String(Files.readAllBytes(Paths.get("stubs/apiserver/biblia.json")), StandardCharsets.UTF_8);
        books = GSON.fromJson(data, JsonArray.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for ApiAdapter's "fenrora.api.url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Object reply;
        switch (exchange.getRequestURI().getPath()) {
            case "/registro.php":
                boolean exists = members.putIfAbsent(params.get("telefono"), params) != null;
                reply = response(exists ? "exist" : "ok");
                break;
            case "/info.php":
                reports.add(params);
                reply = response("ok");
                break;
            case "/libros.php":
                JsonArray list = new JsonArray();
                for (int i = 0; i < books.size(); i++) {
                    JsonObject book = books.get(i).getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.add("id", book.get("id"));
                    row.add("libro", book.get("libro"));
                    list.add(row);
                }
                reply = list;
                break;
            case "/capitulos.php":
                JsonObject chapters = chapters(params.get("libro"));
                if (chapters == null) {
                    reply = null;
                    break;
                }
                JsonArray labels = new JsonArray();
                for (String chapter : chapters.keySet()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("capitulo", chapter);
                    labels.add(row);
                }
                reply = labels;
                break;
            case "/biblia.php":
                chapters = chapters(params.get("id"));
                reply = chapters == null ? null : chapters.get(String.valueOf(params.get("capitulo")));
                break;
            case "/chat2.php":
                reply = posts;
                break;
            case "/a_photo.php":
                params.put("comentario", params.get("comen"));
                params.put("foto", params.get("image"));
                posts.add(params);
                reply = response("1");
                break;
            default:
                reply = null;
        }
        byte[] body = (reply == null ? "Not Found" : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A book's chapters, each chapter's label leading to its verses, or null for no such book. */
    private JsonObject chapters(String id) {
        for (int i = 0; i < books.size(); i++) {
            JsonObject book = books.get(i).getAsJsonObject();
            if (book.get("id").getAsString().equals(id)) {
                return book.getAsJsonObject("capitulos");
            }
        }
        return null;
    }

    private static Map<String, String> response(String value) {
        Map<String, String> reply = new HashMap<>();
        reply.put("response", value);
        return reply;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
