package com.bravevo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import static com.bravevo.backend.Store.find;
import static com.bravevo.backend.Store.id;
import static com.bravevo.backend.Store.num;
import static com.bravevo.backend.Store.str;
import static com.bravevo.backend.Store.withQuantity;

/**
 * Stands in for the Bravevo shop server (which can't be had): a plain HTTP server with the routes of the app's
 * BravevoCoreWS and the Dornetra recommendation events, working on the in-memory Store seeded from seed.json.
 */
public class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String USER_ROUTES = "(user|cart|coupons|favorites|orders|addresses|support)(/.*)?|deliverytimes(/orders/.*)?";
    private static final List<String> EVENTS = Arrays.asList("PAGE_VIEW", "PRODUCT_VIEW", "BASKET_OPERATIONS", "CHECKOUT",
            "USER_OPERATIONS", "CUSTOM_EVENT", "SEARCH");
    private static final JsonPrimitive TRUE = new JsonPrimitive(true);

    private final Store store = new Store();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private interface Handler {
        JsonElement handle(Request r);
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.parts = path.split("/");
            this.handler = handler;
        }
    }

    private static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private class Request {
        final List<String> params;
        final Map<String, String> args;
        JsonObject body;
        final Store.Account account;
        final String shopId;

        Request(HttpExchange ex, List<String> params) throws IOException {
            this.params = params;
            args = decode(ex.getRequestURI().getRawQuery());
            String text = read(ex.getRequestBody());
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("application/x-www-form-urlencoded")) {
                args.putAll(decode(text));
            } else if (!text.trim().isEmpty()) {
                body = JsonParser.parseString(text).getAsJsonObject();
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            account = auth == null ? null : store.tokens.get(auth.replaceFirst("^Bearer ", ""));
            shopId = ex.getRequestHeaders().getFirst("X-Shop-Id");
        }

        String p(int i) {
            return params.get(i);
        }

        String arg(String name) {
            return args.get(name);
        }

        String email() {
            return str(account.user, "email");
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);

        on("POST", "auth/login", r -> {
            Store.Account a = store.account(r.arg("email"));
            if (a == null || !str(a.user, "password").equals(r.arg("password"))) throw fail("Wrong e-mail or password.");
            return token(a);
        });
        on("POST", "auth/register", r -> {
            String email = str(r.body, "email"), password = str(r.body, "password");
            if (email == null || email.isEmpty() || password == null || password.isEmpty()) throw fail("E-mail and password are required.");
            if (store.account(email) != null) throw fail("This e-mail is already registered.");
            JsonObject u = r.body.deepCopy();
            u.addProperty("id", "u" + store.nextId++);
            return token(store.add(u));
        });
        on("GET", "user", r -> {
            JsonObject u = r.account.user.deepCopy();
            u.remove("password");
            return u;
        });
        on("POST", "user/password", r -> {
            String password = r.arg("newPassword");
            if (!str(r.account.user, "password").equals(r.arg("oldPassword"))) throw fail("Your current password is wrong.");
            if (password == null || password.isEmpty()) throw fail("The new password is empty.");
            r.account.user.addProperty("password", password);
            return TRUE;
        });
        on("POST", "user/device", r -> {
            JsonObject device = r.body.deepCopy();
            device.addProperty("email", r.email());
            store.devices().add(device);
            return TRUE;
        });

        on("GET", "regions", r -> seed("regions"));
        on("GET", "regions/{}/shop", r -> shopOfRegion(r.p(0)));
        on("GET", "config", r -> seed("config"));
        on("GET", "ads", r -> seed("ads"));
        on("GET", "ads/{}/{}", r -> {
            if (!r.p(0).equals("1")) throw fail("Unknown platform.");
            int page = Integer.parseInt(r.p(1));
            String key = r.arg("key") == null ? "" : r.arg("key");
            JsonObject ads = new JsonObject();
            for (Map.Entry<String, JsonElement> kind : seed("ads").getAsJsonObject().entrySet()) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonElement e : kind.getValue().getAsJsonArray()) {
                    JsonObject ad = e.getAsJsonObject();
                    String pageKey = str(ad, "pageKey");
                    if (num(ad, "pageType") == page && key.equals(pageKey == null ? "" : pageKey)) items.add(ad);
                }
                if (kind.getKey().matches("sliders|carousels")) items.sort((a, b) -> Double.compare(num(b, "priority"), num(a, "priority")));
                ads.add(kind.getKey(), GSON.toJsonTree(items));
            }
            return ads;
        });

        on("GET", "categories", r -> filter("categories", c -> c.has("isRoot") && c.get("isRoot").getAsBoolean()));
        on("GET", "categories/{}/products", r -> {
            found(store.item("categories", r.p(0)), "Unknown category.");
            return filter("products", p -> find(p.getAsJsonArray("categories"), r.p(0)) != null);
        });
        on("GET", "products/{}", r -> product(r.p(0)));
        on("GET", "products", r -> filter("products", p -> lower(str(p, "name")).contains(lower(r.arg("q")))));
        on("GET", "promotions", r -> seed("promotions"));
        on("GET", "promotions/{}", r -> found(store.item("promotions", r.p(0)), "Unknown promotion."));
        on("GET", "promotions/{}/products", r -> {
            JsonArray products = new JsonArray();
            for (JsonElement id : found(seed("promotionProducts").getAsJsonObject().getAsJsonArray(r.p(0)), "Unknown promotion.")) {
                products.add(product(id.getAsString()));
            }
            return products;
        });
        on("GET", "recipes", r -> seed("recipes"));

        on("GET", "cart", r -> cart(r.account));
        on("POST", "cart/products", r -> {
            String id = str(r.body, "productId");
            float quantity = r.body.get("quantity").getAsFloat();
            product(id);
            if (quantity < 0) throw fail("The quantity can't be negative.");
            if (quantity == 0) r.account.cart.remove(id);
            else r.account.cart.put(id, quantity);
            return cart(r.account);
        });
        on("POST", "cart/discounts/{}", r -> {
            found(find(cart(r.account).getAsJsonArray("applicableDiscounts"), "discountId", r.p(0)), "This discount can't be applied to your cart.");
            r.account.discountId = r.p(0);
            return cart(r.account);
        });
        on("POST", "cart/coupons/{}", r -> {
            JsonObject coupon = found(find(r.account.coupons, r.p(0)), "Unknown coupon.");
            if (!coupon.get("couponIsActive").getAsBoolean()) throw fail("This coupon is no longer active.");
            r.account.couponId = r.p(0);
            return cart(r.account);
        });

        on("GET", "coupons", r -> GSON.toJsonTree(r.account.coupons));
        on("POST", "coupons/codes/{}", r -> {
            JsonObject coupon = found(find(seed("coupons").getAsJsonArray(), "code", r.p(0).toUpperCase(Locale.ROOT)), "Unknown coupon code.");
            if (find(r.account.coupons, id(coupon)) != null) throw fail("This code has already been used.");
            r.account.coupons.add(coupon.deepCopy());
            return GSON.toJsonTree(r.account.coupons);
        });

        on("GET", "favorites", r -> {
            JsonArray products = new JsonArray();
            for (String id : r.account.favorites) {
                JsonObject p = product(id).deepCopy();
                p.addProperty("fav", true);
                products.add(p);
            }
            return products;
        });
        on("POST", "favorites/{}", r -> {
            product(r.p(0));
            r.account.favorites.add(r.p(0));
            return TRUE;
        });
        on("DELETE", "favorites/{}", r -> new JsonPrimitive(r.account.favorites.remove(r.p(0))));

        on("GET", "carriers", r -> seed("carriers"));
        on("GET", "deliverytimes/regions/{}", r -> {
            shopOfRegion(r.p(0));
            return slots(r.arg("carrierId"));
        });
        on("GET", "deliverytimes/orders/{}", r -> slots(carrierOf(order(r))));
        on("GET", "deliverytimes", r -> {
            found(find(r.account.addresses, r.arg("addressId")), "Please choose a delivery address.");
            return slots(r.arg("carrierId"));
        });

        on("GET", "orders", r -> GSON.toJsonTree(r.account.orders));
        on("GET", "orders/{}", this::order);
        on("PUT", "orders/{}/deliverytime", r -> {
            JsonObject order = order(r);
            for (JsonElement day : slots(carrierOf(order))) {
                JsonObject slot = find(day.getAsJsonObject().getAsJsonArray("timeslots"), r.arg("timeSlotId"));
                if (slot != null && slot.get("available").getAsBoolean()) {
                    order.addProperty("deliveryDate", str(slot, "date") + "T" + str(slot, "timeStart") + ":00");
                    order.addProperty("deliveryAt", str(slot, "timeStart") + " - " + str(slot, "timeEnd"));
                    return order;
                }
            }
            throw fail("This time slot is not available.");
        });

        on("GET", "addresses", r -> GSON.toJsonTree(r.account.addresses));
        on("POST", "addresses", r -> {
            JsonObject address = r.body.deepCopy();
            address.addProperty("id", String.valueOf(store.nextId++));
            r.account.addresses.add(address);
            return address;
        });
        on("PUT", "addresses/{}", r -> {
            int i = r.account.addresses.indexOf(found(find(r.account.addresses, r.p(0)), "Unknown address."));
            JsonObject address = r.body.deepCopy();
            address.addProperty("id", r.p(0));
            r.account.addresses.set(i, address);
            return address;
        });
        on("DELETE", "addresses/{}", r -> new JsonPrimitive(r.account.addresses.removeIf(a -> id(a).equals(r.p(0)))));

        on("GET", "contact", r -> shop(r).get("contact"));
        on("GET", "contact/representatives", r -> shop(r).get("representatives"));
        on("POST", "support", r -> {
            if (r.arg("message") == null || r.arg("message").trim().isEmpty()) throw fail("Please write your message.");
            JsonObject message = new JsonObject();
            message.addProperty("email", r.email());
            message.addProperty("shopId", r.shopId);
            message.addProperty("subject", r.arg("subject"));
            message.addProperty("message", r.arg("message"));
            store.supportMessages().add(message);
            return TRUE;
        });
        on("GET", "pages/{}", r -> found(seed("pages").getAsJsonObject().get(r.p(0)), "Unknown page."));

        on("POST", "dornetra/{}", this::dornetraEvent);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Bravevo backend stand-in at http://127.0.0.1:" + backend.server.getAddress().getPort() + "/");
    }

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        try {
            out = dispatch(ex);
        } catch (Fail f) {
            status = f.status;
            out = result(false, null, f.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            out = result(false, null, "Bad request: " + e);
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonElement dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String[] parts = path.split("/");
        for (Route route : routes) {
            if (!route.method.equals(ex.getRequestMethod()) || route.parts.length != parts.length) continue;
            List<String> params = new ArrayList<>();
            for (int i = 0; i < parts.length && params != null; i++) {
                if (route.parts[i].equals("{}")) params.add(parts[i]);
                else if (!route.parts[i].equals(parts[i])) params = null;
            }
            if (params == null) continue;
            Request r = new Request(ex, params);
            if (path.matches(USER_ROUTES) && r.account == null) throw new Fail(401, "Please log in first.");
            JsonElement data = route.handler.handle(r);
            return path.startsWith("dornetra/") ? data : result(true, data, null);
        }
        throw new Fail(404, "No such route: " + ex.getRequestMethod() + " /" + path);
    }

    private static JsonObject result(boolean success, JsonElement data, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (data != null) o.add("data", data);
        JsonArray errors = new JsonArray();
        if (error != null) errors.add(error);
        o.add("errors", errors);
        o.add("warnings", new JsonArray());
        o.add("messages", new JsonArray());
        return o;
    }

    private static Fail fail(String message) {
        return new Fail(200, message);
    }

    private static <T> T found(T item, String message) {
        if (item == null) throw fail(message);
        return item;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decode(String s) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty()) for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return map;
    }

    private JsonElement seed(String key) {
        return store.seed.get(key);
    }

    private JsonArray filter(String list, Predicate<JsonObject> test) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed(list).getAsJsonArray()) if (test.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    private JsonPrimitive token(Store.Account account) {
        String token = UUID.randomUUID().toString();
        store.tokens.put(token, account);
        return new JsonPrimitive(token);
    }

    private JsonObject product(String id) {
        return found(store.item("products", id), "Unknown product.");
    }

    private JsonObject order(Request r) {
        return found(find(r.account.orders, r.p(0)), "Unknown order.");
    }

    private JsonObject shop(Request r) {
        return found(store.item("shops", r.shopId), "Please choose a shop first.");
    }

    private JsonElement shopOfRegion(String geoId) {
        return found(found(store.item("regions", geoId), "Unknown region.").get("shopId"), "There is no shop in this region yet.");
    }

    private String carrierOf(JsonObject order) {
        return id(found(find(seed("carriers").getAsJsonArray(), "name", str(order, "carrier")), "Unknown carrier."));
    }

    private JsonArray slots(String carrierId) {
        found(store.item("carriers", carrierId), "Unknown carrier.");
        JsonArray hours = seed("timeslots").getAsJsonObject().getAsJsonArray(carrierId), days = new JsonArray();
        for (int d = 0; d < seed("config").getAsJsonObject().get("timeslotCount").getAsInt(); d++) {
            String date = LocalDate.now().plusDays(d).toString();
            JsonArray timeslots = new JsonArray();
            for (int i = 0; i < hours.size(); i++) {
                String start = hours.get(i).getAsJsonArray().get(0).getAsString();
                JsonObject slot = new JsonObject();
                slot.addProperty("id", carrierId + "_" + date + "_" + i);
                slot.addProperty("date", date);
                slot.addProperty("timeStart", start);
                slot.addProperty("timeEnd", hours.get(i).getAsJsonArray().get(1).getAsString());
                slot.addProperty("available", d > 0 || LocalTime.now().isBefore(LocalTime.parse(start)));
                timeslots.add(slot);
            }
            JsonObject day = new JsonObject();
            day.addProperty("date", date);
            day.add("timeslots", timeslots);
            days.add(day);
        }
        return days;
    }

    private JsonObject cart(Store.Account a) {
        JsonArray products = new JsonArray(), applicable = new JsonArray(), applied = new JsonArray();
        double subtotal = 0, full = 0, campaign = 0;
        for (Map.Entry<String, Float> line : a.cart.entrySet()) {
            JsonObject p = withQuantity(product(line.getKey()), line.getValue());
            products.add(p);
            subtotal += num(p, "price") * line.getValue();
            full += Math.max(num(p, "previousPrice"), num(p, "price")) * line.getValue();
        }
        for (JsonElement e : seed("discounts").getAsJsonArray()) {
            JsonObject discount = e.getAsJsonObject().deepCopy();
            if (subtotal < num(discount, "minSubtotal")) continue;
            boolean on = str(discount, "discountId").equals(a.discountId);
            discount.remove("minSubtotal");
            discount.addProperty("applied", on);
            applicable.add(discount);
            if (on) {
                applied.add(discount);
                campaign = num(discount, "amount");
            }
        }
        if (applied.size() == 0) a.discountId = null;
        JsonObject coupon = a.couponId == null ? null : find(a.coupons, a.couponId);
        double couponAmount = coupon == null ? 0 : num(coupon, "amount"), fee = subtotal > 0 && subtotal < 100 ? 3 : 0;
        JsonObject info = new JsonObject(), out = new JsonObject();
        info.addProperty("id", "cart-" + str(a.user, "id"));
        info.addProperty("idCustomer", str(a.user, "id"));
        info.addProperty("idUserCoupon", a.couponId);
        out.add("cart", info);
        out.add("products", products);
        String[] keys = {"subtotal", "serviceFee", "total", "productTotalWithoutDiscount", "productTotalDiscount",
                "campaignDiscountTotal", "couponDiscountTotal", "totalFinalDiscount"};
        double[] values = {subtotal, fee, Math.max(0, subtotal + fee - campaign - couponAmount), full, full - subtotal,
                campaign, couponAmount, campaign + couponAmount};
        for (int i = 0; i < keys.length; i++) out.addProperty(keys[i], Math.round(values[i] * 100) / 100.0);
        out.add("applicableDiscounts", applicable);
        out.add("selectedDiscounts", applied);
        out.add("appliedDiscounts", applied);
        if (coupon != null) out.add("appliedCoupon", coupon);
        return out;
    }

    private JsonElement dornetraEvent(Request r) {
        if (!EVENTS.contains(r.p(0))) throw fail("Unknown event: " + r.p(0));
        JsonObject event = r.body == null ? new JsonObject() : r.body.deepCopy();
        event.addProperty("name", r.p(0));
        store.events().add(event);
        Set<String> seen = new HashSet<>();
        seen.add(str(event, "productId"));
        if (event.has("productList")) for (JsonElement p : event.getAsJsonArray("productList")) seen.add(str(p.getAsJsonObject(), "productId"));
        JsonArray recommended = new JsonArray(), matching = new JsonArray();
        for (JsonElement e : seed("products").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject(), item = new JsonObject();
            item.add("productId", p.get("id"));
            item.add("title", p.get("name"));
            item.add("price", p.get("price"));
            item.add("image", p.get("image"));
            if (!seen.contains(id(p))) recommended.add(item);
            if (r.p(0).equals("SEARCH") && lower(str(p, "name")).contains(lower(str(event, "query")))) matching.add(item);
        }
        JsonObject recommendation = new JsonObject(), out = new JsonObject();
        recommendation.addProperty("title", "You may also like");
        recommendation.add("products", recommended);
        JsonArray recommendations = new JsonArray();
        recommendations.add(recommendation);
        out.add("recommendations", recommendations);
        out.add("products", matching);
        return out;
    }
}
