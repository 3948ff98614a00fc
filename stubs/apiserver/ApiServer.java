/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on 127.0.0.1
 * that holds its state in memory, seeded from seed.json (see that file for the apps, codes,
 * events and attendee credentials). Container paths (/api/o/...) need no token; every app path is
 * /<appName>/... and needs an access_token issued by /<appName>/oauth/v2/token.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

public class ApiServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int TOKEN_SECONDS = 3600;

    private final HttpServer http;
    private final JsonObject seed;
    /** Apps of the seed by name. */
    private final Map<String, JsonObject> apps = new LinkedHashMap<>();
    /** Issued access tokens. */
    private final Map<String, Grant> tokens = new HashMap<>();
    /** Ids of the events each attendee attends, by "app/attendeeId". */
    private final Map<String, Set<String>> attendance = new HashMap<>();
    /** Ids of the events redeemed with a code, by "app/deviceUuid". */
    private final Map<String, Set<String>> redeemed = new HashMap<>();
    /** Uuids of the devices registered, by app name. */
    private final Map<String, Set<String>> devices = new HashMap<>();
    /** Names of the apps each device has downloaded, by "containerId/deviceUuid". */
    private final Map<String, List<String>> deviceApps = new HashMap<>();
    /** Answers received for each survey, by "app/surveyId". */
    private final Map<String, List<JsonObject>> surveyAnswers = new HashMap<>();
    /** Comments of each event, oldest first, by "app/eventId": the seed's, then those posted. */
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Images posted with comments, by comment id. */
    private final Map<String, byte[]> commentImages = new HashMap<>();
    /** Ids given to what users post. */
    private int lastPostId;
    /** Number of the polls for new comments received. */
    private int commentPolls;
    /** Avatars received with a registration or a profile update, by "app/attendeeId". */
    private final Map<String, byte[]> photos = new HashMap<>();
    /** Questions asked on each agenda item, oldest first, by "app/eventId/agendaId"; each keeps its "voters". */
    private final Map<String, List<JsonObject>> agendaQuestions = new HashMap<>();
    /** Uuids of the devices registered to each event, by "app/eventId". */
    private final Map<String, Set<String>> eventDevices = new HashMap<>();

    /** Who an access token was issued to: an app, and an attendee for the password grant. */
    private static class Grant {
        String app;
        String attendeeId;
        long expiresAt;
    }

    /** An error answer: HTTP code and JSON body. */
    private static class Failure extends Exception {
        final int code;
        final JsonObject body;

        Failure(int code, JsonObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }

        Failure(int code, String message) {
            this(code, status(code, message));
        }
    }

    private ApiServer(HttpServer http, JsonObject seed) {
        this.http = http;
        this.seed = seed;
        for (JsonElement app : seed.getAsJsonArray("apps")) {
            String name = str(app.getAsJsonObject(), "name");
            apps.put(name, app.getAsJsonObject());
            for (JsonElement attendee : app.getAsJsonObject().getAsJsonArray("attendees")) {
                Set<String> events = attendance.computeIfAbsent(name + "/" + str(attendee.getAsJsonObject(), "id"), k -> new TreeSet<>());
                for (JsonElement eventId : attendee.getAsJsonObject().getAsJsonArray("events_to_assist")) {
                    events.add(eventId.getAsString());
                }
            }
        }
    }

    /** Binds 127.0.0.1:port and serves the state seeded from seedFile until stop(). */
    public static ApiServer start(int port, Path seedFile) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ApiServer server = new ApiServer(http, seed);
        // No executor: requests are handled one at a time, so the state needs no locking.
        http.createContext("/", server::handle);
        http.createContext("/linkedin/", new LinkedinStandIn(seed.getAsJsonObject("linkedin_member")));
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Sets a flag of an app's config, as the app-config answers give it from now on. */
    public void setAppFlag(String appName, String flag, boolean value) {
        apps.get(appName).getAsJsonObject("app").addProperty(flag, value);
    }

    /** Uuids of the devices registered with an app. */
    public Set<String> registeredDevices(String appName) {
        return devices.getOrDefault(appName, new TreeSet<>());
    }

    /** The answers received for a survey (question id to value), oldest first. */
    public List<JsonObject> surveyAnswers(String appName, String surveyId) {
        return surveyAnswers.getOrDefault(appName + "/" + surveyId, new ArrayList<>());
    }

    /** Arguments: [port (18080)] [seed file (stubs/apiserver/seed.json)]; runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        Path seedFile = Paths.get(args.length > 1 ? args[1] : "stubs/apiserver/seed.json");
        start(port, seedFile);
        System.out.println("API stand-in listening on http://127.0.0.1:" + port + " (seed " + seedFile + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonElement body;
        try {
            Map<String, List<String>> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equals(exchange.getRequestMethod())) {
                parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            }
            body = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
        } catch (Failure failure) {
            code = failure.code;
            body = failure.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = status(500, e.toString());
        }
        // a text (a document file) goes as it is
        byte[] bytes = (body.isJsonPrimitive() ? body.getAsString() : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement route(String method, String path, Map<String, List<String>> p) throws Failure {
        boolean get = "GET".equals(method), post = "POST".equals(method);

        // Container API
        if (get && path.equals("/api/o/app-private-config")) {
            JsonObject app = apps.get(param(p, "app-name"));
            if (app == null) throw new Failure(404, "Unknown app " + param(p, "app-name"));
            JsonObject config = app.getAsJsonObject("private_config").deepCopy();
            config.addProperty("name", str(app, "name"));
            return config;
        }
        if (get && path.equals("/api/o/app-container-data")) {
            for (JsonObject app : containerApps(param(p, "app-container-id"))) {
                if (str(app, "code").equalsIgnoreCase(String.valueOf(param(p, "code")).trim())) return appJson(app, true);
            }
            throw new Failure(404, "Unknown code " + param(p, "code"));
        }
        if (get && path.equals("/api/o/apps")) {
            JsonArray list = new JsonArray();
            for (JsonObject app : containerApps(param(p, "app-container-id"))) list.add(appJson(app, true));
            return list;
        }
        if (post && path.equals("/api/o/device-apps")) {
            String containerId = param(p, "app-container-id");
            containerApps(containerId);
            List<String> names = p.getOrDefault("apps[]", new ArrayList<>());
            deviceApps.put(containerId + "/" + param(p, "device[uuid]"), names);
            return status(200, names.size() + " apps recorded");
        }

        // Section lists: the document files that the events' documents link to, with no token
        if (get && path.startsWith("/files/")) {
            JsonElement file = seed.getAsJsonObject("document_files").get(path.substring("/files/".length()));
            if (file == null) throw new Failure(404, "No such file: " + path);
            return file;
        }

        // App API: /<appName>/...
        int slash = path.indexOf('/', 1);
        String appName = slash > 0 ? path.substring(1, slash) : path.substring(1);
        JsonObject app = apps.get(appName);
        if (app == null) throw new Failure(404, "Unknown app " + appName);
        String rest = path.substring(appName.length() + 1);
        if (post && rest.equals("/oauth/v2/token")) return token(appName, app, p);

        // The access token is read only from the access_token query or form parameter, so a
        // request that carries it only in an Authorization: Bearer header gets 401 here, unlike
        // OAuth2 bearer-token servers, which accept that header.
        Grant grant = tokens.get(String.valueOf(param(p, "access_token")));
        if (grant == null || !grant.app.equals(appName) || grant.expiresAt < System.currentTimeMillis()) {
            throw new Failure(401, "Invalid or expired access token");
        }
        String id;
        if (post && rest.equals("/api/sync/app-config")) {
            JsonObject config = appJson(app, false);
            config.add("match_items", seed.get("match_items"));
            return ok(config);
        }
        if (post && rest.equals("/api/event/")) {
            requireAppAccess(app, grant);
            JsonArray events = new JsonArray();
            for (JsonElement event : app.getAsJsonArray("events")) events.add(eventJson(event.getAsJsonObject()));
            return ok(events);
        }
        if (post && (id = tail(rest, "/api/sync/sync/")) != null) {
            requireAppAccess(app, grant);
            JsonObject event = event(app, id);
            if (event.has("redeem_code") && !redeemedBy(appName, p).contains(id)
                    && !str(event, "redeem_code").equalsIgnoreCase(String.valueOf(param(p, "preview_code")))) {
                throw new Failure(403, "This event needs a download code");
            }
            JsonObject data = forEvent("event_content", id).getAsJsonObject();
            data.add("event", eventJson(event));
            data.add("attendee", attendees(appName, app, id));
            JsonObject content = new JsonObject();
            content.add("data", data);
            return ok(content);
        }
        if (post && (id = tail(rest, "/api/sync/check/")) != null) {
            requireAppAccess(app, grant);
            JsonObject content = new JsonObject();
            content.add("version", event(app, id).get("version"));
            return ok(content);
        }
        if (post && (id = tail(rest, "/api/event/attend/")) != null) {
            requireUser(grant);
            event(app, id);
            attendance.get(appName + "/" + grant.attendeeId).add(id);
            return status(200, "Attendance recorded");
        }
        if (get && (id = tail(rest, "/api/event/info/")) != null) {
            requireAppAccess(app, grant);
            return ok(eventContent(event(app, id)));
        }
        if ((get || post) && (id = tail(rest, "/api/event/redeem-code/")) != null) {
            requireAppAccess(app, grant);
            for (JsonElement event : app.getAsJsonArray("events")) {
                JsonObject candidate = event.getAsJsonObject();
                if (candidate.has("redeem_code") && str(candidate, "redeem_code").equalsIgnoreCase(id)) {
                    if (post) redeemedBy(appName, p).add(str(candidate, "id"));
                    return ok(eventContent(candidate));
                }
            }
            throw new Failure(404, "Unknown code " + id);
        }
        if (post && rest.equals("/api/message/threads")) {
            requireUser(grant);
            JsonArray threads = new JsonArray();
            for (JsonElement element : app.getAsJsonArray("threads")) {
                JsonObject thread = threadJson(element.getAsJsonObject(), grant);
                if (thread != null) threads.add(thread);
            }
            JsonObject content = new JsonObject();
            content.add("threads", threads);
            return ok(content);
        }
        String[] ids;
        if (get && (ids = match(rest, "/api/survey/%s/list")) != null) {
            requireAppAccess(app, grant);
            event(app, ids[0]);
            return ok(forEvent("event_content", ids[0]).getAsJsonObject().get("survey"));
        }
        if (post && rest.equals("/api/survey/fill")) {
            requireAppAccess(app, grant);
            String surveyId = String.valueOf(param(p, "survey"));
            survey(app, surveyId);
            JsonElement answers;
            try {
                answers = JsonParser.parseString(String.valueOf(param(p, "answers")));
            } catch (JsonParseException e) {
                answers = null;
            }
            if (answers == null || !answers.isJsonObject()) throw new Failure(400, "answers must be a JSON object");
            surveyAnswers.computeIfAbsent(appName + "/" + surveyId, k -> new ArrayList<>()).add(answers.getAsJsonObject());
            return status(200, "Survey answers recorded");
        }
        if (get && (ids = match(rest, "/api/%s/gallery/%s/images2")) != null) {
            requireAppAccess(app, grant);
            event(app, ids[0]);
            boolean gallery = false;
            for (JsonElement section : forEvent("event_content", ids[0]).getAsJsonObject().getAsJsonArray("section")) {
                gallery |= str(section.getAsJsonObject(), "id").equals(ids[1]) && str(section.getAsJsonObject(), "type").equals("gallery");
            }
            if (!gallery) throw new Failure(404, "Unknown gallery " + ids[1]);
            JsonArray images = new JsonArray();
            for (JsonElement element : forEvent("gallery_images", ids[0]).getAsJsonArray()) {
                JsonObject image = element.getAsJsonObject();
                if (str(image, "gallery").equals(ids[1])) {
                    image.remove("gallery");
                    images.add(image);
                }
            }
            return ok(images);
        }
        if (get && rest.equals("/api/attendee/profile")) {
            requireUser(grant);
            JsonObject content = new JsonObject();
            JsonObject attendee = attendee(app, grant.attendeeId);
            if (attendee != null) content.add("attendee", attendeeJson(appName, attendee));
            return ok(content);
        }
        if (post && rest.equals("/api/device/register")) {
            String uuid = param(p, "device[uuid]");
            if (uuid == null) throw new Failure(400, "device[uuid] is missing");
            devices.computeIfAbsent(appName, k -> new TreeSet<>()).add(uuid);
            return status(200, "Device registered");
        }
        // Comments wall, messages and notifications
        if (get && (ids = match(rest, "/api/comment/%s/threads")) != null) {
            requireAppAccess(app, grant);
            event(app, ids[0]);
            return ok(forEvent("comment_threads", ids[0]));
        }
        if (get && (ids = match(rest, "/api/comment/%s/list")) != null) {
            List<JsonObject> list = threadComments(appName, app, grant, ids[0], p, 0);
            int pages = Math.max(1, (list.size() + COMMENTS_PAGE - 1) / COMMENTS_PAGE);
            int page = Integer.parseInt(String.valueOf(param(p, "page")));
            int to = Math.max(0, list.size() - (page - 1) * COMMENTS_PAGE);
            JsonObject content = commentsContent(list.subList(Math.max(0, to - COMMENTS_PAGE), to));
            JsonObject metadata = new JsonObject();
            metadata.addProperty("page_count", pages);
            content.add("metadata", metadata);
            return ok(content);
        }
        if (get && (ids = match(rest, "/api/comment/%s/new_comments")) != null) {
            commentPolls++;
            return ok(commentsContent(threadComments(appName, app, grant, ids[0], p, Long.parseLong(String.valueOf(param(p, "date"))))));
        }
        if (get && (ids = match(rest, "/api/comment/%s/images")) != null) {
            List<JsonObject> images = new ArrayList<>();
            for (JsonObject comment : threadComments(appName, app, grant, ids[0], p, 0)) {
                if (comment.has("image")) images.add(comment);
            }
            return ok(commentsContent(images));
        }
        if (get && (ids = match(rest, "/api/comment/%s/nb-unread")) != null) {
            long since = param(p, "last_check") != null ? Long.parseLong(param(p, "last_check")) : 0;
            int unread = 0;
            for (JsonObject comment : eventComments(appName, app, grant, ids[0])) {
                boolean own = str(comment.getAsJsonObject("author"), "id").equals(grant.attendeeId);
                if (!own && comment.get("created_at").getAsLong() >= since) unread++;
            }
            JsonObject content = new JsonObject();
            content.addProperty("nb_unread", unread);
            return ok(content);
        }
        if (post && (ids = match(rest, "/api/comment/%s/create")) != null) {
            requireUser(grant);
            List<JsonObject> list = eventComments(appName, app, grant, ids[0]);
            String text = param(p, "comment[body]"), image = param(p, "comment[image][data]");
            if ((text == null || text.trim().isEmpty()) && image == null) throw new Failure(400, "A comment needs a body or an image");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", ids[0] + "-posted" + (++lastPostId));
            comment.addProperty("thread", param(p, "thread_id"));
            comment.addProperty("body", text);
            comment.addProperty("created_at", System.currentTimeMillis() / 1000);
            comment.add("author", author(app, grant.attendeeId));
            if (image != null) {
                commentImages.put(str(comment, "id"), Base64.getDecoder().decode(image));
                JsonObject photo = new JsonObject();
                for (String variant : new String[] {"list", "real", "detail_big"}) {
                    photo.addProperty(variant, "https://example.org/media/comments/" + str(comment, "id") + "-" + variant + ".jpg");
                }
                comment.add("image", photo);
            }
            for (JsonObject parent : list) {
                if (str(parent, "id").equals(param(p, "parent_id"))) {
                    JsonObject quoted = parent.deepCopy();
                    quoted.remove("parent");
                    comment.add("parent", quoted);
                }
            }
            list.add(comment);
            return ok(comment);
        }
        if (get && (ids = match(rest, "/api/notification/check/%s")) != null) {
            requireAppAccess(app, grant);
            event(app, ids[0]);
            return ok(forEvent("event_content", ids[0]).getAsJsonObject().get("notification"));
        }
        if (get && rest.equals("/api/notification/check")) {
            return ok(seed.get("global_notifications"));
        }
        if (post && rest.equals("/api/message/create")) {
            requireUser(grant);
            JsonObject thread = new JsonObject();
            thread.addProperty("id", appName + "-posted" + (++lastPostId));
            thread.addProperty("app_event_id", param(p, "app_event_id"));
            thread.addProperty("topic", param(p, "topic"));
            JsonArray members = new JsonArray();
            members.add(author(app, grant.attendeeId));
            members.add(author(app, param(p, "recipient")));
            thread.add("attendees", members);
            thread.add("messages", new JsonArray());
            app.getAsJsonArray("threads").add(thread);
            addMessage(thread, grant, param(p, "message"));
            JsonObject content = new JsonObject();
            content.add("thread", threadJson(thread, grant));
            return ok(content);
        }
        if (post && (id = tail(rest, "/api/message/reply/")) != null) {
            JsonObject content = new JsonObject();
            content.add("message", addMessage(thread(app, grant, id), grant, param(p, "message")));
            return ok(content);
        }
        if (post && (id = tail(rest, "/api/message/mark-read/")) != null) {
            JsonArray readBy = thread(app, grant, id).getAsJsonArray("read_by");
            if (!readBy.contains(GSON.toJsonTree(grant.attendeeId))) readBy.add(grant.attendeeId);
            return status(200, "Thread marked as read");
        }
        // Account: registration, external registration, profile update, activation e-mail, unattend
        if (post && rest.equals("/api/attendee/create")) {
            JsonObject attendee = newAttendee(appName, app, p);
            attendee.addProperty("active", !appJson(app, false).get("registration_needs_email_validation").getAsBoolean());
            String eventId = param(p, "event");
            if (eventId != null && appJson(app, false).get("users_attend_to_event_when_registering").getAsBoolean()) {
                attendance.get(appName + "/" + str(attendee, "id")).add(str(event(app, eventId), "id"));
            }
            return attendeeContent(appName, attendee);
        }
        if (post && rest.equals("/api/attendee/create-external")) {
            JsonObject other = JsonParser.parseString(String.valueOf(param(p, "attendee[other_services]"))).getAsJsonObject();
            JsonObject known = attendeeByEmail(app, param(p, "attendee[email]"));
            if (known == null) {
                known = newAttendee(appName, app, p);
                known.addProperty("is_external", true);
                known.add("other_services", other);
            } else if (!other.equals(known.get("other_services")) || !str(known, "password").equals(param(p, "attendee[password]"))) {
                throw new Failure(400, "This email is already registered");
            }
            return attendeeContent(appName, known);
        }
        if (post && rest.equals("/api/attendee/profile/update")) {
            requireUser(grant);
            JsonObject attendee = attendee(app, grant.attendeeId);
            String password = param(p, "attendee[password]");
            if (password != null && !password.isEmpty()) {
                checkPasswords(p);
                attendee.addProperty("password", password);
                attendee.addProperty("force_to_change_password", false);
            }
            setProfile(appName, attendee, p);
            return attendeeContent(appName, attendee);
        }
        if (post && rest.equals("/api/attendee/resend-registration-email")) {
            JsonObject attendee = attendeeByEmail(app, param(p, "email"));
            if (attendee == null) throw new Failure(404, "There is no account with this email");
            if (!inactive(attendee)) throw new Failure(400, "This account is already active");
            return status(200, "Registration email sent");
        }
        if (post && (id = tail(rest, "/api/event/unattend/")) != null) {
            requireUser(grant);
            event(app, id);
            attendance.get(appName + "/" + grant.attendeeId).remove(id);
            return status(200, "Attendance removed");
        }
        // Agenda questions and votes, match items, ratings, the device's events
        if ((ids = match(rest, "/api/%s/agenda/%s/questions/")) != null && get) {
            requireAppAccess(app, grant);
            JsonObject content = new JsonObject();
            JsonArray list = new JsonArray(), voted = new JsonArray();
            for (JsonObject question : questions(appName, app, ids[0], ids[1])) {
                JsonObject json = question.deepCopy();
                JsonArray voters = json.remove("voters").getAsJsonArray();
                json.addProperty("vote_number", voters.size());
                if (voters.contains(GSON.toJsonTree(voter(grant, p)))) voted.add(str(question, "id"));
                list.add(json);
            }
            content.add("questions", list);
            content.add("user_voted_ids", voted);
            return ok(content);
        }
        if (post && (ids = match(rest, "/api/%s/agenda/%s/question/create")) != null) {
            requireAppAccess(app, grant);
            List<JsonObject> questions = questions(appName, app, ids[0], ids[1]);
            JsonObject agenda = agendaItem(ids[0], ids[1]);
            long now = System.currentTimeMillis() / 1000;
            if (!agenda.has("has_questions") || !agenda.get("has_questions").getAsBoolean()
                    || agenda.has("questions_date_from") && agenda.get("questions_date_from").getAsLong() > now
                    || agenda.has("questions_date_to") && agenda.get("questions_date_to").getAsLong() < now) {
                throw new Failure(403, "Questions for this session are closed");
            }
            String body = param(p, "question[body]");
            if (body == null || body.trim().isEmpty()) throw new Failure(400, "question[body] is missing");
            JsonObject question = new JsonObject();
            question.addProperty("id", UUID.randomUUID().toString());
            question.addProperty("agenda", ids[1]);
            question.addProperty("fullname", param(p, "question[fullname]"));
            question.addProperty("body", body);
            question.addProperty("created_at", now);
            for (JsonElement speaker : forEvent("event_content", ids[0]).getAsJsonObject().getAsJsonArray("speaker")) {
                if (str(speaker.getAsJsonObject(), "id").equals(param(p, "question[speaker]"))) question.add("speaker", speaker);
            }
            question.add("voters", new JsonArray());
            questions.add(question);
            return status(200, "Question sent");
        }
        if (post && ((ids = match(rest, "/api/%s/agenda/%s/question/%s/vote")) != null || (ids = match(rest, "/api/%s/agenda/%s/question/%s/unvote")) != null)) {
            requireAppAccess(app, grant);
            for (JsonObject question : questions(appName, app, ids[0], ids[1])) {
                if (!str(question, "id").equals(ids[2])) continue;
                JsonArray voters = question.getAsJsonArray("voters");
                JsonElement voter = GSON.toJsonTree(voter(grant, p));
                voters.remove(voter);
                if (rest.endsWith("/vote")) voters.add(voter);
                return status(200, "Vote recorded");
            }
            throw new Failure(404, "Unknown question " + ids[2]);
        }
        if (post && (ids = match(rest, "/api/attendee/profile/match-items/%s/%s")) != null
                && (ids[0].equals("search") || ids[0].equals("offer")) && (ids[1].equals("put") || ids[1].equals("delete"))) {
            requireUser(grant);
            JsonElement item = GSON.toJsonTree(String.valueOf(param(p, "match_item")));
            boolean known = false;
            for (JsonElement matchItem : seed.getAsJsonArray("match_items")) known |= matchItem.getAsJsonObject().get("id").equals(item);
            if (!known) throw new Failure(404, "Unknown match item " + item.getAsString());
            JsonObject attendee = attendee(app, grant.attendeeId);
            if (!attendee.has("match_item_ids_" + ids[0])) attendee.add("match_item_ids_" + ids[0], new JsonArray());
            JsonArray held = attendee.getAsJsonArray("match_item_ids_" + ids[0]);
            held.remove(item);
            if (ids[1].equals("put")) held.add(item);
            return status(200, "Match items updated");
        }
        if (post && (ids = match(rest, "/api/rating/%s/create")) != null) {
            requireUser(grant);
            event(app, ids[0]);
            String objectId = String.valueOf(param(p, "object_id")), type = String.valueOf(param(p, "object_type"));
            boolean known = false;
            JsonArray objects = forEvent("event_content", ids[0]).getAsJsonObject().getAsJsonArray(type);
            for (JsonElement object : objects != null && (type.equals("agenda") || type.equals("speaker")) ? objects : new JsonArray()) {
                known |= str(object.getAsJsonObject(), "id").equals(objectId);
            }
            if (!known) throw new Failure(404, "Unknown " + type + " " + objectId);
            JsonObject rating = new JsonObject();
            rating.addProperty("object_id", objectId);
            rating.addProperty("object_type", type);
            rating.addProperty("value", Integer.parseInt(String.valueOf(param(p, "value"))));
            JsonObject attendee = attendee(app, grant.attendeeId);
            JsonArray kept = new JsonArray();
            if (attendee.has("ratings")) {
                for (JsonElement old : attendee.getAsJsonArray("ratings")) {
                    if (!str(old.getAsJsonObject(), "object_id").equals(objectId)) kept.add(old);
                }
            }
            kept.add(rating);
            attendee.add("ratings", kept);
            return status(200, "Rating recorded");
        }
        if (post && ((id = tail(rest, "/api/device/register-app-event/")) != null || (id = tail(rest, "/api/device/unregister-app-event/")) != null)) {
            event(app, id);
            String uuid = param(p, "device[uuid]");
            if (uuid == null) throw new Failure(400, "device[uuid] is missing");
            Set<String> registered = eventDevices.computeIfAbsent(appName + "/" + id, k -> new TreeSet<>());
            if (rest.contains("/unregister-")) registered.remove(uuid);
            else registered.add(uuid);
            return status(200, "Device updated");
        }
        // Section lists
        if (get && (ids = match(rest, "/api/attendee/%s/list")) != null) {
            requireAppAccess(app, grant);
            event(app, ids[0]);
            return ok(attendees(appName, app, ids[0]));
        }
        throw new Failure(404, "No such path: " + method + " " + path);
    }

    /** OAuth2 token endpoint: client_credentials, or password checked against the app's attendees. */
    private JsonObject token(String appName, JsonObject app, Map<String, List<String>> p) throws Failure {
        JsonObject config = app.getAsJsonObject("private_config");
        if (!str(config, "oauth_client_id").equals(param(p, "client_id")) || !str(config, "oauth_client_secret").equals(param(p, "client_secret"))) {
            throw oauthError("invalid_client", "The client credentials are invalid");
        }
        Grant grant = new Grant();
        grant.app = appName;
        if ("password".equals(param(p, "grant_type"))) {
            for (JsonElement attendee : app.getAsJsonArray("attendees")) {
                JsonObject candidate = attendee.getAsJsonObject();
                if (str(candidate, "email").equalsIgnoreCase(String.valueOf(param(p, "username")))
                        && str(candidate, "password").equals(param(p, "password"))) {
                    grant.attendeeId = str(candidate, "id");
                }
            }
            if (grant.attendeeId == null) throw oauthError("invalid_grant", "Invalid username and password combination");
            if (inactive(attendee(app, grant.attendeeId))) throw oauthError("invalid_grant", "This account is not active yet");
        } else if (!"client_credentials".equals(param(p, "grant_type"))) {
            throw oauthError("unsupported_grant_type", "Invalid grant_type parameter or parameter missing");
        }
        grant.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000L;
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        tokens.put(accessToken, grant);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", accessToken);
        token.addProperty("expires_in", TOKEN_SECONDS);
        token.addProperty("token_type", "bearer");
        // The refresh token is a new random value that is never stored, so it can't be used. An
        // OAuth2 server that issues refresh tokens takes one back with grant_type refresh_token,
        // but this stub's token endpoint accepts only password and client_credentials and answers
        // any other grant with unsupported_grant_type.
        token.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        return token;
    }

    private static Failure oauthError(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return new Failure(400, body);
    }

    /** Event data of an app with an app password is only for its logged attendees. */
    private static void requireAppAccess(JsonObject app, Grant grant) throws Failure {
        if (app.getAsJsonObject("app").has("has_app_password") && app.getAsJsonObject("app").get("has_app_password").getAsBoolean()) {
            requireUser(grant);
        }
    }

    private static void requireUser(Grant grant) throws Failure {
        if (grant.attendeeId == null) throw new Failure(403, "Login required");
    }

    private List<JsonObject> containerApps(String containerId) throws Failure {
        JsonArray names = containerId != null ? seed.getAsJsonObject("containers").getAsJsonArray(containerId) : null;
        if (names == null) throw new Failure(404, "Unknown app container " + containerId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement name : names) list.add(apps.get(name.getAsString()));
        return list;
    }

    /** The app as the API shows it: the defaults overridden by the app's own values. */
    private JsonObject appJson(JsonObject app, boolean withEvents) {
        JsonObject json = seed.getAsJsonObject("app_defaults").deepCopy();
        for (Map.Entry<String, JsonElement> entry : app.getAsJsonObject("app").entrySet()) {
            json.add(entry.getKey(), entry.getValue());
        }
        json.addProperty("name", str(app, "name"));
        if (withEvents) {
            JsonArray events = new JsonArray();
            for (JsonElement event : app.getAsJsonArray("events")) events.add(eventJson(event.getAsJsonObject()));
            json.add("events", events);
        }
        return json;
    }

    private static JsonObject event(JsonObject app, String id) throws Failure {
        for (JsonElement event : app.getAsJsonArray("events")) {
            if (str(event.getAsJsonObject(), "id").equals(id)) return event.getAsJsonObject();
        }
        throw new Failure(404, "Unknown event " + id);
    }

    /** The event without its redeem code. */
    private static JsonObject eventJson(JsonObject event) {
        JsonObject json = event.deepCopy();
        json.addProperty("needs_introduce_download_code", json.remove("redeem_code") != null);
        return json;
    }

    private static JsonObject eventContent(JsonObject event) {
        JsonObject content = new JsonObject();
        content.add("event", eventJson(event));
        return content;
    }

    /** Attendees of the app attending the event. */
    private JsonArray attendees(String appName, JsonObject app, String eventId) {
        JsonArray list = new JsonArray();
        for (JsonElement element : app.getAsJsonArray("attendees")) {
            if (attendance.get(appName + "/" + str(element.getAsJsonObject(), "id")).contains(eventId)) {
                list.add(attendeeJson(appName, element.getAsJsonObject()));
            }
        }
        return list;
    }

    /** The attendee without password, with their current events. */
    private JsonObject attendeeJson(String appName, JsonObject attendee) {
        JsonObject json = attendee.deepCopy();
        json.remove("password");
        json.add("events_to_assist", GSON.toJsonTree(attendance.get(appName + "/" + str(attendee, "id"))));
        return json;
    }

    /** A seed value shared by the events, where "{e}" stands for the event id and "{server}" for this server. */
    private JsonElement forEvent(String seedKey, String eventId) {
        return JsonParser.parseString(GSON.toJson(seed.get(seedKey)).replace("{e}", eventId)
                .replace("{server}", "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort()));
    }

    /** The survey of one of the app's events. */
    private JsonObject survey(JsonObject app, String surveyId) throws Failure {
        for (JsonElement event : app.getAsJsonArray("events")) {
            for (JsonElement survey : forEvent("event_content", str(event.getAsJsonObject(), "id")).getAsJsonObject().getAsJsonArray("survey")) {
                if (str(survey.getAsJsonObject(), "id").equals(surveyId)) return survey.getAsJsonObject();
            }
        }
        throw new Failure(404, "Unknown survey " + surveyId);
    }

    private Set<String> redeemedBy(String appName, Map<String, List<String>> p) {
        return redeemed.computeIfAbsent(appName + "/" + param(p, "device[uuid]"), k -> new TreeSet<>());
    }

    private static JsonObject ok(JsonElement content) {
        JsonObject response = status(200, "OK");
        response.add("content", content);
        return response;
    }

    private static JsonObject status(int code, String message) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject response = new JsonObject();
        response.add("status", status);
        return response;
    }

    /** The rest of path after prefix when it is one non-empty segment, else null. */
    private static String tail(String path, String prefix) {
        if (!path.startsWith(prefix)) return null;
        String rest = path.substring(prefix.length());
        return rest.isEmpty() || rest.contains("/") ? null : rest;
    }

    /** The segments of path standing for the "%s" of pattern (one non-empty segment each), or null when it doesn't match. */
    private static String[] match(String path, String pattern) {
        String[] segments = path.split("/", -1), wanted = pattern.split("/", -1);
        if (segments.length != wanted.length) return null;
        List<String> values = new ArrayList<>();
        for (int i = 0; i < segments.length; i++) {
            if (wanted[i].equals("%s") && !segments[i].isEmpty()) {
                values.add(segments[i]);
            } else if (!wanted[i].equals(segments[i])) {
                return null;
            }
        }
        return values.toArray(new String[0]);
    }

    private static String str(JsonObject object, String key) {
        return object.get(key).getAsString();
    }

    private static String param(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values != null ? values.get(0) : null;
    }

    private static void parseForm(String form, Map<String, List<String>> params) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq >= 0 ? pair.substring(0, eq) : pair, StandardCharsets.UTF_8);
            String value = eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** Posts a text comment to an event's thread as one of the app's attendees. */
    public void addComment(String appName, String eventId, String threadId, String attendeeId, String body) {
        Grant grant = new Grant();
        grant.app = appName;
        grant.attendeeId = attendeeId;
        grant.expiresAt = Long.MAX_VALUE;
        String token = UUID.randomUUID().toString();
        tokens.put(token, grant);
        Map<String, List<String>> p = new HashMap<>();
        p.put("access_token", List.of(token));
        p.put("thread_id", List.of(threadId));
        p.put("comment[body]", List.of(body));
        try {
            route("POST", "/" + appName + "/api/comment/" + eventId + "/create", p);
        } catch (Failure failure) {
            throw new IllegalStateException(GSON.toJson(failure.body));
        }
    }

    /** Makes an attendee attend an event, as the attend path does. */
    public void attend(String appName, String attendeeId, String eventId) {
        attendance.get(appName + "/" + attendeeId).add(eventId);
    }

    /** Whether the attendee has read the message thread. */
    public boolean threadReadBy(String appName, String threadId, String attendeeId) {
        for (JsonElement thread : apps.get(appName).getAsJsonArray("threads")) {
            if (str(thread.getAsJsonObject(), "id").equals(threadId)) return thread.getAsJsonObject().getAsJsonArray("read_by").contains(GSON.toJsonTree(attendeeId));
        }
        return false;
    }

    public int commentPolls() {
        return commentPolls;
    }

    /** The comment image a user posted, or null. */
    public byte[] commentImage(String commentId) {
        return commentImages.get(commentId);
    }

    private static final int COMMENTS_PAGE = 20;

    private List<JsonObject> eventComments(String appName, JsonObject app, Grant grant, String eventId) throws Failure {
        requireAppAccess(app, grant);
        event(app, eventId);
        return comments.computeIfAbsent(appName + "/" + eventId, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement comment : forEvent("comments", eventId).getAsJsonArray()) list.add(comment.getAsJsonObject());
            return list;
        });
    }

    /** The questions of an agenda item of one of the app's events, seeded from agenda_question. */
    private List<JsonObject> questions(String appName, JsonObject app, String eventId, String agendaId) throws Failure {
        event(app, eventId);
        agendaItem(eventId, agendaId);
        return agendaQuestions.computeIfAbsent(appName + "/" + eventId + "/" + agendaId, k -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement question : forEvent("agenda_question", eventId).getAsJsonArray()) {
                if (str(question.getAsJsonObject(), "agenda").equals(agendaId)) list.add(question.getAsJsonObject());
            }
            return list;
        });
    }

    /** Comments of the thread given by thread_id (all when none is given) created at "since" (seconds) or later. */
    private List<JsonObject> threadComments(String appName, JsonObject app, Grant grant, String eventId, Map<String, List<String>> p, long since) throws Failure {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject comment : eventComments(appName, app, grant, eventId)) {
            boolean inThread = param(p, "thread_id") == null || param(p, "thread_id").equals(str(comment, "thread"));
            if (inThread && comment.get("created_at").getAsLong() >= since) list.add(comment);
        }
        return list;
    }

    private static JsonObject commentsContent(List<JsonObject> list) {
        JsonObject content = new JsonObject();
        content.add("comments", GSON.toJsonTree(list));
        return content;
    }

    /** Id, name and photo of one of the app's attendees. */
    private static JsonObject author(JsonObject app, String attendeeId) throws Failure {
        JsonObject attendee = attendee(app, attendeeId);
        if (attendee == null) throw new Failure(404, "Unknown attendee " + attendeeId);
        JsonObject author = new JsonObject();
        for (String key : new String[] {"id", "name", "photo"}) {
            if (attendee.has(key)) author.add(key, attendee.get(key));
        }
        return author;
    }

    /** A message thread the user takes part in. */
    private static JsonObject thread(JsonObject app, Grant grant, String threadId) throws Failure {
        requireUser(grant);
        for (JsonElement element : app.getAsJsonArray("threads")) {
            JsonObject thread = element.getAsJsonObject();
            if (str(thread, "id").equals(threadId) && threadJson(thread, grant) != null) return thread;
        }
        throw new Failure(404, "Unknown thread " + threadId);
    }

    /** The thread as its member sees it (is_read instead of read_by), or null for someone else. */
    private static JsonObject threadJson(JsonObject thread, Grant grant) {
        boolean member = false;
        for (JsonElement attendee : thread.getAsJsonArray("attendees")) {
            member |= str(attendee.getAsJsonObject(), "id").equals(grant.attendeeId);
        }
        if (!member) return null;
        JsonObject json = thread.deepCopy();
        JsonArray readBy = json.remove("read_by").getAsJsonArray();
        json.addProperty("is_read", readBy.contains(GSON.toJsonTree(grant.attendeeId)));
        return json;
    }

    /** Adds the user's message to the thread, which is then read by the user alone. */
    private JsonObject addMessage(JsonObject thread, Grant grant, String text) throws Failure {
        if (text == null || text.trim().isEmpty()) throw new Failure(400, "The message is empty");
        long now = System.currentTimeMillis() / 1000;
        JsonObject message = new JsonObject();
        message.addProperty("id", str(thread, "id") + "-posted" + (++lastPostId));
        message.addProperty("author_id", grant.attendeeId);
        message.addProperty("body", text);
        message.addProperty("created_at", now);
        thread.getAsJsonArray("messages").add(message);
        thread.addProperty("updated_at", now);
        JsonArray readBy = new JsonArray();
        readBy.add(grant.attendeeId);
        thread.add("read_by", readBy);
        return message;
    }

    /** The avatar last received for an attendee, or null. */
    public byte[] photo(String appName, String attendeeId) {
        return photos.get(appName + "/" + attendeeId);
    }

    private static JsonObject attendee(JsonObject app, String id) {
        for (JsonElement attendee : app.getAsJsonArray("attendees")) {
            if (str(attendee.getAsJsonObject(), "id").equals(id)) return attendee.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject attendeeByEmail(JsonObject app, String email) {
        for (JsonElement attendee : app.getAsJsonArray("attendees")) {
            if (str(attendee.getAsJsonObject(), "email").equalsIgnoreCase(String.valueOf(email).trim())) return attendee.getAsJsonObject();
        }
        return null;
    }

    /** A new active attendee of the app from the attendee[...] fields: name, email and matching passwords are required. */
    private JsonObject newAttendee(String appName, JsonObject app, Map<String, List<String>> p) throws Failure {
        for (String key : new String[] {"name", "email", "password"}) {
            if (param(p, "attendee[" + key + "]") == null || param(p, "attendee[" + key + "]").trim().isEmpty()) throw new Failure(400, "Name, email and password are required");
        }
        checkPasswords(p);
        if (attendeeByEmail(app, param(p, "attendee[email]")) != null) throw new Failure(400, "This email is already registered");
        JsonObject attendee = JsonParser.parseString("{\"tags\":[],\"social_nets\":[],\"events_to_assist\":[],\"active\":true}").getAsJsonObject();
        attendee.addProperty("id", appName + "-" + UUID.randomUUID());
        attendee.addProperty("password", param(p, "attendee[password]"));
        setProfile(appName, attendee, p);
        app.getAsJsonArray("attendees").add(attendee);
        attendance.put(appName + "/" + str(attendee, "id"), new TreeSet<>());
        return attendee;
    }

    /** Registered while the app asks for an e-mail validation, and not validated yet. */
    private static boolean inactive(JsonObject attendee) {
        return attendee.has("active") && !attendee.get("active").getAsBoolean();
    }

    private static void checkPasswords(Map<String, List<String>> p) throws Failure {
        if (!String.valueOf(param(p, "attendee[password]")).equals(param(p, "attendee[repeat_password]"))) throw new Failure(400, "The passwords do not match");
    }

    /** Sets the profile fields that came as attendee[...] and keeps an avatar sent in Base64. */
    private void setProfile(String appName, JsonObject attendee, Map<String, List<String>> p) throws Failure {
        for (String key : new String[] {"name", "email", "title", "company", "bio", "url"}) {
            if (param(p, "attendee[" + key + "]") != null) attendee.addProperty(key, param(p, "attendee[" + key + "]"));
        }
        attendee.addProperty("updated_at", System.currentTimeMillis() / 1000);
        if (param(p, "attendee[photo]") != null) {
            try {
                photos.put(appName + "/" + str(attendee, "id"), java.util.Base64.getDecoder().decode(param(p, "attendee[photo]")));
            } catch (IllegalArgumentException e) {
                throw new Failure(400, "The photo is not Base64");
            }
        }
    }

    private JsonObject attendeeContent(String appName, JsonObject attendee) {
        JsonObject content = new JsonObject();
        content.add("attendee", attendeeJson(appName, attendee));
        return ok(content);
    }
    private JsonObject agendaItem(String eventId, String agendaId) throws Failure {
        for (JsonElement agenda : forEvent("event_content", eventId).getAsJsonObject().getAsJsonArray("agenda")) {
            if (str(agenda.getAsJsonObject(), "id").equals(agendaId)) return agenda.getAsJsonObject();
        }
        throw new Failure(404, "Unknown agenda item " + agendaId);
    }

    /** Who votes: the logged attendee, else the device. */
    private static String voter(Grant grant, Map<String, List<String>> p) {
        return grant.attendeeId != null ? grant.attendeeId : "device/" + param(p, "device[uuid]");
    }

    /** The questions of an agenda item as stored now, with their "voters". */
    public List<JsonObject> agendaQuestions(String appName, String eventId, String agendaId) {
        return agendaQuestions.getOrDefault(appName + "/" + eventId + "/" + agendaId, new ArrayList<>());
    }

    /** Uuids of the devices registered to an event. */
    public Set<String> eventDevices(String appName, String eventId) {
        return eventDevices.getOrDefault(appName + "/" + eventId, new TreeSet<>());
    }

    /** A list of an attendee as stored now: "match_item_ids_search", "match_item_ids_offer" or "ratings". */
    public JsonArray attendeeList(String appName, String attendeeId, String key) {
        JsonObject attendee = attendee(apps.get(appName), attendeeId);
        return attendee != null ? attendee.getAsJsonArray(key) : null;
    }
}
