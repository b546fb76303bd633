/*
 * Stands in for the environment service for runs and tests here: the one web service the app
 * talks to (users, configuration, library, presentations, appointments and MVC entity sync). A JDK
 * HttpServer on 127.0.0.1 with an in-memory store seeded from stubs/server/data, answering every
 * route the app's service classes call with the shapes of the app's own request and response
 * classes: the envelope {Status, Messages, Content} (Status 1 success, -1 failure) in Gson's
 * UpperCamelCase. It checks passwords, issues and checks tokens, stores what is saved and answers
 * from what it holds.
 *
 * Start by hand (from the project directory, after a build):
 *   java -cp <test class path> stub.server.EnvironmentService [port]
 */
package stub.server;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import intouch.client.common.Defines;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EnvironmentService {

    // core.client.common.enumeration.AuthenticationStatus
    static final String AUTH_SUCCESS = "606595A8-A63B-E111-AD8F-A2AEE8182D95";
    static final String AUTH_PASSWORD_NOT_VALID = "5481EECC-A63B-E111-AD8F-A2AEE8182D95";
    static final String AUTH_PASSWORD_CHANGE_REQUIRED = "6DF21739-A73B-E111-AD8F-A2AEE8182D95";
    static final String AUTH_USER_ACCOUNT_LOCKED = "2D6E1727-A73B-E111-AD8F-A2AEE8182D95";
    static final String AUTH_USER_NOT_FOUND = "F0BCDABC-A63B-E111-AD8F-A2AEE8182D95";
    static final String AUTH_PENDING_EMAIL_CONFIRMATION = "05576752-A8F8-4C6A-9F0E-EEDE2149FDE7";
    // core.client.common.enumeration.UserStatus
    static final String USER_LOCKED = "1930C7C6-5F02-43FE-9D9A-534B724A7986";
    static final String USER_PENDING_EMAIL_CONFIRMATION = "A08AC2E9-4D46-43A0-AE04-D09E10FB4F9C";
    // core.client.common.enumeration.ServiceResponseStatus
    static final String SR_SUCCESS = "EFC81A9B-9B06-E311-AFDE-005056B77599";
    static final String SR_SERVICE_EXCEPTION = "5B3A5BBA-9B06-E311-AFDE-005056B77599";
    static final String SR_FAILED_VALIDATION = "DBE46500-32FB-4419-B091-830A9FDC1687";

    static final String SERVICE_URL_SETTING = "22E38E7E-A1C3-4783-8333-308D9A9F2516";
    static final int PAGE_SIZE = 50;

    /** The envelope of every JSON reply (ServiceResponse / MVCResponse in the app). */
    static final class Envelope {
        long status;
        List<String> messages = new ArrayList<>();
        JsonElement content;
    }

    /** LoginResponse's fields (AuthenticationStatus, an Integer there, is left out). */
    static final class LoginReply {
        String userId, participantId, authenticationToken, authenticationStatusCd;
        Boolean isPasswordPlainText = false;
        String firstName, lastName, authenticationProviderId, applicationId;
    }

    /** LookupUserByUsernameResponse's fields. */
    static final class LookupReply {
        String userId, authenticationStatus, authenticationStatusCd, userStatusCd;
        boolean isPasswordChangeRequired;
    }

    /** GetAvailableUpdateSummaryResponse's fields. */
    static final class SummaryReply {
        int fullRecordCount, pageCount, pageSize;
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    /** A request the service refuses; answered as a failure envelope. */
    private static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String status;

        Refused(String message, String status) {
            super(message);
            this.status = status;
        }
    }

    private final Gson mGson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
            .disableHtmlEscaping().create();
    private final int mPort;
    private final boolean mVerbose = System.getProperty("stub.server.verbose") != null;
    private final Catalog mCatalog;
    private final EntityStore mStore = new EntityStore();
    private final Map<String, JsonObject> mUsers = new LinkedHashMap<>();
    /** Issued token -> user id. */
    private final Map<String, String> mTokens = new ConcurrentHashMap<>();
    private HttpServer mServer;
    private ExecutorService mPool;

    /** @param port the port to bind on 127.0.0.1; 0 takes any free port */
    public EnvironmentService(int port) {
        mPort = port;
        Path root = Paths.get(System.getProperty("stub.server.root", "."));
        mCatalog = new Catalog(root);
        Path data = root.resolve("stubs/server/data");
        for (JsonElement u : Catalog.read(data.resolve("users.json")).getAsJsonArray("Users"))
            mUsers.put(u.getAsJsonObject().get("UserId").getAsString().toLowerCase(Locale.ROOT), u.getAsJsonObject());
        JsonObject seed = Catalog.read(data.resolve("entities.json"));
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            for (JsonElement row : e.getValue().getAsJsonArray())
                mStore.put(e.getKey(), row.getAsJsonObject(), null, false);
    }

    public static void main(String[] args) throws Exception {
        EnvironmentService service = new EnvironmentService(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        service.start();
        Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
        System.out.println(service.url());
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "environment-service");
            t.setDaemon(true);
            return t;
        });
        mServer.setExecutor(mPool);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mPool.shutdownNow();
            mServer = null;
        }
    }

    /** "http://127.0.0.1:<port>/", the value the app's service URL setting needs. */
    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** Copies of what is stored for an entity (e.g. "Contact", "Machine", "Appointment", "PasswordResetRequest"). */
    public List<JsonObject> stored(String entity) {
        return mStore.all(entity);
    }

    /** Publishes the next version of a presentation (the same package), as an editor would. */
    public void publish(String presentationId) {
        mCatalog.publish(presentationId);
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String path = ex.getRequestURI().getRawPath();
        try (InputStream in = ex.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            try {
                String[] seg = Arrays.stream(path.split("/"))
                        .filter(s -> !s.isEmpty()).map(s -> URLDecoder.decode(s, StandardCharsets.UTF_8)).toArray(String[]::new);
                reply = route(ex.getRequestMethod(), seg, body, ex.getRequestHeaders().getFirst("authenticationToken"));
            } catch (Refused r) {
                reply = fail(r.getMessage(), r.status);
            } catch (IllegalArgumentException e) {
                reply = fail(String.valueOf(e.getMessage()), SR_FAILED_VALIDATION);
            } catch (RuntimeException e) {
                Envelope env = envelope(-1, status(SR_SERVICE_EXCEPTION), String.valueOf(e));
                reply = new Reply(500, "application/json; charset=utf-8", mGson.toJson(env).getBytes(StandardCharsets.UTF_8));
            }
        }
        if (mVerbose)
            System.out.println("environment-service: " + ex.getRequestMethod() + " " + path + " -> " + reply.code);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0)
            ex.getResponseBody().write(reply.body);
        ex.close();
    }

    private Reply route(String method, String[] seg, String body, String headerToken) {
        String service = seg.length > 0 ? seg[0].toLowerCase(Locale.ROOT) : "";
        String op = seg.length > 1 ? seg[1].toLowerCase(Locale.ROOT) : "";
        String last = seg.length > 0 ? seg[seg.length - 1] : null;
        boolean get = method.equals("GET"), post = method.equals("POST");
        switch (service + "/" + op + "/" + seg.length) {
            case "userservice/help/2":
                return new Reply(200, "text/plain; charset=utf-8", ("UserService: LoginWithProvider, LookupUserByUsernameProvider, "
                        + "SendPasswordResetLink, SetPassword, GetUserData\n").getBytes(StandardCharsets.UTF_8));
            case "userservice/loginwithprovider/2":
                return post ? login(object(body)) : notAllowed();
            case "userservice/lookupuserbyusernameprovider/3":
                return post ? lookup(appToken(last), object(body)) : notAllowed();
            case "userservice/sendpasswordresetlink/3":
                return post ? sendPasswordResetLink(appToken(last), object(body)) : notAllowed();
            case "userservice/setpassword/3":
                return post ? setPassword(appToken(last), object(body)) : notAllowed();
            case "userservice/getuserdata/3":
                return post ? userData(user(last), object(body)) : notAllowed();
            case "applicationservice/getapplicationconfiguration/3":
                return post ? configuration(appToken(last), object(body)) : notAllowed();
            case "applicationservice/getlibrary/3":
                return post ? library(appToken(last), object(body)) : notAllowed();
            case "presentationservice/synchronize/5":
                return get ? synchronize(appToken(last), seg[2], seg[3]) : notAllowed();
            case "presentationservice/getpresentationfeatures/5":
                return get ? features(appToken(last), seg[2], seg[3]) : notAllowed();
            case "presentationservice/download/4":
                return get ? download(seg[2], last) : notAllowed();
            case "appointmentservice/saveappointmentinformation/3":
                return post ? saveAppointments(user(last), object(body)) : notAllowed();
            case "appointmentservice/getappointmentinformation/3":
                return post ? appointments(user(last), object(body)) : notAllowed();
            case "appointmentservice/availableupdatesummary/3":
                return post ? updateSummary(user(last), object(body)) : notAllowed();
            default:
                break;
        }
        if (service.equals("mvc") && op.equals("api") && (seg.length == 3 || seg.length == 4) && seg[2].matches("[A-Za-z]+")) {
            if (!post)
                return notAllowed();
            String entity = seg[2];
            if (seg.length == 3)
                return create(entity, appToken(headerToken), object(body));
            switch (seg[3].toLowerCase(Locale.ROOT)) {
                case "savebatch":
                    return saveBatch(entity, user(headerToken), body);
                case "syncall":
                    return sync(entity, appToken(headerToken), null, object(body));
                case "syncallforuser":
                    return sync(entity, headerToken, user(headerToken), object(body));
                case "readallwithcriteria":
                    appToken(headerToken);
                    return ok(list(mStore.select(entity, null, null, -1, null, object(body))));
                default:
                    break;
            }
        }
        return new Reply(404, "text/plain; charset=utf-8", ("no route: /" + String.join("/", seg) + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notAllowed() {
        return new Reply(405, "text/plain; charset=utf-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
    }

    private Reply ok(JsonElement content) {
        return json(envelope(1, content, null));
    }

    private Reply fail(String message, String status) {
        return json(envelope(-1, status(status), message));
    }

    private Reply json(Envelope env) {
        return new Reply(200, "application/json; charset=utf-8", mGson.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    private static Envelope envelope(long status, JsonElement content, String message) {
        Envelope env = new Envelope();
        env.status = status;
        env.content = content;
        if (message != null)
            env.messages.add(message);
        return env;
    }

    private static JsonObject status(String serviceResponseStatusCd) {
        JsonObject o = new JsonObject();
        o.addProperty("ServiceResponseStatusCd", serviceResponseStatusCd);
        return o;
    }

    private static JsonObject object(String body) {
        try {
            JsonElement e = JsonParser.parseString(body.isBlank() ? "{}" : body);
            if (e.isJsonObject())
                return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw new Refused("the request body is not a JSON object", SR_FAILED_VALIDATION);
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    // ---- tokens and users

    /** Checks a token good for application routes (the app's default token or a session token). */
    private String appToken(String token) {
        if (token == null || !(token.equals(Defines.DEFAULT_SECURITY_TOKEN) || mTokens.containsKey(token)))
            throw new Refused("invalid token", SR_FAILED_VALIDATION);
        return token;
    }

    /** The signed-in user a session token was issued to. */
    private JsonObject user(String token) {
        String userId = token == null ? null : mTokens.get(token);
        if (userId == null)
            throw new Refused("invalid token", SR_FAILED_VALIDATION);
        synchronized (mUsers) {
            return mUsers.get(userId).deepCopy();
        }
    }

    private JsonObject findUser(String username, String providerId) {
        synchronized (mUsers) {
            for (JsonObject u : mUsers.values()) {
                boolean anyProvider = providerId == null || providerId.isEmpty() || providerId.equals(Catalog.NO_ID);
                if (u.get("Username").getAsString().equalsIgnoreCase(username)
                        && (anyProvider || providerId.equalsIgnoreCase(EntityStore.text(u, "AuthenticationProviderId"))))
                    return u;
            }
        }
        return null;
    }

    private static boolean inApplication(JsonObject user, String applicationId) {
        if (applicationId == null || applicationId.isEmpty())
            return true;
        for (JsonElement id : user.getAsJsonArray("ApplicationIds"))
            if (id.getAsString().equalsIgnoreCase(applicationId))
                return true;
        return false;
    }

    /** Decrypts as the app's CryptoHelper encrypts: AES/CBC/PKCS5Padding, Base64. Null if it can't. */
    static String decrypt(String text) {
        if (text == null)
            return null;
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] key = Defines.VALUE_CRYPTO_SUGGESTED_KEY.getBytes(StandardCharsets.UTF_8);
            if (key.length != 16 && key.length != 24 && key.length != 32)
                key = sha.digest(key);
            byte[] iv = Defines.VALUE_CRYPTO_IV.getBytes(StandardCharsets.UTF_8);
            if (iv.length != 16)
                iv = Arrays.copyOf(sha.digest(iv), 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The password of an "USERID::password" payload when USERID is the user's id, else null. */
    private static String passwordFor(JsonObject user, String encrypted) {
        String plain = decrypt(encrypted);
        int sep = plain == null ? -1 : plain.indexOf("::");
        if (sep < 0 || !plain.substring(0, sep).equalsIgnoreCase(user.get("UserId").getAsString()))
            return null;
        return plain.substring(sep + 2);
    }

    // ---- UserService

    private Reply login(JsonObject req) {
        JsonObject u = findUser(EntityStore.text(req, "Username"), EntityStore.text(req, "AuthenticationProviderId"));
        LoginReply r = new LoginReply();
        r.applicationId = EntityStore.text(req, "ApplicationId");
        if (u == null || !inApplication(u, r.applicationId)) {
            r.authenticationStatusCd = AUTH_USER_NOT_FOUND;
        } else {
            String given = "1".equals(EntityStore.text(req, "IsPasswordPlainText"))
                    ? EntityStore.text(req, "Password") : passwordFor(u, EntityStore.text(req, "Password"));
            r.userId = u.get("UserId").getAsString();
            r.participantId = EntityStore.text(u, "ParticipantId");
            r.authenticationProviderId = EntityStore.text(u, "AuthenticationProviderId");
            if (USER_LOCKED.equalsIgnoreCase(EntityStore.text(u, "UserStatusCd"))) {
                r.authenticationStatusCd = AUTH_USER_ACCOUNT_LOCKED;
            } else if (given == null || !given.equals(EntityStore.text(u, "Password"))) {
                r.authenticationStatusCd = AUTH_PASSWORD_NOT_VALID;
            } else if (USER_PENDING_EMAIL_CONFIRMATION.equalsIgnoreCase(EntityStore.text(u, "UserStatusCd"))) {
                r.authenticationStatusCd = AUTH_PENDING_EMAIL_CONFIRMATION;
            } else if ("1".equals(EntityStore.text(u, "IsPasswordChangeRequired"))) {
                r.authenticationStatusCd = AUTH_PASSWORD_CHANGE_REQUIRED;
            } else {
                r.authenticationStatusCd = AUTH_SUCCESS;
                r.authenticationToken = UUID.randomUUID().toString();
                r.firstName = EntityStore.text(u, "FirstName");
                r.lastName = EntityStore.text(u, "LastName");
                mTokens.put(r.authenticationToken, r.userId.toLowerCase(Locale.ROOT));
            }
        }
        // the outcome travels in AuthenticationStatusCd, which the app reads from a Status 1 reply
        return ok(mGson.toJsonTree(r));
    }

    private Reply lookup(String token, JsonObject req) {
        JsonObject u = findUser(EntityStore.text(req, "Username"), EntityStore.text(req, "AuthenticationProviderId"));
        LookupReply r = new LookupReply();
        if (u == null || !inApplication(u, EntityStore.text(req, "ApplicationId"))) {
            r.authenticationStatus = AUTH_USER_NOT_FOUND;
        } else {
            String status = EntityStore.text(u, "UserStatusCd");
            r.userId = u.get("UserId").getAsString();
            r.userStatusCd = status;
            r.isPasswordChangeRequired = "1".equals(EntityStore.text(u, "IsPasswordChangeRequired"));
            r.authenticationStatus = USER_LOCKED.equalsIgnoreCase(status) ? AUTH_USER_ACCOUNT_LOCKED
                    : USER_PENDING_EMAIL_CONFIRMATION.equalsIgnoreCase(status) ? AUTH_PENDING_EMAIL_CONFIRMATION : AUTH_SUCCESS;
        }
        r.authenticationStatusCd = r.authenticationStatus;
        return ok(mGson.toJsonTree(r));
    }

    private Reply sendPasswordResetLink(String token, JsonObject req) {
        JsonObject u = findUser(EntityStore.text(req, "Username"), null);
        if (u == null || !inApplication(u, EntityStore.text(req, "ApplicationId")))
            return fail("user not found", SR_FAILED_VALIDATION);
        // the link a mail would carry is kept as a stored request
        JsonObject sent = new JsonObject();
        sent.addProperty("UserId", u.get("UserId").getAsString());
        sent.addProperty("Username", u.get("Username").getAsString());
        sent.addProperty("ApplicationId", EntityStore.text(req, "ApplicationId"));
        sent.addProperty("ResetToken", UUID.randomUUID().toString());
        sent.addProperty("IsActive", true);
        mStore.put("PasswordResetRequest", sent, null, false);
        return ok(status(SR_SUCCESS));
    }

    private Reply setPassword(String token, JsonObject req) {
        String userId = EntityStore.text(req, "UserId");
        synchronized (mUsers) {
            JsonObject u = userId == null ? null : mUsers.get(userId.toLowerCase(Locale.ROOT));
            String username = EntityStore.text(req, "Username");
            if (u == null || (username != null && !username.isEmpty() && !username.equalsIgnoreCase(u.get("Username").getAsString())))
                return fail("user not found", SR_FAILED_VALIDATION);
            String password = passwordFor(u, EntityStore.text(req, "Password"));
            if (password == null || password.isEmpty())
                return fail("the password could not be read", SR_FAILED_VALIDATION);
            u.addProperty("Password", password);
            u.addProperty("IsPasswordChangeRequired", false);
        }
        return ok(status(SR_SUCCESS));
    }

    private Reply userData(JsonObject u, JsonObject req) {
        if (!inApplication(u, EntityStore.text(req, "ApplicationId")))
            return fail("the user has no access to this application", SR_FAILED_VALIDATION);
        String userId = u.get("UserId").getAsString(), participantId = EntityStore.text(u, "ParticipantId");
        long since = EntityStore.time(req.get("LastSyncDate"));
        JsonObject content = new JsonObject();
        for (String[] e : new String[][]{{"Samples", "Sample"}, {"Products", "Product"}, {"Messages", "Message"},
                {"Bookmarks", "Bookmark"}, {"SampleLimits", "SampleLimit"}})
            content.add(e[0], list(mStore.select(e[1], userId, participantId, since, null, null)));
        JsonObject info = new JsonObject();
        for (String k : new String[]{"UserId", "Username", "AuthenticationProviderId", "ParticipantId", "FirstName", "MiddleName",
                "LastName", "FormattedName", "BusinessPhone", "MobilePhone", "HomePhone", "BusinessEmailAddress", "CultureId",
                "NomenclatureId", "LanguageCd", "PrimaryAddressId", "ParticipantClassCd"})
            if (u.has(k))
                info.add(k, u.get(k));
        info.addProperty("ApplicationId", EntityStore.text(req, "ApplicationId"));
        info.addProperty("IsActive", !USER_LOCKED.equalsIgnoreCase(EntityStore.text(u, "UserStatusCd")));
        info.add("PrimaryAddress", mStore.get("Address", EntityStore.text(u, "PrimaryAddressId")));
        JsonObject byParticipant = new JsonObject();
        byParticipant.addProperty("Where", "ParticipantId = '" + participantId + "'");
        byParticipant.addProperty("IncludeInactiveResults", true);
        info.add("EmailAddresses", list(participantId == null ? List.of()
                : mStore.select("EmailAddress", null, null, -1, null, byParticipant)));
        content.add("UserInfo", info);
        return ok(content);
    }

    // ---- ApplicationService

    private Reply configuration(String token, JsonObject req) {
        JsonObject conf;
        synchronized (mCatalog.configuration) {
            conf = mCatalog.configuration.deepCopy();
        }
        String applicationId = EntityStore.text(req, "ApplicationId");
        if (applicationId != null && !applicationId.equalsIgnoreCase(EntityStore.text(conf, "ApplicationId")))
            return fail("unknown application", SR_FAILED_VALIDATION);
        JsonObject url = Catalog.find(conf.getAsJsonArray("Settings"), "SettingCd", SERVICE_URL_SETTING);
        if (url != null)
            url.addProperty("Value", url());
        long have = req.has("ApplicationVersion") ? req.get("ApplicationVersion").getAsLong() : 0;
        conf.addProperty("HasApplicationUpdate", conf.get("CurrentApplicationVersionNumber").getAsLong() > have);
        return ok(conf);
    }

    /**
     * The whole library when the request's ApplicationVersion (the library version the app last
     * stored) is older than the published one; otherwise only the published entities of which the
     * app reports an older version in PublishedEntityRequests.
     */
    private Reply library(String token, JsonObject req) {
        JsonObject lib = mCatalog.library.deepCopy();
        String applicationId = EntityStore.text(req, "ApplicationId");
        if (applicationId != null && !applicationId.equalsIgnoreCase(EntityStore.text(lib, "ApplicationId")))
            return fail("unknown application", SR_FAILED_VALIDATION);
        long have = req.has("ApplicationVersion") ? req.get("ApplicationVersion").getAsLong() : 0;
        long current = lib.get("CurrentApplicationVersionNumber").getAsLong();
        lib.addProperty("HasApplicationUpdate", current > have);
        lib.addProperty("IsBaseLine", have == 0);
        if (have >= current) {
            Map<String, Long> versions = new LinkedHashMap<>();
            JsonArray requests = req.has("PublishedEntityRequests") && req.get("PublishedEntityRequests").isJsonArray()
                    ? req.getAsJsonArray("PublishedEntityRequests") : new JsonArray();
            for (JsonElement e : requests)
                versions.put(String.valueOf(EntityStore.text(e.getAsJsonObject(), "EntityId")).toLowerCase(Locale.ROOT),
                        e.getAsJsonObject().get("VersionNumber").getAsLong());
            JsonArray newer = new JsonArray();
            for (JsonElement e : lib.getAsJsonArray("PublishedEntities")) {
                Long known = versions.get(e.getAsJsonObject().get("EntityId").getAsString().toLowerCase(Locale.ROOT));
                if (known != null && known < e.getAsJsonObject().get("VersionNumber").getAsLong())
                    newer.add(e);
            }
            lib.add("PublishedEntities", newer);
            for (String k : new String[]{"Folders", "Sections", "SectionItems", "Tags"})
                lib.add(k, new JsonArray());
        }
        return ok(lib);
    }

    // ---- PresentationService

    private JsonObject published(String id) {
        JsonObject p = mCatalog.presentation(id);
        if (p == null)
            throw new Refused("presentation not found: " + id, SR_FAILED_VALIDATION);
        return p;
    }

    private static long version(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            throw new Refused("not a version: " + text, SR_FAILED_VALIDATION);
        }
    }

    /** The published presentation; a download id only when it is newer than the version asked with. */
    private Reply synchronize(String token, String versionText, String id) {
        long have = version(versionText);
        JsonObject p = published(id);
        byte[] zip = p.get("Version").getAsLong() > have && p.has("DownloadId") ? mCatalog.zip(id, null) : null;
        p.addProperty("DownloadId", zip == null ? Catalog.NO_ID : p.get("DownloadId").getAsString());
        p.addProperty("Size", zip == null ? 0 : zip.length);
        return ok(p);
    }

    /** The presentation's details (PresentationDetailsResponse) and its featured slides' package. */
    private Reply features(String token, String versionText, String id) {
        version(versionText);
        JsonObject p = published(id);
        JsonObject d = new JsonObject();
        for (String k : new String[]{"PresentationId", "Name", "Description", "ShortDescription", "ReleaseNotes", "PublishedWithVersion",
                "PublishedDate", "ExpirationDate", "IsActive", "MediaTypeCd", "MediaTypeDisplay", "ThumbnailDocumentId", "ThumbnailFilename",
                "FeatureThumbnailDocumentId", "FeatureThumbnailFilename", "MinimumVersion", "Version", "Modules"})
            if (p.has(k))
                d.add(k, p.get(k));
        d.addProperty("IsVisibleInMenu", "1".equals(EntityStore.text(p, "VisibleInTheMenu")));
        Set<String> featured = Catalog.featuredFiles(p);
        JsonArray slides = new JsonArray();
        for (JsonElement s : p.getAsJsonArray("Slides"))
            if (featured.contains(EntityStore.text(s.getAsJsonObject(), "SlideFilename")))
                slides.add(s);
        d.add("Slides", slides);
        d.add("Messages", new JsonArray());
        byte[] zip = featured.isEmpty() ? null : mCatalog.zip(id, featured);
        d.addProperty("DownloadId", zip == null ? Catalog.NO_ID : Catalog.featuresDownloadId(p));
        d.addProperty("Size", zip == null ? 0 : zip.length);
        return ok(d);
    }

    /** A presentation package or featured-slides package (zip), or a thumbnail (png). */
    private Reply download(String downloadId, String token) {
        if (token == null || !(token.equals(Defines.DEFAULT_SECURITY_TOKEN) || mTokens.containsKey(token)))
            return new Reply(401, "text/plain; charset=utf-8", "invalid token\n".getBytes(StandardCharsets.UTF_8));
        String[] what = mCatalog.download(downloadId);
        byte[] body = null;
        if (what != null)
            body = mCatalog.zip(what[0], what[1].equals("package") ? null : Catalog.featuredFiles(published(what[0])));
        if (body != null)
            return new Reply(200, "application/zip", body);
        body = mCatalog.thumbnail(downloadId);
        if (body != null)
            return new Reply(200, "image/png", body);
        return new Reply(404, "text/plain; charset=utf-8", ("no download " + downloadId + "\n").getBytes(StandardCharsets.UTF_8));
    }

    // ---- AppointmentService (appointments are the "Appointment" rows the MVC routes share)

    private Reply saveAppointments(JsonObject u, JsonObject req) {
        JsonArray saved = new JsonArray();
        List<String> refused = new ArrayList<>();
        JsonArray given = req.has("Appointments") && req.get("Appointments").isJsonArray() ? req.getAsJsonArray("Appointments") : new JsonArray();
        for (JsonElement e : given) {
            String id = e.isJsonObject() ? EntityStore.text(e.getAsJsonObject(), "AppointmentId") : null;
            if (id == null || id.isEmpty())
                refused.add("an appointment without AppointmentId was not saved");
            else
                saved.add(mStore.put("Appointment", e.getAsJsonObject(), u.get("UserId").getAsString(), true));
        }
        JsonObject content = new JsonObject();
        content.add("Appointments", saved);
        Envelope env = envelope(refused.isEmpty() ? 1 : -1, content, null);
        env.messages.addAll(refused);
        return json(env);
    }

    private List<JsonObject> appointmentsSince(JsonObject u, JsonObject req) {
        return mStore.select("Appointment", u.get("UserId").getAsString(), EntityStore.text(u, "ParticipantId"),
                EntityStore.time(req.get("AppointmentLastSyncDate")), null, null);
    }

    private Reply appointments(JsonObject u, JsonObject req) {
        JsonObject content = new JsonObject();
        content.add("Appointments", list(appointmentsSince(u, req)));
        return ok(content);
    }

    private Reply updateSummary(JsonObject u, JsonObject req) {
        SummaryReply r = new SummaryReply();
        r.fullRecordCount = appointmentsSince(u, req).size();
        r.pageSize = PAGE_SIZE;
        r.pageCount = (r.fullRecordCount + PAGE_SIZE - 1) / PAGE_SIZE;
        return ok(mGson.toJsonTree(r));
    }

    // ---- mvc/api/<Entity>

    private Reply create(String entity, String token, JsonObject row) {
        String userId = mTokens.get(token);
        JsonArray content = new JsonArray();
        content.add(mStore.put(entity, row, userId, false));
        return ok(content);
    }

    private Reply saveBatch(String entity, JsonObject u, String body) {
        JsonElement rows;
        try {
            rows = JsonParser.parseString(body);
        } catch (RuntimeException e) {
            rows = null;
        }
        if (rows == null || !rows.isJsonArray())
            return fail("the request body is not a JSON array", SR_FAILED_VALIDATION);
        JsonArray content = new JsonArray();
        for (JsonElement e : rows.getAsJsonArray()) {
            if (!e.isJsonObject())
                return fail("not an entity: " + e, SR_FAILED_VALIDATION);
            content.add(mStore.put(entity, e.getAsJsonObject(), u.get("UserId").getAsString(), false));
        }
        return ok(content);
    }

    /**
     * Rows stored after LastSyncDateTime (and after the row LastSynchedId), matching
     * QueryCriteria; for SyncAllForUser only the user's rows (see EntityStore.select).
     */
    private Reply sync(String entity, String token, JsonObject u, JsonObject req) {
        appToken(token);
        JsonObject criteria = req.has("QueryCriteria") && req.get("QueryCriteria").isJsonObject() ? req.getAsJsonObject("QueryCriteria") : null;
        return ok(list(mStore.select(entity, u == null ? null : u.get("UserId").getAsString(),
                u == null ? null : EntityStore.text(u, "ParticipantId"), EntityStore.time(req.get("LastSyncDateTime")),
                EntityStore.text(req, "LastSynchedId"), criteria)));
    }
}
