/*
 * Stand-in for the clinic's back end, a server that can't be had here. It is a small HTTPS server
 * on localhost (JDK com.sun.net.httpserver, certificate stubs/standin/localhost.p12) that serves the
 * ApiClient.Endpoint routes the app calls, with the request and reply shapes the app writes and
 * parses. Its state lives in memory, loaded from stubs/standin/backend.json; every answer is
 * computed from that state and the request.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One server per JVM. Business errors are 500 with a ServerMessage {"error","info"}; a missing or
 * unknown bearer token is 401; every reply has a JSON body.
 */
public final class StandInServer {

    static final String DATA = "stubs/standin/backend.json", KEYSTORE = "stubs/standin/localhost.p12";
    static final DateTimeFormatter DTM = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH:mm:ss").withZone(ZoneOffset.UTC);
    static final Pattern MACRO = Pattern.compile("\\$(date|dtm):([+-]?\\d+)(?:@(\\d\\d:\\d\\d))?");
    static final String OPEN = "/mymerlinservice/1.0/", SECURE = "/mymerlinsecureservice/1.0/";
    static final List<String> KEYED = Arrays.asList("users", "patients", "messages", "notifications", "medscheduletimes", "medications", "medchanges");
    static final long TOKEN_SECONDS = 3600;
    static final int MAX_FAILURES = 5;

    private static HttpsServer server;
    private static JsonObject state;
    /** Access token → {login id (-1 for a client token), expiry in epoch seconds}; refresh token → login id. */
    private static final Map<String, long[]> accessTokens = new HashMap<>();
    private static final Map<String, Long> refreshTokens = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static long clock, seq;

    /** Thrown by a route for any reply other than 200. */
    private static final class Reply extends RuntimeException {
        final int code;
        final JsonObject body;

        Reply(int code, JsonObject body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    public static synchronized int start() {
        if (server == null) {
            try {
                load();
                char[] pass = "changeit".toCharArray();
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(KEYSTORE)) {
                    keyStore.load(in, pass);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keyStore, pass);
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.setHttpsConfigurator(new HttpsConfigurator(ssl));
                server.createContext("/", StandInServer::handle);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread thread = new Thread(r, "standin");
                    thread.setDaemon(true);
                    return thread;
                }));
                server.start();
            } catch (Exception e) {
                server = null;
                throw new IllegalStateException("The stand-in server did not start", e);
            }
        }
        System.setProperty("merlin.api.baseUrl", baseUrl());
        return server.getAddress().getPort();
    }

    /** Reloads the state from the data file and ends every session. */
    public static synchronized void reset() {
        load();
    }

    /** A copy of the whole state. */
    public static synchronized JsonObject state() {
        return state.deepCopy();
    }

    /** A copy of a top-level collection, or of that collection of every patient put together. */
    public static synchronized JsonArray list(String name) {
        if (state.has(name)) return state.getAsJsonArray(name).deepCopy();
        JsonArray all = new JsonArray();
        for (JsonElement patient : state.getAsJsonArray("patients")) all.addAll(patient.getAsJsonObject().getAsJsonArray(name).deepCopy());
        return all;
    }

    /** Ends every access token, as time would, leaving the refresh tokens. */
    public static synchronized void expireAccessTokens() {
        accessTokens.clear();
    }

    /** The clinic changes a flag of the user with that email (manageMed, manageReadingFlg), stamped now. */
    public static synchronized void setUserFlag(String email, String name, boolean value) {
        JsonObject user = find(state.getAsJsonArray("users"), "email", email);
        user.addProperty(name, value);
        user.addProperty("lastUpdateDtm", stamp());
    }

    /** The clinic sends a message to the patient with that serial: status NEW, stamped now, next id unless given. */
    public static synchronized JsonObject addMessage(String serialNumber, JsonObject message) {
        JsonObject patient = find(state.getAsJsonArray("patients"), "serialNumber", serialNumber);
        JsonObject item = message.deepCopy();
        if (!item.has("messageSrcId")) item.addProperty("messageSrcId", String.valueOf(++seq));
        if (!item.has("status")) item.addProperty("status", "NEW");
        String now = stamp();
        item.addProperty("createDTM", now);
        item.addProperty("lastUpdateDtm", now);
        patient.getAsJsonArray("messages").add(item);
        return item.deepCopy();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stand-in back end at " + baseUrl());
        Thread.currentThread().join();
    }

    static String baseUrl() {
        return "https://localhost:" + server.getAddress().getPort();
    }

    private static void load() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATA), StandardCharsets.UTF_8)) {
            ZonedDateTime now = ZonedDateTime.now().withNano(0);
            state = resolve(JsonParser.parseReader(in), now).getAsJsonObject();
            clock = now.toEpochSecond();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + DATA, e);
        }
        seq = 10000;
        accessTokens.clear();
        refreshTokens.clear();
    }

    /** Turns the relative dates of the data file into dates. */
    private static JsonElement resolve(JsonElement e, ZonedDateTime now) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolve(entry.getValue(), now));
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) array.set(i, resolve(array.get(i), now));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = MACRO.matcher(e.getAsString());
            if (m.matches()) {
                int days = Integer.parseInt(m.group(2));
                if (m.group(1).equals("date")) return new JsonPrimitive(now.toLocalDate().plusDays(days).toString());
                ZonedDateTime at = now.plusDays(days);
                if (m.group(3) != null) at = at.with(LocalTime.parse(m.group(3)));
                if (days <= 0 && at.isAfter(now)) at = now;
                return new JsonPrimitive(DTM.format(at));
            }
        }
        return e;
    }

    /** Now, always later than any stamp given before, so each change is seen by a later sync. */
    private static String stamp() {
        clock = Math.max(clock + 1, Instant.now().getEpochSecond());
        return DTM.format(Instant.ofEpochSecond(clock));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", text;
        try {
            synchronized (StandInServer.class) {
                String path = exchange.getRequestURI().getPath();
                if (path.startsWith("/content/")) {
                    text = content(path);
                    type = "text/html; charset=utf-8";
                } else {
                    text = route(exchange.getRequestMethod(), path, params(exchange), exchange.getRequestHeaders().getFirst("Authorization")).toString();
                }
            }
        } catch (Reply reply) {
            code = reply.code;
            text = reply.body.toString();
        } catch (Throwable e) {
            code = 500;
            text = message("System Error", String.valueOf(e)).toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query and body parameters together; a body may be a form, a JSON object, or a JSON array (kept as "_list"). */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject params = new JsonObject();
        form(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        InputStream in = exchange.getRequestBody();
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        // The app writes its bodies one byte per char.
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) params.add(entry.getKey(), entry.getValue());
        } else if (body.startsWith("[")) {
            params.add("_list", JsonParser.parseString(body));
        } else {
            form(body, params);
        }
        return params;
    }

    private static void form(String text, JsonObject params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.addProperty(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static JsonElement route(String method, String path, JsonObject params, String auth) {
        if (path.equals("/token")) return token(params);
        if (path.equals("/revoke")) return revoke(params, auth);
        if (path.startsWith(OPEN)) {
            switch (path.substring(OPEN.length())) {
                case "users/resources":
                    JsonArray items = new JsonArray();
                    for (JsonElement item : changed(state.getAsJsonArray("content"), "lastUpdDtm", since(params, "lastUpdtDtm", "lastUpdDtm", "lastUpdateDtm"))) {
                        JsonObject copy = item.getAsJsonObject().deepCopy();
                        if (copy.get("url").getAsString().startsWith("/")) copy.addProperty("url", baseUrl() + copy.get("url").getAsString());
                        items.add(copy);
                    }
                    return items;
                case "patients/patientExists":
                    findPatient(params);
                    return message(null, "Success");
                case "register":
                    return register(params);
                case "users/techsupportcontact":
                    return state.get("techSupport");
            }
        } else if (path.startsWith(SECURE)) {
            JsonObject user = bearer(auth);
            String[] segments = path.substring(SECURE.length()).split("/");
            List<String> ids = new ArrayList<>();
            StringBuilder shape = new StringBuilder();
            for (int i = 0; i < segments.length; i++) {
                boolean id = i > 0 && KEYED.contains(segments[i - 1]);
                if (id) ids.add(segments[i]);
                shape.append(i > 0 ? "/" : "").append(id ? "*" : segments[i]);
            }
            JsonObject patient = null;
            if (segments[0].equals("users") && ids.size() > 0) mine(user, ids.get(0));
            if (segments[0].equals("patients") && ids.size() > 0) patient = patient(user, ids.get(0));
            switch (shape.toString()) {
                case "login":
                case "users":
                    return userJson(user);
                case "users/*/device":
                    user.add("device", params);
                    return message(null, "Success");
                case "users/*/sync":
                    return sync(user, params);
                case "users/*/changepassword":
                    return changePassword(user, params);
                case "users/*/messages/*/ack":
                    if (markViewed(patientOf(user), ids.get(1)) == null) throw new Reply(500, message("System Error", "MESSAGENOTFOUND"));
                    return message(null, "Success");
                case "users/*/notifications/*/ack":
                    JsonObject ack = new JsonObject();
                    ack.add("loginSrcId", user.get("loginSrcId"));
                    ack.addProperty("notificationId", ids.get(1));
                    ack.addProperty("ackDtm", stamp());
                    state.getAsJsonArray("notificationAcks").add(ack);
                    return message(null, "Success");
                case "patients/*/contacts":
                    return params.has("contactName") ? saveContact(patient, params) : changed(patient.getAsJsonArray("contacts"), "lastUpdtDTM", since(params, "lastUpdtDtm", "lastUpdtDTM", "lastUpdateDtm"));
                case "patients/*/users":
                    return method.equals("PUT") || params.has("userEmail") ? saveProfile(patient, params) : team(user, patient, since(params, "lastUpdtDtm", "lastUpdateDtm"));
                case "patients/*/preferences":
                    patient.add("appHospAdmitDt", date(str(params, "appHospitalAdmissionDTM", "appHospAdmitDt")));
                    patient.add("appHospDischargeDt", date(str(params, "appHospitalDischargeDTM", "appHospDischargeDt")));
                    String flag = str(params, "reminderMedSelectionFlg", "medReminderFlg");
                    if (flag != null) patient.addProperty("medReminderFlg", Boolean.parseBoolean(flag));
                    patient.addProperty("lastUpdateDtm", stamp());
                    return userJson(user);
                case "patients/*/medscheduletimes/*":
                    return saveMedTime(patient, ids.get(1), params);
                case "patients/*/medications/*":
                    if (ids.get(1).equals("decline")) return decline(user, patient, params);
                    break;
                case "patients/*/medications/*/cliniccontact":
                    return clinicContact(patient, ids.get(1));
                case "patients/*/medications/*/medchanges/*":
                    return saveMedSchedules(patient, ids.get(1), ids.get(2), params);
                case "patients/*/medications/*/medchanges/*/ack":
                    return ackMedChange(user, patient, ids.get(1), ids.get(2), params);
            }
        }
        throw new Reply(404, message("Not Found", method + " " + path));
    }

    // ---- OAuth: /token and /revoke

    private static JsonElement token(JsonObject params) {
        String grant = str(params, "grant_type");
        if ("password".equals(grant)) {
            JsonObject user = find(state.getAsJsonArray("users"), "email", str(params, "username", "email"));
            if (user == null || !password(user, str(params, "password"))) {
                throw oauth("invalid_grant", user != null && user.get("failedAttempts").getAsInt() >= MAX_FAILURES ? "The account is locked" : "Bad credentials");
            }
            return issue(user.get("loginSrcId").getAsLong(), true);
        }
        if ("refresh_token".equals(grant)) {
            String refresh = str(params, "refresh_token");
            Long id = refresh == null ? null : refreshTokens.get(refresh);
            if (id == null) throw oauth("invalid_grant", "Invalid refresh token");
            JsonObject reply = issue(id, false);
            reply.addProperty("refresh_token", refresh);
            return reply;
        }
        if ("client_credentials".equals(grant)) return issue(-1, false);
        throw oauth(grant == null ? "invalid_request" : "unsupported_grant_type", "grant_type password, refresh_token or client_credentials");
    }

    private static JsonObject issue(long loginId, boolean withRefresh) {
        JsonObject reply = new JsonObject();
        String access = secret();
        accessTokens.put(access, new long[]{loginId, Instant.now().getEpochSecond() + TOKEN_SECONDS});
        reply.addProperty("access_token", access);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", TOKEN_SECONDS);
        if (withRefresh) {
            String refresh = secret();
            refreshTokens.put(refresh, loginId);
            reply.addProperty("refresh_token", refresh);
        }
        return reply;
    }

    private static String secret() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** Ends the session of the token given (form "token", else the bearer): its access tokens and its refresh token. */
    private static JsonElement revoke(JsonObject params, String auth) {
        String token = str(params, "token");
        if (token == null && auth != null && auth.startsWith("Bearer ")) token = auth.substring(7).trim();
        long[] session = accessTokens.remove(token);
        Long id = session != null ? Long.valueOf(session[0]) : refreshTokens.get(token);
        if (id != null) {
            refreshTokens.values().removeIf(id::equals);
            accessTokens.values().removeIf(s -> s[0] == id);
        }
        return message(null, "Success");
    }

    private static JsonObject bearer(String auth) {
        long[] session = auth != null && auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        if (session == null || session[1] < Instant.now().getEpochSecond()) throw oauthReply(401, "invalid_token", "Unknown or expired access token");
        JsonObject user = find(state.getAsJsonArray("users"), "loginSrcId", String.valueOf(session[0]));
        if (user == null) throw oauthReply(401, "invalid_token", "The token has no user");
        return user;
    }

    /** Checks a password, counting failures: after MAX_FAILURES in a row the account is locked. */
    private static boolean password(JsonObject user, String password) {
        int failures = user.get("failedAttempts").getAsInt();
        if (failures >= MAX_FAILURES) return false;
        boolean right = user.get("password").getAsString().equals(password);
        user.addProperty("failedAttempts", right ? 0 : failures + 1);
        return right;
    }

    /** At least 8 characters with an upper case letter, a lower case letter and a digit. */
    private static boolean strong(String password) {
        return password != null && password.length() >= 8 && password.matches(".*[A-Z].*") && password.matches(".*[a-z].*") && password.matches(".*\\d.*");
    }

    // ---- Open service

    private static JsonObject findPatient(JsonObject params) {
        String serial = str(params, "serialNumbar", "serialNumber", "serial", "deviceSerial", "patientDevice");
        String dob = str(params, "dob", "dateOfBirth", "birthDate", "patientDob");
        for (JsonElement e : state.getAsJsonArray("patients")) {
            JsonObject patient = e.getAsJsonObject();
            if (serial != null && dob != null && patient.get("serialNumber").getAsString().equalsIgnoreCase(serial.trim())
                    && patient.get("dob").getAsString().equals(dob.trim())) return patient;
        }
        throw new Reply(500, message("Patient not found", "PATIENTNOTFOUND"));
    }

    private static JsonElement register(JsonObject params) {
        JsonObject patient = findPatient(params);
        String email = str(params, "email"), name = str(params, "name");
        if (email == null || name == null) throw new Reply(500, message("Name and email are required", "INVALIDREQUEST"));
        JsonArray users = state.getAsJsonArray("users");
        if (find(users, "email", email) != null) throw new Reply(500, message("Account exists", "ACCOUNTEXISTS"));
        boolean other = Boolean.parseBoolean(str(params, "other"));
        if (!other && patientHasPat(patient, null)) throw new Reply(500, message("The patient role is already defined", "PATIENTROLEALREADYDEFINED"));
        if (!strong(str(params, "password"))) throw new Reply(500, message("Password does not meet the rules", "PWDVALIDATIONFAILED"));
        JsonObject user = new JsonObject();
        user.addProperty("loginSrcId", ++seq);
        user.addProperty("email", email.trim());
        user.addProperty("password", str(params, "password"));
        user.addProperty("name", name);
        user.addProperty("role", other ? "OTH" : "PAT");
        user.addProperty("phone", str(params, "phone", "phoneNumber"));
        user.addProperty("manageMed", !other || Boolean.parseBoolean(str(params, "canManageMedication")));
        user.addProperty("manageReadingFlg", !other);
        user.add("patientLoginSrcId", patient.get("patientLoginSrcId"));
        user.addProperty("failedAttempts", 0);
        user.addProperty("regId", str(params, "regId"));
        user.addProperty("deviceType", str(params, "deviceType"));
        user.addProperty("lastUpdateDtm", stamp());
        users.add(user);
        return userJson(user);
    }

    // ---- Secure service

    private static void mine(JsonObject user, String id) {
        if (!id.equals(user.get("loginSrcId").getAsString()) && !id.equalsIgnoreCase(user.get("email").getAsString())) {
            throw new Reply(403, message("Forbidden", "The user is not the token's user"));
        }
    }

    private static JsonObject patient(JsonObject user, String id) {
        JsonObject patient = patientOf(user);
        if (!id.equals(patient.get("patientLoginSrcId").getAsString())) throw new Reply(403, message("Forbidden", "The patient is not the token user's patient"));
        return patient;
    }

    private static JsonObject patientOf(JsonObject user) {
        return find(state.getAsJsonArray("patients"), "patientLoginSrcId", user.get("patientLoginSrcId").getAsString());
    }

    /** home.model.User: the user and the patient's fields. */
    private static JsonObject userJson(JsonObject user) {
        JsonObject patient = patientOf(user), json = new JsonObject();
        json.add("loginSrcId", user.get("loginSrcId"));
        json.add("logonName", user.get("email"));
        json.add("name", user.get("name"));
        json.add("relationShipCd", user.get("role"));
        json.add("phone", user.get("phone"));
        json.add("manageMed", user.get("manageMed"));
        json.add("manageReadingFlg", user.get("manageReadingFlg"));
        for (String key : new String[]{"patientLoginSrcId", "patientSensorId", "deviceSrcId", "hospAdmitDt", "hospDischargeDt", "appHospAdmitDt", "appHospDischargeDt", "medReminderFlg", "dob"}) {
            json.add(key, patient.get(key));
        }
        String userUpdated = user.get("lastUpdateDtm").getAsString(), patientUpdated = patient.get("lastUpdateDtm").getAsString();
        json.addProperty("lastUpdateDTM", userUpdated.compareTo(patientUpdated) > 0 ? userUpdated : patientUpdated);
        return json;
    }

    /** HomeResponse: what changed since the LastUpdateTimes given, and the compatibility entry. */
    private static JsonElement sync(JsonObject user, JsonObject params) {
        JsonObject patient = patientOf(user), reply = new JsonObject(), json = userJson(user);
        Instant since = since(params, "loginLastUpdtDtm");
        reply.add("user", since == null || parse(json.get("lastUpdateDTM").getAsString()).isAfter(since) ? json : JsonNull.INSTANCE);
        reply.add("messages", changed(patient.getAsJsonArray("messages"), "lastUpdateDtm", since(params, "messageLastUpdtDtm")));
        reply.add("readings", changed(patient.getAsJsonArray("readings"), "lastUpdateDtm", since(params, "readingLastUpdtDtm")));
        reply.add("medications", changed(patient.getAsJsonArray("medications"), "lastUpdtDtm", since(params, "medicationLastUpdtDtm")));
        reply.add("medScheduleTimes", changed(patient.getAsJsonArray("scheduleTimes"), "lastUpdateDtm", since(params, "medScheduleTimeLastUpdtDtm")));
        reply.add("compatibilityResponse", state.get("compatibility"));
        return reply;
    }

    private static JsonElement changePassword(JsonObject user, JsonObject params) {
        if (user.get("failedAttempts").getAsInt() >= MAX_FAILURES) throw new Reply(500, message("Account locked", "USERACCOUNTLOCKED"));
        if (!password(user, str(params, "currentPassword"))) {
            boolean locked = user.get("failedAttempts").getAsInt() >= MAX_FAILURES;
            throw new Reply(500, locked ? message("Account locked", "USERACCOUNTLOCKED") : message("Wrong current password", "PASSWORDFAILURE"));
        }
        String password = str(params, "newPassword");
        if (!strong(password)) throw new Reply(500, message("Password does not meet the rules", "PWDVALIDATIONFAILED"));
        user.addProperty("password", password);
        return message(null, "Success");
    }

    /** UserDetails of the patient's other users. */
    private static JsonElement team(JsonObject user, JsonObject patient, Instant since) {
        JsonArray team = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject other = e.getAsJsonObject();
            if (other == user || !other.get("patientLoginSrcId").equals(patient.get("patientLoginSrcId"))) continue;
            if (since != null && !parse(other.get("lastUpdateDtm").getAsString()).isAfter(since)) continue;
            JsonObject member = new JsonObject();
            member.add("email", other.get("email"));
            member.add("name", other.get("name"));
            member.add("phoneNumber", other.get("phone"));
            member.add("role", other.get("role"));
            member.add("lastUpdateDtm", other.get("lastUpdateDtm"));
            team.add(member);
        }
        return team;
    }

    /** UserUpdateRequest {userName, userEmail, userRole, phoneNumber} for a user of the patient. */
    private static JsonElement saveProfile(JsonObject patient, JsonObject params) {
        JsonObject user = find(state.getAsJsonArray("users"), "email", str(params, "userEmail", "email"));
        if (user == null || !user.get("patientLoginSrcId").equals(patient.get("patientLoginSrcId"))) throw new Reply(500, message("User not found", "USERNOTFOUND"));
        String name = str(params, "userName", "name"), role = str(params, "userRole", "role");
        if (name == null || !("PAT".equals(role) || "OTH".equals(role))) throw new Reply(500, message("Name and role PAT or OTH are required", "INVALIDREQUEST"));
        if ("PAT".equals(role) && patientHasPat(patient, user)) throw new Reply(500, message("The patient role is already defined", "PATIENTROLEALREADYDEFINED"));
        user.addProperty("name", name);
        user.addProperty("role", role);
        user.addProperty("phone", str(params, "phoneNumber", "phone"));
        user.addProperty("lastUpdateDtm", stamp());
        return message(null, "Success");
    }

    private static boolean patientHasPat(JsonObject patient, JsonObject except) {
        for (JsonElement e : state.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user != except && user.get("patientLoginSrcId").equals(patient.get("patientLoginSrcId")) && "PAT".equals(user.get("role").getAsString())) return true;
        }
        return false;
    }

    /** ContactRecord in, ContactResponse out: an update when contactId names a contact of the patient, else a new one. */
    private static JsonElement saveContact(JsonObject patient, JsonObject params) {
        JsonArray contacts = patient.getAsJsonArray("contacts");
        String id = str(params, "contactId"), name = str(params, "contactName");
        if (name == null) throw new Reply(500, message("A contact name is required", "INVALIDREQUEST"));
        JsonObject contact = id == null ? null : find(contacts, "contactId", id);
        if (contact == null) {
            if (id != null) throw new Reply(500, message("Contact not found", "CONTACTNOTFOUND"));
            contact = new JsonObject();
            contact.addProperty("contactId", String.valueOf(++seq));
            contact.addProperty("activeFlg", true);
            contacts.add(contact);
        }
        contact.addProperty("contactName", name);
        contact.addProperty("streetAddress", str(params, "contactAddress", "streetAddress"));
        contact.addProperty("city", str(params, "contactCity", "city"));
        contact.addProperty("stateProvince", str(params, "contactProvince", "stateProvince"));
        contact.addProperty("phoneNumber", str(params, "contactPhoneNumber", "phoneNumber"));
        String type = str(params, "contactTypeCd");
        contact.addProperty("contactTypeCd", type == null ? "LAB" : type);
        contact.addProperty("lastUpdtDTM", stamp());
        return contact;
    }

    /** ScheduleKey {medScheduleCd, scheduleStartTime "H:mm"} in, MedicationScheduleDto out. */
    private static JsonElement saveMedTime(JsonObject patient, String id, JsonObject params) {
        JsonObject time = find(patient.getAsJsonArray("scheduleTimes"), "medScheduleTimeSrcId", id);
        if (time == null) throw new Reply(500, message("Schedule time not found", "SCHEDULENOTFOUND"));
        String start = str(params, "scheduleStartTime");
        String code = str(params, "medScheduleCd");
        if (start == null || !start.matches("\\d{1,2}:\\d{2}") || (code != null && !code.equals(time.get("medScheduleCd").getAsString()))) {
            throw new Reply(500, message("A time H:mm for this schedule is required", "INVALIDREQUEST"));
        }
        String[] hm = start.split(":");
        time.addProperty("scheduleStartTime", String.format("%02d:%s", Integer.parseInt(hm[0]), hm[1]));
        time.addProperty("lastUpdateDtm", stamp());
        return time;
    }

    private static JsonObject medication(JsonObject patient, String medId, String changeId) {
        JsonObject med = find(patient.getAsJsonArray("medications"), "medicationId", medId);
        if (med == null) throw new Reply(500, message("Medication not found", "MEDICATIONNOTFOUND"));
        if (changeId != null && !changeId.equals(med.get("medicationChangeId").getAsString())) throw new Reply(500, message("Not the medication's current change", "MEDCHANGENOTFOUND"));
        return med;
    }

    /** The selected schedule time ids (a JSON array of ids, or of MedScheduleInput objects) become the medication's MedScheduleInput list. */
    private static JsonElement saveMedSchedules(JsonObject patient, String medId, String changeId, JsonObject params) {
        JsonObject med = medication(patient, medId, changeId);
        JsonArray selected = params.has("_list") ? params.getAsJsonArray("_list") : new JsonArray(), schedules = new JsonArray();
        String now = stamp();
        for (JsonElement e : selected) {
            String timeId = e.isJsonObject() ? str(e.getAsJsonObject(), "medScheduleTimeSrcId") : e.getAsString();
            if (timeId == null || find(patient.getAsJsonArray("scheduleTimes"), "medScheduleTimeSrcId", timeId) == null) {
                throw new Reply(500, message("Schedule time not found", "SCHEDULENOTFOUND"));
            }
            JsonObject schedule = new JsonObject();
            schedule.addProperty("medScheduleSrcId", String.valueOf(++seq));
            schedule.addProperty("medScheduleTimeSrcId", timeId);
            schedule.addProperty("medicationSrcId", medId);
            schedule.addProperty("lastUpdateDtm", now);
            schedules.add(schedule);
        }
        med.add("medSchedules", schedules);
        med.addProperty("lastUpdtDtm", now);
        return schedules;
    }

    /** Records the acknowledgement (message id and date, any of the names below) and replies the MedChangeAck. */
    private static JsonElement ackMedChange(JsonObject user, JsonObject patient, String medId, String changeId, JsonObject params) {
        JsonObject med = medication(patient, medId, changeId), ack = new JsonObject();
        ack.add("loginSrcId", user.get("loginSrcId"));
        ack.addProperty("medicationId", medId);
        ack.addProperty("medicationChangeId", changeId);
        String messageId = str(params, "messageSrcId", "messageIndexId", "messageId");
        ack.addProperty("messageSrcId", messageId);
        String date = str(params, "ackDate", "ackDt", "date", "acknowledgeDate");
        ack.addProperty("ackDate", date == null ? LocalDate.now().toString() : date);
        ack.addProperty("ackDtm", stamp());
        state.getAsJsonArray("medChangeAcks").add(ack);
        markViewed(patient, messageId);
        return med;
    }

    /** Marks the patient's message with that id VIEWED, stamped now; null when there is none. */
    private static JsonObject markViewed(JsonObject patient, String messageId) {
        JsonObject msg = find(patient.getAsJsonArray("messages"), "messageSrcId", messageId);
        if (msg != null) {
            msg.addProperty("status", "VIEWED");
            msg.addProperty("lastUpdateDtm", stamp());
        }
        return msg;
    }

    /** ReconciliationRequest: the patient declines the listed medications of a change message, giving a reason. */
    private static JsonElement decline(JsonObject user, JsonObject patient, JsonObject params) {
        JsonArray ids = params.has("medicationIds") ? params.getAsJsonArray("medicationIds") : new JsonArray();
        for (JsonElement id : ids) medication(patient, id.getAsString(), null);
        JsonObject decline = new JsonObject();
        decline.add("loginSrcId", user.get("loginSrcId"));
        decline.addProperty("reason", str(params, "reason"));
        decline.addProperty("messageIndexId", str(params, "messageIndexId"));
        decline.add("medicationIds", ids);
        decline.addProperty("declineDtm", stamp());
        state.getAsJsonArray("medDeclines").add(decline);
        return message(null, "Success");
    }

    /** CallClinicContact from the phone number of the patient's clinic. */
    private static JsonElement clinicContact(JsonObject patient, String medId) {
        medication(patient, medId, null);
        for (JsonElement e : patient.getAsJsonArray("contacts")) {
            JsonObject contact = e.getAsJsonObject();
            String digits = contact.get("phoneNumber").getAsString().replaceAll("\\D", "");
            if ("CLINIC".equals(contact.get("contactTypeCd").getAsString()) && contact.get("activeFlg").getAsBoolean() && digits.length() >= 10) {
                digits = digits.substring(digits.length() - 10);
                JsonObject reply = new JsonObject();
                reply.addProperty("areaCode", digits.substring(0, 3));
                reply.addProperty("phoneNumber", digits.substring(3));
                reply.add("extension", JsonNull.INSTANCE);
                return reply;
            }
        }
        throw new Reply(500, message("No clinic contact", "CONTACTNOTFOUND"));
    }

    /** A plain page for a content item's .html URL (a .pdf item is read as its .html twin, as the app does). */
    private static String content(String path) {
        for (JsonElement e : state.getAsJsonArray("content")) {
            JsonObject item = e.getAsJsonObject();
            String url = item.get("url").getAsString();
            if (path.endsWith(".html") && (path.equals(url) || path.equals(url.replace(".pdf", ".html")))) {
                String label = item.get("label").getAsString();
                return "<html><head><title>" + label + "</title></head><body><h1>" + label + "</h1></body></html>";
            }
        }
        throw new Reply(404, message("Not Found", path));
    }

    // ---- Helpers

    private static JsonArray changed(JsonArray items, String key, Instant since) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) if (since == null || parse(item.getAsJsonObject().get(key).getAsString()).isAfter(since)) out.add(item);
        return out;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(key);
            if (value != null && v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(value)) return item.getAsJsonObject();
        }
        return null;
    }

    /** The first of the names present with a non-empty value. */
    private static String str(JsonObject params, String... names) {
        for (String name : names) {
            JsonElement v = params.get(name);
            if (v != null && !v.isJsonNull() && !v.getAsString().isEmpty()) return v.getAsString();
        }
        return null;
    }

    private static Instant since(JsonObject params, String... names) {
        String text = str(params, names);
        return text == null ? null : parse(text);
    }

    /** "yyyy-MM-dd:HH:mm:ss" UTC, or leniently an ISO date-time, a date or epoch milliseconds; null if none fits. */
    private static Instant parse(String text) {
        try {
            return LocalDateTime.parse(text, DTM).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException ignored) {
        }
        try {
            if (text.matches("\\d{9,}")) return Instant.ofEpochMilli(Long.parseLong(text));
            if (text.length() == 10) return LocalDate.parse(text).atStartOfDay(ZoneOffset.UTC).toInstant();
            return LocalDateTime.parse(text.replace(' ', 'T')).toInstant(ZoneOffset.UTC);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd" from a date or date-time text; null for none. */
    private static JsonElement date(String text) {
        if (text == null) return JsonNull.INSTANCE;
        if (!text.matches("\\d{4}-\\d{2}-\\d{2}.*")) throw new Reply(500, message("A date yyyy-MM-dd is required", "INVALIDREQUEST"));
        return new JsonPrimitive(text.substring(0, 10));
    }

    private static JsonObject message(String error, String info) {
        JsonObject json = new JsonObject();
        if (error != null) json.addProperty("error", error);
        json.addProperty("info", info);
        return json;
    }

    private static Reply oauth(String error, String description) {
        return oauthReply(400, error, description);
    }

    private static Reply oauthReply(int code, String error, String description) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("error_description", description);
        return new Reply(code, json);
    }
}
