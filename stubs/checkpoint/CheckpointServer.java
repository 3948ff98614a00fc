/*
 * Stand-in for the checkpoint service that access control calls (ValrerenAccesssTask), an outside
 * server that can't be had here: a small HTTP server on 127.0.0.1, where the manifest's
 * CHECKPOINT_API_URL points. Its clients are the apps' valreren_access_api_key/secret and its
 * checkpoints, with the access ids of the attendees who may pass, are the "checkpoints" of the API
 * stand-in's seed.json. POST /oauth/v2/token (client_credentials) gives a bearer token; POST
 * /checkpoint/<code>/accesses with attendee_id records the access (201), or answers 422 for an
 * attendee who may not pass.
 */
package checkpoint;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CheckpointServer {

    private final HttpServer http;
    /** Client secrets by client id. */
    private final Map<String, String> clients = new HashMap<>();
    /** Access ids of the attendees who may pass, by checkpoint code. */
    private final Map<String, JsonArray> checkpoints = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    /** Access ids recorded at each checkpoint, in order. */
    private final Map<String, List<String>> accesses = new HashMap<>();

    private CheckpointServer(HttpServer http, JsonObject seed) {
        this.http = http;
        for (JsonElement app : seed.getAsJsonArray("apps")) {
            JsonObject config = app.getAsJsonObject().getAsJsonObject("private_config");
            clients.put(config.get("valreren_access_api_key").getAsString(), config.get("valreren_access_api_secret").getAsString());
        }
        for (Map.Entry<String, JsonElement> checkpoint : seed.getAsJsonObject("checkpoints").entrySet()) {
            checkpoints.put(checkpoint.getKey(), checkpoint.getValue().getAsJsonArray());
        }
    }

    /** Binds 127.0.0.1:port and serves the checkpoints of seedFile until stop(). */
    public static CheckpointServer start(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CheckpointServer server = new CheckpointServer(http, seed);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The access ids recorded at a checkpoint. */
    public List<String> accesses(String code) {
        return accesses.getOrDefault(code, new ArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        JsonObject body = new JsonObject();
        int code;
        if (!"POST".equals(exchange.getRequestMethod())) {
            code = 405;
        } else if (path.equals("/oauth/v2/token")) {
            if ("client_credentials".equals(form.get("grant_type")) && form.get("client_secret") != null
                    && form.get("client_secret").equals(clients.get(form.get("client_id")))) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                body.addProperty("access_token", token);
                body.addProperty("token_type", "bearer");
                body.addProperty("expires_in", 3600);
                code = 200;
            } else {
                body.addProperty("error", "invalid_client");
                code = 400;
            }
        } else if (path.startsWith("/checkpoint/") && path.endsWith("/accesses")) {
            String checkpoint = path.substring("/checkpoint/".length(), path.length() - "/accesses".length());
            String attendeeId = form.get("attendee_id");
            if (!authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring("Bearer ".length()))) {
                code = 401;
            } else if (!checkpoints.containsKey(checkpoint)) {
                code = 404;
            } else if (attendeeId == null || !checkpoints.get(checkpoint).contains(new JsonPrimitive(attendeeId))) {
                body.addProperty("error", "The attendee may not pass this checkpoint");
                code = 422;
            } else {
                accesses.computeIfAbsent(checkpoint, k -> new ArrayList<>()).add(attendeeId);
                body.addProperty("attendee_id", attendeeId);
                code = 201;
            }
        } else {
            code = 404;
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
