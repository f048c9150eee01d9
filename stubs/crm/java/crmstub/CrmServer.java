// Stand-in for the CRM web service that the app calls, for local runs and tests (see the class comment).
package crmstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * A stand-in for the association's CRM web service, for local runs and tests.
 *
 * <p>It answers the calls the app makes, as described in shared/crm-endpoints.md: POST
 * {@code /webservice/NAME.php} with a JSON body, a token from {@code token.php} first. Its data is
 * kept in memory, seeded at start from a JSON file (by default {@code stubs/crm/crm-data.json},
 * relative to the working directory, or the path in the system property {@code crm.data}). Every
 * reply is worked out from that data and the request; changes (registrations, orders, addresses,
 * accepted terms...) last until the server stops. It also serves the browser pages the app opens
 * (site root, registration, privacy, redirect.php), placeholder images and invoice PDFs.
 *
 * <p>The "today" of the data file, when set, is the date the server reasons with (upcoming vs.
 * past events, registration deadlines, instalment dates), so replies do not drift with the clock.
 *
 * <p>Use: {@code CrmServer s = CrmServer.start(0); ... s.baseUrl() ...; s.stop();} or run
 * {@code main} with a port (default 8089).
 */
public final class CrmServer {

    public static final String DEFAULT_DATA = "stubs/crm/crm-data.json";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ISO_LOCAL_DATE;
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu");
    private static final DateTimeFormatter DMY_IN = DateTimeFormatter.ofPattern("d/M/uuuu");
    private static final String[] MONTHS = {"GEN", "FEB", "MAR", "APR", "MAG", "GIU", "LUG", "AGO", "SET", "OTT", "NOV", "DIC"};
    private static final String STATE_COMPLETE = "COMPLETE_DATA";
    private static final String STATE_CHANGE_PW = "CHANGE_PASSWORD";
    private static final String CONFIRMED = "CONFERMATO";

    /** Endpoints whose effect must not be repeated when Volley sends the same POST twice. */
    private static final Set<String> MUTATING = new HashSet<>(Arrays.asList(
            "acceptTerms", "registration", "registrationVerify", "registrationSendSms", "changePassword",
            "addAddress", "saveOrder", "loginFacebook"));
    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "token", "addressOption", "addAddress", "terms", "acceptTerms", "login", "loginFacebook",
            "registrationOption", "registration", "registrationVerify", "registrationSendSms", "changePassword",
            "profile", "events", "myEvents", "myFormation", "detail", "discountCoupon", "listAddresses",
            "paymentType", "saveOrder", "listOrder", "detailOrder"));

    /*
     * Keys of detail.php per event type, "Key:kind". Kinds: s string, a array of strings,
     * any value as stored, o array of objects, d double, seats AvailableSit as string,
     * oi optional int, os optional non-empty string. ID and SubscribeEnabled are computed.
     */
    private static final String[] LOCATION = {"LocationName:s", "LocationCity:s", "LocationAddress:s",
            "LocationWebSite:s", "LocationGoogleMaps:s", "LocationLatitude:d", "LocationLongitude:d"};
    private static final String[] HEAD = {"Title:s", "ImagePath:s", "CalendarName:s", "StartDate:s", "EndDate:s",
            "EndRegister:s"};
    private static final String[] PRICES = {"PriceBlock1:s", "PriceBlockMsg1:s", "PriceBlock2:s", "PriceBlockMsg2:s"};
    private static final Map<Integer, String[]> DETAIL_KEYS = new HashMap<>();

    static {
        DETAIL_KEYS.put(1, concat(HEAD, PRICES, new String[]{"Description:s", "Certification:s", "CPR:s",
                "LessonTime:s", "FrequenceMand:s", "IEC:s", "AvailableSit:seats", "Note:s", "Program:a"}, LOCATION,
                new String[]{"CalendarLessons:a", "CalendarRecipient:a", "CalendarRequire:s", "Bibliography:s",
                        "IsOnline:oi"}));
        DETAIL_KEYS.put(2, concat(HEAD, PRICES, new String[]{"Description:s", "Certification:a", "IEC:s",
                "AvailableSit:seats", "Program:any"}, LOCATION, new String[]{"CalendarRequire:s", "Bibliography:s",
                "IsOnline:oi"}));
        String[] exam = concat(HEAD, new String[]{"Certification:s", "Level:s", "FrequenceMand:s",
                "AvailableSit:seats", "Note:s"}, LOCATION);
        DETAIL_KEYS.put(3, exam);
        DETAIL_KEYS.put(5, exam);
        DETAIL_KEYS.put(4, concat(HEAD, PRICES, new String[]{"Description:s", "Certification:a", "IEC:s", "Note:s",
                "Programs:o"}, LOCATION, new String[]{"CalendarRequire:s", "Bibliography:s", "DatesString:os"}));
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataFile;
    private final JsonObject data;
    private final LocalDate today;
    private final SecureRandom random = new SecureRandom();
    /** Issued tokens and their expiry time (ms). */
    private final Map<String, Long> tokens = new HashMap<>();
    /** The last SMS code "sent" to each user id, kept after it is used. */
    private final Map<String, String> sentSms = new HashMap<>();
    /** Replies of mutating calls, by endpoint and raw body (the body holds a fresh token). */
    private final Map<String, Reply> replays = new LinkedHashMap<String, Reply>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Reply> eldest) {
            return size() > 200;
        }
    };
    private final byte[] placeholderPng = solidPng(64, 64, 0x9e, 0xa7, 0xb3);

    private CrmServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.data = new JsonObject();
        load();
        String t = str(data, "today");
        this.today = (t == null || t.isEmpty()) ? LocalDate.now() : LocalDate.parse(t, ISO);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread th = new Thread(r, "crm-stub");
            th.setDaemon(true);
            return th;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** (Re)fills the data from the seed file. */
    private void load() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (String k : new HashSet<>(data.keySet())) {
            data.remove(k);
        }
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            data.add(e.getKey(), e.getValue());
        }
        for (String k : new String[]{"users", "events", "subscriptions", "addresses", "orders", "coupons", "nations",
                "regions", "personTypes", "howJoinUs", "dialingCodes"}) {
            if (!data.has(k) || !data.get(k).isJsonArray()) {
                data.add(k, new JsonArray());
            }
        }
    }

    // ---------------------------------------------------------------- public API

    /** Test hook: back to the seed data, forgetting what calls changed and the SMS codes sent. */
    public void reset() {
        synchronized (data) {
            try {
                load();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            sentSms.clear();
            replays.clear();
        }
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port) seeded from {@code crm.data} or the default file. */
    public static CrmServer start(int port) {
        return start(port, Paths.get(System.getProperty("crm.data", DEFAULT_DATA)));
    }

    public static CrmServer start(int port, Path dataFile) {
        try {
            return new CrmServer(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Test hook: the SMS code last "sent" to the user (also after it was used), else the pending
     * code of the seed data, else null.
     */
    public String lastSmsCode(String userid) {
        synchronized (data) {
            JsonObject u = userById(userid);
            if (u == null) {
                return null;
            }
            String sent = sentSms.get(String.valueOf(intOf(u, "id")));
            return sent != null ? sent : str(u, "smsCode");
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        CrmServer s = start(port);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply ok(JsonObject o) {
        return json(200, o);
    }

    private static Reply fail(int status, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        return json(status, o);
    }

    private static Reply html(int status, String title, String text) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(text) + "</p></body></html>";
        return new Reply(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/webservice/") && path.endsWith(".php") && !path.equals("/webservice/redirect.php")) {
                String name = path.substring("/webservice/".length(), path.length() - 4);
                byte[] raw = ex.getRequestBody().readAllBytes();
                if (!ENDPOINTS.contains(name)) {
                    r = fail(404, "UNKNOWN_ENDPOINT");
                } else if (!"POST".equals(method)) {
                    r = fail(405, "METHOD_NOT_ALLOWED");
                } else {
                    r = api(name, raw);
                }
            } else if ("GET".equals(method)) {
                r = page(path, ex.getRequestURI().getRawQuery());
            } else {
                r = html(405, "Metodo non consentito", method + " " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = fail(500, "SERVER_ERROR");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) {
            ex.getResponseBody().write(r.body);
        }
        ex.close();
    }

    private Reply api(String name, byte[] raw) {
        synchronized (data) {
            if (name.equals("addressOption")) {
                return addressOption();
            }
            if (name.equals("registrationOption")) {
                return registrationOption();
            }
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            JsonObject body;
            try {
                JsonElement el = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (!el.isJsonObject()) {
                    return fail(400, "BAD_REQUEST");
                }
                body = el.getAsJsonObject();
            } catch (RuntimeException e) {
                return fail(400, "BAD_REQUEST");
            }
            if (name.equals("token")) {
                return token(body);
            }
            if (!validToken(str(body, "token"))) {
                return fail(401, "INVALID_TOKEN");
            }
            String key = name + "\n" + text;
            if (MUTATING.contains(name) && replays.containsKey(key)) {
                return replays.get(key);
            }
            JsonObject p = body.has("params") && body.get("params").isJsonObject()
                    ? body.getAsJsonObject("params") : new JsonObject();
            Reply r;
            switch (name) {
                case "addAddress": r = addAddress(p); break;
                case "terms": r = terms(); break;
                case "acceptTerms": r = acceptTerms(p); break;
                case "login": r = login(body); break;
                case "loginFacebook": r = loginFacebook(body); break;
                case "registration": r = registration(body); break;
                case "registrationVerify": r = registrationVerify(body); break;
                case "registrationSendSms": r = registrationSendSms(body); break;
                case "changePassword": r = changePassword(body); break;
                case "profile": r = profile(p); break;
                case "events": r = events(p); break;
                case "myEvents": r = mySubscriptions(p, true); break;
                case "myFormation": r = mySubscriptions(p, false); break;
                case "detail": r = detail(p); break;
                case "discountCoupon": r = discountCoupon(p); break;
                case "listAddresses": r = listAddresses(p); break;
                case "paymentType": r = paymentType(p); break;
                case "saveOrder": r = saveOrder(p); break;
                case "listOrder": r = listOrder(p); break;
                case "detailOrder": r = detailOrder(p); break;
                default: r = fail(404, "UNKNOWN_ENDPOINT");
            }
            if (MUTATING.contains(name)) {
                replays.put(key, r);
            }
            return r;
        }
    }

    // ---------------------------------------------------------------- token

    private Reply token(JsonObject body) {
        JsonObject cred = data.getAsJsonObject("tokenCredentials");
        if (!str(cred, "user").equals(str(body, "user")) || !str(cred, "password").equals(str(body, "password"))) {
            return fail(401, "INVALID_CREDENTIALS");
        }
        long now = System.currentTimeMillis();
        tokens.values().removeIf(exp -> exp < now);
        byte[] b = new byte[24];
        random.nextBytes(b);
        String t = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        Integer ttl = intOf(data, "tokenTtlSeconds");
        tokens.put(t, now + 1000L * (ttl == null ? 1800 : ttl));
        JsonObject res = new JsonObject();
        res.addProperty("TokenString", t);
        return ok(wrap(res));
    }

    private boolean validToken(String t) {
        Long exp = t == null ? null : tokens.get(t);
        return exp != null && exp >= System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- terms

    private Reply terms() {
        JsonObject t = data.getAsJsonObject("terms");
        JsonObject res = new JsonObject();
        res.addProperty("termconditionid", intOf(t, "id"));
        res.addProperty("termconditionTitle", strOr(t, "title", ""));
        res.addProperty("termconditionBody", strOr(t, "body", ""));
        JsonObject o = wrap(res);
        o.addProperty("error", "");
        return ok(o);
    }

    private Reply acceptTerms(JsonObject p) {
        JsonObject u = userById(str(p, "id"));
        Integer termsId = intOf(p, "termconditionuserTCIdFk");
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("result", "KO");
            o.addProperty("error", "USER_NOT_FOUND");
        } else if (termsId == null || !termsId.equals(currentTermsId())) {
            o.addProperty("result", "KO");
            o.addProperty("error", "TERMS_NOT_CURRENT");
        } else {
            if (!hasAccepted(u)) {
                JsonArray acc = array(u, "acceptedTerms");
                acc.add(termsId);
                u.add("acceptedTerms", acc);
            }
            o.addProperty("result", "OK");
            o.addProperty("error", "");
        }
        return ok(o);
    }

    private Integer currentTermsId() {
        return intOf(data.getAsJsonObject("terms"), "id");
    }

    private boolean hasAccepted(JsonObject user) {
        Integer current = currentTermsId();
        for (JsonElement e : array(user, "acceptedTerms")) {
            if (current != null && e.isJsonPrimitive() && current.toString().equals(e.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** Adds top-level haveToAccept for a known user id; leaves it out when no (known) id is given. */
    private void haveToAccept(JsonObject reply, String userid) {
        JsonObject u = userById(userid);
        if (u != null) {
            reply.addProperty("haveToAccept", !hasAccepted(u));
        }
    }

    // ---------------------------------------------------------------- login, registration, password

    private Reply login(JsonObject body) {
        JsonObject u = userByEmail(str(body, "user"));
        String pw = str(body, "password");
        if (u == null || pw == null || str(u, "password") == null || !pw.equals(str(u, "password"))) {
            return fail(200, "wrong");
        }
        return loginReply(u);
    }

    private Reply loginFacebook(JsonObject body) {
        String email = trim(str(body, "user"));
        if (email.isEmpty() || !email.contains("@")) {
            return fail(200, "wrong");
        }
        JsonObject u = userByEmail(email);
        if (u == null) {
            // A new Facebook user: the e-mail is taken as verified by Facebook, so no SMS step.
            u = newUser(email, null, trim(str(body, "name")), trim(str(body, "surname")), "", "");
            u.addProperty("state", "");
            Integer g = intOf(body, "gender");
            u.addProperty("gender", g == null ? 0 : g);
        }
        return loginReply(u);
    }

    private Reply loginReply(JsonObject u) {
        String state = strOr(u, "state", "");
        JsonObject o = new JsonObject();
        if (state.equals(STATE_COMPLETE)) {
            if (str(u, "smsCode") == null) {
                sendSms(u);
            }
            o.addProperty("error", STATE_COMPLETE);
            o.addProperty("userid", String.valueOf(intOf(u, "id")));
            return ok(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("ID", intOf(u, "id"));
        res.addProperty("UserName", strOr(u, "name", ""));
        res.addProperty("UserSurname", strOr(u, "surname", ""));
        res.addProperty("UserEmail", strOr(u, "email", ""));
        res.addProperty("UserPhoto", strOr(u, "photo", ""));
        res.addProperty("UserConfirmed", 1);
        o.addProperty("error", state.equals(STATE_CHANGE_PW) ? STATE_CHANGE_PW : "");
        o.add("result", res);
        return ok(o);
    }

    private Reply registrationOption() {
        JsonObject o = new JsonObject();
        o.add("howJoinUs", names(array(data, "howJoinUs")));
        o.add("dialingCode", names(array(data, "dialingCodes")));
        return ok(o);
    }

    private static JsonArray names(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject item = new JsonObject();
            item.addProperty("name", e.getAsString());
            out.add(item);
        }
        return out;
    }

    private Reply registration(JsonObject b) {
        String email = trim(str(b, "userEmail"));
        String pw = strOr(b, "userPasswd", "");
        String name = trim(str(b, "userName"));
        String surname = trim(str(b, "userSurname"));
        String phone = trim(str(b, "userPhone1"));
        if (email.isEmpty() || pw.isEmpty() || name.isEmpty() || surname.isEmpty() || phone.isEmpty()) {
            return fail(200, "Compila tutti i campi obbligatori.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail(200, "Indirizzo email non valido.");
        }
        if (!phone.matches("[0-9 ]{6,15}")) {
            return fail(200, "Numero di telefono non valido.");
        }
        if (pw.length() < 6) {
            return fail(200, "La password deve contenere almeno 6 caratteri.");
        }
        if (!Integer.valueOf(1).equals(intOf(b, "userInformationValid")) || !Integer.valueOf(1).equals(intOf(b, "userPrivacy"))) {
            return fail(200, "È necessario accettare l'informativa sulla privacy.");
        }
        if (userByEmail(email) != null) {
            return fail(200, "L'indirizzo email " + email + " è già registrato.");
        }
        JsonObject u = newUser(email, pw, name, surname, phone, strOr(b, "userDialingCode", "+39"));
        u.addProperty("howJoinUs", strOr(b, "userHowJoinUs", ""));
        Integer nl = intOf(b, "userNewsletter");
        u.addProperty("newsletter", nl == null ? 0 : nl);
        sendSms(u);
        JsonObject res = new JsonObject();
        res.addProperty("userid", String.valueOf(intOf(u, "id")));
        JsonObject o = wrap(res);
        o.addProperty("error", "");
        return ok(o);
    }

    private JsonObject newUser(String email, String pw, String name, String surname, String phone, String dial) {
        JsonArray users = array(data, "users");
        int id = maxInt(users, "id", 0) + 1;
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("email", email);
        if (pw != null) {
            u.addProperty("password", pw);
        }
        u.addProperty("name", name);
        u.addProperty("surname", surname);
        u.addProperty("photo", "");
        u.addProperty("phone", phone);
        u.addProperty("dialingCode", dial);
        u.addProperty("state", STATE_COMPLETE);
        u.add("membershipNumber", JsonNull.INSTANCE);
        u.addProperty("membershipActive", 0);
        u.addProperty("membershipExpDate", "");
        u.add("acceptedTerms", new JsonArray());
        users.add(u);
        return u;
    }

    /** "Sends" a new 4-digit code: stores it on the user and logs it (there is no phone here). */
    private void sendSms(JsonObject u) {
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        u.addProperty("smsCode", code);
        sentSms.put(String.valueOf(intOf(u, "id")), code);
        System.out.println("[crm-stub] SMS to " + strOr(u, "dialingCode", "") + " " + strOr(u, "phone", "")
                + " (user " + intOf(u, "id") + "): codice " + code);
    }

    private Reply registrationVerify(JsonObject b) {
        JsonObject u = userById(str(b, "userid"));
        if (u == null) {
            return fail(200, "Utente non trovato.");
        }
        JsonObject res = new JsonObject();
        if (!STATE_COMPLETE.equals(strOr(u, "state", ""))) {
            res.addProperty("success", true); // already verified
        } else {
            String code = trim(str(b, "code"));
            if (str(u, "smsCode") == null || !str(u, "smsCode").equals(code)) {
                return fail(200, "Il codice inserito non è corretto.");
            }
            u.addProperty("state", "");
            u.remove("smsCode");
            res.addProperty("success", true);
        }
        JsonObject o = wrap(res);
        o.addProperty("error", "");
        return ok(o);
    }

    private Reply registrationSendSms(JsonObject b) {
        JsonObject u = userById(str(b, "userid"));
        if (u == null) {
            return fail(200, "Utente non trovato.");
        }
        if (!STATE_COMPLETE.equals(strOr(u, "state", ""))) {
            return fail(200, "Il numero di telefono è già stato verificato.");
        }
        sendSms(u);
        JsonObject res = new JsonObject();
        res.addProperty("success", true);
        JsonObject o = wrap(res);
        o.addProperty("error", "");
        return ok(o);
    }

    private Reply changePassword(JsonObject b) {
        JsonObject u = userById(str(b, "userid"));
        String pw = strOr(b, "password", "");
        if (u == null) {
            return fail(200, "USER_NOT_FOUND");
        }
        if (pw.trim().length() < 6) {
            return fail(200, "PASSWORD_TOO_SHORT");
        }
        if (pw.equals(str(u, "password"))) {
            return fail(200, "PASSWORD_UNCHANGED");
        }
        u.addProperty("password", pw);
        if (STATE_CHANGE_PW.equals(str(u, "state"))) {
            u.addProperty("state", "");
        }
        return fail(200, "");
    }

    // ---------------------------------------------------------------- profile

    private Reply profile(JsonObject p) {
        String id = str(p, "id");
        JsonObject u = userById(id);
        if (u == null) {
            JsonObject o = new JsonObject();
            o.add("result", new JsonObject());
            o.addProperty("error", "USER_NOT_FOUND");
            return ok(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("UserName", strOr(u, "name", ""));
        res.addProperty("UserSurname", strOr(u, "surname", ""));
        res.add("MembershipNumber", u.has("membershipNumber") ? u.get("membershipNumber") : JsonNull.INSTANCE);
        res.addProperty("MembershipActive", intOr(u, "membershipActive", 0));
        res.addProperty("MembershipExpDate", strOr(u, "membershipExpDate", ""));
        JsonObject o = wrap(res);
        haveToAccept(o, id);
        return ok(o);
    }

    // ---------------------------------------------------------------- events

    private Reply events(JsonObject p) {
        JsonObject f = p.has("filter") && p.get("filter").isJsonObject() ? p.getAsJsonObject("filter") : new JsonObject();
        Integer type = intOf(f, "type");
        String location = trim(str(f, "location"));
        LocalDate from = parseDmy(str(f, "startDate"));
        LocalDate to = parseDmy(str(f, "endDate"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(data, "events")) {
            JsonObject ev = e.getAsJsonObject();
            if (!isUpcoming(ev)
                    || (type != null && !type.equals(intOf(ev, "Type")))
                    || (!location.isEmpty() && !location.equalsIgnoreCase(strOr(ev, "LocationCity", "")))
                    || (from != null && date(ev, "EndDate").isBefore(from))
                    || (to != null && date(ev, "StartDate").isAfter(to))) {
                continue;
            }
            found.add(ev);
        }
        found.sort(byStart());
        JsonArray result = new JsonArray();
        for (JsonObject ev : found) {
            JsonObject item = listItem(ev);
            item.addProperty("EndRegister", strOr(ev, "EndRegister", ""));
            Integer seats = seats(ev);
            if (seats == null) {
                item.addProperty("AvailableSit", "illimitati");
            } else {
                item.addProperty("AvailableSit", seats);
            }
            result.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        haveToAccept(o, str(p, "id"));
        return ok(o);
    }

    private Reply mySubscriptions(JsonObject p, boolean upcoming) {
        String id = str(p, "id");
        JsonObject u = userById(id);
        List<JsonObject[]> found = new ArrayList<>();
        if (u != null) {
            for (JsonElement e : array(data, "subscriptions")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject ev = eventById(intOf(s, "eventId"));
                if (ev != null && intOf(u, "id").equals(intOf(s, "userId")) && isUpcoming(ev) == upcoming) {
                    found.add(new JsonObject[]{s, ev});
                }
            }
        }
        Comparator<JsonObject[]> cmp = Comparator.comparing(a -> date(a[1], "StartDate"));
        found.sort(upcoming ? cmp : cmp.reversed());
        JsonArray result = new JsonArray();
        for (JsonObject[] pair : found) {
            JsonObject item = listItem(pair[1]);
            item.addProperty("IscriptionId", intOf(pair[0], "id"));
            String ds = strOr(pair[1], "DatesString", "");
            if (!ds.isEmpty()) {
                item.addProperty("DatesString", ds);
            }
            result.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        if (upcoming) {
            haveToAccept(o, id);
        }
        return ok(o);
    }

    /** The keys shared by events.php, myEvents.php and myFormation.php items. */
    private JsonObject listItem(JsonObject ev) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", intOf(ev, "ID"));
        item.addProperty("Type", intOf(ev, "Type"));
        for (String k : new String[]{"Title", "ImagePath", "StartDate", "EndDate"}) {
            item.addProperty(k, strOr(ev, k, ""));
        }
        for (String k : new String[]{"StartTime", "EndTime"}) {
            String v = strOr(ev, k, "");
            if (!v.isEmpty()) {
                item.addProperty(k, v);
            }
        }
        item.addProperty("Date", italianDate(date(ev, "StartDate"), true));
        String city = str(ev, "LocationCity");
        item.add("LocationCity", city == null || city.isEmpty() ? JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(city));
        item.addProperty("LocationName", strOr(ev, "LocationName", ""));
        return item;
    }

    private Reply detail(JsonObject p) {
        String userid = str(p, "id");
        JsonObject ev = eventById(intOf(p, "detailid"));
        Integer type = intOf(p, "type");
        if (ev == null || type == null || !type.equals(intOf(ev, "Type")) || !DETAIL_KEYS.containsKey(type)) {
            JsonObject o = new JsonObject();
            o.add("result", new JsonObject());
            o.addProperty("error", "EVENT_NOT_FOUND");
            return ok(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("ID", intOf(ev, "ID"));
        res.addProperty("SubscribeEnabled", subscribeEnabled(ev, userid) ? 1 : 0);
        for (String spec : DETAIL_KEYS.get(type)) {
            String key = spec.substring(0, spec.indexOf(':'));
            String kind = spec.substring(spec.indexOf(':') + 1);
            JsonElement v = ev.get(key);
            boolean missing = v == null || v.isJsonNull();
            switch (kind) {
                case "s":
                    res.addProperty(key, missing ? "" : v.isJsonArray() ? joinStrings(v.getAsJsonArray()) : v.getAsString());
                    break;
                case "a":
                    JsonArray arr = new JsonArray();
                    if (!missing && v.isJsonArray()) {
                        arr = v.getAsJsonArray().deepCopy();
                    } else if (!missing && !v.getAsString().isEmpty()) {
                        arr.add(v.getAsString());
                    }
                    res.add(key, arr);
                    break;
                case "any":
                    res.add(key, missing ? new JsonArray() : v.deepCopy());
                    break;
                case "o":
                    res.add(key, !missing && v.isJsonArray() ? v.deepCopy() : new JsonArray());
                    break;
                case "d":
                    res.addProperty(key, missing ? 0.0 : v.getAsDouble());
                    break;
                case "seats":
                    Integer seats = seats(ev);
                    res.addProperty(key, seats == null ? "illimitati" : String.valueOf(seats));
                    break;
                case "oi":
                    if (!missing) {
                        res.addProperty(key, v.getAsInt());
                    }
                    break;
                default: // "os"
                    if (!missing && !v.getAsString().isEmpty()) {
                        res.addProperty(key, v.getAsString());
                    }
            }
        }
        JsonObject o = wrap(res);
        haveToAccept(o, userid);
        return ok(o);
    }

    private boolean subscribeEnabled(JsonObject ev, String userid) {
        Integer seats = seats(ev);
        if (seats != null && seats <= 0) {
            return false;
        }
        if (date(ev, "StartDate").isBefore(today)) {
            return false;
        }
        String endReg = strOr(ev, "EndRegister", "");
        if (!endReg.isEmpty() && LocalDate.parse(endReg, ISO).isBefore(today)) {
            return false;
        }
        JsonObject u = userById(userid);
        if (u != null) {
            for (JsonElement e : array(data, "subscriptions")) {
                JsonObject s = e.getAsJsonObject();
                if (intOf(u, "id").equals(intOf(s, "userId")) && intOf(ev, "ID").equals(intOf(s, "eventId"))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Free seats; null = unlimited ("illimitati" or absent). */
    private static Integer seats(JsonObject ev) {
        String v = str(ev, "AvailableSit");
        if (v == null || v.equalsIgnoreCase("illimitati") || v.isEmpty()) {
            return null;
        }
        return Integer.valueOf(v.trim());
    }

    private boolean isUpcoming(JsonObject ev) {
        return !date(ev, "EndDate").isBefore(today);
    }

    private static Comparator<JsonObject> byStart() {
        return Comparator.<JsonObject, LocalDate>comparing(ev -> date(ev, "StartDate")).thenComparing(ev -> intOf(ev, "ID"));
    }

    private JsonObject eventById(Integer id) {
        return findBy(array(data, "events"), "ID", id);
    }

    // ---------------------------------------------------------------- addresses

    private Reply addressOption() {
        JsonObject res = new JsonObject();
        res.add("nations", array(data, "nations").deepCopy());
        res.add("regions", array(data, "regions").deepCopy());
        res.add("persontype", array(data, "personTypes").deepCopy());
        return ok(wrap(res));
    }

    private Reply addAddress(JsonObject p) {
        JsonObject u = userById(str(p, "userid"));
        Integer type = intOf(p, "addresstypeidFk");
        String[] required = {"addName", "addSurname", "addCf", "addVat", "addRagSoc", "addStreet", "addStreetNumber",
                "addCity", "addCap", "addProv", "addNote", "addPersonTypeIdFk", "addRegionidFk", "addNationidFk"};
        for (String k : required) {
            if (!p.has(k)) {
                return ok(wrap(new JsonObject())); // keys missing: no "success"
            }
        }
        JsonObject nation = findBy(array(data, "nations"), "id", trim(str(p, "addNationidFk")));
        JsonObject region = findBy(array(data, "regions"), "id", trim(str(p, "addRegionidFk")));
        JsonObject person = findBy(array(data, "personTypes"), "id", trim(str(p, "addPersonTypeIdFk")));
        boolean italy = nation != null && "ITALIA".equalsIgnoreCase(str(nation, "name"));
        boolean named = !trim(str(p, "addName")).isEmpty() && !trim(str(p, "addSurname")).isEmpty();
        boolean valid = u != null && type != null && (type == 2 || type == 3)
                && (named || !trim(str(p, "addRagSoc")).isEmpty())
                && !trim(str(p, "addStreet")).isEmpty() && !trim(str(p, "addCity")).isEmpty()
                && !trim(str(p, "addCap")).isEmpty()
                && nation != null && person != null && (!italy || region != null)
                && (type == 2 || !italy || !trim(str(p, "addCf")).isEmpty() || !trim(str(p, "addVat")).isEmpty());
        JsonObject res = new JsonObject();
        if (!valid) {
            res.addProperty("success", false);
            return ok(wrap(res));
        }
        JsonArray all = array(data, "addresses");
        int userId = intOf(u, "id");
        boolean first = true;
        for (JsonElement e : all) {
            JsonObject a = e.getAsJsonObject();
            if (intOf(a, "userId") == userId && type.equals(intOf(a, "type"))) {
                first = false;
            }
        }
        boolean makeDefault = first || Integer.valueOf(1).equals(intOf(p, "addDefault"));
        if (makeDefault) {
            for (JsonElement e : all) {
                JsonObject a = e.getAsJsonObject();
                if (intOf(a, "userId") == userId && type.equals(intOf(a, "type"))) {
                    a.addProperty("isDefault", 0);
                }
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", maxInt(all, "id", 300) + 1);
        a.addProperty("userId", userId);
        a.addProperty("type", type);
        a.addProperty("isDefault", makeDefault ? 1 : 0);
        a.addProperty("personTypeId", str(person, "id"));
        String[][] map = {{"name", "addName"}, {"surname", "addSurname"}, {"cf", "addCf"}, {"piva", "addVat"},
                {"ragsoc", "addRagSoc"}, {"address", "addStreet"}, {"number", "addStreetNumber"}, {"city", "addCity"},
                {"cap", "addCap"}, {"prov", "addProv"}, {"note", "addNote"}};
        for (String[] m : map) {
            a.addProperty(m[0], trim(str(p, m[1])));
        }
        a.addProperty("place", trim(str(p, "addNote")));
        a.addProperty("nationId", str(nation, "id"));
        a.addProperty("regionId", region == null ? "" : str(region, "id"));
        all.add(a);
        res.addProperty("success", true);
        return ok(wrap(res));
    }

    private Reply listAddresses(JsonObject p) {
        JsonObject u = userById(str(p, "userid"));
        Integer type = intOf(p, "type");
        List<JsonObject> found = new ArrayList<>();
        if (u != null) {
            for (JsonElement e : array(data, "addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (intOf(a, "userId").equals(intOf(u, "id")) && intOf(a, "type").equals(type)) {
                    found.add(a);
                }
            }
        }
        found.sort(Comparator.<JsonObject>comparingInt(a -> -intOr(a, "isDefault", 0)).thenComparing(a -> intOf(a, "id")));
        JsonArray result = new JsonArray();
        for (JsonObject a : found) {
            JsonObject item = new JsonObject();
            item.addProperty("id", intOf(a, "id"));
            for (String k : new String[]{"name", "surname", "city", "cf", "piva", "address", "number", "cap", "prov",
                    "ragsoc", "place"}) {
                item.addProperty(k, strOr(a, k, ""));
            }
            item.addProperty("nation", nameOf("nations", str(a, "nationId")));
            item.addProperty("region", nameOf("regions", str(a, "regionId")));
            result.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return ok(o);
    }

    private String nameOf(String list, String id) {
        JsonObject o = findBy(array(data, list), "id", id);
        return o == null ? "" : strOr(o, "name", "");
    }

    private JsonObject userAddress(JsonObject u, Integer id, int type) {
        JsonObject a = findBy(array(data, "addresses"), "id", id);
        return a != null && intOf(a, "userId").equals(intOf(u, "id")) && intOf(a, "type") == type ? a : null;
    }

    private String addressText(Integer id) {
        JsonObject a = findBy(array(data, "addresses"), "id", id);
        if (a == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String rag = strOr(a, "ragsoc", "");
        sb.append(rag.isEmpty() ? (strOr(a, "name", "") + " " + strOr(a, "surname", "")).trim() : rag);
        sb.append(" - ").append(strOr(a, "address", "")).append(' ').append(strOr(a, "number", ""));
        sb.append(", ").append(strOr(a, "cap", "")).append(' ').append(strOr(a, "city", ""));
        String prov = strOr(a, "prov", "");
        if (!prov.isEmpty()) {
            sb.append(" (").append(prov).append(')');
        }
        sb.append(" - ").append(nameOf("nations", str(a, "nationId")));
        return sb.toString();
    }

    // ---------------------------------------------------------------- cart, payment, orders

    /**
     * The coupon's discount in euros for these articles, or null when the code is unknown, expired
     * or applies to none of them.
     */
    private BigDecimal couponDiscount(String code, JsonArray articles) {
        JsonObject c = null;
        for (JsonElement e : array(data, "coupons")) {
            if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                c = e.getAsJsonObject();
            }
        }
        if (c == null || (c.has("validUntil") && LocalDate.parse(str(c, "validUntil"), ISO).isBefore(today))) {
            return null;
        }
        Set<String> types = new HashSet<>();
        for (JsonElement t : array(c, "types")) {
            types.add(t.getAsString().toUpperCase(Locale.ROOT));
        }
        BigDecimal base = BigDecimal.ZERO;
        for (JsonElement e : articles) {
            JsonObject a = e.getAsJsonObject();
            BigDecimal price = dec(str(a, "price"));
            if (price != null && (types.isEmpty() || types.contains(strOr(a, "type", "").toUpperCase(Locale.ROOT)))) {
                base = base.add(price);
            }
        }
        if (base.signum() <= 0) {
            return null;
        }
        BigDecimal d = c.has("percent")
                ? base.multiply(new BigDecimal(str(c, "percent"))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : new BigDecimal(str(c, "euros")).min(base);
        return d;
    }

    private Reply discountCoupon(JsonObject p) {
        JsonObject u = userById(str(p, "userid"));
        JsonArray articles = p.has("articles") && p.get("articles").isJsonArray() ? p.getAsJsonArray("articles") : null;
        JsonObject res = new JsonObject();
        if (u == null || articles == null || articles.size() == 0 || sum(articles) == null) {
            res.addProperty("success", false);
            return ok(wrap(res));
        }
        BigDecimal d = couponDiscount(trim(str(p, "code")), articles);
        if (d == null) {
            // No success key: the app shows its "coupon not valid" dialog.
            res.addProperty("message", "Codice sconto non valido");
            return ok(wrap(res));
        }
        res.addProperty("success", true);
        res.addProperty("discount", plain(d));
        return ok(wrap(res));
    }

    /** Sum of the articles' prices, or null if one is not a number. */
    private static BigDecimal sum(JsonArray articles) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : articles) {
            BigDecimal price = e.isJsonObject() ? dec(str(e.getAsJsonObject(), "price")) : null;
            if (price == null || price.signum() < 0) {
                return null;
            }
            total = total.add(price);
        }
        return total;
    }

    /**
     * Sum of the articles' prices with their VAT, as the cart shows it: each article's vatqty, else
     * the rate of its type in the data; null if a price is not a number.
     */
    private BigDecimal gross(JsonArray articles) {
        JsonObject rates = data.has("vatRates") ? data.getAsJsonObject("vatRates") : new JsonObject();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : articles) {
            JsonObject a = e.isJsonObject() ? e.getAsJsonObject() : null;
            BigDecimal price = dec(str(a, "price"));
            if (price == null || price.signum() < 0) {
                return null;
            }
            int vat = a.has("vatqty") ? intOr(a, "vatqty", 0) : intOr(rates, strOr(a, "type", "").toUpperCase(Locale.ROOT), 0);
            total = total.add(price).add(price.multiply(BigDecimal.valueOf(vat)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
        }
        return total;
    }

    private BigDecimal threshold() {
        return new BigDecimal(str(data.getAsJsonObject("instalments"), "threshold"));
    }

    /** Monthly instalments summing exactly to total, the first due today. */
    private JsonArray instalments(BigDecimal total, boolean forOrder, int orderId) {
        JsonObject plan = data.getAsJsonObject("instalments");
        int n = intOr(plan, "count", 3);
        long cents = total.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        JsonArray out = new JsonArray();
        for (int i = 0; i < n; i++) {
            long c = i < n - 1 ? cents / n : cents - (cents / n) * (n - 1);
            JsonObject r = new JsonObject();
            String price = money(BigDecimal.valueOf(c, 2));
            String due = today.plusMonths(i).format(DMY);
            if (forOrder) {
                r.addProperty("id", orderId + "" + (i + 1));
                r.addProperty("number", i + 1);
                r.addProperty("price", price);
                r.addProperty("date", due);
                r.addProperty("confirmed", false);
            } else {
                r.addProperty("name", strOr(plan, "name", "Rata") + " " + (i + 1));
                r.addProperty("price", price);
                r.addProperty("date", due);
            }
            out.add(r);
        }
        return out;
    }

    private Reply paymentType(JsonObject p) {
        JsonObject u = userById(str(p, "userid"));
        JsonArray articles = p.has("articles") && p.get("articles").isJsonArray() ? p.getAsJsonArray("articles") : null;
        BigDecimal subtotal = articles == null ? null : gross(articles);
        BigDecimal discount = dec(strOr(p, "discount", "0"));
        BigDecimal delivery = dec(strOr(p, "delivery", "0"));
        JsonObject res = new JsonObject();
        if (u == null || subtotal == null || articles.size() == 0 || discount == null || delivery == null) {
            res.addProperty("success", false);
            return ok(wrap(res));
        }
        BigDecimal total = subtotal.subtract(discount).max(BigDecimal.ZERO).add(delivery);
        res.addProperty("success", true);
        JsonObject single = new JsonObject();
        single.addProperty("price", money(total));
        res.add("pagamento_unico", single);
        if (total.compareTo(threshold()) > 0) {
            res.add("rate", instalments(total, false, 0));
        }
        return ok(wrap(res));
    }

    private Reply saveOrder(JsonObject p) {
        JsonObject res = new JsonObject();
        res.addProperty("success", false);
        JsonObject u = userById(str(p, "userid"));
        JsonArray articles = p.has("articles") && p.get("articles").isJsonArray() ? p.getAsJsonArray("articles") : null;
        BigDecimal subtotal = articles == null ? null : gross(articles);
        Integer payType = intOf(p, "payType");
        if (u == null || subtotal == null || articles.size() == 0 || payType == null || (payType != 1 && payType != 2)) {
            return ok(wrap(res));
        }
        Integer billId = intOf(p, "billAddress");
        Integer sendId = intOf(p, "sendAddress");
        JsonObject bill = billId == null ? null : userAddress(u, billId, 3);
        JsonObject send = sendId == null || sendId == 0 ? null : userAddress(u, sendId, 2);
        if (bill == null || (sendId != null && sendId != 0 && send == null)) {
            return ok(wrap(res));
        }
        String code = trim(str(p, "couponCode"));
        BigDecimal discount = BigDecimal.ZERO;
        if (!code.isEmpty()) {
            discount = couponDiscount(code, articles);
            if (discount == null) {
                return ok(wrap(res));
            }
        }
        BigDecimal delivery;
        if (send != null) {
            boolean italy = "ITALIA".equalsIgnoreCase(nameOf("nations", str(send, "nationId")));
            delivery = italy ? BigDecimal.ZERO : new BigDecimal(strOr(data, "foreignDelivery", "40"));
        } else {
            delivery = dec(strOr(p, "delivery", "0"));
            if (delivery == null) {
                return ok(wrap(res));
            }
        }
        BigDecimal total = subtotal.subtract(discount).max(BigDecimal.ZERO).add(delivery);
        BigDecimal claimed = p.has("totPrice") ? dec(str(p, "totPrice")) : null;
        if ((p.has("totPrice") && (claimed == null || claimed.subtract(total).abs().compareTo(new BigDecimal("0.01")) > 0))
                || (payType == 2 && total.compareTo(threshold()) <= 0)) {
            return ok(wrap(res));
        }
        JsonArray orders = array(data, "orders");
        int id = maxInt(orders, "id", 9000) + 1;
        int seq = 0;
        for (JsonElement e : orders) {
            String num = strOr(e.getAsJsonObject(), "number", "");
            seq = Math.max(seq, Integer.parseInt(num.substring(num.lastIndexOf('-') + 1)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("userId", intOf(u, "id"));
        o.addProperty("number", String.format(Locale.ROOT, "ORD-%d-%04d", today.getYear(), seq + 1));
        o.addProperty("date", today.format(DMY));
        o.addProperty("payType", payType);
        o.addProperty("payMethod", "Pagamento online");
        o.addProperty("state", "IN ATTESA DI PAGAMENTO");
        o.addProperty("sendAddressId", send == null ? 0 : intOf(send, "id"));
        o.addProperty("billAddressId", billId);
        o.addProperty("couponCode", code);
        o.addProperty("discount", plain(discount));
        o.addProperty("delivery", plain(delivery));
        o.addProperty("total", money(total));
        o.add("articles", articles.deepCopy());
        if (payType == 2) {
            o.add("rates", instalments(total, true, id));
        }
        orders.add(o);
        res.addProperty("success", true);
        return ok(wrap(res));
    }

    private Reply listOrder(JsonObject p) {
        JsonObject u = userById(str(p, "userid"));
        List<JsonObject> found = new ArrayList<>();
        if (u != null) {
            for (JsonElement e : array(data, "orders")) {
                if (intOf(e.getAsJsonObject(), "userId").equals(intOf(u, "id"))) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> intOf(o, "id")).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject o : found) {
            JsonObject item = new JsonObject();
            item.addProperty("id", String.valueOf(intOf(o, "id")));
            item.addProperty("number_order", str(o, "number"));
            item.addProperty("date", str(o, "date"));
            item.addProperty("price", str(o, "total"));
            result.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("result", result);
        return ok(o);
    }

    private Reply detailOrder(JsonObject p) {
        JsonObject u = userById(str(p, "userid"));
        JsonObject o = findBy(array(data, "orders"), "id", intOf(p, "userorderid"));
        if (u == null || o == null || !intOf(o, "userId").equals(intOf(u, "id"))) {
            JsonObject r = new JsonObject();
            r.add("result", new JsonObject());
            r.addProperty("error", "ORDER_NOT_FOUND");
            return ok(r);
        }
        String number = str(o, "number");
        JsonObject res = new JsonObject();
        res.addProperty("number_order", number);
        res.addProperty("payComplete", strOr(o, "state", ""));
        res.addProperty("sendAddress", addressText(intOf(o, "sendAddressId")));
        res.addProperty("billAddress", addressText(intOf(o, "billAddressId")));
        res.addProperty("pay_type", intOr(o, "payType", 1) == 2 ? "Pagamento rateale" : "Pagamento unico");
        res.addProperty("pay_method", strOr(o, "payMethod", ""));
        res.addProperty("price", strOr(o, "total", ""));
        if (o.has("rates")) {
            JsonArray rates = new JsonArray();
            for (JsonElement e : array(o, "rates")) {
                JsonObject r = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("number", intOf(r, "number"));
                item.addProperty("price", str(r, "price"));
                item.addProperty("date", str(r, "date"));
                boolean confirmed = r.get("confirmed").getAsBoolean();
                item.addProperty("confirmed", confirmed);
                if (confirmed) {
                    item.addProperty("urlInvoice", "/invoices/" + number + "-" + intOf(r, "number") + ".pdf");
                } else {
                    item.addProperty("id", str(r, "id"));
                }
                rates.add(item);
            }
            res.add("rates", rates);
        } else if (CONFIRMED.equals(str(o, "state"))) {
            res.addProperty("urlInvoice", "/invoices/" + number + ".pdf");
        }
        JsonArray products = new JsonArray();
        JsonObject membership = data.getAsJsonObject("membershipProduct");
        for (JsonElement e : array(o, "articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean isMembership = "MEMBERSHIP".equalsIgnoreCase(strOr(a, "type", ""));
            JsonObject ev = isMembership ? null : eventById(intOf(a, "id"));
            JsonObject item = new JsonObject();
            String name;
            if (ev != null) {
                name = strOr(ev, "Title", "");
            } else if (isMembership) {
                String exp = strOr(a, "expirationDate", "");
                name = strOr(membership, "name", "Quota associativa")
                        + (exp.isEmpty() ? "" : " (scadenza " + LocalDate.parse(exp, ISO).format(DMY) + ")");
            } else {
                name = strOr(a, "type", "") + " " + strOr(a, "id", "");
            }
            item.addProperty("name", name);
            item.addProperty("price", strOr(a, "price", "0"));
            BigDecimal vat = dec(strOr(a, "vatqty", "0"));
            item.addProperty("iva", String.valueOf(vat == null ? 0 : vat.intValue()));
            item.addProperty("date", ev == null ? "" : italianDate(date(ev, "StartDate"), false));
            item.addProperty("image", ev != null ? strOr(ev, "ImagePath", "") : isMembership ? strOr(membership, "image", "") : "");
            item.addProperty("location", ev == null ? "" : strOr(ev, "LocationCity", ""));
            products.add(item);
        }
        res.add("products", products);
        return ok(wrap(res));
    }

    // ---------------------------------------------------------------- GET pages, images, PDFs

    private Reply page(String path, String rawQuery) {
        synchronized (data) {
            switch (path) {
                case "/":
                    return html(200, "CRM - Area soci", "Pagina principale del sito (stand-in locale del CRM).");
                case "/registration.php":
                    return html(200, "CRM - Registrazione", "Modulo di registrazione al sito (stand-in locale del CRM).");
                case "/privacy":
                case "/privacy/":
                    return html(200, "Privacy", "Informativa sul trattamento dei dati personali (stand-in locale del CRM).");
                case "/informativa_privacy.pdf":
                    return new Reply(200, "application/pdf", pdf("Informativa privacy",
                            "Informativa sul trattamento dei dati personali", "(stand-in locale del CRM)"));
                case "/webservice/redirect.php":
                    return redirectPage(query(rawQuery));
                default:
            }
            if (path.startsWith("/invoices/") && path.endsWith(".pdf")) {
                return invoice(path.substring("/invoices/".length(), path.length() - 4));
            }
            if (knownImage(path)) {
                return new Reply(200, "image/png", placeholderPng);
            }
            return html(404, "Non trovato", path);
        }
    }

    private Reply redirectPage(Map<String, String> q) {
        if (!validToken(q.get("token"))) {
            return html(401, "Accesso negato", "Token mancante o scaduto.");
        }
        JsonObject ev = eventById(intOf(q.get("detailid")));
        Integer type = intOf(q.get("type"));
        if (ev == null || !intOf(ev, "Type").equals(type)) {
            return html(404, "Evento non trovato", "detailid=" + q.get("detailid") + " type=" + q.get("type"));
        }
        JsonObject u = userById(q.get("id"));
        String who = u == null ? "utente non identificato"
                : strOr(u, "name", "") + " " + strOr(u, "surname", "") + " (id " + intOf(u, "id") + ")";
        return html(200, "Iscrizione: " + strOr(ev, "Title", ""), "Pagina di iscrizione all'evento "
                + intOf(ev, "ID") + " per " + who + ".");
    }

    private Reply invoice(String name) {
        for (JsonElement e : array(data, "orders")) {
            JsonObject o = e.getAsJsonObject();
            String number = str(o, "number");
            JsonObject u = userById(String.valueOf(intOf(o, "userId")));
            String customer = u == null ? "" : strOr(u, "name", "") + " " + strOr(u, "surname", "");
            if (name.equals(number) && !o.has("rates") && CONFIRMED.equals(str(o, "state"))) {
                return new Reply(200, "application/pdf", pdf("Fattura ordine " + number,
                        "Data: " + str(o, "date") + " - Cliente: " + customer, "Totale: " + str(o, "total") + " EUR"));
            }
            for (JsonElement re : array(o, "rates")) {
                JsonObject r = re.getAsJsonObject();
                if (name.equals(number + "-" + intOf(r, "number")) && r.get("confirmed").getAsBoolean()) {
                    return new Reply(200, "application/pdf", pdf("Fattura ordine " + number + " - rata " + intOf(r, "number"),
                            "Data: " + str(r, "date") + " - Cliente: " + customer, "Importo: " + str(r, "price") + " EUR"));
                }
            }
        }
        return html(404, "Fattura non trovata", name);
    }

    private boolean knownImage(String path) {
        if (path.isEmpty() || path.equals("/")) {
            return false;
        }
        for (JsonElement e : array(data, "events")) {
            if (path.equals(str(e.getAsJsonObject(), "ImagePath"))) {
                return true;
            }
        }
        for (JsonElement e : array(data, "users")) {
            if (path.equals(str(e.getAsJsonObject(), "photo"))) {
                return true;
            }
        }
        return path.equals(str(data.getAsJsonObject("membershipProduct"), "image"));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String part : raw.split("&")) {
                int eq = part.indexOf('=');
                String k = eq < 0 ? part : part.substring(0, eq);
                String v = eq < 0 ? "" : part.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    /** A one-page PDF with the given lines in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 72 770 Td 22 TL");
        for (String line : lines) {
            String safe = line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            text.append(" (").append(safe).append(") Tj T*");
        }
        text.append(" ET");
        byte[] stream = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            offsets.add(out.size());
            if (objects[i] == null) {
                write(out, (i + 1) + " 0 obj\n<< /Length " + stream.length + " >>\nstream\n");
                out.write(stream, 0, stream.length);
                write(out, "\nendstream\nendobj\n");
            } else {
                write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
            }
        }
        int xref = out.size();
        StringBuilder sb = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(out, sb.toString());
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        out.write(b, 0, b.length);
    }

    /** A solid-colour RGB PNG, built by hand (no AWT needed). */
    static byte[] solidPng(int w, int h, int r, int g, int b) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0; y < h; y++) {
            int row = y * (1 + 3 * w);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + 3 * x] = (byte) r;
                raw[row + 2 + 3 * x] = (byte) g;
                raw[row + 3 + 3 * x] = (byte) b;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        int n = body.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }

    // ---------------------------------------------------------------- small helpers

    private JsonObject userById(String id) {
        return findBy(array(data, "users"), "id", intOf(id));
    }

    private JsonObject userByEmail(String email) {
        String e = trim(email);
        for (JsonElement el : array(data, "users")) {
            if (e.length() > 0 && e.equalsIgnoreCase(str(el.getAsJsonObject(), "email"))) {
                return el.getAsJsonObject();
            }
        }
        return null;
    }

    /** The first object of the list whose key has the given value (compared as text). */
    private static JsonObject findBy(JsonArray list, String key, Object value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            String v = str(o, key);
            if (v != null && v.equals(value.toString())) {
                return o;
            }
        }
        return null;
    }

    private static int maxInt(JsonArray list, String key, int floor) {
        int max = floor;
        for (JsonElement e : list) {
            Integer v = intOf(e.getAsJsonObject(), key);
            if (v != null) {
                max = Math.max(max, v);
            }
        }
        return max;
    }

    /** The array under key, or a new empty (detached) one. */
    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static JsonObject wrap(JsonObject result) {
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    /** The value as text for a primitive, JSON text for an object/array, null when absent or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String strOr(JsonObject o, String key, String def) {
        String v = str(o, key);
        return v == null ? def : v;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static Integer intOf(JsonObject o, String key) {
        return intOf(str(o, key));
    }

    private static Integer intOf(String s) {
        if (s == null) {
            return null;
        }
        try {
            return new BigDecimal(s.trim()).intValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            return null;
        }
    }

    private static int intOr(JsonObject o, String key, int def) {
        Integer v = intOf(o, key);
        return v == null ? def : v;
    }

    private static BigDecimal dec(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Euros with two decimals and a dot: "450.00". */
    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "10" for whole euros, else "12.50". */
    private static String plain(BigDecimal v) {
        BigDecimal s = v.setScale(2, RoundingMode.HALF_UP);
        return s.stripTrailingZeros().scale() <= 0 ? s.setScale(0, RoundingMode.UNNECESSARY).toPlainString() : s.toPlainString();
    }

    private static LocalDate date(JsonObject ev, String key) {
        return LocalDate.parse(str(ev, key), ISO);
    }

    private static LocalDate parseDmy(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(s.trim(), DMY_IN);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "12 GEN 2027", or "12 GEN" without the year. */
    private static String italianDate(LocalDate d, boolean withYear) {
        String s = String.format(Locale.ROOT, "%02d %s", d.getDayOfMonth(), MONTHS[d.getMonthValue() - 1]);
        return withYear ? s + " " + d.getYear() : s;
    }

    private static String joinStrings(JsonArray a) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<JsonElement> it = a.iterator(); it.hasNext(); ) {
            sb.append(it.next().getAsString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String[] concat(String[]... parts) {
        List<String> all = new ArrayList<>();
        for (String[] p : parts) {
            all.addAll(Arrays.asList(p));
        }
        return all.toArray(new String[0]);
    }
}
