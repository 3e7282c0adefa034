// Stands in for the shop server's side of the app: the catalogue read from catalogue.json, and the
// users, sign-in tokens and orders it keeps in memory while it runs.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Shop {
    /** A sign-in code: "AK-", the phone number (digits, optional leading +), "-", a nonce. */
    private static final Pattern LOGIN_CODE = Pattern.compile("AK-(\\+?[0-9]+)-([A-Za-z0-9]+)");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static class Catalogue {
        int delivery_price;
        List<Category> categories;
    }

    static class Category {
        int id;
        String name;
        List<SubCategory> subcategories;
    }

    static class SubCategory {
        String title;
        List<Product> products;
    }

    static class Product {
        int id;
        String name;
        int price;
        String description;
        String image;
    }

    static class User {
        String firstname;
        String surname;
    }

    record Line(Product product, int quantity) {
    }

    static class Order {
        String id;
        User user;
        String mboniCode;
        List<Line> lines;
        int total;
        String date;
        String payment;
        boolean confirmed;
    }

    private final Gson gson;
    private final Catalogue catalogue;
    private final Map<Integer, Product> products = new LinkedHashMap<>();
    private final Map<Integer, String> parentTitles = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int orderCount = 0;

    Shop(Gson gson, File catalogueFile) throws IOException {
        this.gson = gson;
        String text = new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8);
        catalogue = gson.fromJson(text, Catalogue.class);
        for (Category category : catalogue.categories) {
            for (SubCategory sub : category.subcategories) {
                for (Product product : sub.products) {
                    if (products.put(product.id, product) != null) {
                        throw new IOException("Duplicate product id " + product.id + " in " + catalogueFile);
                    }
                    parentTitles.put(product.id, sub.title);
                }
            }
        }
    }

    static JsonObject error(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", code);
        return answer;
    }

    /** An error for the answers whose model also has a success flag. */
    private static JsonObject failure(int code) {
        JsonObject answer = error(code);
        answer.addProperty("success", false);
        return answer;
    }

    private static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        return answer;
    }

    private static String imageUrl(String base, Product product) {
        return base + "/shop/img/" + product.image;
    }

    private static JsonObject productJson(String base, Product product) {
        JsonObject json = new JsonObject();
        json.addProperty("id", product.id);
        json.addProperty("name", product.name);
        json.addProperty("price", product.price);
        json.addProperty("img", imageUrl(base, product));
        json.addProperty("description", product.description);
        json.addProperty("quantity", 1);
        return json;
    }

    JsonArray mainCategories() {
        JsonArray result = new JsonArray();
        for (Category category : catalogue.categories) {
            JsonObject json = new JsonObject();
            json.addProperty("id", category.id);
            json.addProperty("name", category.name);
            result.add(json);
        }
        return result;
    }

    JsonArray subCategories(String code, String base) {
        JsonArray result = new JsonArray();
        for (Category category : catalogue.categories) {
            if (!String.valueOf(category.id).equals(code == null ? null : code.trim())) {
                continue;
            }
            for (SubCategory sub : category.subcategories) {
                JsonArray items = new JsonArray();
                for (Product product : sub.products) {
                    items.add(productJson(base, product));
                }
                JsonObject json = new JsonObject();
                json.addProperty("title", sub.title);
                json.add("produits", items);
                result.add(json);
            }
        }
        return result;
    }

    JsonArray search(String query, String base) {
        JsonArray result = new JsonArray();
        String word = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) {
            return result;
        }
        for (Product product : products.values()) {
            if (product.name.toLowerCase(Locale.ROOT).contains(word)
                    || product.description.toLowerCase(Locale.ROOT).contains(word)) {
                result.add(productJson(base, product));
            }
        }
        return result;
    }

    synchronized JsonObject login(String code) {
        if (code == null || code.isEmpty()) {
            return failure(-4);
        }
        Matcher matcher = LOGIN_CODE.matcher(code);
        if (!matcher.matches()) {
            return failure(-1);
        }
        if (!usedCodes.add(code)) {
            return failure(-2);
        }
        User user = usersByPhone.computeIfAbsent(matcher.group(1), phone -> new User());
        String token = String.format("%032x", new BigInteger(128, random));
        sessions.put(token, user);
        JsonObject answer = success();
        answer.addProperty("client_token", token);
        answer.addProperty("new_user", user.firstname == null);
        return answer;
    }

    synchronized JsonObject updateName(String token, String firstname, String surname) {
        User user = sessions.get(token);
        if (user == null) {
            return failure(-1);
        }
        if (firstname == null || firstname.trim().isEmpty() || surname == null || surname.trim().isEmpty()) {
            return failure(-2);
        }
        user.firstname = firstname.trim();
        user.surname = surname.trim();
        return success();
    }

    synchronized JsonObject verify(String token) {
        User user = sessions.get(token);
        if (user == null) {
            return error(-1);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("client_FirstName", user.firstname);
        answer.addProperty("client_Surname", user.surname);
        answer.addProperty("expired", false);
        return answer;
    }

    synchronized JsonObject order(String data) {
        Order order = new Order();
        order.lines = new ArrayList<>();
        try {
            JsonObject command = gson.fromJson(data, JsonObject.class);
            if (command == null) {
                return error(-2);
            }
            order.user = sessions.get(text(command, "client_token"));
            if (order.user == null) {
                return error(-1);
            }
            order.mboniCode = text(command, "mboni_code");
            JsonElement payAtDelivery = command.get("pay_at_delivery");
            order.payment = payAtDelivery != null && payAtDelivery.getAsBoolean()
                    ? "Paiement à la livraison" : "Paiement en ligne";
            // A missing or mistyped field throws, and so does a total that overflows an int.
            for (JsonElement element : command.getAsJsonArray("commande")) {
                JsonObject item = element.getAsJsonObject();
                Product product = products.get(item.get("id").getAsInt());
                int quantity = item.get("quantity").getAsInt();
                if (product == null || quantity < 1) {
                    return error(-2);
                }
                order.lines.add(new Line(product, quantity));
                order.total = Math.addExact(order.total, Math.multiplyExact(product.price, quantity));
            }
        } catch (RuntimeException e) {
            return error(-2);
        }
        if (order.lines.isEmpty()) {
            return error(-2);
        }
        orderCount++;
        order.id = String.format("CMD-%05d", orderCount);
        order.date = LocalDateTime.now().format(DATE);
        orders.put(order.id, order);
        JsonObject delivery = new JsonObject();
        delivery.addProperty("price", catalogue.delivery_price);
        JsonObject answer = new JsonObject();
        answer.addProperty("commande_id", order.id);
        answer.add("livraison", delivery);
        return answer;
    }

    private static String text(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    synchronized JsonObject finish(String token, String orderId) {
        User user = sessions.get(token);
        if (user == null) {
            return failure(-1);
        }
        Order order = orders.get(orderId);
        if (order == null || order.user != user) {
            return failure(-2);
        }
        if (order.confirmed) {
            return failure(-3);
        }
        order.confirmed = true;
        return success();
    }

    /** The confirmed orders of the token's user, newest first; null for an unknown token. */
    synchronized JsonArray history(String token, String base) {
        User user = sessions.get(token);
        if (user == null) {
            return null;
        }
        List<Order> mine = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.user == user && order.confirmed) {
                mine.add(0, order);
            }
        }
        JsonArray result = new JsonArray();
        for (Order order : mine) {
            JsonArray parts = new JsonArray();
            for (Line line : order.lines) {
                JsonObject part = new JsonObject();
                part.addProperty("prod_id", line.product().id);
                part.addProperty("prod_name", line.product().name);
                part.addProperty("prod_imgLink", imageUrl(base, line.product()));
                part.addProperty("prod_prix", line.product().price);
                part.addProperty("prod_parentTitle", parentTitles.get(line.product().id));
                part.addProperty("quant", line.quantity());
                parts.add(part);
            }
            JsonObject json = new JsonObject();
            json.addProperty("uniqid", order.id);
            json.addProperty("date", order.date);
            json.addProperty("mboni_code", order.mboniCode);
            json.addProperty("type_paiement", order.payment);
            json.addProperty("total", order.total);
            json.add("MesParties", parts);
            result.add(json);
        }
        return result;
    }

    synchronized JsonObject logout(String token) {
        if (sessions.remove(token) == null) {
            return failure(-1);
        }
        return success();
    }
}
