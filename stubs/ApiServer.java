/*
 * Stand-in for the app's API server, which can't be had here: a small HTTP server on the JDK alone
 * that answers the four POSTs com.teltetro.Config names, on this machine. Its accounts, games and
 * contact settings come from api-data.properties beside it; balances then change in memory as
 * withdrawals are made. Start it by hand from the project's root with
 *   java stubs/ApiServer.java [port] [data file]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;

public class ApiServer {
    private static final String[] GAME_FIELDS = {"games_name", "open_time", "close_time", "open_digit",
            "close_digit", "open_pana", "close_pana", "game_status", "market_status"};
    private static final String[] SETTINGS = {"start_time", "min_bid", "max_bid", "alert_message",
            "admin_whatsapp", "admin_mobile", "telegram", "how_to"};

    private final Properties data = new Properties();
    public final Map<String, Integer> balances = new HashMap<>();
    private final HttpServer server;

    public ApiServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data.load(reader);
        }
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("balance.")) {
                balances.put(key.substring(8), Integer.valueOf(data.getProperty(key)));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/games", exchange -> answer(exchange, Map.of("result", games())));
        server.createContext("/details", exchange -> answer(exchange, details(form(exchange).get("mobile"))));
        server.createContext("/wallet", exchange -> answer(exchange, wallet(form(exchange).get("phone_number"))));
        server.createContext("/withdraw", exchange -> answer(exchange, withdraw(form(exchange))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private List<Map<String, String>> games() {
        List<Map<String, String>> games = new ArrayList<>();
        for (int n = 1; data.containsKey("game." + n); n++) {
            String[] values = data.getProperty("game." + n).split("\\|", -1);
            Map<String, String> game = new LinkedHashMap<>();
            for (int i = 0; i < GAME_FIELDS.length; i++) {
                game.put(GAME_FIELDS[i], values[i]);
            }
            games.add(game);
        }
        return games;
    }

    private Map<String, Object> details(String mobile) {
        if (!balances.containsKey(mobile)) {
            return noAccount();
        }
        Map<String, String> details = new LinkedHashMap<>();
        details.put("wallet", balances.get(mobile).toString());
        details.put("status", data.getProperty("status." + mobile, "1"));
        for (String key : SETTINGS) {
            details.put(key, data.getProperty(key, ""));
        }
        return Map.of("success", "1", "data", details);
    }

    private Map<String, Object> wallet(String mobile) {
        if (!balances.containsKey(mobile)) {
            return noAccount();
        }
        return Map.of("data", Map.of("wallet", balances.get(mobile).toString(),
                "withdraw_message", data.getProperty("withdraw_message", "")));
    }

    private Map<String, Object> withdraw(Map<String, String> form) {
        String mobile = form.get("phone_number");
        if (!balances.containsKey(mobile)) {
            return Map.of("success", "0", "msg", "No account for this mobile number.");
        }
        int amount = Integer.parseInt(form.get("amount"));
        int balance = balances.get(mobile);
        if (amount <= 0 || amount > balance) {
            return Map.of("success", "0", "msg", "Cannot withdraw " + amount + ": the balance is " + balance + ".");
        }
        balances.put(mobile, balance - amount);
        return Map.of("success", "1", "msg", "Withdrawal of " + amount + " requested (" + form.get("remark")
                + "). The balance is now " + (balance - amount) + ".");
    }

    private static Map<String, Object> noAccount() {
        return Map.of("success", "0", "data", Map.of("msg", "No account for this mobile number."));
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = json(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String json(Object value) {
        if (value instanceof Map<?, ?> map) {
            StringJoiner object = new StringJoiner(",", "{", "}");
            map.forEach((key, item) -> object.add(json(key) + ":" + json(item)));
            return object.toString();
        }
        if (value instanceof List<?> list) {
            StringJoiner array = new StringJoiner(",", "[", "]");
            list.forEach(item -> array.add(json(item)));
            return array.toString();
        }
        return "\"" + value.toString().replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18642;
        new ApiServer(port, Path.of(args.length > 1 ? args[1] : "stubs/api-data.properties"));
        System.out.println("API stand-in listening on http://localhost:" + port + "/");
    }
}
