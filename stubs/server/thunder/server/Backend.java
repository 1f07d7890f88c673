/*
 * Stand-in for the app's backend server and its MQTT push broker, which cannot be had.
 * A JDK HttpServer on 127.0.0.1 answers every address of base.Constants from one data file
 * (stubs/server/data.json unless another is named), computing each answer from the data and the
 * request; an embedded moquette broker carries the push messages. They listen where the settings
 * thunder.url (default http://127.0.0.1:8080) and thunder.mqtt (default tcp://127.0.0.1:1883) say.
 */
package thunder.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class Backend {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;
    private final Path dataDir;
    private final HttpServer http;
    private final Server broker = new Server();

    private Backend(Path dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        dataDir = dataFile.toAbsolutePath().getParent();
        materializeWarnings();
        URI url = URI.create(System.getProperty("thunder.url", "http://127.0.0.1:8080"));
        http = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
        URI mqtt = URI.create(System.getProperty("thunder.mqtt", "tcp://127.0.0.1:1883"));
        Properties props = new Properties();
        props.setProperty("host", mqtt.getHost());
        props.setProperty("port", String.valueOf(mqtt.getPort()));
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("websocket_port", "disabled");
        broker.startServer(new MemoryConfig(props));
    }

    /** Starts the server and the broker on the given data file. */
    public static Backend start(Path dataFile) throws IOException {
        return new Backend(dataFile);
    }

    public void stop() {
        http.stop(0);
        broker.stopServer();
    }

    public int connectedClients() {
        return broker.listConnectedClients().size();
    }

    /** Publishes a push message as the backend does when a warning starts or ends. */
    public void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false)
                .qos(MqttQoS.AT_MOST_ONCE).payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8))).build(), "backend");
    }

    /** A warning given as daysAgo, time and minutes gets startTime and endTime counted back from today. */
    private void materializeWarnings() {
        for (JsonElement e : array("warnings")) {
            JsonObject w = e.getAsJsonObject();
            if (w.has("daysAgo")) {
                LocalDateTime start = LocalDate.now().minusDays(w.get("daysAgo").getAsLong())
                        .atTime(LocalTime.parse(w.get("time").getAsString()));
                w.addProperty("startTime", start.format(TIME));
                w.addProperty("endTime", start.plusMinutes(w.get("minutes").getAsLong()).format(TIME));
            }
            w.addProperty("levelName", w.get("level").getAsInt() + "级预警");
            JsonObject point = point(w.get("warningPointId").getAsString());
            w.addProperty("warningPointName", point == null ? "" : point.get("name").getAsString());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            if (path.equals("/update/version.txt")) {
                JsonObject v = new JsonObject();
                v.addProperty("version", String.valueOf(data.getAsJsonObject("update").get("version").getAsInt()));
                v.addProperty("content", data.getAsJsonObject("update").get("content").getAsString());
                send(ex, 200, v.toString().getBytes(Charset.forName("GB2312")), "GB2312");
            } else if (path.equals("/update/Thunder.apk")) {
                Path apk = dataDir.resolve(data.getAsJsonObject("update").get("apk").getAsString());
                if (Files.exists(apk)) {
                    send(ex, 200, Files.readAllBytes(apk));
                } else {
                    send(ex, 404, new byte[0]);
                }
            } else {
                JsonElement answer = answer(path, p);
                if (answer == null) {
                    send(ex, 404, new byte[0]);
                } else {
                    send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, Map<String, String> p) {
        switch (path) {
            case "/login": return login(p);
            case "/logout": return new JsonObject();
            case "/update/upgrade.json": return upgrade();
            case "/warningPoint/list": return rows(array("points"));
            case "/forecast/list": return rows(array("forecasts"));
            case "/warning/levelLine": return rows(byPoint("levelLines", p.get("warningPointId")));
            case "/warning/curve": return rows(byPoint("curves", p.get("warningPointId")));
            case "/warning/week": return rows(week());
            case "/warningGroup/list": return rows(array("groups"));
            case "/warningGroup/pointList": return rows(groupPoints(p.get("groupId")));
            case "/statistics/year": return rows(year(p));
            case "/statistics/month": return rows(month(p));
            case "/area/list": return rows(array("areas"));
            default: break;
        }
        if (path.startsWith("/forecast/path/")) {
            JsonObject paths = data.getAsJsonObject("paths");
            String id = path.substring("/forecast/path/".length());
            if (paths.has(id)) {
                return paths.get(id);
            }
            JsonObject none = new JsonObject();
            none.add("track", new JsonArray());
            none.add("trend", new JsonArray());
            return none;
        }
        if (path.startsWith("/warningGroup/points/")) {
            return rows(groupPoints(path.substring("/warningGroup/points/".length())));
        }
        if (path.startsWith("/environment/")) {
            return environment(path.substring("/environment/".length()));
        }
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        JsonObject r = new JsonObject();
        for (JsonElement e : array("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("account").getAsString().equals(p.get("entity.loginAccount"))
                    && a.get("password").getAsString().equals(p.get("entity.loginPasswd"))) {
                r.addProperty("success", true);
                r.add("lon", a.get("lon"));
                r.add("lat", a.get("lat"));
                return r;
            }
        }
        r.addProperty("success", false);
        return r;
    }

    private JsonObject upgrade() {
        JsonObject u = data.getAsJsonObject("update");
        Path apk = dataDir.resolve(u.get("apk").getAsString());
        JsonObject r = new JsonObject();
        r.addProperty("newversion", u.get("version").getAsInt());
        try {
            r.addProperty("filelength", Files.exists(apk) ? Files.size(apk) : 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        r.addProperty("newfeature", u.get("content").getAsString());
        r.addProperty("apkurl", System.getProperty("thunder.url", "http://127.0.0.1:8080") + "/update/Thunder.apk");
        return r;
    }

    private JsonArray byPoint(String key, String pointId) {
        JsonObject all = data.getAsJsonObject(key);
        String k = pointId == null || pointId.isEmpty() ? "default" : pointId;
        return all.has(k) ? all.getAsJsonArray(k) : new JsonArray();
    }

    /** Warnings that started in the last seven days. */
    private JsonArray week() {
        LocalDateTime from = LocalDateTime.now().minusDays(7);
        JsonArray r = new JsonArray();
        for (JsonElement e : array("warnings")) {
            if (!LocalDateTime.parse(e.getAsJsonObject().get("startTime").getAsString(), TIME).isBefore(from)) {
                r.add(e);
            }
        }
        return r;
    }

    private JsonArray groupPoints(String groupId) {
        JsonArray r = new JsonArray();
        for (JsonElement g : array("groups")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(groupId)) {
                String name = g.getAsJsonObject().get("name").getAsString();
                for (JsonElement e : array("points")) {
                    if (name.equals(e.getAsJsonObject().get("warningGroup").getAsString())) {
                        r.add(e);
                    }
                }
            }
        }
        return r;
    }

    private JsonObject environment(String pointId) {
        JsonObject all = data.getAsJsonObject("environment");
        if (all.has(pointId)) {
            JsonObject r = all.getAsJsonObject(pointId).deepCopy();
            r.addProperty("success", 1);
            r.addProperty("deviceId", pointId);
            return r;
        }
        JsonObject r = new JsonObject();
        r.addProperty("success", 0);
        r.addProperty("msg", "该预警点暂无环境数据");
        return r;
    }

    /** Whether a warning counts for the year (and month, when given) and the point filter asked. */
    private boolean matches(JsonObject w, Map<String, String> p, int month) {
        LocalDateTime start = LocalDateTime.parse(w.get("startTime").getAsString(), TIME);
        if (start.getYear() != Integer.parseInt(p.get("year")) || (month > 0 && start.getMonthValue() != month)) {
            return false;
        }
        return !"true".equals(p.get("isPoint"))
                || w.get("warningPointId").getAsString().equals(p.get("entityQuery.warningPointId"));
    }

    private JsonArray year(Map<String, String> p) {
        int[] counts = new int[12];
        for (JsonElement e : array("warnings")) {
            JsonObject w = e.getAsJsonObject();
            if (matches(w, p, 0)) {
                counts[LocalDateTime.parse(w.get("startTime").getAsString(), TIME).getMonthValue() - 1]++;
            }
        }
        JsonArray r = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            JsonObject row = new JsonObject();
            row.addProperty("month", m);
            row.addProperty("count", counts[m - 1]);
            r.add(row);
        }
        return r;
    }

    private JsonArray month(Map<String, String> p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : array("warnings")) {
            if (matches(e.getAsJsonObject(), p, Integer.parseInt(p.get("month")))) {
                r.add(e);
            }
        }
        return r;
    }

    private JsonObject point(String warningPointId) {
        for (JsonElement e : array("points")) {
            if (e.getAsJsonObject().get("warningPointId").getAsString().equals(warningPointId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray array(String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject rows(JsonArray rows) {
        JsonObject r = new JsonObject();
        r.addProperty("total", rows.size());
        r.add("rows", rows);
        return r;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        send(ex, status, body, "UTF-8");
    }

    /** Sends the body, declaring the charset it is written in. */
    private static void send(HttpExchange ex, int status, byte[] body, String charset) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=" + charset);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        start(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.json"));
        System.out.println("backend on " + System.getProperty("thunder.url", "http://127.0.0.1:8080")
                + ", broker on " + System.getProperty("thunder.mqtt", "tcp://127.0.0.1:1883"));
        Thread.currentThread().join();
    }
}
