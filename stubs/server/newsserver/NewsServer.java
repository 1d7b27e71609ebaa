package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the news server that the app reads (not the real service): serves the paths of
 * API.PostService from news.json beside this file, pages of PAGE_SIZE posts, and the images that
 * the data names. Views counted through update_views live in memory until the server stops.
 */
public class NewsServer {

    static final int PAGE_SIZE = 4;
    private static final Path DIR = Paths.get("stubs", "server", "newsserver");
    private static String baseUrl;

    private final JsonArray posts;
    private final JsonArray categories;

    private NewsServer() throws IOException {
        JsonObject data = new JsonParser().parse(Files.newBufferedReader(DIR.resolve("news.json"))).getAsJsonObject();
        posts = data.getAsJsonArray("posts");
        categories = data.getAsJsonArray("categories");
    }

    /**
     * Starts one server on a free local port for this process and returns the API's base address,
     * the value that the selderex.api property takes.
     */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            NewsServer news = new NewsServer();
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/v1/", news::handle);
            server.createContext("/images/", exchange -> send(exchange, 200, "image/png",
                    Files.readAllBytes(DIR.resolve(exchange.getRequestURI().getPath().substring(1)))));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
        }
        return baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        String query = exchange.getRequestURI().getRawQuery();
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        JsonObject answer = new JsonObject();
        switch (path) {
            case "posts/read":
                answer.add("response", list(posts, host));
                break;
            case "posts/read_paging.php":
            case "posts/read_view_paging.php":
                List<JsonElement> ordered = new ArrayList<>();
                posts.forEach(ordered::add);
                if (path.contains("view")) {
                    ordered.sort(Comparator.comparingInt((JsonElement p) -> views(p.getAsJsonObject())).reversed());
                }
                int page = Integer.parseInt(parameter(query, "page"));
                JsonArray slice = new JsonArray();
                ordered.subList(Math.min((page - 1) * PAGE_SIZE, ordered.size()), Math.min(page * PAGE_SIZE, ordered.size())).forEach(slice::add);
                answer.add("response", list(slice, host));
                answer.add("next_page_url", page * PAGE_SIZE < ordered.size()
                        ? new Gson().toJsonTree(host + "api/v1/" + path + "?page=" + (page + 1)) : JsonNull.INSTANCE);
                break;
            case "posts/read_category.php":
                String category = parameter(query, "category").replace("\"", "");
                JsonArray inCategory = new JsonArray();
                posts.forEach(p -> {
                    if (p.getAsJsonObject().get("category").getAsString().equals(category)) inCategory.add(p);
                });
                answer.add("response", list(inCategory, host));
                break;
            case "posts/read_slug":
                String slug = body(exchange).get("slug").getAsString();
                for (JsonElement p : posts) {
                    if (p.getAsJsonObject().get("post_url").getAsString().equals(slug)) answer.add("post", withImage(p, host));
                }
                if (answer.size() == 0) {
                    send(exchange, 404, "application/json", "{\"message\":\"No post\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                break;
            case "posts/update_views":
                answer = body(exchange);
                for (JsonElement p : posts) {
                    JsonObject post = p.getAsJsonObject();
                    if (post.get("id").getAsInt() == answer.get("post_id").getAsInt()) {
                        post.addProperty("view_count", String.valueOf(views(post) + answer.get("increase_count").getAsInt()));
                    }
                }
                break;
            case "category/read.php":
                answer.add("response", list(categories, host));
                break;
            default:
                send(exchange, 404, "application/json", "{\"message\":\"No such path\"}".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The view count of a post, which the data keeps as a string as the app reads it. */
    private static int views(JsonObject post) {
        return Integer.parseInt(post.get("view_count").getAsString());
    }

    private static JsonObject list(JsonArray items, String host) {
        JsonArray all = new JsonArray();
        items.forEach(item -> all.add(withImage(item, host)));
        JsonObject response = new JsonObject();
        response.add("all_post", all);
        return response;
    }

    /** A copy of a post or category whose image is the full address of its file here. */
    private static JsonObject withImage(JsonElement item, String host) {
        JsonObject copy = item.getAsJsonObject().deepCopy();
        copy.addProperty("image", host + copy.get("image").getAsString());
        return copy;
    }

    private static String parameter(String query, String name) {
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name)) return URLDecoder.decode(parts[1], StandardCharsets.UTF_8);
        }
        return "";
    }

    private static JsonObject body(HttpExchange exchange) {
        return new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
