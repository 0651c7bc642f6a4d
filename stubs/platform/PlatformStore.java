// Stand-in of the company's platform (not reachable here) for local runs and tests: the in-memory
// data of PlatformServer (users, tokens, shops, products, orders, cards, rewards, coupons...),
// seeded from stubs/platform/seed.json, and the platform's rules (pricing, payment, rewards).
package platform;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrano.stub.TrackingServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformStore {

    /** An error answer of the platform: HTTP status plus the code/title of the errors body. */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;

        public ApiError(int status, int code, String title) {
            super(title);
            this.status = status;
            this.code = code;
        }
    }

    // Error codes the app tells apart (see the app's *ErrorResponseParserImpl classes).
    static final int SHOP_CLOSED = 6096, MINIMUM_NOT_MET = 6099, INVALID_PHONE = 6098, PREORDER_UNAVAILABLE = 6092,
            ASAP_UNAVAILABLE = 6091, SHOP_PROMO_INVALID = 6101, PROMOTION_REJECTED = 6100, REDEEM_LIMIT = 7013,
            PAYMENT_DECLINED = 3000, INVALID = 4220, NOT_FOUND = 4040, UNAUTHORIZED = 4010, FORBIDDEN = 4030;

    // ---- seed shapes (field names match seed.json with snake_case) ----
    static class Config { int minAppVersion; String currency = "CAD"; List<TaxRate> taxes = new ArrayList<>();
        List<Integer> tipPercentages = new ArrayList<>(); double rewardRate; double rewardRedeemLimit; }
    static class TaxRate { String id, name; double rate; }
    static class Company { String id, name; }
    static class Welcome { String preface, body, buttonTitle; }
    static class Group { String id, name, type = "CITY", logo, banner; double lat, lng;
        List<String> vipCodes = new ArrayList<>(); Welcome welcome; }
    static class Zone { String id; double radiusM, fee, minOrder; int minDuration, maxDuration;
        String addressLabel; List<JsonObject> deliveryAddresses, addressOptions; }
    static class Category { String id, name; List<String> products = new ArrayList<>(); }
    static class Shop { String id, groupId, companyId, name, banner, phone, address1, city, province, postalCode, country,
        deliveryPartner, status = "OPEN", timezone = "America/Toronto", productViewTemplate = "list_view";
        double lat, lng, minOrder; List<String> types = new ArrayList<>(); List<Integer> marketingTags = new ArrayList<>();
        Map<String, String> hours = new HashMap<>(); boolean pickup; int pickupMin, pickupMax, orderLaterDays;
        boolean timeSelection, vipOnly; List<Zone> zones = new ArrayList<>(); List<Category> categories = new ArrayList<>(); }
    static class Option { String id, name; double price; }
    static class OptionSet { String id, name; int limit; boolean exclusive, required; List<Option> options = new ArrayList<>(); }
    static class Product { String id, shopId, name, description, thumbnail; double price; Double salePrice; Integer stock;
        List<String> tags = new ArrayList<>(), optionSets = new ArrayList<>(); }
    static class User { String id, email, password, firstName, lastName, gender, dateOfBirth, country, postalCode,
        phoneCountryCode, phoneNumber, facebookId, profileImage, authenticationType = "default", affiliateEmail,
        affiliateStatus, activationCode, notificationToken; boolean phoneVerified, marketingEmailEnabled;
        List<String> shopRoles = new ArrayList<>(); }
    static class Address { String id, userId, type = "HOME", label, address1, address2, city, province, postalCode,
        country, note; Double lat, lng; boolean primary; }
    static class Coupon { String id, title, kind, level, referenceType, referenceId, referenceName, message, icon;
        double value, minAmount; int validDays = 365; List<String> voucherCodes = new ArrayList<>(); long start; }
    static class Courier { String id, name, phone; Double lat, lng; }
    static class Seed { Config config = new Config(); List<Company> companies = new ArrayList<>(); List<Courier> couriers = new ArrayList<>();
        List<Group> groups = new ArrayList<>(); List<Shop> shops = new ArrayList<>(); List<OptionSet> optionSets = new ArrayList<>();
        List<Product> products = new ArrayList<>(); List<User> users = new ArrayList<>();
        List<Address> addresses = new ArrayList<>(); List<Coupon> coupons = new ArrayList<>();
        List<Reward> rewards = new ArrayList<>(); }

    // ---- runtime records ----
    static class Token { String jwt, sso, userId; }
    static class Card { String id, userId, lastDigits, cardType, holderName, nickname, status = "ACTIVE";
        int month, year; boolean isDefault, declines; JsonElement billingAddress; }
    static class VaultToken { String token, lastDigits, cardType, holderName; int month, year; boolean declines;
        JsonElement billingAddress; long expiresAt; }
    static class OrderItem { String id, productId, name, instructions; int quantity; double unitPrice, total;
        List<Option> options = new ArrayList<>(); JsonObject timeSelections; }
    static class StatusEntry { String status; long at; }
    static class Order { String id, number, userId, shopId, status = "new", distributionType, zoneId, vipCode, favoriteId,
        paymentCaption; JsonObject address, referrer; Double tip; Long preorderTime; long createdAt;
        List<OrderItem> items = new ArrayList<>(); List<String> couponIds = new ArrayList<>();
        double subtotal, fee, coupon, total; Map<String, Double> taxes = new LinkedHashMap<>();
        List<StatusEntry> history = new ArrayList<>(); String taskUuid, sharedUuid; boolean refunded; }
    static class Favorite { String id, userId, orderId; boolean active; long createdAt, updatedAt; }
    static class Reward { String id, userId, orderId, shopName, type = "CASHBACK", status = "PENDING", currency;
        double amount; long createdAt, updatedAt; }
    static class Payment { String id, userId, orderId, methodId, methodType, status = "COMPLETED"; double amount, reward;
        long createdAt; }
    static class Enrolment { String id, userId, shopId, type, status = "AVAILABLE"; long lastActivity; }

    static final Gson SEED_GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RANDOM = new SecureRandom();

    final Config config;
    final List<Courier> couriers;
    /** The delivery partner's tracking service: it follows the delivery orders once paid. */
    TrackingServer tracking;
    final Map<String, Company> companies = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Shop> shops = new LinkedHashMap<>();
    final Map<String, OptionSet> optionSets = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Address> addresses = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final Map<String, Token> tokensByJwt = new HashMap<>();
    final Map<String, Token> tokensBySso = new HashMap<>();
    /** By device id: the user who last logged in on the device, and the device's push token. */
    final Map<String, String> deviceUsers = new HashMap<>();
    final Map<String, String> notificationTokens = new HashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, VaultToken> vault = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Favorite> favorites = new LinkedHashMap<>();
    final Map<String, Reward> rewards = new LinkedHashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, Enrolment> enrolments = new LinkedHashMap<>();
    /** coupon ids a user has already been shown (only_unseen) or has redeemed (vouchers). */
    final Map<String, List<String>> seenCoupons = new HashMap<>(), usedCoupons = new HashMap<>();
    final Map<String, String> passwordResets = new HashMap<>();
    private final AtomicLong sequence = new AtomicLong(5000);

    PlatformStore(Seed seed) {
        this.config = seed.config;
        this.couriers = seed.couriers;
        long now = System.currentTimeMillis();
        seed.companies.forEach(c -> companies.put(c.id, c));
        seed.groups.forEach(g -> groups.put(g.id, g));
        seed.shops.forEach(s -> shops.put(s.id, s));
        seed.optionSets.forEach(o -> optionSets.put(o.id, o));
        seed.products.forEach(p -> products.put(p.id, p));
        seed.users.forEach(u -> users.put(u.id, u));
        seed.addresses.forEach(a -> addresses.put(a.id, a));
        seed.coupons.forEach(c -> { c.start = now - 86_400_000L; coupons.put(c.id, c); });
    }

    /**
     * Reads the seed: the given path, else the system property platform.seed, else stubs/platform/seed.json
     * under the working directory, else /platform/seed.json on the classpath.
     */
    public static PlatformStore load(String seedPath) {
        try {
            String chosen = seedPath != null ? seedPath : System.getProperty("platform.seed", "stubs/platform/seed.json");
            Path path = Paths.get(chosen);
            if (Files.exists(path)) {
                try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                    return new PlatformStore(SEED_GSON.fromJson(reader, Seed.class));
                }
            }
            InputStream in = PlatformStore.class.getResourceAsStream("/platform/seed.json");
            if (in == null) {
                throw new IllegalStateException("seed.json not found (looked at " + path.toAbsolutePath() + ")");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new PlatformStore(SEED_GSON.fromJson(reader, Seed.class));
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    String nextId() {
        return String.valueOf(sequence.incrementAndGet());
    }

    static String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static double r2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    static ApiError notFound(String what) {
        return new ApiError(404, NOT_FOUND, what + " not found");
    }

    static ApiError invalid(int code, String title) {
        return new ApiError(422, code, title);
    }

    // ------------------------------------------------------------------ auth

    synchronized Token issueToken(String userId) {
        Token t = new Token();
        t.jwt = randomToken(24);
        t.sso = randomToken(16);
        t.userId = userId;
        tokensByJwt.put(t.jwt, t);
        tokensBySso.put(t.sso, t);
        return t;
    }

    /** Records the user who logged in on the device, whose push token that device then registers. */
    synchronized void loggedInOnDevice(String deviceId, String userId) {
        deviceUsers.put(deviceId, userId);
    }

    /** Keeps the device's push token, also on the user who last logged in on that device, where there is one. */
    synchronized void registerDevice(String deviceId, String notificationToken) {
        notificationTokens.put(deviceId, notificationToken);
        User u = users.get(deviceUsers.get(deviceId));
        if (u != null) {
            u.notificationToken = notificationToken;
        }
    }

    synchronized void revoke(Token t) {
        if (t != null) {
            tokensByJwt.remove(t.jwt);
            tokensBySso.remove(t.sso);
        }
    }

    synchronized User userByEmail(String email) {
        if (email == null) {
            return null;
        }
        for (User u : users.values()) {
            if (email.trim().equalsIgnoreCase(u.email)) {
                return u;
            }
        }
        return null;
    }

    synchronized User passwordGrant(String username, String password) {
        User u = userByEmail(username);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new ApiError(401, UNAUTHORIZED, "Invalid email or password");
        }
        return u;
    }

    synchronized User facebookGrant(String externalId, String accessToken) {
        if (isBlank(externalId) || isBlank(accessToken)) {
            throw new ApiError(401, UNAUTHORIZED, "Missing Facebook credentials");
        }
        for (User u : users.values()) {
            if (externalId.equals(u.facebookId)) {
                return u;
            }
        }
        User u = new User();
        u.id = nextId();
        u.facebookId = externalId;
        u.authenticationType = "facebook";
        users.put(u.id, u);
        return u;
    }

    synchronized User createUser(JsonObject body) {
        String email = str(body, "email");
        String password = str(body, "password");
        if (isBlank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw invalid(INVALID, "Email is invalid");
        }
        if (userByEmail(email) != null) {
            throw invalid(INVALID, "Email has already been taken");
        }
        if (password == null || password.length() < 6) {
            throw invalid(INVALID, "Password is too short (minimum is 6 characters)");
        }
        User u = new User();
        u.id = nextId();
        u.email = email.trim();
        u.password = password;
        updateUser(u, body);
        users.put(u.id, u);
        return u;
    }

    /** Copies the profile fields the app sends (UserDTO) onto the user. */
    synchronized void updateUser(User u, JsonObject body) {
        if (has(body, "first_name")) u.firstName = str(body, "first_name");
        if (has(body, "last_name")) u.lastName = str(body, "last_name");
        if (has(body, "gender")) u.gender = str(body, "gender");
        if (has(body, "country")) u.country = str(body, "country");
        if (has(body, "postal_code")) u.postalCode = str(body, "postal_code");
        if (has(body, "date_of_birth")) u.dateOfBirth = str(body, "date_of_birth");
        if (has(body, "profile_image")) u.profileImage = str(body, "profile_image");
        if (has(body, "marketing_email_enabled")) u.marketingEmailEnabled = body.get("marketing_email_enabled").getAsBoolean();
        String email = str(body, "email");
        if (!isBlank(email) && !email.equalsIgnoreCase(u.email)) {
            User other = userByEmail(email);
            if (other != null && other != u) {
                throw invalid(INVALID, "Email has already been taken");
            }
            u.email = email.trim();
        }
        if (body.has("phone") && body.get("phone").isJsonObject()) {
            JsonObject phone = body.getAsJsonObject("phone");
            String number = digits(str(phone, "number"));
            String cc = digits(str(phone, "country_code"));
            if (!number.equals(digits(u.phoneNumber)) || !cc.equals(digits(u.phoneCountryCode))) {
                u.phoneVerified = false;
            }
            u.phoneNumber = number;
            u.phoneCountryCode = cc;
        }
    }

    synchronized String sendActivationCode(User u) {
        if (!validPhone(u.phoneCountryCode, u.phoneNumber)) {
            throw invalid(INVALID_PHONE, "Phone number is invalid");
        }
        u.activationCode = String.format("%06d", RANDOM.nextInt(1_000_000));
        return u.activationCode;
    }

    /** A right code validates the phone; with a wrong one the user stays not validated. */
    synchronized void verifyCode(User u, String code) {
        if (u.activationCode == null || code == null || !u.activationCode.equals(code.trim())) {
            return;
        }
        u.activationCode = null;
        u.phoneVerified = true;
    }

    synchronized void changePassword(User u, String oldPassword, String newPassword) {
        if (u.password != null && !u.password.equals(oldPassword)) {
            throw invalid(INVALID, "Current password is incorrect");
        }
        if (newPassword == null || newPassword.length() < 6) {
            throw invalid(INVALID, "Password is too short (minimum is 6 characters)");
        }
        u.password = newPassword;
    }

    /** Records a reset request; answers the same whether or not the email is known. */
    synchronized void requestPasswordReset(String email) {
        if (isBlank(email)) {
            throw invalid(INVALID, "Email can't be blank");
        }
        User u = userByEmail(email);
        if (u != null) {
            passwordResets.put(u.id, randomToken(12));
        }
    }

    static boolean validPhone(String countryCode, String number) {
        String n = digits(number);
        String cc = digits(countryCode);
        if (n.length() == 11 && n.startsWith("1")) {
            n = n.substring(1);
            cc = "1";
        }
        return ("1".equals(cc) || cc.isEmpty()) && n.matches("[2-9]\\d{2}[2-9]\\d{6}");
    }

    // ------------------------------------------------------------------ shops and catalogue

    Shop shop(String id) {
        Shop s = shops.get(id);
        if (s == null) {
            throw notFound("Shop");
        }
        return s;
    }

    Product product(String id) {
        Product p = products.get(id);
        if (p == null) {
            throw notFound("Product");
        }
        return p;
    }

    List<OptionSet> optionSetsOf(Product p) {
        List<OptionSet> result = new ArrayList<>();
        for (String id : p.optionSets) {
            OptionSet os = optionSets.get(id);
            if (os != null) {
                result.add(os);
            }
        }
        return result;
    }

    boolean vipAllowed(Shop s, String vipCode) {
        if (!s.vipOnly) {
            return true;
        }
        Group g = groups.get(s.groupId);
        return g != null && vipCode != null && containsIgnoreCase(g.vipCodes, vipCode);
    }

    /** Opening window [open, close) in minutes of the day, or null when closed that day. */
    static int[] window(Shop s, DayOfWeek day) {
        String spec = s.hours.get(day.name().toLowerCase(Locale.US));
        if (spec == null) {
            spec = s.hours.get("all");
        }
        if (spec == null || spec.isEmpty() || "closed".equalsIgnoreCase(spec)) {
            return null;
        }
        String[] parts = spec.split("-");
        return new int[]{minutes(parts[0]), minutes(parts[1])};
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.trim().split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    ZonedDateTime now(Shop s) {
        return ZonedDateTime.now(ZoneId.of(s.timezone));
    }

    boolean isOpen(Shop s) {
        if (!"OPEN".equals(s.status)) {
            return false;
        }
        ZonedDateTime now = now(s);
        int[] w = window(s, now.getDayOfWeek());
        int minute = now.getHour() * 60 + now.getMinute();
        return w != null && minute >= w[0] && minute < w[1];
    }

    /** Preorder ranges [from, to] in epoch millis for today and the next orderLaterDays days. */
    List<long[]> preorderRanges(Shop s, int leadMinutes) {
        List<long[]> ranges = new ArrayList<>();
        if (!"OPEN".equals(s.status)) {
            return ranges;
        }
        ZonedDateTime now = now(s);
        long earliest = now.plusMinutes(leadMinutes).toInstant().toEpochMilli();
        for (int d = 0; d <= s.orderLaterDays; d++) {
            ZonedDateTime day = now.truncatedTo(ChronoUnit.DAYS).plusDays(d);
            int[] w = window(s, day.getDayOfWeek());
            if (w == null) {
                continue;
            }
            long from = Math.max(day.plusMinutes(w[0]).toInstant().toEpochMilli(), earliest);
            long to = day.plusMinutes(w[1]).toInstant().toEpochMilli();
            if (from < to) {
                ranges.add(new long[]{from, to});
            }
        }
        return ranges;
    }

    static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double r = 6_371_000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    /** The zone covering the point, the first zone when no point is known, null when out of range. */
    static Zone zoneFor(Shop s, double[] point) {
        for (Zone z : s.zones) {
            if (point == null || distanceMetres(s.lat, s.lng, point[0], point[1]) <= z.radiusM) {
                return z;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ orders

    /** Builds a new order from the app's OrderDTO ("order" object), priced from the catalogue. */
    synchronized Order createOrder(User user, Shop shop, JsonObject body) {
        Order o = new Order();
        o.id = nextId();
        o.number = "G-" + o.id;
        o.userId = user.id;
        o.shopId = shop.id;
        o.createdAt = System.currentTimeMillis();
        o.vipCode = str(body, "vip_code");
        if (!vipAllowed(shop, o.vipCode)) {
            throw notFound("Shop");
        }
        o.favoriteId = str(body, "favorite_id");
        if (body.has("referrer") && body.get("referrer").isJsonObject()) {
            o.referrer = body.getAsJsonObject("referrer");
        }
        JsonArray items = body.has("order_items") && body.get("order_items").isJsonArray()
                ? body.getAsJsonArray("order_items") : new JsonArray();
        if (items.size() == 0) {
            throw invalid(INVALID, "The order has no items");
        }
        for (JsonElement e : items) {
            o.items.add(orderItem(shop, e.getAsJsonObject()));
        }
        applyChanges(o, shop, body);
        setStatus(o, "new");
        orders.put(o.id, o);
        return o;
    }

    private OrderItem orderItem(Shop shop, JsonObject item) {
        JsonObject productJson = item.has("product") && item.get("product").isJsonObject()
                ? item.getAsJsonObject("product") : new JsonObject();
        Product p = products.get(str(productJson, "id"));
        if (p == null || !shop.id.equals(p.shopId)) {
            throw invalid(INVALID, "A product of the order is not sold by this shop");
        }
        OrderItem oi = new OrderItem();
        oi.id = nextId();
        oi.productId = p.id;
        oi.name = p.name;
        oi.quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
        if (oi.quantity < 1) {
            throw invalid(INVALID, "Quantity must be at least 1");
        }
        if (p.stock != null && oi.quantity > p.stock) {
            throw invalid(INVALID, p.name + " is out of stock");
        }
        oi.instructions = str(item, "special_instructions");
        // a dry cleaner's item carries the chosen collection and delivery intervals
        if (item.has("distribution_time_selections") && item.get("distribution_time_selections").isJsonObject()) {
            oi.timeSelections = item.getAsJsonObject("distribution_time_selections");
        }
        Map<String, Integer> perSet = new HashMap<>();
        if (item.has("options") && item.get("options").isJsonArray()) {
            for (JsonElement e : item.getAsJsonArray("options")) {
                String optionId = str(e.getAsJsonObject(), "id");
                OptionSet owner = null;
                Option option = null;
                for (OptionSet os : optionSetsOf(p)) {
                    for (Option op : os.options) {
                        if (op.id.equals(optionId)) {
                            owner = os;
                            option = op;
                        }
                    }
                }
                if (option == null) {
                    throw invalid(INVALID, "An option of " + p.name + " does not exist");
                }
                int count = perSet.merge(owner.id, 1, Integer::sum);
                if ((owner.exclusive && count > 1) || (owner.limit > 0 && count > owner.limit)) {
                    throw invalid(INVALID, "Too many options chosen in " + owner.name);
                }
                oi.options.add(option);
            }
        }
        for (OptionSet os : optionSetsOf(p)) {
            if (os.required && !perSet.containsKey(os.id)) {
                throw invalid(INVALID, os.name + " must be chosen for " + p.name);
            }
        }
        oi.unitPrice = p.salePrice != null ? p.salePrice : p.price;
        double options = 0;
        for (Option op : oi.options) {
            options += op.price;
        }
        oi.total = r2(oi.quantity * (oi.unitPrice + options));
        return oi;
    }

    /** Applies what the app may change (distribution, address, time, tip, coupons) and prices the order again. */
    synchronized void applyChanges(Order o, Shop shop, JsonObject body) {
        String type = o.distributionType, vip = o.vipCode;
        JsonObject address = o.address;
        Long time = o.preorderTime;
        Double tip = o.tip;
        List<String> couponIds = new ArrayList<>(o.couponIds);
        try {
            change(o, shop, body);
        } catch (ApiError e) {
            // A rejected change leaves the order as it was.
            o.distributionType = type;
            o.vipCode = vip;
            o.address = address;
            o.preorderTime = time;
            o.tip = tip;
            o.couponIds.clear();
            o.couponIds.addAll(couponIds);
            if (o.subtotal > 0) {
                try {
                    price(o, shop);
                } catch (ApiError ignored) {
                    // the order was already priced before; keep those figures
                }
            }
            throw e;
        }
    }

    private void change(Order o, Shop shop, JsonObject body) {
        if (body.has("distribution_method") && body.get("distribution_method").isJsonObject()) {
            JsonObject dm = body.getAsJsonObject("distribution_method");
            String type = str(dm, "distribution_type");
            if (type != null) {
                o.distributionType = type;
            }
            if (dm.has("address") && dm.get("address").isJsonObject()) {
                o.address = dm.getAsJsonObject("address");
            }
        }
        if (o.distributionType == null) {
            o.distributionType = shop.pickup ? "pick_up" : "delivery";
        }
        if (body.has("order_later_selected_time")) {
            String t = str(body, "order_later_selected_time");
            o.preorderTime = t == null ? null : PlatformViews.parseDate(t);
        }
        if (body.has("tip") && body.get("tip").isJsonObject()) {
            o.tip = PlatformViews.amountValue(body.getAsJsonObject("tip"));
        }
        if (body.has("applied_coupon_ids") && body.get("applied_coupon_ids").isJsonArray()) {
            o.couponIds.clear();
            for (JsonElement e : body.getAsJsonArray("applied_coupon_ids")) {
                if (!e.isJsonNull()) {
                    o.couponIds.add(e.getAsString());
                }
            }
        }
        if (body.has("vip_code")) {
            o.vipCode = str(body, "vip_code");
        }
        price(o, shop);
    }

    /** Subtotal from items, delivery fee from the zone, coupon before taxes, taxes, tip; checks the shop can take it. */
    void price(Order o, Shop shop) {
        o.subtotal = 0;
        for (OrderItem oi : o.items) {
            o.subtotal += oi.total;
        }
        o.subtotal = r2(o.subtotal);
        o.fee = 0;
        o.zoneId = null;
        double minimum = shop.minOrder;
        if ("delivery".equals(o.distributionType)) {
            if (shop.zones.isEmpty()) {
                throw invalid(INVALID, shop.name + " does not deliver");
            }
            Zone z = zoneFor(shop, PlatformViews.point(o.address));
            if (z == null) {
                throw invalid(INVALID, "The address is out of the delivery range of " + shop.name);
            }
            o.zoneId = z.id;
            o.fee = z.fee;
            minimum = Math.max(minimum, z.minOrder);
        } else if (!shop.pickup) {
            throw invalid(INVALID, shop.name + " does not offer pick-up");
        }
        if (o.subtotal < minimum) {
            throw invalid(MINIMUM_NOT_MET, "The minimum order is " + minimum);
        }
        if (o.preorderTime != null) {
            boolean inRange = false;
            for (long[] r : preorderRanges(shop, 0)) {
                inRange |= o.preorderTime >= r[0] && o.preorderTime <= r[1];
            }
            if (!inRange) {
                throw invalid(PREORDER_UNAVAILABLE, "The selected time is not available");
            }
        } else if (!"OPEN".equals(shop.status)) {
            throw invalid(SHOP_CLOSED, shop.name + " is closed");
        } else if (!isOpen(shop)) {
            throw invalid(preorderRanges(shop, 30).isEmpty() ? SHOP_CLOSED : ASAP_UNAVAILABLE,
                    shop.name + " is closed now");
        }
        o.coupon = 0;
        for (String couponId : o.couponIds) {
            o.coupon += couponDiscount(o, shop, couponId);
        }
        o.coupon = r2(Math.min(o.coupon, o.subtotal));
        double taxable = o.subtotal - o.coupon + o.fee;
        o.taxes.clear();
        double taxes = 0;
        for (TaxRate rate : config.taxes) {
            double t = r2(taxable * rate.rate);
            o.taxes.put(rate.id, t);
            taxes += t;
        }
        double tip = o.tip == null ? 0 : Math.max(0, o.tip);
        o.total = r2(taxable + taxes + tip);
    }

    private double couponDiscount(Order o, Shop shop, String couponId) {
        Coupon c = coupons.get(couponId);
        if (c == null || !couponActive(c) || !couponAppliesTo(c, shop)
                || usedCoupons.getOrDefault(o.userId, Collections.emptyList()).contains(c.id)) {
            throw invalid(SHOP_PROMO_INVALID, "The promotion can't be used for this order");
        }
        if (o.subtotal < c.minAmount) {
            throw invalid(SHOP_PROMO_INVALID, "The order is below the promotion's minimum of " + c.minAmount);
        }
        return "percentage".equals(c.kind) ? r2(o.subtotal * c.value / 100) : c.value;
    }

    boolean couponActive(Coupon c) {
        long now = System.currentTimeMillis();
        return now >= c.start && now < couponExpiry(c);
    }

    long couponExpiry(Coupon c) {
        return c.start + c.validDays * 86_400_000L;
    }

    boolean couponAppliesTo(Coupon c, Shop shop) {
        return "shop".equals(c.referenceType) ? shop.id.equals(c.referenceId) : shop.companyId.equals(c.referenceId);
    }

    synchronized void setStatus(Order o, String status) {
        o.status = status;
        StatusEntry e = new StatusEntry();
        e.status = status;
        e.at = System.currentTimeMillis();
        o.history.add(e);
        if (tracking != null && o.taskUuid != null) {
            // the delivery follows the order: a courier takes it out, then it is delivered or cancelled
            if ("out_for_delivery".equals(status) && !couriers.isEmpty()) {
                Courier courier = couriers.get(0);
                tracking.assignDriver(o.taskUuid, courier.id, courier.name, courier.phone);
                if (courier.lat != null && courier.lng != null) {
                    // the courier's phone shares where the courier is as the delivery starts
                    tracking.setDriverLocation(courier.id, courier.lat, courier.lng);
                }
            } else if ("completed".equals(status) || "canceled".equals(status)) {
                tracking.setOrderStatus(o.taskUuid, "completed".equals(status) ? 4 : 7);
            }
        }
        if ("completed".equals(status)) {
            for (Reward r : rewards.values()) {
                if (o.id.equals(r.orderId) && "PENDING".equals(r.status)) {
                    r.status = "COMPLETED";
                    r.updatedAt = e.at;
                }
            }
        } else if ("canceled".equals(status)) {
            for (Reward r : rewards.values()) {
                if (o.id.equals(r.orderId) && ("PENDING".equals(r.status) || "REDEEMED".equals(r.status))) {
                    r.status = "REFUNDED";
                    r.updatedAt = e.at;
                }
            }
            for (Payment p : payments.values()) {
                if (o.id.equals(p.orderId)) {
                    p.status = "REFUNDED";
                    o.refunded = true;
                }
            }
        }
    }

    /** Status list filter of the app: "!a,b" leaves out a and b, "a,b" keeps only a and b (case-insensitive). */
    static boolean statusMatches(String filter, String status) {
        if (filter == null || filter.isEmpty()) {
            return !"new".equals(status);
        }
        // "!new,closed,canceled,completed" (the history): a status after "!" is left out, the others are asked for
        boolean listed = false, excluded = false, wantedAny = false;
        for (String s : filter.split(",")) {
            boolean negate = s.trim().startsWith("!");
            String wanted = s.trim().substring(negate ? 1 : 0).toLowerCase(Locale.US);
            boolean same = wanted.equals(status) || ("cancelled".equals(wanted) && "canceled".equals(status));
            excluded |= negate && same;
            listed |= !negate && same;
            wantedAny |= !negate;
        }
        return !excluded && (listed || !wantedAny);
    }

    // ------------------------------------------------------------------ payments, rewards

    synchronized double rewardBalance(String userId) {
        double balance = 0;
        for (Reward r : rewards.values()) {
            if (userId.equals(r.userId)) {
                if ("COMPLETED".equals(r.status) || "ADJUSTED".equals(r.status)) {
                    balance += r.amount;
                } else if ("REDEEMED".equals(r.status)) {
                    balance -= r.amount;
                }
            }
        }
        return r2(balance);
    }

    /** Pays an order with the app's Transaction (card and/or reward currency); returns the reward earned. */
    synchronized Reward pay(User user, Order o, JsonObject transaction) {
        if (!"new".equals(o.status)) {
            throw invalid(INVALID, "The order has already been paid");
        }
        if (!user.phoneVerified) {
            throw invalid(INVALID_PHONE, "The phone number must be validated before paying");
        }
        Shop shop = shop(o.shopId);
        price(o, shop);
        JsonArray list = transaction.has("payments") && transaction.get("payments").isJsonArray()
                ? transaction.getAsJsonArray("payments") : new JsonArray();
        double cardAmount = 0, rewardAmount = 0;
        Card card = null;
        for (JsonElement e : list) {
            JsonObject p = e.getAsJsonObject();
            double amount = p.has("amount") && p.get("amount").isJsonObject()
                    ? PlatformViews.amountValue(p.getAsJsonObject("amount")) : 0;
            if ("APP_CURRENCY".equals(str(p, "paymentMethodType"))) {
                rewardAmount += amount;
            } else {
                card = cards.get(str(p, "paymentMethodId"));
                if (card == null || !user.id.equals(card.userId)) {
                    throw invalid(INVALID, "The payment method is unknown");
                }
                cardAmount += amount;
            }
        }
        if (Math.abs(r2(cardAmount + rewardAmount) - o.total) > 0.01) {
            throw invalid(INVALID, "The payments do not add up to the order total of " + o.total);
        }
        if (rewardAmount > 0 && (rewardAmount > rewardBalance(user.id) + 0.001
                || rewardAmount > config.rewardRedeemLimit + 0.001)) {
            throw invalid(REDEEM_LIMIT, "Not enough reward balance for this redemption");
        }
        if (card != null && (card.declines || expired(card.month, card.year))) {
            throw new ApiError(402, PAYMENT_DECLINED, "The card was declined");
        }
        long now = System.currentTimeMillis();
        if (rewardAmount > 0) {
            Reward redeemed = reward(user, o, shop, -1);
            redeemed.amount = r2(rewardAmount);
            redeemed.status = "REDEEMED";
            redeemed.type = "CASHBACK";
            recordPayment(user, o, null, "APP_CURRENCY", rewardAmount, 0, now);
        }
        Reward earned = reward(user, o, shop, r2(cardAmount * config.rewardRate));
        if (card != null) {
            recordPayment(user, o, card.id, "CREDIT_CARD", cardAmount, earned.amount, now);
            o.paymentCaption = cardTypeName(card.cardType) + " •••• " + card.lastDigits;
        } else {
            o.paymentCaption = "Rewards";
        }
        for (String couponId : o.couponIds) {
            usedCoupons.computeIfAbsent(user.id, k -> new ArrayList<>()).add(couponId);
        }
        for (OrderItem oi : o.items) {
            Product p = products.get(oi.productId);
            if (p != null && p.stock != null) {
                p.stock = Math.max(0, p.stock - oi.quantity);
            }
        }
        if ("delivery".equals(o.distributionType)) {
            o.taskUuid = java.util.UUID.randomUUID().toString();
            o.sharedUuid = java.util.UUID.randomUUID().toString();
            if (tracking != null) {
                tracking.addOrder(o.taskUuid, o.sharedUuid);
            }
        }
        setStatus(o, "paid");
        return earned;
    }

    private Reward reward(User user, Order o, Shop shop, double amount) {
        Reward r = new Reward();
        r.id = nextId();
        r.userId = user.id;
        r.orderId = o.id;
        r.shopName = shop.name;
        r.amount = amount;
        r.currency = config.currency;
        r.createdAt = r.updatedAt = System.currentTimeMillis();
        rewards.put(r.id, r);
        return r;
    }

    private void recordPayment(User user, Order o, String methodId, String type, double amount, double reward, long now) {
        Payment p = new Payment();
        p.id = nextId();
        p.userId = user.id;
        p.orderId = o.id;
        p.methodId = methodId;
        p.methodType = type;
        p.amount = r2(amount);
        p.reward = reward;
        p.createdAt = now;
        payments.put(p.id, p);
    }

    static boolean expired(int month, int year) {
        ZonedDateTime now = ZonedDateTime.now();
        return year < now.getYear() || (year == now.getYear() && month < now.getMonthValue());
    }

    static String cardTypeName(String type) {
        switch (type == null ? "" : type) {
            case "visa": return "Visa";
            case "master_card": return "Mastercard";
            case "american_express": return "Amex";
            case "discover": return "Discover";
            default: return "Card";
        }
    }

    // ------------------------------------------------------------------ card vault (Paysafe stand-in)

    /** Checks the card like the vault does and keeps it behind a single-use token; returns field errors when invalid. */
    synchronized Object vaultCard(JsonObject card) {
        List<String[]> errors = new ArrayList<>();
        String number = digits(str(card, "cardNum"));
        if (number.length() < 12 || number.length() > 19 || !luhn(number)) {
            errors.add(new String[]{"card.cardNum", "Invalid card number"});
        }
        JsonObject expiry = card.has("cardExpiry") && card.get("cardExpiry").isJsonObject()
                ? card.getAsJsonObject("cardExpiry") : new JsonObject();
        int month = has(expiry, "month") ? expiry.get("month").getAsInt() : 0;
        int year = has(expiry, "year") ? expiry.get("year").getAsInt() : 0;
        if (year < 100 && year > 0) {
            year += 2000;
        }
        if (month < 1 || month > 12 || expired(month, year)) {
            errors.add(new String[]{"card.cardExpiry", "Invalid expiry date"});
        }
        JsonElement billing = card.get("billingAddress");
        if (billing != null && billing.isJsonObject()) {
            JsonObject b = billing.getAsJsonObject();
            if (has(b, "country") && str(b, "country").length() != 2) {
                errors.add(new String[]{"billingAddress.country", "Invalid country"});
            }
            if (has(b, "zip") && str(b, "zip").trim().isEmpty()) {
                errors.add(new String[]{"billingAddress.zip", "Invalid postal code"});
            }
        }
        if (!errors.isEmpty()) {
            return errors;
        }
        VaultToken t = new VaultToken();
        t.token = "SC" + randomToken(10);
        t.lastDigits = number.substring(number.length() - 4);
        t.cardType = cardType(number);
        t.holderName = str(card, "holderName");
        t.month = month;
        t.year = year;
        t.billingAddress = billing;
        // Test numbers ending in 0002 stand for cards the bank declines.
        t.declines = number.endsWith("0002");
        t.expiresAt = System.currentTimeMillis() + 899_000L;
        vault.put(t.token, t);
        return t;
    }

    synchronized VaultToken vaultWalletToken() {
        VaultToken t = new VaultToken();
        t.token = "SC" + randomToken(10);
        t.lastDigits = "1111";
        t.cardType = "visa";
        ZonedDateTime later = ZonedDateTime.now().plusYears(2);
        t.month = later.getMonthValue();
        t.year = later.getYear();
        t.expiresAt = System.currentTimeMillis() + 899_000L;
        vault.put(t.token, t);
        return t;
    }

    synchronized Card createCard(User user, String token, boolean makeDefault) {
        VaultToken t = token == null ? null : vault.remove(token);
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            throw invalid(INVALID, "The single-use token is invalid or expired");
        }
        List<Card> mine = cardsOf(user.id);
        if (mine.size() >= 3) {
            throw invalid(INVALID, "No more than 3 cards can be saved");
        }
        Card c = new Card();
        c.id = nextId();
        c.userId = user.id;
        c.lastDigits = t.lastDigits;
        c.cardType = t.cardType;
        c.holderName = t.holderName;
        c.month = t.month;
        c.year = t.year;
        c.billingAddress = t.billingAddress;
        c.declines = t.declines;
        cards.put(c.id, c);
        if (makeDefault || mine.isEmpty()) {
            makeDefault(c);
        }
        return c;
    }

    synchronized void makeDefault(Card c) {
        for (Card other : cardsOf(c.userId)) {
            other.isDefault = other == c;
        }
    }

    synchronized List<Card> cardsOf(String userId) {
        List<Card> result = new ArrayList<>();
        for (Card c : cards.values()) {
            if (userId.equals(c.userId)) {
                result.add(c);
            }
        }
        return result;
    }

    static String cardType(String number) {
        if (number.startsWith("4")) return "visa";
        if (number.matches("5[1-5].*") || number.matches("2[2-7].*")) return "master_card";
        if (number.matches("3[47].*")) return "american_express";
        if (number.matches("6(011|5).*")) return "discover";
        return "visa";
    }

    static boolean luhn(String number) {
        int sum = 0;
        boolean dbl = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int d = number.charAt(i) - '0';
            if (dbl) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            dbl = !dbl;
        }
        return sum % 10 == 0;
    }

    // ------------------------------------------------------------------ helpers

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    static String str(JsonObject o, String key) {
        if (!has(o, key)) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static boolean containsIgnoreCase(List<String> list, String value) {
        for (String s : list) {
            if (s.equalsIgnoreCase(value.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The activation code last sent to a user's phone (the SMS the platform would send), or null. */
    public synchronized String activationCode(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.activationCode;
    }

    /** The push token of the device the user last logged in on, as that device registered it, or null. */
    public synchronized String notificationToken(String userId) {
        User u = users.get(userId);
        return u == null ? null : u.notificationToken;
    }

    /** Moves an order on as the shop would (e.g. "accepted", "ready", "completed"); for tests and the admin API. */
    public synchronized void updateOrderStatus(String orderId, String status) {
        Order o = orders.get(orderId);
        if (o == null) {
            throw notFound("Order");
        }
        setStatus(o, status.toLowerCase(Locale.US));
    }

    /** The ids of the user's orders, oldest first (what the shop's order screen lists). */
    public synchronized List<String> orderIds(String email) {
        User u = userByEmail(email);
        List<String> ids = new ArrayList<>();
        orders.values().stream().filter(o -> u != null && u.id.equals(o.userId)).forEach(o -> ids.add(o.id));
        return ids;
    }

    /** Adds the users, groups, shops, products, coupons and rewards of a seed fragment (written as seed.json is); for tests. */
    public synchronized void addSeed(String json) {
        Seed more = SEED_GSON.fromJson(json, Seed.class);
        more.users.forEach(u -> users.put(u.id, u));
        more.groups.forEach(g -> groups.put(g.id, g));
        more.shops.forEach(s -> shops.put(s.id, s));
        more.products.forEach(p -> products.put(p.id, p));
        long now = System.currentTimeMillis();
        more.coupons.forEach(c -> { c.start = now - 86_400_000L; coupons.put(c.id, c); });
        more.rewards.forEach(r -> { r.createdAt = r.updatedAt = now - 3_600_000L; rewards.put(r.id, r); });
    }

    /** Places an order for the user from the app's order body (OrderDTO), made at the given time; for tests. */
    public synchronized String placeOrder(String userId, String shopId, String orderJson, long createdAt) {
        Order o = createOrder(users.get(userId), shop(shopId), JsonParser.parseString(orderJson).getAsJsonObject());
        o.createdAt = createdAt;
        o.history.forEach(e -> e.at = createdAt);
        return o.id;
    }

    public synchronized String orderStatus(String orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : o.status;
    }
}
