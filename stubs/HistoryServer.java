// Stand-in for the app's history server (insert.php, fetch.php and clear_history.php under
// RESTAPI.api_domain), which can't be had here. It keeps each device's URLs in memory, in the order
// they were posted, and answers in the JSON that the app reads ("success", "message", "data").
// Start: java stubs/HistoryServer.java 8080; the app then runs with -Dapi_domain=http://127.0.0.1:8080/
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryServer {
    static final Map<String, List<String>> urls = new HashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        for (String page : new String[]{"insert.php", "fetch.php", "clear_history.php"}) {
            server.createContext("/" + page, exchange -> {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                byte[] answer = answer(page, form(body)).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
        }
        server.start();
        System.out.println("History server on port " + server.getAddress().getPort());
    }

    /** The params of an application/x-www-form-urlencoded body, as Volley posts them. */
    static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2) {
                params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String answer(String page, Map<String, String> params) {
        String userid = params.get("userid");
        if (userid == null || userid.isEmpty()) {
            return json(false, "userid is required", "");
        }
        if (page.equals("insert.php")) {
            String url = params.get("url");
            if (url == null || url.isEmpty()) {
                return json(false, "url is required", "");
            }
            urls.computeIfAbsent(userid, id -> new ArrayList<>()).add(url);
            return json(true, "url saved", "");
        }
        if (page.equals("fetch.php")) {
            List<String> data = new ArrayList<>();
            for (String url : urls.getOrDefault(userid, new ArrayList<>())) {
                data.add("{\"url\":" + quote(url) + "}");
            }
            return json(true, data.size() + " urls", ",\"data\":[" + String.join(",", data) + "]");
        }
        urls.remove(userid);
        return json(true, "history cleared", "");
    }

    static String json(boolean success, String message, String more) {
        return "{\"success\":" + success + ",\"message\":" + quote(message) + more + "}";
    }

    static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                quoted.append('\\').append(c);
            } else if (c < ' ') {
                quoted.append(String.format("\\u%04x", (int) c));
            } else {
                quoted.append(c);
            }
        }
        return quoted.append('"').toString();
    }
}
