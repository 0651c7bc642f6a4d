// Stand-in of the company's platform (not reachable here) for local runs and tests: renders the
// records of PlatformStore in the forms the app's parsers read (JSON:API documents with
// data/included for JSONAPIParser, plain JSON for its gson models, HTML for the receipt).
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import platform.PlatformStore.Address;
import platform.PlatformStore.Card;
import platform.PlatformStore.Category;
import platform.PlatformStore.Coupon;
import platform.PlatformStore.Enrolment;
import platform.PlatformStore.Favorite;
import platform.PlatformStore.Group;
import platform.PlatformStore.Option;
import platform.PlatformStore.OptionSet;
import platform.PlatformStore.Order;
import platform.PlatformStore.OrderItem;
import platform.PlatformStore.Payment;
import platform.PlatformStore.Product;
import platform.PlatformStore.Reward;
import platform.PlatformStore.Shop;
import platform.PlatformStore.User;
import platform.PlatformStore.Zone;

final class PlatformViews {

    /** A JSON:API document under construction: primary data plus each included resource once. */
    static final class Doc {
        private final JsonArray included = new JsonArray();
        private final Set<String> seen = new HashSet<>();

        /** True the first time a resource is named, so the caller builds and adds it only once. */
        boolean reserve(String type, String id) {
            return seen.add(type + "/" + id);
        }

        void include(JsonObject resource) {
            included.add(resource);
        }

        String one(JsonObject data) {
            JsonObject doc = new JsonObject();
            doc.add("data", data);
            if (included.size() > 0) {
                doc.add("included", included);
            }
            return doc.toString();
        }

        String many(List<JsonObject> data) {
            JsonArray array = new JsonArray();
            data.forEach(array::add);
            JsonObject doc = new JsonObject();
            doc.add("data", array);
            if (included.size() > 0) {
                doc.add("included", included);
            }
            return doc.toString();
        }
    }

    static JsonObject ref(String type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("id", id);
        return o;
    }

    static JsonObject resource(String type, String id, JsonObject attributes, JsonObject relationships) {
        JsonObject o = ref(type, id);
        o.add("attributes", attributes);
        if (attributes.has("updated_at")) {
            // The app's parser puts the element's own updated_at over the attribute of that name.
            o.add("updated_at", attributes.get("updated_at"));
        }
        if (relationships != null && relationships.size() > 0) {
            o.add("relationships", relationships);
        }
        return o;
    }

    static void rel(JsonObject relationships, String name, JsonElement data) {
        JsonObject r = new JsonObject();
        r.add("data", data);
        relationships.add(name, r);
    }

    static String errors(int status, int code, String title) {
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("code", code);
        e.addProperty("title", title);
        e.addProperty("detail", title);
        JsonArray list = new JsonArray();
        list.add(e);
        JsonObject doc = new JsonObject();
        doc.add("errors", list);
        return doc.toString();
    }

    // ---------------------------------------------------------------- values

    /** The app's date form (core DateDeserializer): UTC, milliseconds, no zone suffix. */
    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static Long parseDate(String s) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"}) {
            SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return f.parse(s).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw PlatformStore.invalid(PlatformStore.INVALID, "Unreadable date: " + s);
    }

    static JsonObject decimal(double value) {
        BigDecimal d = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
        JsonObject o = new JsonObject();
        o.addProperty("base", d.unscaledValue().longValue());
        o.addProperty("scale", 2);
        return o;
    }

    /** core.model.Amount: {"decimal_value":{"base","scale"},"currency_code"}. */
    static JsonObject amount(double value, String currency) {
        JsonObject o = new JsonObject();
        o.add("decimal_value", decimal(value));
        o.addProperty("currency_code", currency);
        return o;
    }

    /** Reads an Amount or OrderingAmount the app sends (decimal_value / decimalValue). */
    static double amountValue(JsonObject amount) {
        JsonElement d = amount.has("decimal_value") ? amount.get("decimal_value") : amount.get("decimalValue");
        if (d != null && d.isJsonObject()) {
            JsonObject dv = d.getAsJsonObject();
            long base = dv.has("base") ? dv.get("base").getAsLong() : 0;
            int scale = dv.has("scale") ? dv.get("scale").getAsInt() : 0;
            return BigDecimal.valueOf(base, scale).doubleValue();
        }
        return amount.has("value") ? amount.get("value").getAsDouble() : 0;
    }

    static JsonObject subTotal(double value, String currency) {
        JsonObject o = new JsonObject();
        o.add("sub_total", amount(value, currency));
        return o;
    }

    static JsonObject location(double lat, double lng) {
        JsonObject o = new JsonObject();
        o.addProperty("latitude", lat);
        o.addProperty("longitude", lng);
        return o;
    }

    /** Coordinates of an address the app sent, from its location (latitude/longitude or lat/lng), or null. */
    static double[] point(JsonObject address) {
        if (address == null) {
            return null;
        }
        for (String key : new String[]{"location", "coordinates"}) {
            if (address.has(key) && address.get(key).isJsonObject()) {
                double[] p = point(address.getAsJsonObject(key));
                if (p != null) {
                    return p;
                }
            }
        }
        String[][] names = {{"latitude", "longitude"}, {"lat", "lng"}, {"lat", "lon"}, {"mLatitude", "mLongitude"}};
        for (String[] n : names) {
            if (PlatformStore.has(address, n[0]) && PlatformStore.has(address, n[1])) {
                return new double[]{address.get(n[0]).getAsDouble(), address.get(n[1]).getAsDouble()};
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- shops and catalogue

    private final PlatformStore store;

    PlatformViews(PlatformStore store) {
        this.store = store;
    }

    JsonObject shopAddress(Shop s) {
        JsonObject a = new JsonObject();
        a.addProperty("address_type", "city_address");
        a.addProperty("id", "shop-" + s.id);
        a.addProperty("address1", s.address1);
        a.addProperty("postal_code", s.postalCode);
        a.addProperty("country_code", s.country);
        a.addProperty("state_code", s.province);
        a.addProperty("locality", s.city);
        a.add("location", location(s.lat, s.lng));
        return a;
    }

    JsonObject timeRanges(Shop s, int minDuration, int maxDuration) {
        JsonObject t = new JsonObject();
        if (store.isOpen(s)) {
            JsonObject asap = new JsonObject();
            asap.addProperty("from", minDuration);
            asap.addProperty("to", maxDuration);
            t.add("asap", asap);
        }
        JsonArray later = new JsonArray();
        for (long[] r : store.preorderRanges(s, maxDuration)) {
            JsonObject range = new JsonObject();
            range.addProperty("from", date(r[0]));
            range.addProperty("to", date(r[1]));
            later.add(range);
        }
        t.add("order_later_ranges", later);
        return t;
    }

    JsonObject zone(Shop s, Zone z) {
        String cur = store.config.currency;
        JsonObject o = new JsonObject();
        o.addProperty("type", "circle");
        o.addProperty("id", z.id);
        o.addProperty("min_duration", z.minDuration);
        o.addProperty("max_duration", z.maxDuration);
        o.add("fee", subTotal(z.fee, cur));
        o.add("distribution_time_ranges", timeRanges(s, z.minDuration, z.maxDuration));
        o.addProperty("tip_allowed", true);
        o.add("min_order_amount", amount(z.minOrder, cur));
        o.addProperty("radius_metres", (long) z.radiusM);
        o.add("centre", location(s.lat, s.lng));
        if (z.deliveryAddresses != null) {
            // a venue's zone: the places it delivers to (halls, seats...), to choose from
            o.addProperty("type", "selector");
            o.addProperty("address_label", z.addressLabel);
            JsonArray addresses = new JsonArray();
            z.deliveryAddresses.forEach(addresses::add);
            o.add("delivery_addresses", addresses);
        }
        if (z.addressOptions != null) {
            // a hospital's zone: its buildings (pavilions), each with the places in it (rooms) to choose from
            o.addProperty("type", "dual_selector");
            o.addProperty("address_label", z.addressLabel);
            JsonArray options = new JsonArray();
            z.addressOptions.forEach(options::add);
            o.add("address_options", options);
        }
        return o;
    }

    JsonObject distribution(List<Shop> shops) {
        JsonObject d = new JsonObject();
        JsonArray zones = new JsonArray();
        String partner = null;
        for (Shop s : shops) {
            for (Zone z : s.zones) {
                zones.add(zone(s, z));
            }
            partner = partner == null ? s.deliveryPartner : partner;
        }
        if (zones.size() > 0) {
            JsonObject management = new JsonObject();
            management.addProperty("manager_responsibility", "auto_assign");
            management.addProperty("partner", partner == null ? "self" : partner);
            JsonObject delivery = new JsonObject();
            delivery.add("delivery_management", management);
            delivery.add("zones", zones);
            d.add("delivery", delivery);
        }
        for (Shop s : shops) {
            if (s.pickup) {
                JsonObject addresses = new JsonObject();
                addresses.add(s.id, shopAddress(s));
                JsonObject pickup = new JsonObject();
                pickup.add("pickup_addresses", addresses);
                pickup.addProperty("min_duration", s.pickupMin);
                pickup.addProperty("max_duration", s.pickupMax);
                pickup.add("distribution_time_ranges", timeRanges(s, s.pickupMin, s.pickupMax));
                d.add("pick_up", pickup);
                break;
            }
        }
        return d;
    }

    static JsonObject filter(String key) {
        JsonObject f = new JsonObject();
        f.addProperty("key", key);
        String name = key.replace('_', ' ');
        f.addProperty("name", name.substring(0, 1).toUpperCase(Locale.ROOT) + name.substring(1));
        f.add("sub_types", new JsonArray());
        return f;
    }

    JsonObject shopAttributes(Shop s) {
        String cur = store.config.currency;
        JsonObject a = new JsonObject();
        a.addProperty("name", s.name);
        a.addProperty("banner", s.banner);
        a.add("location", location(s.lat, s.lng));
        a.addProperty("timezone", s.timezone);
        a.addProperty("is_open", store.isOpen(s));
        JsonObject contact = new JsonObject();
        contact.addProperty("phone_number", s.phone);
        contact.add("address", shopAddress(s));
        a.add("contact_details", contact);
        a.addProperty("company_id", s.companyId);
        a.addProperty("status", "OPEN".equals(s.status) ? "OPEN" : "MANUALLY_CLOSED");
        JsonArray types = new JsonArray();
        s.types.forEach(t -> types.add(filter(t)));
        a.add("shop_types", types);
        a.add("sub_types", new JsonArray());
        JsonObject hours = new JsonObject();
        ZonedDateTime now = store.now(s);
        hours.addProperty("current_business_hours", now.getDayOfWeek().name().toLowerCase(Locale.US));
        JsonObject days = new JsonObject();
        for (java.time.DayOfWeek day : java.time.DayOfWeek.values()) {
            int[] w = PlatformStore.window(s, day);
            if (w != null) {
                JsonObject time = new JsonObject();
                time.addProperty("hour", w[0] / 60);
                time.addProperty("minute", w[0] % 60);
                JsonObject info = new JsonObject();
                info.add("opening_time", time);
                info.addProperty("opening_duration", w[1] - w[0]);
                days.add(day.name().toLowerCase(Locale.US), info);
            }
        }
        hours.add("business_hours", days);
        a.add("weekly_business_hours", hours);
        a.addProperty("order_later_enabled", s.orderLaterDays > 0);
        a.addProperty("operation_status", store.isOpen(s) ? "open" : "closed");
        a.addProperty("order_later_time_seconds", s.orderLaterDays * 86_400L);
        a.addProperty("product_view_template", s.productViewTemplate);
        a.addProperty("currency_code", cur);
        a.addProperty("group_id", s.groupId);
        a.addProperty("order_later_display_interval", s.orderLaterDays);
        a.add("min_order_amount", amount(s.minOrder, cur));
        a.add("distribution_information", distribution(List.of(s)));
        return a;
    }

    /** Adds the shop (with its menu when asked) to the document and returns its reference. */
    JsonObject shop(Doc doc, Shop s, boolean withMenu) {
        JsonObject rels = new JsonObject();
        if (withMenu) {
            JsonArray categories = new JsonArray();
            for (Category c : s.categories) {
                categories.add(ref("product_category", c.id));
                if (doc.reserve("product_category", c.id)) {
                    JsonArray products = new JsonArray();
                    for (String productId : c.products) {
                        Product p = store.products.get(productId);
                        if (p != null) {
                            products.add(product(doc, p));
                        }
                    }
                    JsonObject attrs = new JsonObject();
                    attrs.addProperty("name", c.name);
                    JsonObject catRels = new JsonObject();
                    rel(catRels, "products", products);
                    doc.include(resource("product_category", c.id, attrs, catRels));
                }
            }
            rel(rels, "product_categories", categories);
        }
        return resource("shop", s.id, shopAttributes(s), rels);
    }

    /** Includes a shop (without menu) and returns its reference. */
    JsonObject includeShop(Doc doc, Shop s) {
        if (doc.reserve("shop", s.id)) {
            doc.include(shop(doc, s, false));
        }
        return ref("shop", s.id);
    }

    JsonObject productAttributes(Product p) {
        String cur = store.config.currency;
        JsonObject a = new JsonObject();
        a.addProperty("name", p.name);
        a.addProperty("description", p.description);
        boolean available = p.stock == null || p.stock > 0;
        a.addProperty("status", available ? "available" : "unavailable");
        JsonArray images = new JsonArray();
        if (p.thumbnail != null) {
            images.add(p.thumbnail);
        }
        a.add("images", images);
        a.addProperty("thumbnail", p.thumbnail);
        JsonArray tags = new JsonArray();
        p.tags.forEach(tags::add);
        a.add("tags", tags);
        JsonObject pricing = subTotal(p.price, cur);
        pricing.add("total", amount(p.price, cur));
        if (p.salePrice != null) {
            pricing.add("total_before_taxes", amount(p.salePrice, cur));
        }
        a.add("pricing_information", pricing);
        a.addProperty("is_bundle", false);
        return a;
    }

    JsonObject stock(String id, Integer quantity) {
        JsonObject s = new JsonObject();
        s.addProperty("inventory_id", id);
        s.addProperty("tracked", quantity != null);
        s.addProperty("quantity", quantity == null ? 0 : quantity);
        return s;
    }

    /** Adds the product with its item, option sets and options to the document's included list; returns its reference. */
    JsonObject product(Doc doc, Product p) {
        if (doc.reserve("product", p.id)) {
            doc.include(productResource(doc, p));
        }
        return ref("product", p.id);
    }

    JsonObject productResource(Doc doc, Product p) {
        String cur = store.config.currency;
        String itemId = p.id + "-item";
        JsonArray sets = new JsonArray();
        for (OptionSet os : store.optionSetsOf(p)) {
            sets.add(ref("option_set", os.id));
            if (doc.reserve("option_set", os.id)) {
                JsonArray options = new JsonArray();
                for (Option op : os.options) {
                    options.add(ref("option", op.id));
                    if (doc.reserve("option", op.id)) {
                        JsonObject oa = new JsonObject();
                        oa.addProperty("name", op.name);
                        oa.add("pricing_information", subTotal(op.price, cur));
                        oa.add("stock_information", stock(op.id, null));
                        doc.include(resource("option", op.id, oa, null));
                    }
                }
                JsonObject sa = new JsonObject();
                sa.addProperty("name", os.name);
                sa.addProperty("option_limit", os.limit);
                sa.addProperty("exclusive", os.exclusive);
                sa.addProperty("required", os.required);
                JsonObject setRels = new JsonObject();
                rel(setRels, "options", options);
                doc.include(resource("option_set", os.id, sa, setRels));
            }
        }
        if (doc.reserve("product_item", itemId)) {
            JsonObject ia = new JsonObject();
            ia.addProperty("name", p.name);
            ia.addProperty("quantity", 1);
            ia.add("stock_information", stock(p.id, p.stock));
            JsonObject itemRels = new JsonObject();
            rel(itemRels, "option_sets", sets);
            doc.include(resource("product_item", itemId, ia, itemRels));
        }
        JsonObject rels = new JsonObject();
        JsonArray items = new JsonArray();
        items.add(ref("product_item", itemId));
        rel(rels, "product_items", items);
        return resource("product", p.id, productAttributes(p), rels);
    }

    JsonObject group(Doc doc, Group g) {
        JsonObject a = new JsonObject();
        a.addProperty("name", g.name);
        a.addProperty("group_type", g.type);
        a.add("location", location(g.lat, g.lng));
        a.addProperty("banner", g.banner);
        a.addProperty("logo", g.logo);
        a.addProperty("is_vip_enabled", !g.vipCodes.isEmpty());
        if (g.welcome != null) {
            JsonObject w = new JsonObject();
            w.addProperty("preface", g.welcome.preface);
            w.addProperty("logo", g.logo);
            w.addProperty("body", g.welcome.body);
            w.addProperty("button_title", g.welcome.buttonTitle);
            a.add("welcome_information", w);
        }
        List<Shop> shops = new java.util.ArrayList<>();
        store.shops.values().stream().filter(s -> g.id.equals(s.groupId)).forEach(shops::add);
        a.add("distribution_information", distribution(shops));
        return resource("shop_group", g.id, a, null);
    }

    /** A shop listed as a group of its own (group_type CONTAINER holding the shop). */
    JsonObject shopAsGroup(Doc doc, Shop s) {
        JsonObject a = new JsonObject();
        a.addProperty("name", s.name);
        a.addProperty("group_type", "CONTAINER");
        JsonObject rels = new JsonObject();
        rel(rels, "shop", includeShop(doc, s));
        return resource("shop_group", "shop-" + s.id, a, rels);
    }

    JsonObject shopStatus(Shop s) {
        JsonObject a = new JsonObject();
        long now = System.currentTimeMillis();
        a.addProperty("status", "OPEN".equals(s.status) ? "OPEN" : "MANUALLY_CLOSED");
        a.addProperty("is_open", store.isOpen(s));
        a.addProperty("created_at", date(now));
        a.addProperty("updated_at", date(now));
        return resource("shop_status", s.id, a, null);
    }

    // ---------------------------------------------------------------- search

    /** A product as search results and their refresh (search/products) give it. */
    JsonObject searchProduct(Product p) {
        String cur = store.config.currency;
        Shop s = store.shops.get(p.shopId);
        JsonObject pa = new JsonObject();
        pa.addProperty("name", p.name);
        pa.addProperty("shopId", s.id);
        pa.addProperty("shopName", s.name);
        pa.add("sub_total", amount(p.price, cur));
        if (p.salePrice != null) {
            pa.add("before_taxes", amount(p.salePrice, cur));
        }
        pa.addProperty("available", p.stock == null || p.stock > 0);
        return resource("unified_search_product", p.id, pa, null);
    }

    /** A shop as search results and their refresh (search/shops) give it, with its matching products. */
    JsonObject searchShop(Shop s, JsonArray products) {
        JsonObject sa = new JsonObject();
        JsonObject full = shopAttributes(s);
        for (String key : new String[]{"name", "location", "timezone", "shop_types", "is_open", "status", "banner",
                "weekly_business_hours", "order_later_enabled", "order_later_time_seconds",
                "product_view_template", "distribution_information"}) {
            sa.add(key, full.get(key));
        }
        JsonArray types = new JsonArray();
        if (!s.zones.isEmpty()) types.add("delivery");
        if (s.pickup) types.add("pick_up");
        sa.add("distribution_method_names", types);
        int max = s.zones.isEmpty() ? s.pickupMax : s.zones.get(0).maxDuration;
        sa.addProperty("base_max_duration", max);
        sa.addProperty("available", "OPEN".equals(s.status));
        JsonObject rels = new JsonObject();
        rel(rels, "products", products);
        return resource("unified_search_shop", s.id, sa, rels);
    }

    JsonObject searchGroup(Doc doc, Shop s, List<Product> matches) {
        JsonArray products = new JsonArray();
        for (Product p : matches) {
            products.add(ref("unified_search_product", p.id));
            if (doc.reserve("unified_search_product", p.id)) {
                doc.include(searchProduct(p));
            }
        }
        if (doc.reserve("unified_search_shop", s.id)) {
            doc.include(searchShop(s, products));
        }
        JsonObject a = new JsonObject();
        a.addProperty("name", s.name);
        a.addProperty("group_type", "CONTAINER");
        a.addProperty("containerType", "shop");
        JsonObject rels = new JsonObject();
        rel(rels, "shop_search", ref("unified_search_shop", s.id));
        return resource("unified_search_shop_group", "shop-" + s.id, a, rels);
    }

    // ---------------------------------------------------------------- users

    JsonObject userAttributes(User u) {
        JsonObject a = new JsonObject();
        a.addProperty("email", u.email);
        a.addProperty("username", u.email);
        a.addProperty("first_name", u.firstName);
        a.addProperty("last_name", u.lastName);
        a.addProperty("gender", u.gender);
        a.addProperty("country", u.country);
        a.addProperty("postal_code", u.postalCode);
        a.addProperty("date_of_birth", u.dateOfBirth);
        a.addProperty("profile_image", u.profileImage);
        if (u.phoneNumber != null && !u.phoneNumber.isEmpty()) {
            JsonObject phone = new JsonObject();
            phone.addProperty("country_code", u.phoneCountryCode);
            phone.addProperty("number", u.phoneNumber);
            a.add("phone", phone);
        }
        a.addProperty("marketing_email_enabled", u.marketingEmailEnabled);
        a.addProperty("authentication_type", u.authenticationType);
        a.addProperty("phone_number_verified", u.phoneVerified);
        JsonArray roles = new JsonArray();
        for (String shopId : u.shopRoles) {
            JsonObject role = new JsonObject();
            role.addProperty("authorized_entity_type", "shop");
            role.addProperty("authorized_entity_id", shopId);
            roles.add(role);
        }
        a.add("user_roles", roles);
        return a;
    }

    JsonObject user(User u) {
        return resource("user", u.id, userAttributes(u), null);
    }

    /** The user inside the token answer (plain gson User). */
    JsonObject plainUser(User u) {
        JsonObject a = userAttributes(u);
        a.addProperty("id", u.id);
        return a;
    }

    /** client model UserV2 of the user-api (camelCase, plain gson). */
    JsonObject userV2(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("email", u.email);
        o.addProperty("username", u.email);
        o.addProperty("firstName", u.firstName);
        o.addProperty("lastName", u.lastName);
        o.addProperty("gender", u.gender);
        o.addProperty("countryCode", u.country);
        o.addProperty("postalCode", u.postalCode);
        o.addProperty("phoneCountryCode", u.phoneCountryCode);
        o.addProperty("phoneNumber", u.phoneNumber);
        o.addProperty("phoneVerified", u.phoneVerified);
        o.addProperty("authenticationType", u.authenticationType);
        o.addProperty("dateOfBirth", u.dateOfBirth);
        if (u.affiliateEmail != null) {
            o.add("affiliate", affiliate(u));
        }
        return o;
    }

    static JsonObject affiliate(User u) {
        JsonObject a = new JsonObject();
        a.addProperty("email", u.affiliateEmail);
        a.addProperty("status", u.affiliateStatus);
        return a;
    }

    /** client model DeliveryAddress (plain gson): CityAddress keys plus the user-api's own ones. */
    static JsonObject savedAddress(Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("address_type", "city_address");
        o.addProperty("type", a.type);
        o.addProperty("label", a.label);
        o.addProperty("primary", a.primary);
        o.addProperty("address1", a.address1);
        o.addProperty("address2", a.address2);
        o.addProperty("note", a.note);
        o.addProperty("postal_code", a.postalCode);
        o.addProperty("postalCode", a.postalCode);
        o.addProperty("locality", a.city);
        o.addProperty("city", a.city);
        o.addProperty("state_code", a.province);
        o.addProperty("province", a.province);
        o.addProperty("country_code", a.country);
        o.addProperty("country", a.country);
        if (a.lat != null && a.lng != null) {
            o.add("location", location(a.lat, a.lng));
        }
        o.addProperty("savedAddress", true);
        return o;
    }

    // ---------------------------------------------------------------- orders

    JsonObject orderItem(OrderItem oi) {
        String cur = store.config.currency;
        JsonObject o = new JsonObject();
        o.addProperty("id", oi.id);
        o.addProperty("quantity", oi.quantity);
        Product p = store.products.get(oi.productId);
        JsonObject product = p != null ? productAttributes(p) : new JsonObject();
        product.addProperty("id", oi.productId);
        product.addProperty("name", oi.name);
        product.add("pricing_information", subTotal(oi.unitPrice, cur));
        if (p != null) {
            // the product's item with its option sets, as the menu has them (a reorder marks the chosen options there)
            JsonArray sets = new JsonArray();
            for (OptionSet os : store.optionSetsOf(p)) {
                JsonObject set = new JsonObject();
                set.addProperty("id", os.id);
                set.addProperty("name", os.name);
                set.addProperty("option_limit", os.limit);
                set.addProperty("exclusive", os.exclusive);
                set.addProperty("required", os.required);
                JsonArray options = new JsonArray();
                for (Option op : os.options) {
                    options.add(orderOption(op, cur));
                }
                set.add("options", options);
                sets.add(set);
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", p.id + "-item");
            item.addProperty("name", p.name);
            item.addProperty("quantity", 1);
            item.add("option_sets", sets);
            JsonArray items = new JsonArray();
            items.add(item);
            product.add("product_items", items);
        }
        o.add("product", product);
        JsonArray options = new JsonArray();
        for (Option op : oi.options) {
            options.add(orderOption(op, cur));
        }
        o.add("options", options);
        o.addProperty("special_instructions", oi.instructions);
        o.add("distribution_time_selections", oi.timeSelections);
        o.add("pricing_information", subTotal(oi.total, cur));
        return o;
    }

    /** An option as an order item has it: id, name and its price. */
    static JsonObject orderOption(Option op, String currency) {
        JsonObject option = new JsonObject();
        option.addProperty("id", op.id);
        option.addProperty("name", op.name);
        option.add("pricing_information", subTotal(op.price, currency));
        return option;
    }

    JsonObject orderAttributes(Order o) {
        String cur = store.config.currency;
        Shop s = store.shops.get(o.shopId);
        JsonObject a = new JsonObject();
        a.addProperty("readable_order_id", o.number);
        a.addProperty("status", o.status);
        a.addProperty("created_at", date(o.createdAt));
        JsonArray items = new JsonArray();
        o.items.forEach(oi -> items.add(orderItem(oi)));
        a.add("order_items", items);
        JsonObject dm = new JsonObject();
        dm.addProperty("distribution_type", o.distributionType);
        dm.addProperty("zone_id", o.zoneId);
        JsonObject address = o.address != null ? o.address.deepCopy() : shopAddress(s);
        if (!address.has("address_type")) {
            address.addProperty("address_type", "city_address");
        }
        dm.add("address", address);
        double[] point = point(address);
        if (point != null) {
            dm.add("coordinates", location(point[0], point[1]));
        }
        int min = s.pickupMin, max = s.pickupMax;
        for (Zone z : s.zones) {
            if (z.id.equals(o.zoneId)) {
                min = z.minDuration;
                max = z.maxDuration;
            }
        }
        // a pre-order is due at the time chosen for it; an order for now within the zone's durations of its creation
        dm.addProperty("min_estimated_time", date(o.preorderTime != null ? o.preorderTime : o.createdAt + min * 60_000L));
        dm.addProperty("max_estimated_time", date(o.preorderTime != null ? o.preorderTime : o.createdAt + max * 60_000L));
        a.add("distribution_method", dm);
        if (o.preorderTime != null) {
            a.addProperty("order_later_selected_time", date(o.preorderTime));
        } else {
            JsonObject asap = new JsonObject();
            asap.addProperty("from", min);
            asap.addProperty("to", max);
            a.add("asap_selected_range", asap);
        }
        JsonArray fees = new JsonArray();
        if ("delivery".equals(o.distributionType)) {
            JsonObject fee = new JsonObject();
            fee.addProperty("type", "delivery_fee");
            fee.addProperty("price", o.fee);
            fee.add("pricing_information", subTotal(o.fee, cur));
            fees.add(fee);
        }
        a.add("fees", fees);
        JsonObject pricing = subTotal(o.subtotal, cur);
        pricing.add("total", amount(o.total, cur));
        JsonArray taxes = new JsonArray();
        for (PlatformStore.TaxRate rate : store.config.taxes) {
            JsonObject tax = new JsonObject();
            tax.addProperty("id", rate.id);
            tax.addProperty("name", rate.name);
            tax.add("amount", amount(o.taxes.getOrDefault(rate.id, 0.0), cur));
            taxes.add(tax);
        }
        pricing.add("taxes", taxes);
        JsonObject after = new JsonObject();
        after.add("tip", amount(o.tip == null ? 0 : o.tip, cur));
        after.add("coupon", amount(0, cur));
        pricing.add("after_taxes", after);
        JsonObject before = new JsonObject();
        before.add("coupon", amount(o.coupon, cur));
        pricing.add("before_taxes", before);
        a.add("pricing_information", pricing);
        if (o.tip != null) {
            a.add("tip", amount(o.tip, cur));
        }
        JsonArray couponIds = new JsonArray();
        JsonArray applied = new JsonArray();
        for (int i = 0; i < o.couponIds.size(); i++) {
            couponIds.add(o.couponIds.get(i));
            JsonObject c = new JsonObject();
            c.add("amount", amount(i == 0 ? o.coupon : 0, cur));
            applied.add(c);
        }
        a.add("applied_coupon_ids", couponIds);
        a.add("applied_coupons", applied);
        JsonArray archives = new JsonArray();
        for (PlatformStore.StatusEntry e : o.history) {
            JsonObject h = new JsonObject();
            h.addProperty("order_id", o.id);
            h.addProperty("status", e.status);
            h.addProperty("created_at", date(e.at));
            archives.add(h);
        }
        a.add("status_archives", archives);
        String favoriteId = null;
        for (Favorite f : store.favorites.values()) {
            if (o.id.equals(f.orderId) && f.active) {
                favoriteId = f.id;
            }
        }
        a.addProperty("favorite_id", favoriteId);
        a.addProperty("vip_code", o.vipCode);
        double cashback = 0;
        for (Reward r : store.rewards.values()) {
            if (o.id.equals(r.orderId) && !"REDEEMED".equals(r.status)) {
                cashback += r.amount;
            }
        }
        a.addProperty("cashback_amount", PlatformStore.r2(cashback));
        a.addProperty("is_refunded", o.refunded);
        if (o.paymentCaption != null) {
            JsonObject pi = new JsonObject();
            pi.addProperty("caption", o.paymentCaption);
            pi.addProperty("subcaption", date(o.history.get(o.history.size() - 1).at));
            a.add("payment_info", pi);
        }
        if (o.referrer != null) {
            a.add("referrer", o.referrer);
        }
        return a;
    }

    JsonObject order(Doc doc, Order o) {
        JsonObject rels = new JsonObject();
        rel(rels, "shop", includeShop(doc, store.shops.get(o.shopId)));
        return resource("order", o.id, orderAttributes(o), rels);
    }

    JsonObject compactOrder(Order o) {
        JsonObject full = orderAttributes(o);
        JsonObject a = new JsonObject();
        a.add("distribution_method", full.get("distribution_method"));
        a.addProperty("readable_order_id", o.number);
        a.addProperty("status", o.status);
        a.addProperty("status_date", date(o.history.get(o.history.size() - 1).at));
        a.addProperty("is_refunded", o.refunded);
        StringBuilder info = new StringBuilder();
        for (OrderItem oi : o.items) {
            info.append(info.length() > 0 ? ", " : "").append(oi.quantity).append(" x ").append(oi.name);
        }
        a.addProperty("product_info", info.toString());
        return resource("oms_compact_order", o.id, a, null);
    }

    JsonObject favorite(Doc doc, Favorite f) {
        JsonObject a = new JsonObject();
        a.addProperty("active", f.active);
        a.addProperty("created_at", date(f.createdAt));
        a.addProperty("updated_at", date(f.updatedAt));
        JsonObject rels = new JsonObject();
        Order o = store.orders.get(f.orderId);
        if (doc.reserve("order", o.id)) {
            doc.include(order(doc, o));
        }
        rel(rels, "order", ref("order", o.id));
        return resource("favorite", f.id, a, rels);
    }

    JsonObject enrolment(Doc doc, Enrolment e) {
        JsonObject a = new JsonObject();
        a.addProperty("last_activity", date(e.lastActivity));
        a.addProperty("status", e.status);
        a.addProperty("type", e.type);
        JsonObject rels = new JsonObject();
        rel(rels, "enrollment_reference", includeShop(doc, store.shops.get(e.shopId)));
        return resource("enrollment", e.id, a, rels);
    }

    // ---------------------------------------------------------------- wallet and coupons

    static JsonObject card(Card c) {
        JsonObject a = new JsonObject();
        a.addProperty("default", c.isDefault);
        a.addProperty("nickName", c.nickname);
        a.addProperty("last_digits", c.lastDigits);
        a.addProperty("holder_name", c.holderName);
        JsonObject expiry = new JsonObject();
        expiry.addProperty("month", c.month);
        expiry.addProperty("year", c.year);
        a.add("expiry", expiry);
        a.addProperty("card_type", c.cardType);
        if (c.billingAddress != null && c.billingAddress.isJsonObject()) {
            a.add("billing_address", c.billingAddress);
        }
        a.addProperty("status", c.status);
        return resource("credit_card", c.id, a, null);
    }

    JsonObject payment(Payment p) {
        String cur = store.config.currency;
        Order o = store.orders.get(p.orderId);
        Shop s = store.shops.get(o.shopId);
        JsonObject a = new JsonObject();
        a.addProperty("reference_id", o.id);
        a.addProperty("reference_type", "order");
        a.addProperty("caption", s.name);
        a.addProperty("subcaption", o.number);
        a.addProperty("payment_method_id", p.methodId);
        a.addProperty("payment_method_type", p.methodType);
        a.add("amount", amount(p.amount, cur));
        a.addProperty("status", p.status);
        a.addProperty("created_at", date(p.createdAt));
        a.addProperty("updated_at", date(p.createdAt));
        a.addProperty("reward_amount", p.reward);
        a.addProperty("reward_type", "CASHBACK");
        a.add("reference_data", orderAttributes(o));
        return resource("payment", p.id, a, null);
    }

    JsonObject coupon(Coupon c, String voucherCode) {
        String cur = store.config.currency;
        JsonObject a = new JsonObject();
        a.addProperty("icon", c.icon);
        a.addProperty("title", c.title);
        a.addProperty("coupon_type", "percentage".equals(c.kind) ? "percentage_coupon" : "amount_coupon");
        a.addProperty("start_time", date(c.start));
        a.addProperty("expiry_time", date(store.couponExpiry(c)));
        a.addProperty("reference_id", c.referenceId);
        a.addProperty("reference_type", c.referenceType);
        a.addProperty("reference_name", c.referenceName);
        if ("percentage".equals(c.kind)) {
            a.add("percentage_value", decimal(c.value));
        } else {
            a.add("amount_value", amount(c.value, cur));
        }
        a.add("min_amount", amount(c.minAmount, cur));
        a.addProperty("promotion_type", c.voucherCodes.isEmpty() ? "coupon" : "voucher");
        if (voucherCode != null) {
            JsonArray codes = new JsonArray();
            codes.add(voucherCode);
            a.add("voucher_codes", codes);
        }
        a.addProperty("presentation_message", c.message);
        a.addProperty("promotion_level", c.level);
        return resource("coupon", c.id, a, null);
    }

    /** wallet model RewardEntry (plain gson). */
    static JsonObject rewardEntry(Reward r) {
        JsonObject o = new JsonObject();
        o.addProperty("shopName", r.shopName);
        o.addProperty("amount", r.amount);
        o.addProperty("currency", r.currency);
        o.addProperty("createdAt", date(r.createdAt));
        o.addProperty("updatedAt", date(r.updatedAt));
        o.addProperty("type", r.type);
        o.addProperty("status", r.status);
        return o;
    }

    // ---------------------------------------------------------------- receipt

    String receipt(Order o) {
        Shop s = store.shops.get(o.shopId);
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Receipt ").append(esc(o.number))
                .append("</title></head><body><h1>").append(esc(s.name)).append("</h1><p>Order ")
                .append(esc(o.number)).append(" &middot; ").append(date(o.createdAt)).append(" UTC</p><table>");
        for (OrderItem oi : o.items) {
            h.append("<tr><td>").append(oi.quantity).append(" &times; ").append(esc(oi.name));
            for (Option op : oi.options) {
                h.append("<br><small>").append(esc(op.name)).append("</small>");
            }
            h.append("</td><td>").append(money(oi.total)).append("</td></tr>");
        }
        line(h, "Subtotal", o.subtotal);
        if (o.coupon > 0) line(h, "Promotion", -o.coupon);
        if (o.fee > 0) line(h, "Delivery fee", o.fee);
        for (PlatformStore.TaxRate rate : store.config.taxes) {
            line(h, rate.name, o.taxes.getOrDefault(rate.id, 0.0));
        }
        if (o.tip != null && o.tip > 0) line(h, "Tip", o.tip);
        line(h, "Total", o.total);
        h.append("</table>");
        if (o.paymentCaption != null) {
            h.append("<p>Paid with ").append(esc(o.paymentCaption)).append("</p>");
        }
        return h.append("</body></html>").toString();
    }

    private void line(StringBuilder h, String label, double value) {
        h.append("<tr><td>").append(esc(label)).append("</td><td>").append(money(value)).append("</td></tr>");
    }

    private String money(double v) {
        return String.format(Locale.CANADA, "%.2f %s", v, store.config.currency);
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
