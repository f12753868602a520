/*
 * Stand-in for the shop's server, which can't be had here: a small working replacement on the JDK's HttpServer.
 * It keeps customers, products and orders, seeded from shop.json beside it, serves the images in images/, and
 * answers every call of the app's APIService from its data and the request.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopServer {

    private static final Path HOME = Path.of("stubs/test/shopserver");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private final HttpServer server;
    private final JsonObject data;

    public ShopServer() throws IOException {
        data = new JsonParser().parse(Files.readString(HOME.resolve("shop.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/products", exchange -> answer(exchange, products()));
        server.createContext("/login", exchange -> answer(exchange, login(form(body(exchange)))));
        server.createContext("/update_customer", exchange -> answer(exchange, updateCustomer(multipart(exchange))));
        server.createContext("/send_order", exchange -> answer(exchange, sendOrder(new JsonParser().parse(body(exchange)).getAsJsonObject())));
        server.createContext("/images/", this::image);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JsonArray orders() {
        return data.getAsJsonArray("orders").deepCopy();
    }

    public synchronized JsonObject customer(String regId) {
        for (JsonElement customer : data.getAsJsonArray("customers")) {
            if (customer.getAsJsonObject().get("reg_id").getAsString().equals(regId)) {
                return customer.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject products() {
        JsonObject answer = status("true", "Products");
        answer.add("products", data.get("products"));
        answer.add("subcategories", data.get("subcategories"));
        return answer;
    }

    private synchronized JsonObject login(Map<String, String> form) {
        for (JsonElement element : data.getAsJsonArray("customers")) {
            JsonObject customer = element.getAsJsonObject();
            if (customer.get("customer_mobile").getAsString().equals(form.get("customer_mobile"))
                    && customer.get("customer_password").getAsString().equals(form.get("customer_password"))) {
                return customerAnswer(customer, "Login successful");
            }
        }
        return status("false", "Invalid mobile number or password");
    }

    private synchronized JsonObject updateCustomer(Map<String, String> parts) {
        JsonObject customer = customer(parts.remove("reg_id"));
        if (customer == null) {
            return status("false", "Customer not found");
        }
        parts.forEach(customer::addProperty);
        return customerAnswer(customer, "Profile updated");
    }

    private synchronized JsonObject sendOrder(JsonObject order) {
        JsonObject customer = customer(order.has("reg_id") ? order.get("reg_id").getAsString() : "");
        if (customer == null || !order.has("orderDetails") || order.getAsJsonArray("orderDetails").size() == 0) {
            return status("false", "Order has no customer or no items");
        }
        String message = "Order placed";
        if ("Wallet".equals(order.get("payment_type").getAsString())) {
            BigDecimal balance = customer.get("wallet").getAsBigDecimal().subtract(order.get("order_total_amount").getAsBigDecimal());
            if (balance.signum() < 0) {
                return status("false", "Insufficient wallet balance");
            }
            message = balance.toPlainString();
            customer.addProperty("wallet", message);
        }
        order.addProperty("order_id", String.valueOf(data.getAsJsonArray("orders").size() + 1));
        data.getAsJsonArray("orders").add(order);
        return status("true", message);
    }

    private JsonObject customerAnswer(JsonObject customer, String message) {
        JsonObject answer = status("true", message);
        JsonObject shown = customer.deepCopy();
        shown.remove("customer_password");
        answer.add("data", shown);
        return answer;
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                fields.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static Map<String, String> multipart(HttpExchange exchange) throws IOException {
        String boundary = exchange.getRequestHeaders().getFirst("Content-Type").replaceAll(".*boundary=", "");
        Map<String, String> fields = new HashMap<>();
        for (String part : body(exchange).split("--" + Pattern.quote(boundary))) {
            int content = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(part);
            if (content > 0 && name.find() && name.start() < content) {
                fields.put(name.group(1), part.substring(content + 4, part.length() - 2));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        Path file = HOME.resolve("images").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
