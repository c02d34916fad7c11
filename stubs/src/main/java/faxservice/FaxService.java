// Stand-in for the app's outside fax service: the HTTP API that com.gartaza.faxlib.Api calls
// through BaseApiTask (base URL setting http://127.0.0.1:8852). A small working replacement on
// the JDK's HTTP server and Gson, with real in-memory state and no canned answers. Every API reply
// is HTTP 200 with the app's envelope {"Success": bool, "Errors": [{"Code", "Message"}], "Data"};
// JSON names are those of the app's Api classes; dates are Unix seconds.
//
// Rules a reader (or a test) can rely on:
// - Users: POST users makes a user with a UUID uid, a transfer-code username matching the app's
//   pattern [A-Z]-\w{8}-\w{3}, page size a4, no paid or gift credits, and 5 free credits for a
//   monthly period ("M"): they expire 30 days after they were granted and are then granted again.
//   NonExpiredCredits = PaidCredits + GiftCredits (the app adds FreeCreditsAvailable to it for
//   its send check). Three messages are seeded for each new user.
// - Prices per prefix (credits per page; the longest matching prefix wins, and a number dialled
//   with the country's trunk digit after the country prefix matches too, as in the app's
//   CountryCodeResolver): +1 us 1.00, +44 gb 1.00, +448 gb 2.00, +61 au 1.50, +852 hk 1.00,
//   +886 tw 1.50. A job costs (AttachmentPages + 1 if CoverPageID is set) x price for each
//   recipient. Free credits are spent first, then gift, then paid. A short balance, a job uid
//   not made by jobs/create_job_uid for that user, or a number without "+" and a known prefix is
//   refused; the same JobUID uploaded again answers the stored job and is not charged twice.
// - Recipients start as PENDING_SEND (SCHEDULED while ScheduleOn is in the future), version 1.
//   Each POST jobs/query that names a due job moves it on once (no clock apart from ScheduleOn,
//   so tests need not sleep): the first query makes its recipients SENDING, the second makes
//   them final: SENT with a SentLog, or ERROR with an Error reason when the number's last digit
//   is 9. Each change raises the recipient's Version. A job is Completed when all recipients
//   are final. Cancelling marks the unfinished recipients CANCELLED. Failed and cancelled
//   recipients are refunded.
// - Prices/Query and CoverPages/Query carry a Version; a request whose current_version equals
//   it answers {"Version", "NoChange": true} without the tables.
// - Version gate (GET service): Available true, MinimumVersion and MinimumRecommendedVersion
//   "1.0", so an app at 1.0.0 passes; tests change them with the setters below.
// - Headers: the vpn_status header that every call carries is kept from the last request
//   (lastVpnStatus()); nothing else depends on it.
package faxservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FaxService {

    public static final int DEFAULT_PORT = 8852;

    static final BigDecimal FREE_CREDITS = new BigDecimal("5.00");
    static final long FREE_PERIOD_SECONDS = 30L * 24 * 3600;
    static final BigDecimal PROMO_CREDITS = new BigDecimal("10.00");
    /** The query (counted per job) at which recipients reach their final state. */
    static final int QUERIES_TO_FINAL = 2;
    static final String PRICES_VERSION = "prices-1";
    static final String COVER_PAGES_VERSION = "1";
    static final String ANNOUNCEMENT_VERSION = "1";
    static final int MESSAGE_PAGE_SIZE = 20;
    static final long MAX_BODY = 64L * 1024 * 1024;

    static final String PENDING = "PENDING_SEND";
    static final String SCHEDULED = "SCHEDULED";
    static final String SENDING = "SENDING";
    static final String SENT = "SENT";
    static final String FAILED = "ERROR";
    static final String CANCELLED = "CANCELLED";

    /** Countries: prefix, name, country code, sample input, expected input, trunk prefix, credits per page. */
    static final String[][] COUNTRIES = {
            {"+1", "United States", "us", "2125550123", "XXX XXX XXXX", "1", "1.00"},
            {"+44", "United Kingdom", "gb", "2071234567", "XX XXXX XXXX", "0", "1.00"},
            {"+61", "Australia", "au", "291234567", "X XXXX XXXX", "0", "1.50"},
            {"+852", "Hong Kong", "hk", "21234567", "XXXX XXXX", "", "1.00"},
            {"+886", "Taiwan", "tw", "221234567", "X XXXX XXXX", "0", "1.50"},
    };

    /** Rules: prefix, rule name, price name, tariff name, country code, credits per page. */
    static final String[][] RULES = {
            {"+1", "United States", "us_standard", "Standard", "us", "1.00"},
            {"+44", "United Kingdom", "gb_standard", "Standard", "gb", "1.00"},
            {"+448", "United Kingdom non-geographic", "gb_premium", "Premium", "gb", "2.00"},
            {"+61", "Australia", "au_standard", "Standard", "au", "1.50"},
            {"+852", "Hong Kong", "hk_standard", "Standard", "hk", "1.00"},
            {"+886", "Taiwan", "tw_standard", "Standard", "tw", "1.50"},
    };

    /** In-app products: product id, type, credits. */
    static final String[][] PRODUCTS = {
            {"credits_10", "inapp", "10"},
            {"credits_50", "inapp", "50"},
            {"credits_200", "inapp", "200"},
    };

    /** Cover pages: id, name (also the app's file name), locale. */
    static final String[][] COVER_PAGES = {
            {"basic", "Basic", "en-US"},
            {"formal", "Formal", "en-US"},
            {"basic-zh-hant", "Basic Chinese", "zh-Hant"},
    };

    private static FaxService running;

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private String minimumVersion = "1.0";
    private String minimumRecommendedVersion = "1.0";
    private boolean available = true;
    private String availableMessage = "";
    private String lastVpnStatus;

    /**
     * Every account, job, promo code and login token lives only in these maps, so stopping the
     * replacement loses them all.
     */
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Job> jobs = new LinkedHashMap<>();
    private final Map<String, String> promoOwners = new HashMap<>();
    private final Map<String, String> loginTokens = new HashMap<>();
    private long nextMessageId = 1;
    private long nextRefNo = 1;

    static final class User {
        String uid;
        String username;
        String fullName = "";
        String email = "";
        String pageSize = "a4";
        String deviceToken = "";
        String platform = "";
        String storageUserUid;
        boolean grantedStorageAccess;
        BigDecimal free = BigDecimal.ZERO;
        long freeValidUntil;
        BigDecimal gift = new BigDecimal("0.00");
        BigDecimal paid = new BigDecimal("0.00");
        String promoCode;
        String redeemedCode;
        final Map<String, String> jobUids = new LinkedHashMap<>();
        final List<Message> messages = new ArrayList<>();
    }

    static final class Message {
        long id;
        long createdOn;
        String title;
        String text;
    }

    static final class Job {
        String uid;
        String refNo;
        String userUid;
        String refJobUid;
        String coverPageId;
        int attachmentPages;
        int pages;
        long scheduleOn;
        long eta;
        int queries;
        BigDecimal takenFree = BigDecimal.ZERO;
        BigDecimal takenGift = BigDecimal.ZERO;
        BigDecimal takenPaid = BigDecimal.ZERO;
        final List<String> files = new ArrayList<>();
        final List<Recipient> recipients = new ArrayList<>();

        boolean completed() {
            for (Recipient r : recipients) {
                if (!r.completed) {
                    return false;
                }
            }
            return true;
        }
    }

    static final class Recipient {
        String uid;
        String number;
        String dialled;
        String name;
        BigDecimal cost;
        String status;
        String error = "";
        int version = 1;
        boolean completed;
        boolean hasLog;
        int pagesSent;
        long startOn;
        long endOn;
        double transTime;
        int retryCount;
        String retryDetails = "";
        String csid = "";
    }

    /** A refusal that goes back in the envelope's Errors. */
    static final class ApiError extends Exception {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A raw file or page answer (not the JSON envelope). */
    static final class Raw {
        final int status;
        final String contentType;
        final byte[] body;

        Raw(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    // ---------------------------------------------------------------- start and stop

    FaxService(int port) throws IOException {
        // Binds to the loopback address only, so unlike the outside service it can be reached only
        // from the same host.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(8, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "fax-service");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the service on port 8852, once per JVM; later calls return the running instance. */
    public static FaxService start() {
        return start(DEFAULT_PORT);
    }

    /** Starts the service on the given port (0 picks a free one) unless one is already running. */
    public static synchronized FaxService start(int port) {
        if (running == null) {
            try {
                FaxService service = new FaxService(port);
                service.server.start();
                running = service;
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
            }
        }
        return running;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public synchronized void setMinimumVersion(String minimumVersion) {
        this.minimumVersion = minimumVersion;
    }

    public synchronized void setMinimumRecommendedVersion(String minimumRecommendedVersion) {
        this.minimumRecommendedVersion = minimumRecommendedVersion;
    }

    public synchronized void setAvailable(boolean available) {
        this.available = available;
    }

    public synchronized void setAvailableMessage(String availableMessage) {
        this.availableMessage = availableMessage;
    }

    /** Adds paid credits to a user, as a completed purchase would (for tests); false for an unknown uid. */
    public synchronized boolean grantCredits(String userUid, BigDecimal credits) {
        User user = users.get(userUid);
        if (user == null) {
            return false;
        }
        user.paid = user.paid.add(credits);
        return true;
    }

    /** The vpn_status header of the last request (the app's VPN state: 0 none, 1 VPN, -1 unknown); null if it had none. */
    public synchronized String lastVpnStatus() {
        return lastVpnStatus;
    }

    /** The push token the app last sent for a user (PUT users, device_token); null for an unknown uid. */
    public synchronized String deviceTokenOf(String userUid) {
        User user = users.get(userUid);
        return user == null ? null : user.deviceToken;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        FaxService service = start(port);
        System.out.println("Fax service replacement listening on " + service.getBaseUrl());
        // The executor threads are daemons; keep the program alive until it is killed.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            URI uri = exchange.getRequestURI();
            String path = uri.getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Map<String, String> query = uri.getRawQuery() == null
                    ? new HashMap<String, String>() : Bodies.parseForm(uri.getRawQuery().getBytes(StandardCharsets.UTF_8));
            byte[] body = Bodies.readAll(exchange.getRequestBody(), MAX_BODY);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");

            Object result;
            try {
                synchronized (this) {
                    lastVpnStatus = exchange.getRequestHeaders().getFirst("vpn_status");
                    result = route(method, path, query, body, contentType);
                }
            } catch (ApiError e) {
                send(exchange, 200, "application/json; charset=utf-8", failure(e.code, e.getMessage()));
                return;
            } catch (Exception e) {
                send(exchange, 200, "application/json; charset=utf-8", failure("SERVER_ERROR", "The server could not handle the request: " + e));
                return;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                send(exchange, raw.status, raw.contentType, raw.body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", success((JsonElement) result));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // A fixed length: the app divides by the stated Content-Length while it reads.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private byte[] success(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Success", true);
        envelope.add("Errors", new JsonArray());
        envelope.add("Data", data == null ? JsonNull.INSTANCE : data);
        return gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    private byte[] failure(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("Code", code);
        error.addProperty("Message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Success", false);
        envelope.add("Errors", errors);
        envelope.add("Data", JsonNull.INSTANCE);
        return gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    /** Paths are matched without regard to case, as the original server does; uids keep theirs. */
    private Object route(String method, String path, Map<String, String> query, byte[] body, String contentType) throws Exception {
        String[] seg = path.isEmpty() ? new String[0] : path.split("/");
        String p = path.toLowerCase(Locale.ROOT);
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");

        if (get) {
            if (p.equals("service")) return serviceStatus();
            if (seg.length == 2 && p.startsWith("users/")) return userDetails(seg[1]);
            if (seg.length == 3 && p.startsWith("users/") && p.endsWith("/quota")) return quota(requireUser(seg[1]));
            if (seg.length == 4 && p.startsWith("files/cover/")) return coverFile(seg[2], seg[3]);
            if (seg.length == 3 && p.startsWith("files/announcement/")) return announcementPage(seg[2]);
            if (p.equals("portal/login")) return portalPage(query.get("token"), query.get("view"));
            return new Raw(404, "text/plain; charset=utf-8", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
        }
        if (method.equals("PUT") && p.equals("users")) {
            return updateUser(Bodies.parseForm(body));
        }
        if (post && p.equals("jobs")) {
            return createJob(body, contentType);
        }
        if (post) {
            Map<String, String> form = Bodies.parseForm(body);
            switch (p) {
                case "users": return createUser(form);
                case "users/transfer": return transfer(form);
                case "users/deleteaccount": return deleteUser(form);
                case "prices/query": return prices(form);
                case "coverpages/query": return coverPages(form);
                case "announcement/query": return announcement(form);
                case "messages/query": return messages(form);
                case "jobs/create_job_uid": return createJobUid(form);
                case "jobs/query": return queryJobs(form);
                case "jobs/cancel": return cancelJob(form);
                case "promocode": return promoCode(form);
                case "promocode/redeem": return redeem(form);
                case "webportal/loginurl": return loginUrl(form);
                case "huaweireceiptsv2": return verifyReceipt(form);
                default: break;
            }
        }
        throw new ApiError("NOT_FOUND", "No such API: " + method + " /" + path);
    }

    private static String required(Map<String, String> form, String name) throws ApiError {
        String value = form.get(name);
        if (value == null || value.trim().isEmpty()) {
            throw new ApiError("INVALID_PARAMETER", "The field " + name + " is required.");
        }
        return value.trim();
    }

    private User requireUser(String uid) throws ApiError {
        User user = uid == null ? null : users.get(uid.trim());
        if (user == null) {
            throw new ApiError("USER_NOT_FOUND", "The user account was not found.");
        }
        return user;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    // ---------------------------------------------------------------- service and users

    private JsonObject serviceStatus() {
        JsonObject o = new JsonObject();
        o.addProperty("Available", available);
        o.addProperty("AvailableMessage", availableMessage);
        o.addProperty("MinimumVersion", minimumVersion);
        o.addProperty("MinimumRecommendedVersion", minimumRecommendedVersion);
        o.addProperty("Control", false);
        return o;
    }

    private JsonObject createUser(Map<String, String> form) {
        User user = new User();
        user.uid = UUID.randomUUID().toString();
        do {
            user.username = (char) ('A' + random.nextInt(26)) + "-" + randomCode(8) + "-" + randomCode(3);
        } while (findByUsername(user.username) != null);
        user.grantedStorageAccess = "1".equals(form.get("granted_storage_access"));
        user.free = FREE_CREDITS;
        user.freeValidUntil = now() + FREE_PERIOD_SECONDS;
        addMessage(user, "Welcome", "Your fax account is ready. You get " + FREE_CREDITS.toPlainString()
                + " free credits every month.");
        addMessage(user, "How credits work", "Each page costs the credits listed for the destination country;"
                + " a cover page counts as one page.");
        addMessage(user, "Invite friends", "Share your promo code: each friend who redeems it gets "
                + PROMO_CREDITS.toPlainString() + " credits.");
        users.put(user.uid, user);

        JsonObject o = new JsonObject();
        o.addProperty("Username", user.username);
        o.addProperty("UserUID", user.uid);
        return o;
    }

    private String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return s.toString();
    }

    private User findByUsername(String username) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(username)) {
                return u;
            }
        }
        return null;
    }

    private void addMessage(User user, String title, String text) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.createdOn = now();
        m.title = title;
        m.text = text;
        user.messages.add(m);
    }

    private JsonObject userDetails(String uid) throws ApiError {
        return account(requireUser(uid));
    }

    /** UserAccount; Login is left out (null), as no one signs in locally. */
    private static JsonObject account(User user) {
        JsonObject settings = new JsonObject();
        settings.addProperty("Email", user.email);
        settings.addProperty("FullName", user.fullName);
        settings.addProperty("PageSize", user.pageSize);
        JsonObject o = new JsonObject();
        o.add("UserSettings", settings);
        o.addProperty("Username", user.username);
        o.addProperty("FirstPurchaseBonusRedeemed", false);
        o.addProperty("EnableRedeemPromoCode", true);
        o.addProperty("EnableSharePromoCode", true);
        o.addProperty("PromptLoginToEarn", false);
        o.addProperty("ShowDeleteAccount", true);
        return o;
    }

    private JsonObject updateUser(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        String pageSize = form.get("page_size");
        if (pageSize != null && !pageSize.trim().isEmpty()) {
            String size = pageSize.trim().toLowerCase(Locale.ROOT);
            if (!Arrays.asList("a4", "letter", "legal").contains(size)) {
                throw new ApiError("INVALID_PARAMETER", "Unknown page size: " + pageSize);
            }
            user.pageSize = size;
        }
        if (form.containsKey("full_name")) user.fullName = form.get("full_name");
        if (form.containsKey("email")) user.email = form.get("email");
        if (form.containsKey("device_token")) user.deviceToken = form.get("device_token");
        if (form.containsKey("platform")) user.platform = form.get("platform");
        if (form.containsKey("storage_user_uid")) user.storageUserUid = form.get("storage_user_uid");
        return account(user);
    }

    private JsonObject deleteUser(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        users.remove(user.uid);
        if (user.promoCode != null) {
            promoOwners.remove(user.promoCode);
        }
        for (String jobUid : new ArrayList<>(jobs.keySet())) {
            if (jobs.get(jobUid).userUid.equals(user.uid)) {
                jobs.remove(jobUid);
            }
        }
        loginTokens.values().removeAll(Collections.singleton(user.uid));
        // The answer describes the account as it is now: emptied, with no credits.
        User emptied = new User();
        emptied.username = "";
        JsonObject details = account(emptied);
        details.addProperty("ShowDeleteAccount", false);
        JsonObject o = new JsonObject();
        o.add("UserDetails", details);
        o.add("Quota", quota(emptied));
        return o;
    }

    /** UserGetQuotaResult. Free credits past their date are granted again for a new period. */
    private JsonObject quota(User user) {
        if (user.uid != null && now() >= user.freeValidUntil) {
            while (now() >= user.freeValidUntil) {
                user.freeValidUntil += FREE_PERIOD_SECONDS;
            }
            user.free = FREE_CREDITS;
        }
        JsonObject o = new JsonObject();
        o.addProperty("FreeCreditsAvailable", user.free);
        o.addProperty("FreeCreditsAvailableValidUntil", user.freeValidUntil);
        o.addProperty("FreeCreditsPeriod", "M");
        o.addProperty("NonExpiredCredits", user.paid.add(user.gift));
        o.addProperty("PaidCredits", user.paid);
        o.addProperty("GiftCredits", user.gift);
        o.add("Subscription", JsonNull.INSTANCE);
        o.addProperty("ShowPortalLink", true);
        o.addProperty("RenewPlanUrl", "");
        return o;
    }

    private JsonObject transfer(Map<String, String> form) throws ApiError {
        JsonObject data = jsonField(form, "data");
        User from = requireUser(string(data, "UserUID"));
        String toUsername = string(data, "ToUsername");
        BigDecimal credits;
        try {
            credits = data.get("Credits").getAsBigDecimal();
        } catch (RuntimeException e) {
            throw new ApiError("INVALID_PARAMETER", "The number of credits is not valid.");
        }
        if (credits.signum() <= 0) {
            throw new ApiError("INVALID_AMOUNT", "The number of credits must be above zero.");
        }
        User to = toUsername == null ? null : findByUsername(toUsername.trim());
        if (to == null) {
            throw new ApiError("USER_NOT_FOUND", "No user has the transfer code " + toUsername + ".");
        }
        if (to == from) {
            throw new ApiError("INVALID_PARAMETER", "Credits cannot be transferred to your own account.");
        }
        if (credits.compareTo(from.paid.add(from.gift)) > 0) {
            throw new ApiError("INSUFFICIENT_CREDITS", "You do not have enough credits to transfer "
                    + credits.toPlainString() + ".");
        }
        BigDecimal fromGift = credits.min(from.gift);
        from.gift = from.gift.subtract(fromGift);
        from.paid = from.paid.subtract(credits.subtract(fromGift));
        to.gift = to.gift.add(credits);
        JsonObject o = new JsonObject();
        o.add("Quota", quota(from));
        return o;
    }

    private JsonObject jsonField(Map<String, String> form, String name) throws ApiError {
        String text = required(form, name);
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError("INVALID_PARAMETER", "The field " + name + " is not a JSON object.");
        }
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---------------------------------------------------------------- prices, cover pages, news

    private JsonObject prices(Map<String, String> form) throws ApiError {
        requireUser(required(form, "user_uid"));
        JsonObject o = new JsonObject();
        o.addProperty("Version", PRICES_VERSION);
        if (PRICES_VERSION.equals(form.get("current_version"))) {
            o.addProperty("NoChange", true);
            return o;
        }
        JsonObject prices = new JsonObject();
        JsonObject rules = new JsonObject();
        for (String[] r : RULES) {
            JsonObject price = new JsonObject();
            price.addProperty("Name", r[2]);
            price.addProperty("Credits", new BigDecimal(r[5]));
            price.addProperty("TName", r[3]);
            price.addProperty("CountryCode", r[4]);
            price.addProperty("Prefix", r[0]);
            prices.add(r[2], price);
            JsonObject rule = new JsonObject();
            rule.addProperty("Name", r[1]);
            rule.addProperty("Value", r[0].substring(1));
            rule.addProperty("PriceName", r[2]);
            rules.add(r[0], rule);
        }
        JsonArray products = new JsonArray();
        for (String[] p : PRODUCTS) {
            JsonObject product = new JsonObject();
            product.addProperty("ProductID", p[0]);
            product.addProperty("ProductType", p[1]);
            product.addProperty("Credits", new BigDecimal(p[2]));
            product.add("DisableForCurrency", new JsonArray());
            products.add(product);
        }
        JsonArray countries = new JsonArray();
        for (String[] c : COUNTRIES) {
            JsonObject country = new JsonObject();
            country.addProperty("Prefix", c[0]);
            country.addProperty("Name", c[1]);
            // Icon is an int in the app's MyCountryCode; the app puts in the id of the drawable
            // country_code_icon_<CountryCode> itself.
            country.addProperty("Icon", 0);
            country.addProperty("SampleInput", c[3]);
            country.addProperty("ExpectedInput", c[4]);
            country.addProperty("CountryCode", c[2]);
            country.addProperty("Credits", new BigDecimal(c[6]));
            country.addProperty("TrunkPrefix", c[5]);
            countries.add(country);
        }
        o.add("Prices", prices);
        o.add("Rules", rules);
        o.add("Products", products);
        o.add("Countries", countries);
        o.addProperty("NoChange", false);
        return o;
    }

    /** The rule for a number: the longest rule prefix (or its trunk-digit form) that the number starts with. */
    static String[] ruleFor(String number) {
        String[] best = null;
        int bestLength = -1;
        for (String[] r : RULES) {
            List<String> forms = new ArrayList<>();
            forms.add(r[0]);
            for (String[] c : COUNTRIES) {
                if (c[2].equals(r[4]) && !c[5].isEmpty() && r[0].startsWith(c[0])) {
                    forms.add(c[0] + c[5] + r[0].substring(c[0].length()));
                }
            }
            for (String form : forms) {
                if (number.startsWith(form) && form.length() > bestLength && number.length() > form.length()) {
                    best = r;
                    bestLength = form.length();
                }
            }
        }
        return best;
    }

    /** A fax number without spaces, dashes, dots or brackets; null unless it is "+" and digits. */
    static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String n = number.replaceAll("[\\s\\-().]", "");
        return n.matches("\\+\\d{3,}") ? n : null;
    }

    private JsonObject coverPages(Map<String, String> form) throws ApiError {
        requireUser(required(form, "user_uid"));
        JsonObject o = new JsonObject();
        o.addProperty("Version", COVER_PAGES_VERSION);
        if (COVER_PAGES_VERSION.equals(form.get("current_version"))) {
            o.add("CoverPages", new JsonArray());
            o.addProperty("NoChange", true);
            return o;
        }
        JsonArray pages = new JsonArray();
        for (String[] c : COVER_PAGES) {
            JsonObject page = new JsonObject();
            page.addProperty("ID", c[0]);
            page.addProperty("Name", c[1]);
            // The app keeps the files in a folder named after the record's version and removes
            // folders of other versions, so each record carries the list's version.
            page.addProperty("Version", COVER_PAGES_VERSION);
            page.addProperty("FileUrl", baseUrl + "/files/cover/" + COVER_PAGES_VERSION + "/" + c[0] + ".png");
            page.addProperty("HtmlUrl", baseUrl + "/files/cover/" + COVER_PAGES_VERSION + "/" + c[0] + ".html");
            page.addProperty("Locale", c[2]);
            pages.add(page);
        }
        o.add("CoverPages", pages);
        o.addProperty("NoChange", false);
        return o;
    }

    private Raw coverFile(String version, String file) throws IOException {
        for (String[] c : COVER_PAGES) {
            if (!version.equals(COVER_PAGES_VERSION)) {
                break;
            }
            if (file.equals(c[0] + ".png")) {
                return new Raw(200, "image/png", Pages.coverPng("FAX", "Cover page: " + c[1],
                        "To:", "Fax number:", "From:", "Date:", "Pages:", "Subject:"));
            }
            if (file.equals(c[0] + ".html")) {
                return new Raw(200, "text/html; charset=utf-8",
                        Pages.coverHtml(c[1], c[2].startsWith("zh")).getBytes(StandardCharsets.UTF_8));
            }
        }
        return new Raw(404, "text/plain; charset=utf-8", "No such cover page file".getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject announcement(Map<String, String> form) throws ApiError {
        requireUser(required(form, "user_uid"));
        JsonObject o = new JsonObject();
        o.addProperty("Exist", true);
        o.addProperty("Version", ANNOUNCEMENT_VERSION);
        o.addProperty("Url", baseUrl + "/files/announcement/" + ANNOUNCEMENT_VERSION + ".html");
        return o;
    }

    private Raw announcementPage(String file) {
        if (!file.equals(ANNOUNCEMENT_VERSION + ".html")) {
            return new Raw(404, "text/plain; charset=utf-8", "No such announcement".getBytes(StandardCharsets.UTF_8));
        }
        String page = Pages.page("Service notice", Arrays.asList(
                "Faxes to the United Kingdom, Australia and Taiwan can now be sent with trunk-prefixed numbers.",
                "Failed and cancelled faxes are refunded automatically."), null);
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject messages(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        long lastId;
        try {
            String value = form.get("last_id");
            lastId = value == null || value.isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("INVALID_PARAMETER", "last_id must be a number.");
        }
        JsonArray list = new JsonArray();
        long newest = lastId;
        for (Message m : user.messages) {
            if (m.id > lastId && list.size() < MESSAGE_PAGE_SIZE) {
                JsonObject o = new JsonObject();
                o.addProperty("ID", m.id);
                o.addProperty("CreatedOn", m.createdOn);
                o.addProperty("Title", m.title);
                o.addProperty("Message", m.text);
                list.add(o);
                newest = m.id;
            }
        }
        JsonObject o = new JsonObject();
        o.add("Messages", list);
        o.addProperty("PreviousID", lastId);
        o.addProperty("LastID", newest);
        return o;
    }

    // ---------------------------------------------------------------- jobs

    private JsonObject createJobUid(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        String jobUid = UUID.randomUUID().toString();
        String ref = form.get("ref_job_uid");
        user.jobUids.put(jobUid, ref == null ? "" : ref);
        JsonObject o = new JsonObject();
        o.addProperty("JobUID", jobUid);
        return o;
    }

    private JsonObject createJob(byte[] body, String contentType) throws Exception {
        String boundary = Bodies.boundary(contentType);
        if (boundary == null) {
            throw new ApiError("INVALID_PARAMETER", "A job is sent as multipart/form-data.");
        }
        JsonObject data = null;
        List<Bodies.Part> files = new ArrayList<>();
        for (Bodies.Part part : Bodies.parseMultipart(body, boundary)) {
            if ("data".equals(part.name)) {
                try {
                    data = JsonParser.parseString(part.text()).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw new ApiError("INVALID_PARAMETER", "The job data is not a JSON object.");
                }
            } else if ("attachment_files".equals(part.name)) {
                files.add(part);
            }
        }
        if (data == null) {
            throw new ApiError("INVALID_PARAMETER", "The job data is missing.");
        }
        User user = requireUser(string(data, "UserUID"));
        String jobUid = string(data, "JobUID");
        Job existing = jobUid == null ? null : jobs.get(jobUid);
        if (existing != null && existing.userUid.equals(user.uid)) {
            // The same upload again (a retry): it is not charged twice.
            return jobCreated(existing, user);
        }
        if (jobUid == null || !user.jobUids.containsKey(jobUid)) {
            throw new ApiError("JOB_UID_NOT_FOUND", "The job id is not known; please send the fax again.");
        }

        Job job = new Job();
        job.uid = jobUid;
        job.userUid = user.uid;
        job.refJobUid = string(data, "RefJobUID");
        job.coverPageId = string(data, "CoverPageID");
        job.attachmentPages = data.has("AttachmentPages") ? data.get("AttachmentPages").getAsInt() : 0;
        boolean cover = job.coverPageId != null && !job.coverPageId.isEmpty();
        job.pages = Math.max(job.attachmentPages, 0) + (cover ? 1 : 0);
        for (Bodies.Part file : files) {
            job.files.add(file.filename + " (" + file.content.length + " bytes, black_and_white="
                    + file.headers.get("black_and_white") + ")");
        }
        if (job.attachmentPages > 0 && files.isEmpty()) {
            throw new ApiError("INVALID_PARAMETER", "The job declares attachment pages but has no attachment files.");
        }
        if (job.pages <= 0) {
            throw new ApiError("NO_PAGES", "The fax has no pages to send.");
        }

        JsonArray recipients = data.has("Recipients") && data.get("Recipients").isJsonArray()
                ? data.getAsJsonArray("Recipients") : new JsonArray();
        if (recipients.size() == 0) {
            throw new ApiError("NO_RECIPIENTS", "The fax has no recipients.");
        }
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : recipients) {
            JsonObject r = e.getAsJsonObject();
            String raw = string(r, "FaxNumber");
            String number = normalizeNumber(raw);
            String[] rule = number == null ? null : ruleFor(number);
            if (rule == null) {
                throw new ApiError("INVALID_RECIPIENT", "The fax number " + raw + " has no known country prefix.");
            }
            Recipient recipient = new Recipient();
            recipient.uid = string(r, "UID");
            recipient.name = string(r, "Name");
            recipient.number = raw.trim();
            recipient.dialled = number;
            recipient.cost = new BigDecimal(rule[5]).multiply(BigDecimal.valueOf(job.pages));
            total = total.add(recipient.cost);
            job.recipients.add(recipient);
        }
        quota(user);
        BigDecimal balance = user.free.add(user.gift).add(user.paid);
        if (balance.compareTo(total) < 0) {
            throw new ApiError("INSUFFICIENT_CREDITS", "This fax costs " + total.toPlainString()
                    + " credits, but the balance is " + balance.toPlainString() + ".");
        }
        job.takenFree = total.min(user.free);
        job.takenGift = total.subtract(job.takenFree).min(user.gift);
        job.takenPaid = total.subtract(job.takenFree).subtract(job.takenGift);
        user.free = user.free.subtract(job.takenFree);
        user.gift = user.gift.subtract(job.takenGift);
        user.paid = user.paid.subtract(job.takenPaid);

        long now = now();
        if (data.has("ScheduleOn") && !data.get("ScheduleOn").isJsonNull()) {
            job.scheduleOn = data.get("ScheduleOn").getAsLong();
        }
        job.eta = Math.max(now, job.scheduleOn) + 60L * job.recipients.size();
        job.refNo = String.format("FX%06d", nextRefNo++);
        for (Recipient r : job.recipients) {
            r.status = job.scheduleOn > now ? SCHEDULED : PENDING;
        }
        user.jobUids.remove(jobUid);
        jobs.put(job.uid, job);
        return jobCreated(job, user);
    }

    private JsonObject jobCreated(Job job, User user) {
        JsonObject o = new JsonObject();
        o.addProperty("EstimatedCompletionTime", job.eta);
        o.addProperty("JobUID", job.uid);
        o.addProperty("JobRefNo", job.refNo);
        o.add("Quota", quota(user));
        return o;
    }

    private JsonObject queryJobs(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        Set<String> uids = new LinkedHashSet<>();
        String list = form.get("job_uids");
        if (list != null) {
            for (String uid : list.split(",")) {
                if (!uid.trim().isEmpty()) {
                    uids.add(uid.trim());
                }
            }
        }
        JsonObject map = new JsonObject();
        for (String uid : uids) {
            Job job = jobs.get(uid);
            if (job == null || !job.userUid.equals(user.uid)) {
                JsonObject info = new JsonObject();
                info.addProperty("JobUID", uid);
                info.addProperty("NotExist", true);
                info.addProperty("Completed", false);
                info.add("Recipients", new JsonObject());
                map.add(uid, info);
                continue;
            }
            advance(job, user);
            map.add(uid, jobInfo(job));
        }
        JsonObject o = new JsonObject();
        o.add("Jobs", map);
        return o;
    }

    /** One step of a job that is due: first query SENDING, from the second query on final. */
    private void advance(Job job, User user) {
        long now = now();
        if (job.completed() || job.scheduleOn > now) {
            return;
        }
        job.queries++;
        for (Recipient r : job.recipients) {
            if (r.completed) {
                continue;
            }
            if (job.queries < QUERIES_TO_FINAL) {
                if (!SENDING.equals(r.status)) {
                    r.status = SENDING;
                    r.startOn = now;
                    r.version++;
                }
            } else {
                finish(job, r, user, now);
            }
        }
    }

    private void finish(Job job, Recipient r, User user, long now) {
        r.completed = true;
        r.hasLog = true;
        r.version++;
        r.endOn = now;
        r.csid = "";
        if (r.dialled.endsWith("9")) {
            r.status = FAILED;
            r.error = "No answer from the remote fax machine after 3 attempts.";
            r.pagesSent = 0;
            r.retryCount = 2;
            r.retryDetails = "attempt 1: no answer; attempt 2: no answer; attempt 3: no answer";
            r.transTime = 0;
            r.startOn = r.startOn > 0 ? r.startOn : now;
            refund(job, user, r.cost);
        } else {
            r.status = SENT;
            r.error = "";
            r.pagesSent = job.pages;
            r.retryCount = 0;
            r.retryDetails = "";
            r.transTime = 25.0 * job.pages;
            r.startOn = now - (long) r.transTime;
            r.csid = r.dialled;
        }
    }

    /** Gives credits back to the balances the job took them from: paid first, then gift, then free. */
    private void refund(Job job, User user, BigDecimal amount) {
        BigDecimal toPaid = amount.min(job.takenPaid);
        BigDecimal toGift = amount.subtract(toPaid).min(job.takenGift);
        BigDecimal toFree = amount.subtract(toPaid).subtract(toGift).min(job.takenFree);
        job.takenPaid = job.takenPaid.subtract(toPaid);
        job.takenGift = job.takenGift.subtract(toGift);
        job.takenFree = job.takenFree.subtract(toFree);
        if (user != null) {
            user.paid = user.paid.add(toPaid);
            user.gift = user.gift.add(toGift);
            user.free = user.free.add(toFree);
        }
    }

    private static JsonObject jobInfo(Job job) {
        JsonObject recipients = new JsonObject();
        for (Recipient r : job.recipients) {
            JsonObject s = new JsonObject();
            s.addProperty("Status", r.status);
            s.addProperty("Error", r.error);
            s.addProperty("Version", r.version);
            s.addProperty("Completed", r.completed);
            if (r.hasLog) {
                JsonObject log = new JsonObject();
                log.addProperty("DevicePort", "modem-1");
                log.addProperty("PagesSent", r.pagesSent);
                log.addProperty("StartOn", r.startOn);
                log.addProperty("EndOn", r.endOn);
                log.addProperty("TransTime", r.transTime);
                log.addProperty("RetryCount", r.retryCount);
                log.addProperty("RetryDetails", r.retryDetails);
                log.addProperty("CSID", r.csid);
                s.add("SentLog", log);
            } else {
                s.add("SentLog", JsonNull.INSTANCE);
            }
            // The app looks a recipient up by its number in lower case.
            recipients.add(r.number.toLowerCase(Locale.ROOT), s);
        }
        JsonObject o = new JsonObject();
        o.addProperty("JobUID", job.uid);
        o.addProperty("JobRefNo", job.refNo);
        o.addProperty("EstimatedCompletionTime", job.eta);
        o.add("Recipients", recipients);
        o.addProperty("NotExist", false);
        o.addProperty("Completed", job.completed());
        return o;
    }

    private JsonObject cancelJob(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        Job job = jobs.get(required(form, "job_uid"));
        if (job == null || !job.userUid.equals(user.uid)) {
            throw new ApiError("JOB_NOT_FOUND", "The fax job was not found.");
        }
        if (job.completed()) {
            throw new ApiError("JOB_COMPLETED", "The fax job has already completed and cannot be cancelled.");
        }
        long now = now();
        for (Recipient r : job.recipients) {
            if (!r.completed) {
                r.status = CANCELLED;
                r.completed = true;
                r.version++;
                r.endOn = now;
                refund(job, user, r.cost);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("CancelOn", now);
        return o;
    }

    // ---------------------------------------------------------------- promo codes, portal, receipts

    private JsonObject promoCode(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        ensurePromoCode(user);
        String url = baseUrl + "/promo/" + user.promoCode;
        JsonObject o = new JsonObject();
        o.addProperty("PromoCode", user.promoCode);
        o.addProperty("Url", url);
        o.addProperty("Title", "Invite friends");
        o.addProperty("Content", "Each friend who redeems your code " + user.promoCode + " gets "
                + PROMO_CREDITS.toPlainString() + " credits.");
        o.add("PromoUI", promoUi(user));
        return o;
    }

    /** Each user's own code is made once, when it is first needed. */
    private void ensurePromoCode(User user) {
        if (user.promoCode == null) {
            String code;
            do {
                code = "P" + randomCode(7);
            } while (promoOwners.containsKey(code));
            user.promoCode = code;
            promoOwners.put(code, user.uid);
        }
    }

    private JsonObject promoUi(User user) {
        ensurePromoCode(user);
        JsonObject redeem = new JsonObject();
        redeem.addProperty("EnableInput", user.redeemedCode == null);
        redeem.addProperty("Message", user.redeemedCode == null
                ? "Enter a friend's promo code to get " + PROMO_CREDITS.toPlainString() + " credits."
                : "You have redeemed the promo code " + user.redeemedCode + ".");
        JsonObject share = new JsonObject();
        share.addProperty("Message", "Use my promo code " + user.promoCode + " to get "
                + PROMO_CREDITS.toPlainString() + " fax credits.");
        share.addProperty("Link", baseUrl + "/promo/" + user.promoCode);
        JsonObject ui = new JsonObject();
        ui.add("Redeem", redeem);
        ui.add("Share", share);
        return ui;
    }

    private JsonObject redeem(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        String code = form.get("promo_code") == null ? "" : form.get("promo_code").trim().toUpperCase(Locale.ROOT);
        String owner = promoOwners.get(code);
        if (owner == null) {
            throw new ApiError("PROMO_CODE_NOT_FOUND", "The promo code " + code + " is not valid.");
        }
        if (owner.equals(user.uid)) {
            throw new ApiError("PROMO_CODE_OWN", "You cannot redeem your own promo code.");
        }
        if (user.redeemedCode != null) {
            throw new ApiError("PROMO_CODE_USED", "You have already redeemed a promo code.");
        }
        user.redeemedCode = code;
        user.gift = user.gift.add(PROMO_CREDITS);
        JsonObject o = new JsonObject();
        o.add("Quota", quota(user));
        o.add("PromoUI", promoUi(user));
        return o;
    }

    private JsonObject loginUrl(Map<String, String> form) throws ApiError {
        User user = requireUser(required(form, "user_uid"));
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        loginTokens.put(token.toString(), user.uid);
        String view = form.get("view");
        String url = baseUrl + "/portal/login?token=" + token
                + (view == null || view.isEmpty() ? "" : "&view=" + view);
        JsonObject o = new JsonObject();
        o.addProperty("LoginUrl", url);
        return o;
    }

    private Raw portalPage(String token, String view) {
        User user = token == null ? null : users.get(loginTokens.get(token));
        if (user == null) {
            String page = Pages.page("Sign-in failed", Arrays.asList("This sign-in link is not valid."), null);
            return new Raw(403, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
        String page;
        if ("UserFaxLogs".equalsIgnoreCase(view)) {
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"Ref no", "Fax number", "Name", "Status", "Pages"});
            for (Job job : jobs.values()) {
                if (job.userUid.equals(user.uid)) {
                    for (Recipient r : job.recipients) {
                        rows.add(new String[]{job.refNo, r.number, r.name == null ? "" : r.name, r.status,
                                String.valueOf(job.pages)});
                    }
                }
            }
            page = Pages.page("Fax logs", Arrays.asList("Account " + user.username), rows);
        } else {
            page = Pages.page("Your account", Arrays.asList(
                    "Account " + user.username,
                    "Credits: " + user.paid.add(user.gift).toPlainString() + ", free credits: " + user.free.toPlainString()), null);
        }
        return new Raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** HuaweiReceiptsV2: no store is reachable here, so no receipt is valid. */
    private JsonObject verifyReceipt(Map<String, String> form) throws ApiError {
        JsonObject data = jsonField(form, "data");
        requireUser(string(data, "UserUID"));
        throw new ApiError("RECEIPT_INVALID", "The purchase receipt is not valid.");
    }
}
