package com.bravevo.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The backend stand-in's in-memory state, seeded from seed.json; tests read it through the public getters. */
public class Store {
    final JsonObject seed;
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> tokens = new HashMap<>();
    private final List<JsonObject> supportMessages = new ArrayList<>(), events = new ArrayList<>(), devices = new ArrayList<>();
    int nextId = 100;

    static class Account {
        final JsonObject user;
        final Map<String, Float> cart = new LinkedHashMap<>();
        final Set<String> favorites = new LinkedHashSet<>();
        final List<JsonObject> addresses = new ArrayList<>(), orders = new ArrayList<>(), coupons = new ArrayList<>();
        String discountId, couponId;

        Account(JsonObject user) {
            this.user = user;
        }
    }

    Store() {
        seed = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = add(u);
            for (JsonElement c : (JsonArray) u.remove("coupons")) a.coupons.add(item("coupons", c.getAsString()).deepCopy());
            for (JsonElement address : (JsonArray) u.remove("addresses")) a.addresses.add(address.getAsJsonObject());
            for (JsonElement o : (JsonArray) u.remove("orders")) {
                JsonObject order = o.getAsJsonObject();
                JsonArray products = new JsonArray();
                for (JsonElement p : order.getAsJsonArray("products")) products.add(withQuantity(item("products", id(p)), p.getAsJsonObject().get("quantity").getAsFloat()));
                order.add("products", products);
                a.orders.add(order);
            }
        }
    }

    Account add(JsonObject user) {
        Account a = new Account(user);
        accounts.put(str(user, "email").toLowerCase(Locale.ROOT), a);
        return a;
    }

    Account account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase(Locale.ROOT));
    }

    JsonObject item(String list, String id) {
        return find(seed.getAsJsonArray(list), id);
    }

    static JsonObject find(Iterable<? extends JsonElement> items, String id) {
        return find(items, "id", id);
    }

    static JsonObject find(Iterable<? extends JsonElement> items, String key, String value) {
        for (JsonElement e : items) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String id(JsonElement e) {
        return str(e.getAsJsonObject(), "id");
    }

    static String str(JsonObject o, String key) {
        return o == null || o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    static double num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    static JsonObject withQuantity(JsonObject product, float quantity) {
        JsonObject p = product.deepCopy();
        p.addProperty("quantity", quantity);
        return p;
    }

    /** The user record (id, email, password, names, ...), or null when nobody has that e-mail. */
    public JsonObject user(String email) {
        Account a = account(email);
        return a == null ? null : a.user;
    }

    /** Product id to quantity. */
    public Map<String, Float> cart(String email) {
        return account(email).cart;
    }

    public Set<String> favorites(String email) {
        return account(email).favorites;
    }

    public List<JsonObject> addresses(String email) {
        return account(email).addresses;
    }

    public List<JsonObject> orders(String email) {
        return account(email).orders;
    }

    public List<JsonObject> coupons(String email) {
        return account(email).coupons;
    }

    /** Each with email, shopId, subject and message. */
    public List<JsonObject> supportMessages() {
        return supportMessages;
    }

    /** Dornetra event bodies, each with its event name under "name". */
    public List<JsonObject> events() {
        return events;
    }

    /** RegisterUserDevice bodies (userId, appId), each with the sender's email. */
    public List<JsonObject> devices() {
        return devices;
    }
}
