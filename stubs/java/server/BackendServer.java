package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) that serves every call of the app's network.Request and the chat
 * stream. Accounts, login tokens, profiles, bindings and the dials each account owns are kept in
 * memory; the settings, the weather, the dial catalogue, the wallpapers and the watches' newest firmware come from the files of its folder
 * (stubs/server). Each api call's sign is checked as the app's SignUtils makes it. Answers are
 * {"code": "200" or an error code, "msg", "data"}.
 * Start: mvn -q -B compile exec:java -Dexec.mainClass=server.BackendServer [-Dport=8080]
 */
public class BackendServer {
    /** Calls whose sign leaves the login token out. */
    private static final List<String> SIGNED_WITHOUT_TOKEN = Arrays.asList(
            "/api/login", "/api/register", "/api/weather", "/api/weather/7day");
    private static final List<String> BIND_TYPES = Arrays.asList("email", "google", "wechat", "qq");

    private final Gson gson = new Gson();
    private final File dir;
    private final Properties settings = new Properties();
    private final List<String[]> weather;
    private final List<String[]> dials;
    private final List<String[]> papers;
    private final List<String[]> firmware;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Long, Integer> downloads = new HashMap<>();
    private HttpServer http;

    private static class Account {
        String uid, account, password, email, google, wechat, qq;
        final Map<String, Object> info = new LinkedHashMap<>();
        final TreeSet<Long> dials = new TreeSet<>();
        String appVersion;
        long lastActive;
        double cash;
    }

    private static class Session {
        final Account account;
        final long expiresAt;

        Session(Account account, long expiresAt) {
            this.account = account;
            this.expiresAt = expiresAt;
        }
    }

    /** A refused call: its code and the message the app shows. */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080),
                new File(args.length > 1 ? args[1] : "stubs/server"));
        System.out.println("Backend stand-in at http://localhost:" + server.getPort() + "/");
    }

    /** Starts the server on this machine; port 0 takes a free one. */
    public static BackendServer start(int port, File dir) throws IOException {
        BackendServer server = new BackendServer(dir);
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.http.start();
        return server;
    }

    private BackendServer(File dir) throws IOException {
        this.dir = dir;
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(dir, "settings.properties")), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        weather = readCsv("weather.csv");
        dials = readCsv("dials.csv");
        papers = readCsv("papers.csv");
        firmware = readCsv("firmware.csv");
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private List<String[]> readCsv(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8))) {
            reader.readLine();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) rows.add(line.split(","));
            }
        }
        return rows;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        boolean stream = path.equals("/api/chat/stream");
        try {
            if (path.startsWith("/dial/") || path.startsWith("/paper/") || path.startsWith("/firmware/")) {
                sendFile(ex, path);
                return;
            }
            Map<String, String> p = params(ex);
            String token = ex.getRequestHeaders().getFirst("authcode");
            if (!signOk(path, p, token == null ? "" : token)) throw new Fail("403", "Wrong sign");
            if (stream) {
                synchronized (this) {
                    session(token);
                }
                sendAnswer(ex, need(p, "content"));
                return;
            }
            Object data;
            synchronized (this) {
                data = call(path, "POST".equals(ex.getRequestMethod()), p, token,
                        "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            }
            reply(ex, "200", "ok", data);
        } catch (Fail f) {
            if (stream) {
                ex.sendResponseHeaders(Integer.parseInt(f.code), -1);
                ex.close();
            } else {
                reply(ex, f.code, f.getMessage(), null);
            }
        } catch (RuntimeException e) {
            reply(ex, "500", String.valueOf(e), null);
        }
    }

    private Object call(String path, boolean post, Map<String, String> p, String token, String base) {
        switch (path) {
            case "/api/register":
                return register(need(p, "account"), need(p, "password"));
            case "/api/login":
                Account found = find(need(p, "account"));
                if (found == null || !found.password.equals(p.get("password"))) {
                    throw new Fail("400", "Wrong account or password");
                }
                return login(found);
            case "/api/config/eu":
                return map("isEU", Boolean.parseBoolean(settings.getProperty("eu")));
            case "/api/chat/switch":
                return settings.getProperty("chat");
            case "/api/app/version":
                return map("version", settings.getProperty("app_version"), "url", base + "app/latest.apk");
            case "/api/firmware":
                // firmware.csv: product,version,file; the watch's OTA unique code starts with its product
                for (String[] f : firmware) {
                    if (need(p, "code").startsWith(f[0])) return map("version", f[1], "url", base + "firmware/" + f[0]);
                }
                throw new Fail("404", "No firmware for this watch");
            case "/api/weather":
                return days(p).get(0);
            case "/api/weather/7day":
                return map("list", days(p));
            default:
                break;
        }
        Account a = session(token);
        switch (path) {
            case "/api/login/renew":
                return login(a);
            case "/api/user/info":
                return post ? saveInfo(a, p) : userInfo(a);
            case "/api/user/password":
                if (!a.password.equals(p.get("oldpass"))) throw new Fail("400", "The old password is wrong");
                if (!need(p, "password").equals(p.get("checkpass"))) throw new Fail("400", "The passwords differ");
                a.password = p.get("password");
                return map();
            case "/api/user/bind":
                if (post) bind(a, need(p, "type"), need(p, "value"), p.get("password"));
                return map("google", a.google, "email", a.email, "wechat", a.wechat, "qq", a.qq);
            case "/api/member/life":
                a.appVersion = p.get("app_version");
                a.lastActive = System.currentTimeMillis();
                return map("last_active", a.lastActive);
            case "/api/member/cash":
                return map("cash", a.cash);
            case "/api/dial/owner/list":
                return ownerList(a, p, base);
            case "/api/dial/list":
                return ownerList(null, p, base);
            case "/api/dial/owner/add":
                for (String[] d : dials) {
                    if (d[0].equals(need(p, "dial_id"))) {
                        a.dials.add(Long.parseLong(d[0]));
                        return map("id", Long.parseLong(d[0]), "title", d[1], "thumb", base + "dial/thumb/" + d[0]);
                    }
                }
                throw new Fail("404", "No such dial");
            case "/api/dial/paper/list":
                List<Map<String, Object>> fit = new ArrayList<>();
                for (String[] w : papers) {
                    if (!p.containsKey("rid") || w[2].equals(p.get("rid"))) {
                        fit.add(map("dial_id", Long.parseLong(w[0]), "title", w[1], "thumb", base + "paper/thumb/" + w[0],
                                "bin_file", base + "paper/file/" + w[0], "bin_size", new File(dir, w[3]).length()));
                    }
                }
                return fit;
            case "/api/dial/owner/detail":
                String[] owned = owned(a, need(p, "od_id"));
                return map("thumb", base + "dial/thumb/" + owned[0], "alias", owned[2], "alias_en", owned[3],
                        "bin_size", new File(dir, owned[6]).length(), "bin_file", base + "dial/file/" + owned[0],
                        "title", owned[1], "dial_id", Long.parseLong(owned[0]));
            case "/api/dial/owner/delete":
                a.dials.remove(Long.parseLong(owned(a, need(p, "od_id"))[0]));
                return map();
            case "/api/dial/detail":
                for (String[] d : dials) {
                    if (d[1].equalsIgnoreCase(need(p, "title")) && (!p.containsKey("rid") || d[4].equals(p.get("rid")))) {
                        return map("id", Long.parseLong(d[0]), "title", d[1], "thumb", base + "dial/thumb/" + d[0]);
                    }
                }
                throw new Fail("404", "No such dial");
            case "/api/dial/down":
                long id = Long.parseLong(need(p, "dial_id"));
                Integer count = downloads.get(id);
                downloads.put(id, count == null ? 1 : count + 1);
                return map("downloads", downloads.get(id));
            default:
                throw new Fail("404", "No such call");
        }
    }

    private Map<String, Object> register(String account, String password) {
        if (find(account) != null) throw new Fail("409", "The account exists already");
        Account a = new Account();
        a.uid = String.valueOf(accounts.size() + 1);
        a.account = account;
        a.password = password;
        if (account.contains("@")) a.email = account;
        for (String[] d : dials) {
            a.dials.add(Long.parseLong(d[0]));
        }
        accounts.add(a);
        return login(a);
    }

    /** The account of that name or e-mail. */
    private Account find(String name) {
        for (Account a : accounts) {
            if (name.equals(a.account) || name.equals(a.email)) return a;
        }
        return null;
    }

    private Map<String, Object> login(Account a) {
        int seconds = Integer.parseInt(settings.getProperty("token_seconds"));
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(a, System.currentTimeMillis() + seconds * 1000L));
        return map("authcode", token, "expires_in", seconds, "uid", a.uid);
    }

    private Account session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expiresAt < System.currentTimeMillis()) throw new Fail("401", "Please log in again");
        return s.account;
    }

    /** Stores the profile fields, each sent in the app's encoding (Base64 of the UTF-8 text). */
    private Map<String, Object> saveInfo(Account a, Map<String, String> p) {
        for (String key : Arrays.asList("nickname", "birthday", "sex", "stature", "weight", "institution", "temp_unit")) {
            if (!p.containsKey(key)) continue;
            String value = new String(Base64.getDecoder().decode(p.get(key)), StandardCharsets.UTF_8);
            a.info.put(key, key.equals("nickname") || key.equals("birthday") ? value : (Object) Integer.parseInt(value));
        }
        return map();
    }

    private Map<String, Object> userInfo(Account a) {
        Map<String, Object> info = new LinkedHashMap<>(a.info);
        info.put("email", a.email);
        String json = gson.toJson(info);
        return map("info", Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    private void bind(Account a, String type, String value, String password) {
        if (!BIND_TYPES.contains(type)) throw new Fail("400", "Unknown binding " + type);
        for (Account other : accounts) {
            if (other != a && value.equals(type.equals("email") ? other.email : bound(other, type))) {
                throw new Fail("409", "Bound to another account");
            }
        }
        if (type.equals("email")) {
            if (password == null || password.isEmpty()) throw new Fail("400", "A password is needed");
            a.email = value;
            a.password = password;
        } else if (type.equals("google")) {
            a.google = value;
        } else if (type.equals("wechat")) {
            a.wechat = value;
        } else {
            a.qq = value;
        }
    }

    private static String bound(Account a, String type) {
        return type.equals("google") ? a.google : type.equals("wechat") ? a.wechat : a.qq;
    }

    /** The days of weather.csv (lat,lon,day,icon,tempMin,tempMax,seaLevel) of the nearest place. */
    private List<Map<String, Object>> days(Map<String, String> p) {
        double lat = Double.parseDouble(need(p, "lat"));
        double lon = Double.parseDouble(need(p, "lon"));
        String[] nearest = null;
        double best = Double.MAX_VALUE;
        for (String[] row : weather) {
            double d = Math.pow(Double.parseDouble(row[0]) - lat, 2) + Math.pow(Double.parseDouble(row[1]) - lon, 2);
            if (d < best) {
                best = d;
                nearest = row;
            }
        }
        TreeMap<Integer, Map<String, Object>> days = new TreeMap<>();
        for (String[] row : weather) {
            if (row[0].equals(nearest[0]) && row[1].equals(nearest[1])) {
                days.put(Integer.parseInt(row[2]), map("icon", row[3], "tempMin", Double.parseDouble(row[4]),
                        "tempMax", Double.parseDouble(row[5]), "seaLevel", Double.parseDouble(row[6])));
            }
        }
        return new ArrayList<>(days.values());
    }

    /**
     * A page of the account's dials, or of the whole catalogue when a is null, that fit the watch
     * (dials.csv: id,title,alias,alias_en,rid,shape,file,thumb).
     */
    private Map<String, Object> ownerList(Account a, Map<String, String> p, String base) {
        int page = p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1;
        int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : 10;
        List<Map<String, Object>> fit = new ArrayList<>();
        for (String[] d : dials) {
            if ((a == null || a.dials.contains(Long.parseLong(d[0])))
                    && (!p.containsKey("rid") || d[4].equals(p.get("rid")))
                    && (!p.containsKey("shape") || d[5].equals(p.get("shape")))) {
                fit.add(map("id", Long.parseLong(d[0]), "title", d[1], "thumb", base + "dial/thumb/" + d[0]));
            }
        }
        int from = Math.min((page - 1) * limit, fit.size());
        return map("last_page", Math.max(1, (fit.size() + limit - 1) / limit),
                "data", fit.subList(from, Math.min(from + limit, fit.size())));
    }

    private String[] owned(Account a, String odId) {
        for (String[] d : dials) {
            if (d[0].equals(odId) && a.dials.contains(Long.parseLong(d[0]))) return d;
        }
        throw new Fail("404", "No such dial");
    }

    /** The chat answer, built from the question, sent word by word as {"content": ...} events. */
    private void sendAnswer(HttpExchange ex, String question) throws IOException {
        String[] words = question.trim().split("\\s+");
        String answer = "You asked: \"" + question.trim() + "\". That is " + words.length + " words, and "
                + "read backwards it starts with \"" + words[words.length - 1] + "\".";
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            for (String chunk : answer.split("(?<= )")) {
                out.write(("data: " + gson.toJson(map("content", chunk)) + "\n\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    /**
     * A dial's file (/dial/file/ID) or picture (/dial/thumb/ID); a wallpaper's (papers.csv:
     * id,title,rid,file,picture) under /paper/; a firmware file under /firmware/PRODUCT.
     */
    private void sendFile(HttpExchange ex, String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1);
        boolean paper = path.startsWith("/paper/");
        boolean fw = path.startsWith("/firmware/");
        for (String[] d : fw ? firmware : paper ? papers : dials) {
            if (d[0].equals(id)) {
                File file = new File(dir, fw ? d[2] : paper ? (path.contains("/file/") ? d[3] : d[4]) : path.startsWith("/dial/file/") ? d[6] : d[7]);
                byte[] bytes = readAll(new FileInputStream(file));
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
                ex.close();
                return;
            }
        }
        ex.sendResponseHeaders(404, -1);
        ex.close();
    }

    private boolean signOk(String path, Map<String, String> p, String token) {
        String key = settings.getProperty("key." + p.get("appid"));
        if (key == null || p.get("sign") == null) return false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign") && !e.getValue().isEmpty()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        if (!SIGNED_WITHOUT_TOKEN.contains(path)) sb.append("authcode=").append(token).append('&');
        sb.append("key=").append(key);
        return md5(sb.toString()).equals(p.get("sign"));
    }

    private void reply(HttpExchange ex, String code, String msg, Object data) throws IOException {
        Map<String, Object> body = map("code", code, "msg", msg, "data", data);
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static String need(Map<String, String> p, String key) {
        String value = p.get(key);
        if (value == null || value.isEmpty()) throw new Fail("400", "Missing " + key);
        return value;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The query's and the form body's parameters. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parse(String text, Map<String, String> map) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = input.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
