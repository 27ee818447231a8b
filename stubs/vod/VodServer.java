// Stand-in for the VOD catalogue HTTP server the app queries through Fxc_VOD_API (the real one is
// not available). Own minimal code written from the app's callers (VodCategoryActivity,
// VodListActivity, VodInfoActivity, SearchVodActivity); every answer is computed from catalogue.tsv.
// Run with the JDK alone: java stubs/vod/VodServer.java [--port 8090] [--host 127.0.0.1]
//   [--catalogue path/to/catalogue.tsv]      Base url printed on start: http://HOST:PORT/api3.0/
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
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
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

public class VodServer {
    static final String PREFIX = "/api3.0/";
    static final int LIST_PAGE = 6, VOLUME_PAGE = 10;
    static final String ACTION = "vstsharp.intent.action.MediaDetail";

    /** One catalogue line: uuid topID topName typeLink typeName title mark isAllVip episodes hot content. */
    record Title(String uuid, String topId, String topName, String typeLink, String typeName, String title,
                 String mark, boolean vip, int episodes, boolean hot, String content) {}

    static List<Title> titles = new ArrayList<>();
    static byte[] poster;
    static String host;
    static int port;

    public static void main(String[] args) throws Exception {
        Map<String, String> opt = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) opt.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        host = opt.getOrDefault("host", "127.0.0.1");
        port = Integer.parseInt(opt.getOrDefault("port", "8090"));
        Path cat = opt.containsKey("catalogue") ? Path.of(opt.get("catalogue")) : Path.of("stubs/vod/catalogue.tsv");
        List<String> lines = Files.readAllLines(cat, StandardCharsets.UTF_8);
        for (String line : lines.subList(1, lines.size())) {
            if (line.isBlank()) continue;
            String[] f = line.split("\t", -1);
            titles.add(new Title(f[0], f[1], f[2], f[3], f[4], f[5], f[6], Boolean.parseBoolean(f[7]),
                    Integer.parseInt(f[8]), f[9].equals("1"), f[10]));
        }
        poster = Files.readAllBytes(cat.resolveSibling("poster.png"));

        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", VodServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("VodServer " + titles.size() + " titles from " + cat + " at http://" + host + ":" + port + PREFIX);
        System.out.flush();
    }

    static void handle(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String h = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (h != null ? h : host + ":" + port) + PREFIX;
            String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
            String json = null;
            if (name.startsWith("pic/") && name.endsWith(".png")) {
                send(ex, 200, "image/png", poster);
                return;
            }
            switch (name) {
                case "top": json = top(q.getOrDefault("topID", "")); break;
                case "videolist": json = videoList(q, base); break;
                case "videoinfo": json = videoInfo(q.getOrDefault("uuid", ""), base); break;
                case "videovolume": json = videoVolume(q, base); break;
                case "hotsearch": json = hotSearch(q.getOrDefault("type", ""), q.getOrDefault("key", "")); break;
                default:
            }
            System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (json == null ? 404 : 200));
            if (json == null) send(ex, 404, "application/json; charset=utf-8", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static int intOr(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    static Title find(String uuid) {
        return titles.stream().filter(t -> t.uuid.equals(uuid)).findFirst().orElse(null);
    }

    static String pic(String base, String uuid) {
        return base + "pic/" + uuid + ".png";
    }

    // top?topID=N: data[0] names the category, data[1].type lists its types in catalogue order.
    static String top(String topId) {
        Map<String, String> types = new LinkedHashMap<>();
        String topName = "";
        for (Title t : titles)
            if (t.topId.equals(topId)) {
                types.putIfAbsent(t.typeLink, t.typeName);
                topName = t.topName;
            }
        String list = types.entrySet().stream().map(e -> obj("name", q(e.getValue()), "link", q(e.getKey())))
                .collect(Collectors.joining(",", "[", "]"));
        return obj("data", "[" + obj("topID", q(topId), "name", q(topName)) + "," + obj("type", list) + "]");
    }

    // videolist?topID&pageNo&type&count: titles of the category (any when topID is empty), of the type
    // when given, paged by count (or LIST_PAGE).
    static String videoList(Map<String, String> q, String base) {
        String topId = q.getOrDefault("topID", ""), type = q.getOrDefault("type", "");
        List<Title> hits = titles.stream()
                .filter(t -> topId.isEmpty() || t.topId.equals(topId))
                .filter(t -> type.isEmpty() || t.typeLink.equals(type))
                .collect(Collectors.toList());
        int count = intOr(q.getOrDefault("count", ""), LIST_PAGE);
        if (count <= 0) count = LIST_PAGE;
        return paged(hits, count, Math.max(1, intOr(q.getOrDefault("pageNo", ""), 1)), "",
                t -> obj("title", q(t.title), "pic", q(pic(base, t.uuid)), "uuid", q(t.uuid)));
    }

    static String videoInfo(String uuid, String base) {
        Title t = find(uuid);
        if (t == null) return null;
        return obj("data", obj("uuid", q(t.uuid), "title", q(t.title), "content", q(t.content), "mark", q(t.mark),
                "isAllVip", String.valueOf(t.vip), "pic", q(pic(base, t.uuid))));
    }

    // videovolume?uuid&pageNo: episodes 1..N, VOLUME_PAGE a page; cid is the category id.
    static String videoVolume(Map<String, String> q, String base) {
        Title t = find(q.getOrDefault("uuid", ""));
        if (t == null) return null;
        List<Integer> eps = new ArrayList<>();
        for (int i = 1; i <= t.episodes; i++) eps.add(i);
        return paged(eps, VOLUME_PAGE, Math.max(1, intOr(q.getOrDefault("pageNo", ""), 1)),
                ",\"totalResults\":" + eps.size() + ",\"cid\":" + intOr(t.topId, 0),
                i -> obj("idx", String.valueOf(i), "pic", q(pic(base, t.uuid + "-" + i))));
    }

    static <T> String paged(List<T> all, int size, int page, String extraInfo, Function<T, String> row) {
        int pages = (all.size() + size - 1) / size;
        List<T> slice = all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
        return "{\"info\":{\"currPage\":" + page + ",\"totalPages\":" + pages + extraInfo + "},\"data\":"
                + slice.stream().map(row).collect(Collectors.joining(",", "[", "]")) + "}";
    }

    // hotsearch?type=1: titles marked hot; type=4&key=K: titles whose name contains K.
    static String hotSearch(String type, String key) {
        List<Title> hits = titles.stream()
                .filter(t -> type.equals("1") ? t.hot : type.equals("4") && !key.isEmpty() && t.title.contains(key))
                .collect(Collectors.toList());
        String list = hits.stream().map(t -> obj("name", q(t.title), "topid", q(t.topId), "topname", q(t.topName),
                "uuid", q(t.uuid), "action", q(ACTION))).collect(Collectors.joining(",", "[", "]"));
        return obj("data", obj("list", list));
    }

    /** {"k1":v1,...} from key / already-encoded JSON value pairs. */
    static String obj(String... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) j.add(q(kv[i]) + ":" + kv[i + 1]);
        return j.toString();
    }

    /** A JSON string literal. */
    static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c == '\t') b.append("\\t");
            else if (c < 0x20 || c == 0x2028 || c == 0x2029) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
