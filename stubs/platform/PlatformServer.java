// Stand-in of the company's platform (ordering, SSO, security, delivery, gateway, user-api, wallet,
// payment-api and coupons services, plus the Paysafe card vault and Google Directions the app
// calls) for local runs and tests. One JDK HttpServer serves every service prefix of the app's
// "Local" environment (<address>/<servicePrefix><path>); data lives in PlatformStore.
// Run: java platform.PlatformServer [port|0] [seed.json]; in tests: PlatformServer.start(0).
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.jalrano.stub.TrackingServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import platform.PlatformStore.Address;
import platform.PlatformStore.ApiError;
import platform.PlatformStore.Card;
import platform.PlatformStore.Coupon;
import platform.PlatformStore.Enrolment;
import platform.PlatformStore.Favorite;
import platform.PlatformStore.Group;
import platform.PlatformStore.Order;
import platform.PlatformStore.Payment;
import platform.PlatformStore.Product;
import platform.PlatformStore.Reward;
import platform.PlatformStore.Shop;
import platform.PlatformStore.Token;
import platform.PlatformStore.User;
import platform.PlatformStore.VaultToken;
import platform.PlatformViews.Doc;

import static platform.PlatformStore.invalid;
import static platform.PlatformStore.notFound;
import static platform.PlatformStore.str;

public final class PlatformServer {

    private static final Pattern TRACKING_PATHS = Pattern.compile("/(realtime|shared/.*|watch/shared/.*|api/shared/.*|api/analytics/.*)");
    private static final Set<String> SERVICES = new HashSet<>(Arrays.asList("ordering-service", "sso-service",
            "security-service", "delivery-service", "user-api", "ordering-api", "payment-service", "payment-api",
            "coupons-service"));

    private final HttpServer http;
    /** The delivery partner's tracking service (Jalrano), reached through the gateway. */
    private final TrackingServer tracking;
    private final ExecutorService executor;
    private final PlatformStore store;
    private final PlatformViews views;
    private final List<Route> routes = new ArrayList<>();
    private volatile boolean refuseClientToken;
    private volatile boolean log;

    private PlatformServer(int port, PlatformStore store) throws IOException {
        this.store = store;
        this.views = new PlatformViews(store);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.tracking = new TrackingServer(0);
        store.tracking = tracking;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        registerRoutes();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 picks a free one) with stubs/platform/seed.json. */
    public static PlatformServer start(int port) {
        return start(port, null);
    }

    public static PlatformServer start(int port, String seedPath) {
        try {
            PlatformServer server = new PlatformServer(port, PlatformStore.load(seedPath));
            server.http.start();
            server.tracking.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the platform stand-in", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The gateway address to give the app's Local environment (prefs "local-url"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        tracking.stop();
        executor.shutdownNow();
    }

    /** When true, the client-credentials grant is answered 401 (the platform refuses the client token). */
    public void refuseClientToken(boolean refuse) {
        this.refuseClientToken = refuse;
    }

    /** When true, each request is printed with its answer's status. */
    public void log(boolean on) {
        this.log = on;
    }

    public PlatformStore store() {
        return store;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        PlatformServer server = start(port, args.length > 1 ? args[1] : null);
        server.log = true;
        System.out.println("Platform stand-in listening on " + server.baseUrl() + " (port " + server.port() + ")");
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Reply handle(Call call);
    }

    private static final class Route {
        final String method;
        final String service;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String service, String path, Handler handler) {
            this.method = method;
            this.service = service;
            StringBuilder regex = new StringBuilder();
            String[] parts = path.split("\\{}", -1);
            for (int i = 0; i < parts.length; i++) {
                regex.append(Pattern.quote(parts[i]));
                if (i < parts.length - 1) {
                    regex.append("([^/]+)");
                }
            }
            this.pattern = Pattern.compile(regex.toString());
            this.handler = handler;
        }
    }

    private void route(String method, String service, String path, Handler handler) {
        routes.add(new Route(method, service, path, handler));
    }

    static final class Reply {
        final int status;
        final String type;
        final String body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(String body) {
            return new Reply(200, "application/json; charset=utf-8", body);
        }

        static Reply json(JsonElement body) {
            return json(body.toString());
        }

        static Reply created(String body) {
            return new Reply(201, "application/json; charset=utf-8", body);
        }

        static Reply ok() {
            return json("{}");
        }
    }

    /** One request: its service, path parameters, query, headers and body, and who sent it. */
    final class Call {
        final String method;
        final String service;
        final List<String> params = new ArrayList<>();
        final Map<String, String> query = new LinkedHashMap<>();
        final Headers headers;
        final String rawBody;

        Call(String method, String service, Headers headers, String rawBody) {
            this.method = method;
            this.service = service;
            this.headers = headers;
            this.rawBody = rawBody;
        }

        String param(int i) {
            return params.get(i);
        }

        String q(String key) {
            String v = query.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        int qInt(String key, int fallback) {
            try {
                return q(key) == null ? fallback : Integer.parseInt(q(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        JsonObject body() {
            if (rawBody == null || rawBody.trim().isEmpty()) {
                return new JsonObject();
            }
            try {
                JsonElement e = JsonParser.parseString(rawBody);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(400, 4000, "The body is not JSON");
            }
        }

        /** The body's object under the DTO key (e.g. {"order":{..}}), or the body itself. */
        JsonObject body(String key) {
            JsonObject b = body();
            return b.has(key) && b.get(key).isJsonObject() ? b.getAsJsonObject(key) : b;
        }

        /** The token of X-AUTH-TOKEN: Bearer <jwt>, or of Authorization: Token token=..,user_id=.. */
        Token token() {
            String bearer = headers.getFirst("X-AUTH-TOKEN");
            Token byJwt = null;
            if (bearer != null && bearer.startsWith("Bearer ")) {
                byJwt = store.tokensByJwt.get(bearer.substring(7).trim());
            }
            String auth = headers.getFirst("Authorization");
            if (auth != null && auth.startsWith("Token ")) {
                Matcher m = Pattern.compile("token=([^,]*),\\s*user_id=(.*)").matcher(auth.substring(6).trim());
                if (m.matches() && !m.group(1).isEmpty()) {
                    Token bySso = store.tokensBySso.get(m.group(1));
                    if (bySso != null && m.group(2).trim().equals(bySso.userId)) {
                        return bySso;
                    }
                }
            }
            return byJwt;
        }

        /** Any valid token (the client's or a user's); 401 otherwise. */
        void requireAccess() {
            if (token() == null) {
                throw new ApiError(401, PlatformStore.UNAUTHORIZED, "Missing or invalid access token");
            }
        }

        User user() {
            Token t = token();
            User u = t == null || t.userId == null ? null : store.users.get(t.userId);
            if (u == null) {
                throw new ApiError(401, PlatformStore.UNAUTHORIZED, "Login required");
            }
            return u;
        }

        /** The logged-in user, who must be the one named in the path; 403 for anyone else. */
        User self(String userId) {
            User u = user();
            if (!u.id.equals(userId)) {
                throw new ApiError(403, PlatformStore.FORBIDDEN, "Not allowed for this user");
            }
            return u;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String method = ex.getRequestMethod().toUpperCase(Locale.US);
        String rawPath = ex.getRequestURI().getRawPath();
        if (TRACKING_PATHS.matcher(rawPath).matches()) {
            // the tracking service's paths (its realtime socket too) go on to it, as the gateway forwards them
            ex.getResponseHeaders().set("Location", "http://127.0.0.1:" + tracking.getPort() + ex.getRequestURI());
            ex.sendResponseHeaders(307, -1);
            ex.close();
            return;
        }
        try {
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            List<String> segments = new ArrayList<>();
            for (String s : rawPath.split("/")) {
                if (!s.isEmpty()) {
                    segments.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
            String service = !segments.isEmpty() && SERVICES.contains(segments.get(0)) ? segments.remove(0) : "";
            String path = "/" + String.join("/", segments);
            Call call = new Call(method, service, ex.getRequestHeaders(), body);
            parseQuery(ex.getRequestURI().getRawQuery(), call.query);
            synchronized (store) {
                // One request at a time: the store's maps are plain collections.
                reply = dispatch(call, path);
            }
        } catch (ApiError e) {
            reply = new Reply(e.status, "application/json; charset=utf-8",
                    PlatformViews.errors(e.status, e.code, e.getMessage()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "application/json; charset=utf-8",
                    PlatformViews.errors(500, 5000, "Internal error: " + e));
        }
        if (log) {
            System.out.println(method + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        byte[] bytes = reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply dispatch(Call call, String path) {
        boolean pathKnown = false;
        for (Route r : routes) {
            if (!r.service.equals(call.service)) {
                continue;
            }
            Matcher m = r.pattern.matcher(path);
            if (m.matches()) {
                pathKnown = true;
                if (r.method.equals(call.method)) {
                    for (int i = 1; i <= m.groupCount(); i++) {
                        call.params.add(m.group(i));
                    }
                    return r.handler.handle(call);
                }
            }
        }
        throw pathKnown ? new ApiError(405, 4050, "Method not allowed") : notFound("Resource " + path);
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            into.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void registerRoutes() {
        String os = "ordering-service", sso = "sso-service", pay = "payment-service", papi = "payment-api";
        route("POST", "security-service", "/oauth/token", this::token);
        route("GET", "", "/client/version", this::clientVersion);
        route("POST", "", "/customervault/v1/singleusetokens", this::singleUseToken);
        route("POST", "", "/customervault/v1/androidpaysingleusetokens", this::androidPayToken);
        route("GET", "", "/maps/api/directions/json", this::directions);
        // SSO
        route("POST", sso, "/api/v1/users", this::createUser);
        route("GET", sso, "/api/v2/users/{}", c -> Reply.json(new Doc().one(views.user(c.self(c.param(0))))));
        route("PUT", sso, "/api/v2/users/{}", this::updateUser);
        route("POST", sso, "/api/v1/users/{}/code_verification", this::codeVerification);
        route("POST", sso, "/api/v1/users/{}/change_password", this::changePassword);
        route("POST", sso, "/users/password", this::resetPassword);
        route("DELETE", sso, "/api/v1/authentication", this::logout);
        route("POST", sso, "/api/v1/authentications", this::facebookAuthentication);
        route("PATCH", sso, "/api/v2/device", this::device);
        // ordering
        route("GET", os, "/api/v1.8/shop_groups", this::shopGroups);
        route("GET", os, "/api/v1.8/shop_groups/{}/vip_codes/{}", this::vipCode);
        route("GET", os, "/api/v1.8/shops/{}", this::shop);
        route("POST", os, "/api/v1.8/shops", this::shopsStatus);
        route("GET", os, "/api/v1.8/shop_types", this::shopTypes);
        route("GET", os, "/api/v1.8/shops/{}/timeSelections", this::timeSelections);
        route("GET", os, "/api/v1.8/products/{}", this::product);
        route("GET", os, "/api/v1.8/search/shops_groups_products", this::search);
        route("GET", os, "/api/v1.8/search/products", this::searchProducts);
        route("GET", os, "/api/v1.8/search/shops", this::searchShops);
        route("POST", os, "/api/v1.8/shops/{}/orders", this::createOrder);
        route("PATCH", os, "/api/v1.8/shops/{}/orders/{}", this::updateOrder);
        route("GET", os, "/api/v1.8/orders", this::orders);
        route("GET", os, "/api/v1.8/orders/{}/tips", this::tips);
        route("POST", os, "/api/v1.8/orders/{}/favorite", this::addFavorite);
        route("GET", os, "/api/v1.8/favorites", this::favorites);
        route("PATCH", os, "/api/v1.8/favorites/{}", this::updateFavorite);
        // ordering admin (staff)
        route("GET", os, "/admin_api/v1.8/shops", this::adminShops);
        route("GET", os, "/admin_api/v1.8/enrollment", this::currentEnrolment);
        route("GET", os, "/admin_api/v1.8/shops/{}/enrollments", this::enrolments);
        route("POST", os, "/admin_api/v1.8/shops/{}/enrollments", this::createEnrolment);
        route("PATCH", os, "/admin_api/v1.8/shops/{}/enrollments/{}", this::updateEnrolment);
        route("DELETE", os, "/admin_api/v1.8/shops/{}/enrollments/{}", this::deleteEnrolment);
        route("GET", os, "/admin_api/v1.8/shops/{}/orders", c -> adminOrders(c, false));
        route("GET", os, "/admin_api/v1.8/shops/{}/oms_compact_orders", c -> adminOrders(c, true));
        route("GET", os, "/admin_api/v1.8/orders/{}", this::adminOrder);
        route("PATCH", os, "/admin_api/v1.8/shops/{}/orders/{}/update_status", this::updateStatus);
        // delivery
        route("GET", "delivery-service", "/api/v1/delivery_task/{}", this::deliveryTask);
        route("POST", "delivery-service", "/api/v1/oms/tasks/etas", this::etas);
        // user-api
        route("GET", "user-api", "/users/{}/addresses", this::addresses);
        route("POST", "user-api", "/users/{}/addresses", this::createAddress);
        route("GET", "user-api", "/users/{}/addresses/{}", c -> Reply.json(PlatformViews.savedAddress(address(c))));
        route("PUT", "user-api", "/users/{}/addresses/{}", this::updateAddress);
        route("DELETE", "user-api", "/users/{}/addresses/{}", this::deleteAddress);
        route("GET", "user-api", "/validations/phone/{}", this::validatePhone);
        route("GET", "user-api", "/users/{}", c -> Reply.json(views.userV2(c.self(c.param(0)))));
        route("POST", "user-api", "/users/{}/affiliate", this::affiliate);
        // wallet
        route("GET", pay, "/api/v1/payment_methods", this::paymentMethods);
        route("POST", pay, "/api/v1/credit_cards", this::createCard);
        route("GET", pay, "/api/v1/credit_cards/{}", c -> Reply.json(new Doc().one(PlatformViews.card(card(c)))));
        route("PATCH", pay, "/api/v1/credit_cards/{}", this::updateCard);
        route("DELETE", pay, "/api/v1/credit_cards/{}", this::deleteCard);
        route("GET", pay, "/api/v4/receipts", this::receipt);
        route("GET", pay, "/api/v1/profile", this::walletProfile);
        route("PATCH", pay, "/api/v1/profile/reload_stored_value", c -> {
            c.user();
            throw invalid(PlatformStore.INVALID, "Stored value is not offered");
        });
        route("GET", pay, "/api/v3/payments", c -> paymentList(c, 0, Integer.MAX_VALUE));
        route("GET", pay, "/api/v1/payments", c -> paymentList(c, c.qInt("page[number]", 1) - 1, c.qInt("page[size]", 20)));
        // payment-api
        route("POST", papi, "/payments/v3/orders/{}/pay", this::pay);
        route("POST", papi, "/payments/v4/orders/{}/pay", this::pay);
        route("POST", papi, "/threed-secure/v1/enrollment-check", this::enrolmentCheck);
        route("POST", papi, "/threed-secure/v1/callback", this::threeDSecureCallback);
        route("GET", papi, "/wallets/users/{}", this::rewardsBalance);
        route("GET", papi, "/rewards/settings/{}", this::rewardSettings);
        route("GET", papi, "/rewards/users/{}", this::rewardHistory);
        // coupons
        route("GET", "coupons-service", "/api/v1/coupons", this::coupons);
        route("GET", "coupons-service", "/api/v1/coupons/{}", this::coupon);
        route("GET", "coupons-service", "/api/v1/shops/{}/coupons", this::shopCoupons);
        route("GET", "coupons-service", "/api/v1/vouchers", this::voucher);
    }

    // ------------------------------------------------------------------ security, gateway, outside stand-ins

    private Reply token(Call c) {
        String auth = c.headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ") || auth.length() <= 6) {
            throw new ApiError(401, PlatformStore.UNAUTHORIZED, "Client credentials required");
        }
        String grant = c.q("grant_type");
        JsonObject reply = new JsonObject();
        Token t;
        synchronized (store) {
            if ("client_credentials".equals(grant)) {
                if (refuseClientToken) {
                    throw new ApiError(401, PlatformStore.UNAUTHORIZED, "Client refused");
                }
                t = store.issueToken(null);
            } else if ("password".equals(grant)) {
                t = store.issueToken(store.passwordGrant(c.q("username"), c.query.get("password")).id);
            } else if ("facebook".equals(grant)) {
                t = store.issueToken(store.facebookGrant(c.q("external_id"), c.q("access_token")).id);
            } else {
                throw new ApiError(400, 4000, "Unsupported grant_type");
            }
        }
        String deviceId = c.headers.getFirst("DEVICE-ID");
        if (t.userId != null && deviceId != null) {
            store.loggedInOnDevice(deviceId, t.userId);
        }
        reply.addProperty("access_token", t.jwt);
        reply.addProperty("token_type", "bearer");
        reply.addProperty("expires_in", 86_400);
        if (t.userId != null) {
            reply.addProperty("sso_token", t.sso);
            reply.add("user", views.plainUser(store.users.get(t.userId)));
        }
        return Reply.json(reply);
    }

    private Reply clientVersion(Call c) {
        int version = c.qInt("version", 0);
        if (version < store.config.minAppVersion) {
            throw new ApiError(426, 4260, "Please update the app");
        }
        return Reply.ok();
    }

    private static JsonObject paysafeError(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject o = new JsonObject();
        o.add("error", error);
        return o;
    }

    private static void requireBasic(Call c) {
        String auth = c.headers.getFirst("Authorization");
        boolean ok = false;
        if (auth != null && auth.startsWith("Basic ")) {
            try {
                ok = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).contains(":");
            } catch (IllegalArgumentException ignored) {
                ok = false;
            }
        }
        if (!ok) {
            throw new ApiError(401, 5279, "Invalid credentials");
        }
    }

    private Reply singleUseToken(Call c) {
        try {
            requireBasic(c);
        } catch (ApiError e) {
            return new Reply(401, "application/json; charset=utf-8", paysafeError(5279, e.getMessage()).toString());
        }
        JsonObject card = c.body("card");
        Object result = store.vaultCard(card);
        if (result instanceof List) {
            JsonObject o = paysafeError(5068, "Field error(s)");
            JsonArray fields = new JsonArray();
            for (Object f : (List<?>) result) {
                String[] fe = (String[]) f;
                JsonObject fieldError = new JsonObject();
                fieldError.addProperty("field", fe[0]);
                fieldError.addProperty("error", fe[1]);
                fields.add(fieldError);
            }
            o.getAsJsonObject("error").add("fieldErrors", fields);
            return new Reply(400, "application/json; charset=utf-8", o.toString());
        }
        return Reply.json(vaultReply((VaultToken) result));
    }

    private Reply androidPayToken(Call c) {
        try {
            requireBasic(c);
        } catch (ApiError e) {
            return new Reply(401, "application/json; charset=utf-8", paysafeError(5279, e.getMessage()).toString());
        }
        if (c.body().size() == 0) {
            return new Reply(400, "application/json; charset=utf-8", paysafeError(5068, "Missing wallet payload").toString());
        }
        return Reply.json(vaultReply(store.vaultWalletToken()));
    }

    private static JsonObject vaultReply(VaultToken t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", java.util.UUID.randomUUID().toString());
        o.addProperty("paymentToken", t.token);
        o.addProperty("timeToLiveSeconds", 899);
        JsonObject card = new JsonObject();
        card.addProperty("lastDigits", t.lastDigits);
        JsonObject expiry = new JsonObject();
        expiry.addProperty("month", t.month);
        expiry.addProperty("year", t.year);
        card.add("cardExpiry", expiry);
        card.addProperty("cardType", "visa".equals(t.cardType) ? "VI" : "master_card".equals(t.cardType) ? "MC" : "AM");
        card.addProperty("holderName", t.holderName);
        o.add("card", card);
        if (t.billingAddress != null) {
            o.add("billingAddress", t.billingAddress);
        }
        return o;
    }

    /** Directions stand-in: a straight-line route at city driving speed (25 km/h, 1.3 detour). */
    private Reply directions(Call c) {
        // Answers without looking at an API key, travel mode, waypoints, alternatives or departure
        // time, unlike the Google Directions API, which returns REQUEST_DENIED when no valid key
        // is sent and plans the route by the mode and waypoints asked for.
        JsonObject o = new JsonObject();
        JsonArray routes = new JsonArray();
        double[] from = latLng(c.q("origin"));
        double[] to = latLng(c.q("destination"));
        // Only "lat,lng" pairs are read here, so an origin or destination given as an address or a
        // place id gets INVALID_REQUEST, whereas Google geocodes such text and routes from the
        // place it finds.
        if (from == null || to == null) {
            o.addProperty("status", "INVALID_REQUEST");
        } else {
            // The distance is the straight line times 1.3, not a road route, and any two points
            // get status OK, where Google answers ZERO_RESULTS when no route joins them; e.g.
            // points 10 km apart give 13000 m, and 13000 / (25000 / 3600) rounds to 1872 s.
            double metres = PlatformStore.distanceMetres(from[0], from[1], to[0], to[1]) * 1.3;
            long seconds = Math.round(metres / (25_000.0 / 3600));
            JsonObject distance = new JsonObject();
            distance.addProperty("value", Math.round(metres));
            // Distance text is always kilometres with one decimal here, e.g. "13.0 km", while
            // Google's text follows the units and region of the request and can be in miles.
            distance.addProperty("text", String.format(Locale.US, "%.1f km", metres / 1000));
            JsonObject duration = new JsonObject();
            duration.addProperty("value", seconds);
            // Duration text is always "N mins" (1872 s gives "31 mins", and anything under 90 s
            // gives "1 mins"), while Google writes "1 min" in the singular and localises the text.
            duration.addProperty("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
            JsonObject leg = new JsonObject();
            leg.add("distance", distance);
            leg.add("duration", duration);
            JsonArray legs = new JsonArray();
            legs.add(leg);
            JsonObject route = new JsonObject();
            route.add("legs", legs);
            // Each route carries only legs with distance and duration and a fixed summary, while
            // Google's routes also carry fields such as bounds, overview_polyline, and each leg's
            // addresses, locations and steps, and its reply adds geocoded_waypoints, so a client
            // reading those finds them absent here.
            route.addProperty("summary", "Straight line");
            routes.add(route);
            o.addProperty("status", "OK");
        }
        o.add("routes", routes);
        return Reply.json(o);
    }

    private static double[] latLng(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ SSO

    private Reply createUser(Call c) {
        c.requireAccess();
        User u = store.createUser(c.body("user"));
        return Reply.created(new Doc().one(views.user(u)));
    }

    private Reply updateUser(Call c) {
        User u = c.self(c.param(0));
        synchronized (store) {
            store.updateUser(u, c.body("user"));
            if ("true".equals(c.q("send_activation_code"))) {
                String code = store.sendActivationCode(u);
                if (log) {
                    System.out.println("SMS to +" + u.phoneCountryCode + u.phoneNumber + ": activation code " + code);
                }
            }
        }
        return Reply.json(new Doc().one(views.user(u)));
    }

    private Reply codeVerification(Call c) {
        User u = c.self(c.param(0));
        JsonObject cv = c.body("code_verification");
        String code = str(cv, "code");
        if (code == null) {
            for (Map.Entry<String, JsonElement> e : cv.entrySet()) {
                code = e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : code;
            }
        }
        store.verifyCode(u, code);
        return Reply.json(new Doc().one(views.user(u)));
    }

    private Reply changePassword(Call c) {
        User u = c.self(c.param(0));
        JsonObject b = c.body();
        String old = first(b, "old_password", "current_password", "oldPassword");
        String fresh = first(b, "password", "new_password", "newPassword");
        store.changePassword(u, old, fresh);
        return Reply.json(new Doc().one(views.user(u)));
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (PlatformStore.has(o, k)) {
                return str(o, k);
            }
        }
        return null;
    }

    private Reply resetPassword(Call c) {
        JsonObject b = c.body();
        String email = first(b, "email");
        if (email == null) {
            for (Map.Entry<String, JsonElement> e : b.entrySet()) {
                if (e.getValue().isJsonObject()) {
                    email = first(e.getValue().getAsJsonObject(), "email");
                }
            }
        }
        store.requestPasswordReset(email);
        return Reply.ok();
    }

    private Reply logout(Call c) {
        store.revoke(c.token());
        return new Reply(204, "application/json; charset=utf-8", null);
    }

    private Reply facebookAuthentication(Call c) {
        JsonObject b = c.body();
        User u = store.facebookGrant(first(b, "external_id", "uid", "fb_id"), first(b, "access_token", "token"));
        Doc doc = new Doc();
        if (doc.reserve("user", u.id)) {
            doc.include(views.user(u));
        }
        JsonObject rels = new JsonObject();
        PlatformViews.rel(rels, "user", PlatformViews.ref("user", u.id));
        return Reply.json(doc.one(PlatformViews.resource("authentication", store.nextId(), new JsonObject(), rels)));
    }

    /** The device's push token, sent with the device's id and the API key, as the app sends it, with no user token. */
    private Reply device(Call c) {
        String deviceId = c.headers.getFirst("DEVICE-ID");
        JsonObject d = c.body("device");
        if (deviceId == null || !PlatformStore.has(d, "notification_token")) {
            throw new ApiError(400, 4000, "A device id and a notification token are required");
        }
        store.registerDevice(deviceId, str(d, "notification_token"));
        return Reply.ok();
    }

    // ------------------------------------------------------------------ ordering: catalogue

    private Shop visibleShop(String id, String vipCode) {
        Shop s = store.shop(id);
        if (!store.vipAllowed(s, vipCode)) {
            throw notFound("Shop");
        }
        return s;
    }

    private Reply shopGroups(Call c) {
        c.requireAccess();
        String type = c.q("filter[shop_group_type]");
        String groupId = c.q("group_id");
        String vip = c.q("vip_code");
        double[] point = c.q("latitude") != null && c.q("longitude") != null
                ? latLng(c.q("latitude") + "," + c.q("longitude")) : null;
        Set<String> kinds = new HashSet<>();
        if (c.q("shop_types") != null) {
            try {
                kinds.addAll(JsonParser.parseString(c.q("shop_types")).getAsJsonObject().keySet());
            } catch (RuntimeException e) {
                throw new ApiError(400, 4000, "shop_types is not a JSON object");
            }
        }
        Set<String> distribution = new HashSet<>();
        if (c.q("filter[distribution_types]") != null) {
            distribution.addAll(Arrays.asList(c.q("filter[distribution_types]").split(",")));
        }
        String tag = c.q("filter[marketing_tag]");
        List<Object> found = new ArrayList<>();
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            if (!"shop".equals(type)) {
                List<Group> groups = new ArrayList<>(store.groups.values());
                groups.removeIf(g -> point != null && distance(point, g.lat, g.lng) > 50_000);
                // a city is where groups are, not a collective of shops
                groups.removeIf(g -> "collective".equals(type) && "CITY".equals(g.type));
                groups.sort(Comparator.comparingDouble(g -> point == null ? 0 : distance(point, g.lat, g.lng)));
                found.addAll(groups);
            }
            if (!"collective".equals(type)) {
                List<Shop> shops = new ArrayList<>();
                for (Shop s : store.shops.values()) {
                    boolean keep = (groupId == null || groupId.equals(s.groupId)) && store.vipAllowed(s, vip)
                            && (kinds.isEmpty() || s.types.stream().anyMatch(kinds::contains))
                            && (tag == null || s.marketingTags.contains(Integer.valueOf(tag.trim())))
                            && (point == null || distance(point, s.lat, s.lng) <= 50_000);
                    if (keep && !distribution.isEmpty()) {
                        boolean delivers = !s.zones.isEmpty() && PlatformStore.zoneFor(s, point) != null;
                        keep = (distribution.contains("delivery") && delivers) || (distribution.contains("pick_up") && s.pickup);
                    }
                    if (keep) {
                        shops.add(s);
                    }
                }
                shops.sort(Comparator.comparingDouble(s -> point == null ? 0 : distance(point, s.lat, s.lng)));
                found.addAll(shops);
            }
            int size = Math.max(1, c.qInt("page[size]", 10));
            int page = Math.max(0, c.qInt("page[number]", 0));
            for (int i = page * size; i < found.size() && i < (page + 1) * size; i++) {
                Object item = found.get(i);
                data.add(item instanceof Shop ? views.shopAsGroup(doc, (Shop) item) : views.group(doc, (Group) item));
            }
        }
        return Reply.json(doc.many(data));
    }

    private static double distance(double[] p, double lat, double lng) {
        return PlatformStore.distanceMetres(p[0], p[1], lat, lng);
    }

    private Reply vipCode(Call c) {
        c.requireAccess();
        Group g = store.groups.get(c.param(0));
        if (g == null && store.shops.containsKey(c.param(0))) {
            g = store.groups.get(store.shops.get(c.param(0)).groupId);
        }
        if (g == null) {
            throw notFound("Group");
        }
        if (!PlatformStore.containsIgnoreCase(g.vipCodes, c.param(1))) {
            throw invalid(PlatformStore.INVALID, "Invalid VIP code");
        }
        return Reply.ok();
    }

    private Reply shop(Call c) {
        c.requireAccess();
        synchronized (store) {
            Shop s = visibleShop(c.param(0), c.q("vip_code"));
            if ("http_status".equals(c.q("view_type"))) {
                return Reply.ok();
            }
            Doc doc = new Doc();
            doc.reserve("shop", s.id);
            return Reply.json(doc.one(views.shop(doc, s, true)));
        }
    }

    private Reply shopsStatus(Call c) {
        c.requireAccess();
        JsonObject b = c.body();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            if (b.has("shop_ids") && b.get("shop_ids").isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray("shop_ids")) {
                    Shop s = store.shops.get(e.getAsString());
                    if (s != null) {
                        data.add(views.shopStatus(s));
                    }
                }
            }
        }
        return Reply.json(new Doc().many(data));
    }

    private Reply shopTypes(Call c) {
        c.requireAccess();
        String groupId = c.q("group_id");
        Set<String> keys = new java.util.TreeSet<>();
        for (Shop s : store.shops.values()) {
            if (groupId == null || groupId.equals(s.groupId) || ("shop-" + s.id).equals(groupId)) {
                keys.addAll(s.types);
            }
        }
        List<JsonObject> data = new ArrayList<>();
        keys.forEach(k -> data.add(PlatformViews.resource("shop_filter", k, PlatformViews.filter(k), null)));
        return Reply.json(new Doc().many(data));
    }

    private Reply timeSelections(Call c) {
        c.requireAccess();
        Shop s = store.shop(c.param(0));
        if (!s.timeSelection) {
            return Reply.json(new JsonArray());
        }
        JsonArray productIds = new JsonArray();
        if (c.q("product_ids") != null) {
            for (String id : c.q("product_ids").split(",")) {
                if (!store.products.containsKey(id) || !s.id.equals(store.products.get(id).shopId)) {
                    throw invalid(PlatformStore.INVALID, "Product " + id + " is not sold by this shop");
                }
                productIds.add(id);
            }
        }
        JsonArray days = new JsonArray();
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        for (long[] r : store.preorderRanges(s, 60)) {
            JsonArray windows = new JsonArray();
            for (String kind : new String[]{"collection", "delivery"}) {
                JsonObject w = new JsonObject();
                w.addProperty("start", f.format(new java.util.Date(r[0])));
                w.addProperty("end", f.format(new java.util.Date(r[1])));
                w.addProperty("interval", 60);
                w.addProperty("time_selection_type", kind);
                windows.add(w);
            }
            days.add(windows);
        }
        JsonObject window = new JsonObject();
        window.addProperty("shop_id", s.id);
        window.add("product_ids", productIds);
        window.addProperty("date_selection_min_internal", 1);
        window.addProperty("date_selection_max_internal", Math.max(1, s.orderLaterDays));
        window.add("day_shop_time_selection_window", days);
        JsonArray list = new JsonArray();
        list.add(window);
        return Reply.json(list);
    }

    private Reply product(Call c) {
        c.requireAccess();
        synchronized (store) {
            Product p = store.product(c.param(0));
            String shopId = c.q("shop_id");
            if (shopId != null && !shopId.equals(p.shopId)) {
                throw notFound("Product");
            }
            visibleShop(p.shopId, c.q("vip_code"));
            Doc doc = new Doc();
            doc.reserve("product", p.id);
            return Reply.json(doc.one(views.productResource(doc, p)));
        }
    }

    private Reply search(Call c) {
        c.requireAccess();
        String text = c.q("filter[text]") == null ? "" : c.q("filter[text]").toLowerCase(Locale.ROOT).trim();
        String groupId = c.q("group_id");
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            for (Shop s : store.shops.values()) {
                if ((groupId != null && !groupId.equals(s.groupId) && !("shop-" + s.id).equals(groupId))
                        || !store.vipAllowed(s, c.q("vip_code"))) {
                    continue;
                }
                List<Product> matches = new ArrayList<>();
                for (Product p : store.products.values()) {
                    if (s.id.equals(p.shopId) && matches(text, p.name, p.description, p.tags)) {
                        matches.add(p);
                    }
                }
                if (!matches.isEmpty() || matches(text, s.name, null, s.types)) {
                    data.add(views.searchGroup(doc, s, matches));
                }
            }
        }
        return Reply.json(doc.many(data));
    }

    private static boolean matches(String text, String name, String description, List<String> tags) {
        if (text.isEmpty()) {
            return false;
        }
        if ((name != null && name.toLowerCase(Locale.ROOT).contains(text))
                || (description != null && description.toLowerCase(Locale.ROOT).contains(text))) {
            return true;
        }
        return tags.stream().anyMatch(t -> t.toLowerCase(Locale.ROOT).contains(text));
    }

    private Reply searchProducts(Call c) {
        c.requireAccess();
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            for (String id : ids(c.q("product_ids"))) {
                Product p = store.products.get(id);
                if (p != null && doc.reserve("unified_search_product", p.id)) {
                    data.add(views.searchProduct(p));
                }
            }
        }
        return Reply.json(doc.many(data));
    }

    private Reply searchShops(Call c) {
        c.requireAccess();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            for (String id : ids(c.q("shop_ids"))) {
                Shop s = store.shops.get(id);
                if (s != null) {
                    data.add(views.searchShop(s, new JsonArray()));
                }
            }
        }
        return Reply.json(new Doc().many(data));
    }

    private static List<String> ids(String csv) {
        List<String> ids = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                if (!s.trim().isEmpty()) {
                    ids.add(s.trim());
                }
            }
        }
        return ids;
    }

    // ------------------------------------------------------------------ ordering: orders, favourites

    private Order ownOrder(User u, String orderId) {
        Order o = store.orders.get(orderId);
        if (o == null || !u.id.equals(o.userId)) {
            throw notFound("Order");
        }
        return o;
    }

    private Reply orderReply(Order o, boolean created) {
        Doc doc = new Doc();
        doc.reserve("order", o.id);
        String body = doc.one(views.order(doc, o));
        return created ? Reply.created(body) : Reply.json(body);
    }

    private Reply createOrder(Call c) {
        User u = c.user();
        synchronized (store) {
            Shop s = store.shop(c.param(0));
            return orderReply(store.createOrder(u, s, c.body("order")), true);
        }
    }

    private Reply updateOrder(Call c) {
        User u = c.user();
        synchronized (store) {
            Order o = ownOrder(u, c.param(1));
            if (!o.shopId.equals(c.param(0))) {
                throw notFound("Order");
            }
            if (!"new".equals(o.status)) {
                throw invalid(PlatformStore.INVALID, "A placed order can't be changed");
            }
            store.applyChanges(o, store.shop(o.shopId), c.body("order"));
            return orderReply(o, false);
        }
    }

    private Reply orders(Call c) {
        User u = c.user();
        String status = c.q("filter[status]");
        boolean withRefunded = !"false".equals(c.q("with_refunded_order")) && !"0".equals(c.q("with_refunded_order"));
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            List<Order> mine = new ArrayList<>();
            for (Order o : store.orders.values()) {
                if (u.id.equals(o.userId) && PlatformStore.statusMatches(status, o.status) && (withRefunded || !o.refunded)) {
                    mine.add(o);
                }
            }
            mine.sort(Comparator.comparingLong((Order o) -> o.createdAt).thenComparing(o -> Long.parseLong(o.id)).reversed());
            int size = c.qInt("page[size]", Integer.MAX_VALUE);
            int page = Math.max(0, c.qInt("page[number]", 0));
            long from = (long) page * size;
            for (int i = (int) Math.min(from, mine.size()); i < mine.size() && i < from + size; i++) {
                data.add(views.order(doc, mine.get(i)));
            }
        }
        return Reply.json(doc.many(data));
    }

    private Reply tips(Call c) {
        c.requireAccess();
        Order o = store.orders.get(c.param(0));
        double base = o == null ? 0 : o.subtotal;
        JsonArray options = new JsonArray();
        for (int pct : store.config.tipPercentages) {
            JsonObject t = new JsonObject();
            t.addProperty("tip_percentage", pct);
            t.add("tip_value", PlatformViews.amount(PlatformStore.r2(base * pct / 100.0), store.config.currency));
            options.add(t);
        }
        JsonObject wrapper = new JsonObject();
        wrapper.add("tip_options", options);
        return Reply.json(wrapper);
    }

    private Reply favoriteReply(Favorite f) {
        Doc doc = new Doc();
        doc.reserve("favorite", f.id);
        return Reply.json(doc.one(views.favorite(doc, f)));
    }

    private Reply addFavorite(Call c) {
        User u = c.user();
        synchronized (store) {
            Order o = ownOrder(u, c.param(0));
            for (Favorite f : store.favorites.values()) {
                if (o.id.equals(f.orderId)) {
                    f.active = true;
                    f.updatedAt = System.currentTimeMillis();
                    return favoriteReply(f);
                }
            }
            Favorite f = new Favorite();
            f.id = store.nextId();
            f.userId = u.id;
            f.orderId = o.id;
            f.active = true;
            f.createdAt = f.updatedAt = System.currentTimeMillis();
            store.favorites.put(f.id, f);
            return favoriteReply(f);
        }
    }

    private Reply favorites(Call c) {
        User u = c.user();
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            for (Favorite f : store.favorites.values()) {
                if (u.id.equals(f.userId) && f.active) {
                    data.add(views.favorite(doc, f));
                }
            }
        }
        return Reply.json(doc.many(data));
    }

    private Reply updateFavorite(Call c) {
        User u = c.user();
        synchronized (store) {
            Favorite f = store.favorites.get(c.param(0));
            if (f == null || !u.id.equals(f.userId)) {
                throw notFound("Favorite");
            }
            JsonObject b = c.body();
            String action = str(b, "update_action");
            if (action != null && !"set_active".equals(action)) {
                throw invalid(PlatformStore.INVALID, "Unknown update_action " + action);
            }
            JsonObject status = b.has("favorite") && b.get("favorite").isJsonObject() ? b.getAsJsonObject("favorite") : b;
            if (PlatformStore.has(status, "active")) {
                f.active = status.get("active").getAsBoolean();
            }
            f.updatedAt = System.currentTimeMillis();
            return favoriteReply(f);
        }
    }

    // ------------------------------------------------------------------ ordering admin

    private User staff(Call c, String shopId) {
        User u = c.user();
        if (shopId != null && !u.shopRoles.contains(shopId)) {
            throw new ApiError(403, PlatformStore.FORBIDDEN, "No role on this shop");
        }
        return u;
    }

    /** The shop of an admin path: the id itself, or (as the app passes the user id there) the user's first shop. */
    private String adminShop(Call c, User u, String id) {
        if (store.shops.containsKey(id)) {
            staff(c, id);
            return id;
        }
        if (u.shopRoles.isEmpty()) {
            throw new ApiError(403, PlatformStore.FORBIDDEN, "No shop role");
        }
        return u.shopRoles.get(0);
    }

    private Reply adminShops(Call c) {
        User u = staff(c, null);
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            for (String id : u.shopRoles) {
                if (store.shops.containsKey(id) && doc.reserve("shop", id)) {
                    data.add(views.shop(doc, store.shops.get(id), false));
                }
            }
        }
        return Reply.json(doc.many(data));
    }

    private Reply currentEnrolment(Call c) {
        User u = staff(c, null);
        synchronized (store) {
            for (Enrolment e : store.enrolments.values()) {
                if (u.id.equals(e.userId)) {
                    Doc doc = new Doc();
                    return Reply.json(doc.one(views.enrolment(doc, e)));
                }
            }
        }
        throw notFound("Enrollment");
    }

    private Reply enrolments(Call c) {
        User u = staff(c, null);
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            String shopId = adminShop(c, u, c.param(0));
            for (Enrolment e : store.enrolments.values()) {
                if (shopId.equals(e.shopId) && (c.q("as") == null || c.q("as").equalsIgnoreCase(e.type))) {
                    data.add(views.enrolment(doc, e));
                }
            }
        }
        return Reply.json(doc.many(data));
    }

    private Reply createEnrolment(Call c) {
        User u = staff(c, null);
        synchronized (store) {
            String shopId = adminShop(c, u, c.param(0));
            store.enrolments.values().removeIf(e -> u.id.equals(e.userId));
            Enrolment e = new Enrolment();
            e.id = store.nextId();
            e.userId = u.id;
            e.shopId = shopId;
            e.type = c.q("as") == null ? "runner" : c.q("as").toLowerCase(Locale.US);
            e.lastActivity = System.currentTimeMillis();
            store.enrolments.put(e.id, e);
            Doc doc = new Doc();
            return Reply.created(doc.one(views.enrolment(doc, e)));
        }
    }

    private Enrolment ownEnrolment(Call c) {
        User u = staff(c, null);
        Enrolment e = store.enrolments.get(c.param(1));
        if (e == null || !u.id.equals(e.userId)) {
            throw notFound("Enrollment");
        }
        return e;
    }

    private Reply updateEnrolment(Call c) {
        synchronized (store) {
            Enrolment e = ownEnrolment(c);
            String status = str(c.body("enrollment"), "status");
            if (status != null) {
                if (!Arrays.asList("AVAILABLE", "OUT_FOR_DELIVERY", "UNAVAILABLE").contains(status)) {
                    throw invalid(PlatformStore.INVALID, "Unknown status " + status);
                }
                e.status = status;
            }
            e.lastActivity = System.currentTimeMillis();
            Doc doc = new Doc();
            return Reply.json(doc.one(views.enrolment(doc, e)));
        }
    }

    private Reply deleteEnrolment(Call c) {
        synchronized (store) {
            store.enrolments.remove(ownEnrolment(c).id);
        }
        return new Reply(204, "application/json; charset=utf-8", null);
    }

    private Reply adminOrders(Call c, boolean compact) {
        User u = staff(c, null);
        Doc doc = new Doc();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            String shopId = adminShop(c, u, c.param(0));
            for (Order o : store.orders.values()) {
                if (shopId.equals(o.shopId) && !"new".equals(o.status)) {
                    data.add(compact ? views.compactOrder(o) : views.order(doc, o));
                }
            }
        }
        return Reply.json(doc.many(data));
    }

    private Reply adminOrder(Call c) {
        synchronized (store) {
            Order o = store.orders.get(c.param(0));
            if (o == null) {
                throw notFound("Order");
            }
            staff(c, o.shopId);
            return orderReply(o, false);
        }
    }

    private static final List<String> FLOW = Arrays.asList("paid", "accepted", "processing", "ready",
            "out_for_delivery", "completed", "closed");

    private Reply updateStatus(Call c) {
        synchronized (store) {
            Order o = store.orders.get(c.param(1));
            if (o == null || !o.shopId.equals(c.param(0))) {
                throw notFound("Order");
            }
            staff(c, o.shopId);
            String status = str(c.body("order"), "status");
            status = status == null ? null : status.toLowerCase(Locale.US).replace("cancelled", "canceled");
            boolean forward = FLOW.contains(status) && FLOW.indexOf(status) > FLOW.indexOf(o.status);
            boolean cancel = "canceled".equals(status) && FLOW.contains(o.status) && !"completed".equals(o.status);
            if (!forward && !cancel) {
                throw invalid(PlatformStore.INVALID, "The order can't go from " + o.status + " to " + status);
            }
            store.setStatus(o, status);
            return orderReply(o, false);
        }
    }

    // ------------------------------------------------------------------ delivery

    private Reply deliveryTask(Call c) {
        User u = c.user();
        synchronized (store) {
            Order o = ownOrder(u, c.param(0));
            if (o.taskUuid == null || !FLOW.contains(o.status)) {
                throw notFound("Delivery task");
            }
            JsonObject t = new JsonObject();
            t.addProperty("uuid", o.taskUuid);
            t.addProperty("shared_uuid", o.sharedUuid);
            return Reply.json(t);
        }
    }

    private Reply etas(Call c) {
        staff(c, null);
        JsonObject b = c.body();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            if (b.has("order_ids") && b.get("order_ids").isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray("order_ids")) {
                    Order o = store.orders.get(e.getAsString());
                    if (o != null && o.taskUuid != null) {
                        Shop s = store.shops.get(o.shopId);
                        int minutes = s.zones.isEmpty() ? s.pickupMin : s.zones.get(0).minDuration / 2;
                        JsonObject a = new JsonObject();
                        a.addProperty("order_id", o.id);
                        a.addProperty("eta", PlatformViews.date(System.currentTimeMillis() + minutes * 60_000L));
                        data.add(PlatformViews.resource("delivery_info", o.id, a, null));
                    }
                }
            }
        }
        return Reply.json(new Doc().many(data));
    }

    // ------------------------------------------------------------------ user-api

    private Reply addresses(Call c) {
        User u = c.self(c.param(0));
        JsonArray list = new JsonArray();
        synchronized (store) {
            for (Address a : store.addresses.values()) {
                if (u.id.equals(a.userId)) {
                    list.add(PlatformViews.savedAddress(a));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("addresses", list);
        return Reply.json(o);
    }

    private Address address(Call c) {
        User u = c.self(c.param(0));
        Address a = store.addresses.get(c.param(1));
        if (a == null || !u.id.equals(a.userId)) {
            throw notFound("Address");
        }
        return a;
    }

    private static void fillAddress(Address a, JsonObject b) {
        a.address1 = first(b, "address1");
        a.address2 = first(b, "address2");
        a.note = first(b, "note");
        a.city = first(b, "locality", "city");
        a.province = first(b, "state_code", "province");
        a.postalCode = first(b, "postal_code", "postalCode");
        a.country = first(b, "country_code", "country");
        if (PlatformStore.has(b, "type")) a.type = str(b, "type");
        if (PlatformStore.has(b, "label")) a.label = str(b, "label");
        if (PlatformStore.has(b, "primary")) a.primary = b.get("primary").getAsBoolean();
        double[] p = PlatformViews.point(b);
        a.lat = p == null ? null : p[0];
        a.lng = p == null ? null : p[1];
        if (PlatformStore.isBlank(a.address1) || PlatformStore.isBlank(a.city)) {
            throw invalid(PlatformStore.INVALID, "address1 and locality are required");
        }
    }

    private Reply createAddress(Call c) {
        User u = c.self(c.param(0));
        synchronized (store) {
            Address a = new Address();
            a.id = store.nextId();
            a.userId = u.id;
            fillAddress(a, c.body());
            store.addresses.put(a.id, a);
            return new Reply(201, "application/json; charset=utf-8", PlatformViews.savedAddress(a).toString());
        }
    }

    private Reply updateAddress(Call c) {
        synchronized (store) {
            Address a = address(c);
            fillAddress(a, c.body());
            return Reply.json(PlatformViews.savedAddress(a));
        }
    }

    private Reply deleteAddress(Call c) {
        synchronized (store) {
            store.addresses.remove(address(c).id);
        }
        return new Reply(204, "application/json; charset=utf-8", null);
    }

    private Reply validatePhone(Call c) {
        c.requireAccess();
        JsonObject o = new JsonObject();
        o.addProperty("valid", PlatformStore.validPhone("", c.param(0)));
        return Reply.json(o);
    }

    private Reply affiliate(Call c) {
        User u = c.self(c.param(0));
        String email = str(c.body(), "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || email.equalsIgnoreCase(u.email)) {
            throw invalid(PlatformStore.INVALID, "The affiliate email is invalid");
        }
        synchronized (store) {
            u.affiliateEmail = email;
            u.affiliateStatus = "PENDING";
        }
        return Reply.json(PlatformViews.affiliate(u));
    }

    // ------------------------------------------------------------------ wallet

    private Reply paymentMethods(Call c) {
        User u = c.user();
        List<JsonObject> data = new ArrayList<>();
        store.cardsOf(u.id).forEach(card -> data.add(PlatformViews.card(card)));
        return Reply.json(new Doc().many(data));
    }

    private Reply createCard(Call c) {
        User u = c.user();
        JsonObject b = c.body();
        String token = first(b, "singleUseToken", "single_use_token", "token", "paymentToken");
        String isDefault = first(b, "default", "defaultCreditCard", "default_credit_card", "is_default");
        Card card = store.createCard(u, token, "true".equals(isDefault));
        return Reply.created(new Doc().one(PlatformViews.card(card)));
    }

    private Card card(Call c) {
        User u = c.user();
        Card card = store.cards.get(c.param(0));
        if (card == null || !u.id.equals(card.userId)) {
            throw notFound("Credit card");
        }
        return card;
    }

    private Reply updateCard(Call c) {
        synchronized (store) {
            Card card = card(c);
            JsonObject b = c.body();
            if (b.has("expiry") && b.get("expiry").isJsonObject()) {
                JsonObject e = b.getAsJsonObject("expiry");
                int month = e.get("month").getAsInt(), year = e.get("year").getAsInt();
                if (month < 1 || month > 12 || PlatformStore.expired(month, year < 100 ? year + 2000 : year)) {
                    throw invalid(PlatformStore.INVALID, "Invalid expiry date");
                }
                card.month = month;
                card.year = year < 100 ? year + 2000 : year;
            }
            if (b.has("billing_address") && b.get("billing_address").isJsonObject()) {
                card.billingAddress = b.get("billing_address");
            }
            if (PlatformStore.has(b, "default") && b.get("default").getAsBoolean()) {
                store.makeDefault(card);
            }
            return Reply.json(new Doc().one(PlatformViews.card(card)));
        }
    }

    private Reply deleteCard(Call c) {
        synchronized (store) {
            Card card = card(c);
            store.cards.remove(card.id);
            List<Card> left = store.cardsOf(card.userId);
            if (card.isDefault && !left.isEmpty()) {
                store.makeDefault(left.get(0));
            }
        }
        return Reply.ok();
    }

    private Reply receipt(Call c) {
        User u = c.user();
        if (c.q("reference_type") != null && !"order".equals(c.q("reference_type"))) {
            throw notFound("Receipt");
        }
        synchronized (store) {
            Order o = ownOrder(u, c.q("reference_id") == null ? "" : c.q("reference_id"));
            if ("new".equals(o.status)) {
                throw notFound("Receipt");
            }
            return new Reply(200, "text/html; charset=utf-8", views.receipt(o));
        }
    }

    private Reply walletProfile(Call c) {
        User u = c.user();
        Doc doc = new Doc();
        JsonArray methods = new JsonArray();
        for (Card card : store.cardsOf(u.id)) {
            methods.add(PlatformViews.ref("credit_card", card.id));
            doc.include(PlatformViews.card(card));
        }
        JsonObject account = new JsonObject();
        account.add("balance", PlatformViews.amount(store.rewardBalance(u.id), store.config.currency));
        doc.include(PlatformViews.resource("account", "acc-" + u.id, account, null));
        JsonObject a = new JsonObject();
        a.addProperty("user_id", u.id);
        JsonObject rels = new JsonObject();
        PlatformViews.rel(rels, "payment_methods", methods);
        PlatformViews.rel(rels, "account", PlatformViews.ref("account", "acc-" + u.id));
        return Reply.json(doc.one(PlatformViews.resource("profile", "wp-" + u.id, a, rels)));
    }

    private Reply paymentList(Call c, int page, int size) {
        User u = c.user();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            List<Payment> mine = new ArrayList<>();
            store.payments.values().stream().filter(p -> u.id.equals(p.userId)).forEach(mine::add);
            mine.sort(Comparator.comparingLong((Payment p) -> p.createdAt).reversed());
            long from = (long) Math.max(0, page) * size;
            for (int i = (int) Math.min(from, mine.size()); i < mine.size() && i < from + size; i++) {
                data.add(views.payment(mine.get(i)));
            }
        }
        return Reply.json(new Doc().many(data));
    }

    // ------------------------------------------------------------------ payment-api

    private Reply pay(Call c) {
        User u = c.user();
        synchronized (store) {
            Order o = ownOrder(u, c.param(0));
            Reward earned = store.pay(u, o, c.body());
            return Reply.json(PlatformViews.rewardEntry(earned));
        }
    }

    private Reply enrolmentCheck(Call c) {
        c.user();
        JsonObject result = new JsonObject();
        result.addProperty("id", java.util.UUID.randomUUID().toString());
        result.addProperty("merchantRefNum", "ref-" + store.nextId());
        JsonObject o = new JsonObject();
        o.add("result", result);
        return Reply.json(o);
    }

    private Reply threeDSecureCallback(Call c) {
        Map<String, String> form = new HashMap<>();
        parseQuery(c.rawBody, form);
        String paRes = form.getOrDefault("PaRes", "");
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><body><input type=\"hidden\" id=\"PaRes\" value=\""
                + paRes.replace("\"", "&quot;") + "\"></body></html>");
    }

    private Reply rewardsBalance(Call c) {
        User u = c.self(c.param(0));
        JsonObject o = new JsonObject();
        o.addProperty("balance", store.rewardBalance(u.id));
        o.addProperty("currency", store.config.currency);
        return Reply.json(o);
    }

    private Reply rewardSettings(Call c) {
        String bearer = c.headers.getFirst("X-AUTH-TOKEN");
        if (bearer == null || !bearer.startsWith("Bearer ") || bearer.length() <= 7) {
            throw new ApiError(401, PlatformStore.UNAUTHORIZED, "Missing reward settings token");
        }
        JsonObject limit = new JsonObject();
        limit.add("decimalValue", PlatformViews.decimal(store.config.rewardRedeemLimit));
        limit.addProperty("currencyCode", store.config.currency);
        JsonObject amount = new JsonObject();
        amount.addProperty("type", "PERCENTAGE");
        amount.addProperty("value", store.config.rewardRate * 100);
        JsonObject campaign = new JsonObject();
        campaign.addProperty("enabled", store.config.rewardRate > 0);
        campaign.addProperty("campaignType", "CASHBACK");
        campaign.add("campaignAmount", amount);
        JsonArray campaigns = new JsonArray();
        campaigns.add(campaign);
        JsonObject o = new JsonObject();
        o.addProperty("enabled", store.config.rewardRate > 0);
        o.add("redeemLimit", limit);
        o.add("campaigns", campaigns);
        return Reply.json(o);
    }

    private Reply rewardHistory(Call c) {
        User u = c.self(c.param(0));
        int size = c.qInt("pageSize", 20);
        int page = Math.max(0, c.qInt("pageNumber", 0));
        JsonArray processed = new JsonArray(), pending = new JsonArray();
        synchronized (store) {
            List<Reward> mine = new ArrayList<>();
            store.rewards.values().stream().filter(r -> u.id.equals(r.userId) && r.amount > 0).forEach(mine::add);
            mine.sort(Comparator.comparingLong((Reward r) -> r.createdAt).reversed());
            List<Reward> done = new ArrayList<>();
            for (Reward r : mine) {
                if ("PENDING".equals(r.status)) {
                    pending.add(PlatformViews.rewardEntry(r));
                } else {
                    done.add(r);
                }
            }
            for (int i = page * size; i < done.size() && i < (page + 1) * size; i++) {
                processed.add(PlatformViews.rewardEntry(done.get(i)));
            }
        }
        JsonObject o = new JsonObject();
        o.add("processed", processed);
        o.add("pending", pending);
        return Reply.json(o);
    }

    // ------------------------------------------------------------------ coupons

    private Reply coupons(Call c) {
        User u = c.user();
        boolean appOnly = "application".equals(c.q("filter[promotion_level]"));
        boolean unseenOnly = "true".equals(c.q("only_unseen"));
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            List<String> seen = store.seenCoupons.computeIfAbsent(u.id, k -> new ArrayList<>());
            List<String> used = store.usedCoupons.getOrDefault(u.id, new ArrayList<>());
            for (Coupon cp : store.coupons.values()) {
                if (cp.voucherCodes.isEmpty() && store.couponActive(cp) && !used.contains(cp.id)
                        && (!appOnly || "application".equals(cp.level)) && (!unseenOnly || !seen.contains(cp.id))) {
                    data.add(views.coupon(cp, null));
                    if (!seen.contains(cp.id)) {
                        seen.add(cp.id);
                    }
                }
            }
        }
        return Reply.json(new Doc().many(data));
    }

    private Reply coupon(Call c) {
        c.user();
        Coupon cp = store.coupons.get(c.param(0));
        if (cp == null || !cp.voucherCodes.isEmpty()) {
            throw notFound("Coupon");
        }
        return Reply.json(new Doc().one(views.coupon(cp, null)));
    }

    private Reply shopCoupons(Call c) {
        User u = c.user();
        List<JsonObject> data = new ArrayList<>();
        synchronized (store) {
            Shop s = store.shop(c.param(0));
            List<String> used = store.usedCoupons.getOrDefault(u.id, new ArrayList<>());
            for (Coupon cp : store.coupons.values()) {
                if (cp.voucherCodes.isEmpty() && store.couponActive(cp) && store.couponAppliesTo(cp, s) && !used.contains(cp.id)) {
                    data.add(views.coupon(cp, null));
                }
            }
        }
        return Reply.json(new Doc().many(data));
    }

    private Reply voucher(Call c) {
        User u = c.user();
        String code = c.q("code");
        if (code != null && code.contains("%")) {
            code = decode(code);
        }
        String reference = c.q("reference_id");
        synchronized (store) {
            for (Coupon cp : store.coupons.values()) {
                if (code != null && PlatformStore.containsIgnoreCase(cp.voucherCodes, code)) {
                    if (!store.couponActive(cp)) {
                        throw invalid(PlatformStore.PROMOTION_REJECTED, "This voucher has expired");
                    }
                    if (store.usedCoupons.getOrDefault(u.id, new ArrayList<>()).contains(cp.id)) {
                        throw invalid(PlatformStore.PROMOTION_REJECTED, "This voucher was already used");
                    }
                    if (reference != null && !reference.equals(cp.referenceId)) {
                        throw invalid(PlatformStore.PROMOTION_REJECTED, "This voucher is not valid here");
                    }
                    return Reply.json(new Doc().one(views.coupon(cp, code.trim().toUpperCase(Locale.ROOT))));
                }
            }
        }
        throw notFound("Voucher");
    }
}
