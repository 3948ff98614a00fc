/*
 * Plain stand-in for LinkedIn, a sign-in service that is not rebuilt here: the few OAuth and
 * member paths the app's LinkedIn login calls, answered for the one member of seed.json
 * ("linkedin_member"). The sign-in page signs that member in at once: it redirects to the app's
 * redirect_uri with a new code and the state it was given. Served by ApiServer under /linkedin/,
 * where the app's linkedin_url and linkedin_api_url strings point.
 */
package apiserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class LinkedinStandIn implements HttpHandler {

    private final JsonObject member;
    private final Set<String> codes = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();

    LinkedinStandIn(JsonObject member) {
        this.member = member;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            String[] parts = pair.split("=", 2);
            p.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8), parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String body;
        int code = 200;
        if (path.equals("/linkedin/oauth/v2/authorization")) {
            String grantCode = UUID.randomUUID().toString();
            codes.add(grantCode);
            exchange.getResponseHeaders().set("Location", p.get("redirect_uri") + "?code=" + grantCode
                    + "&state=" + URLEncoder.encode(String.valueOf(p.get("state")), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.equals("/linkedin/oauth/v2/accessToken") && codes.remove(p.get("code"))) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            body = "{\"access_token\":\"" + token + "\",\"expires_in\":5184000}";
        } else if (!tokens.contains(p.get("oauth2_access_token"))) {
            code = 401;
            body = "{\"error\":\"invalid_request\"}";
        } else if (path.equals("/linkedin/v2/me")) {
            body = "{\"id\":\"" + member.get("id").getAsString() + "\",\"firstName\":{\"localized\":{\"en_US\":\"" + member.get("first_name").getAsString()
                    + "\"}},\"lastName\":{\"localized\":{\"en_US\":\"" + member.get("last_name").getAsString() + "\"}}}";
        } else if (path.equals("/linkedin/v2/emailAddress")) {
            body = "{\"elements\":[{\"handle~\":{\"emailAddress\":\"" + member.get("email").getAsString() + "\"}}]}";
        } else {
            code = 404;
            body = "{\"error\":\"not_found\"}";
        }
        byte[] bytes = JsonParser.parseString(body).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
