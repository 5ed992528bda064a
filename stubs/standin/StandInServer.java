/*
 * Binds HTTP listeners on two ports at one resolved address, both routing to handle, which sends
 * /standin/ paths to the state view, other POSTs to the API switch and everything else to file
 * serving, turning any runtime exception into a 500 text reply. Parameters come from the query
 * string and, for POST, the form body, whose values replace query values of the same key. State
 * lives in in-memory maps and lists shared by both listeners' thread pools, guarded by the
 * synchronized control and api methods, and is lost when the JVM ends. Data and content files are
 * read fresh on each request, and names whose canonical path falls outside their folder give null
 * or 404.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers (its API host on port 18080 and its resource hosts on port 80),
 * which can't be reached here. The hosts file named by -Djdk.net.hosts.file points the app's host
 * names at this machine; this server binds the address they resolve to.
 * API calls answer in the app's envelope {code, msg, msgDetail, result}, computed from the request
 * and from the data folder (stubs/standin/data); other GETs serve files from stubs/standin/content
 * by URL path. /standin/state shows what the server has stored (users, feedback, counters), and
 * POST /standin/start-config?file=NAME picks the start config file (a test or a try sets it).
 */
public class StandInServer {
    public static final int API_PORT = 18080;
    public static final int RESOURCE_PORT = 80;

    private static StandInServer running;

    private final File data;
    private final File content;
    private final Gson gson = new Gson();
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();
    private String startConfig = "start.json";

    private StandInServer(File root) {
        this.data = new File(root, "data");
        this.content = new File(root, "content");
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer(findRoot());
            InetAddress address = InetAddress.getByName("app-server.example");
            for (int port : new int[]{API_PORT, RESOURCE_PORT}) {
                HttpServer http = HttpServer.create(new InetSocketAddress(address, port), 0);
                http.createContext("/", server::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-" + port);
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
            }
            running = server;
        }
        return running;
    }

    private static File findRoot() {
        String configured = System.getProperty("standin.root");
        if (configured != null) {
            return new File(configured);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File root = new File(dir, "stubs/standin");
            if (root.isDirectory()) {
                return root;
            }
        }
        throw new IllegalStateException("stubs/standin not found");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = params(exchange);
            if (path.startsWith("/standin/")) {
                control(exchange, path, params);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                api(exchange, path, params);
            } else {
                serveFile(exchange, path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized void control(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.equals("/standin/start-config")) {
            startConfig = params.getOrDefault("file", "start.json");
        }
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("startConfig", startConfig);
        state.put("users", users.values());
        state.put("feedback", feedback);
        state.put("messages", messages);
        state.put("counters", counters);
        send(exchange, 200, "application/json", gson.toJson(state).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void api(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        Object result;
        switch (path) {
            case "/appmanage/start/v2":
                result = dataFile(startConfig);
                break;
            case "/appmanage/adProperty":
                result = dataFile("adProperty.json");
                break;
            case "/appmanage/feedBack/v2":
                if (params.getOrDefault("content", "").trim().isEmpty()) {
                    envelope(exchange, "400", "反馈内容为空", "content is empty", null);
                    return;
                }
                feedback.add(params);
                result = true;
                break;
            case "/appmanage/message/v2":
                messages.add(params);
                result = true;
                break;
            case "/shizi/user/register":
                result = register(params);
                break;
            case "/shizi/category/info":
                result = dataFile("category_info.json");
                break;
            case "/shizi/category/addNumber":
                result = count("category_" + params.get("id"));
                break;
            case "/shizi/audio/albums/info":
                result = dataFile("albums_" + params.get("categoryId") + ".json");
                break;
            case "/shizi/audio/res/info":
                result = audioPage(params.get("albumsId"), params.get("page"));
                break;
            case "/shizi/hanZi":
                result = dataFile("hanZi_" + params.get("hanZiId") + ".json");
                break;
            case "/shizi/audio/res/listen":
                result = count("listen_" + params.get("audioId"));
                break;
            default:
                if (path.startsWith("/shizi/user/info/id/")) {
                    Map<String, Object> user = users.get(path.substring("/shizi/user/info/id/".length()));
                    if (user == null) {
                        envelope(exchange, "500", "用户不存在", path, null);
                        return;
                    }
                    for (String key : new String[]{"weiXinOpenID", "loginDay"}) {
                        if (params.containsKey(key)) {
                            user.put(key, key.equals("loginDay") ? (Object) Integer.valueOf(params.get(key)) : params.get(key));
                        }
                    }
                    result = wrapUser(user);
                    break;
                }
                envelope(exchange, "500", "接口不存在", path, null);
                return;
        }
        if (result == null) {
            envelope(exchange, "500", "数据不存在", path, null);
        } else {
            envelope(exchange, "200", "", "", result);
        }
    }

    /**
     * One page (from 1) of an album's tracks, pageSize a page as its data file says: the album's
     * count, its number of pages and that page's tracks.
     */
    private Object audioPage(String albumsId, String page) throws IOException {
        JsonElement album = dataFile("audios_" + albumsId + ".json");
        if (album == null) {
            return null;
        }
        com.google.gson.JsonArray all = album.getAsJsonObject().getAsJsonArray("resInfoList");
        int pageSize = album.getAsJsonObject().get("pageSize").getAsInt();
        int from = (Math.max(1, page == null ? 1 : Integer.parseInt(page)) - 1) * pageSize;
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = from; i < Math.min(all.size(), from + pageSize); i++) {
            list.add(all.get(i));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("count", all.size());
        result.put("totalPage", (all.size() + pageSize - 1) / pageSize);
        result.put("resInfoList", list);
        return result;
    }

    private Object register(Map<String, String> params) {
        Map<String, Object> user = new LinkedHashMap<>();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        user.put("uuid", UUID.randomUUID().toString().replace("-", ""));
        user.put("createTime", today);
        user.put("deviceId", params.getOrDefault("deviceId", ""));
        user.put("weiXinOpenID", "");
        user.put("loginDay", 1);
        user.put("lastLoginDay", today);
        users.put((String) user.get("uuid"), user);
        return wrapUser(user);
    }

    private static Map<String, Object> wrapUser(Map<String, Object> user) {
        Map<String, Object> wrapped = new LinkedHashMap<>();
        wrapped.put("userInfo", user);
        return wrapped;
    }

    private boolean count(String key) {
        counters.merge(key, 1, Integer::sum);
        return true;
    }

    private JsonElement dataFile(String name) throws IOException {
        File file = new File(data, name);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            return null;
        }
        return new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private void envelope(HttpExchange exchange, String code, String msg, String detail, Object result) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("msg", msg);
        body.put("msgDetail", detail);
        body.put("result", result);
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(content, URLDecoder.decode(path, "UTF-8"));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(content.getCanonicalPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        parseForm(query, params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
