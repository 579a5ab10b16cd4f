// Stand-in for the app's own server, for tests and the start; this file: the HTTP server, the content API, the template and asset calls, static files, remove-bg and the AI calls.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static appserver.Json.list;
import static appserver.Json.map;
import static appserver.Json.num;
import static appserver.Json.obj;
import static appserver.Json.str;

public final class AppServer {
    final Path data;
    final Map<String, Object> content;
    final List<Map<String, Object>> templates = new ArrayList<>();
    /** Guest tokens handed out by doLoginForGuest. */
    final Set<String> guestTokens = ConcurrentHashMap.newKeySet();
    /** Images made while running (AI results, event covers), served under images/. */
    final Map<String, byte[]> media = new ConcurrentHashMap<>();
    final List<Map<String, Object>> onboardingAnswers = Collections.synchronizedList(new ArrayList<>());
    final Events events = new Events(this);
    private final HttpServer http;
    private final ServerSocket front = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final ExecutorService pool = Executors.newCachedThreadPool();

    private AppServer(Path data) throws IOException {
        this.data = data;
        this.content = map(Json.parse(Files.readString(data.resolve("content.json"))));
        try (var files = Files.list(data.resolve("templates"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".json")).collect(Collectors.toList())) {
                templates.add(map(Json.parse(Files.readString(f))));
            }
        }
        templates.sort((a, b) -> Long.compare(num(a.get("poster_id"), 0), num(b.get("poster_id"), 0)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
    }

    /** Starts on a free loopback port, reading the data folder named by -Dappserver.data (default stubs/server/data). */
    public static AppServer start() throws IOException {
        Path dir = Paths.get(System.getProperty("appserver.data", "stubs/server/data")).toAbsolutePath().normalize();
        AppServer s = new AppServer(dir);
        s.http.start();
        s.pool.execute(s::accept);
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + front.getLocalPort() + "/";
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * The built-in server refuses a request path that starts with "//", which the app sends ("base/" + "/images/...").
     * So the public port is a relay: it folds the leading slashes of each request line, asks for one request per
     * connection and passes the bytes to the built-in server on its own loopback port.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client));
            } catch (IOException e) {
                if (!front.isClosed()) e.printStackTrace();
            }
        }
    }

    private void relay(Socket client) {
        try (client; Socket back = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            for (int c, last = 0; last != 0x0d0a0d0a && (c = in.read()) >= 0; last = last << 8 | c) head.write(c);
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            StringBuilder out = new StringBuilder(lines[0].replaceFirst(" /+", " /")).append("\r\n");
            for (int i = 1; i < lines.length; i++) {
                if (!lines[i].isEmpty() && !lines[i].toLowerCase(Locale.ROOT).startsWith("connection:")) out.append(lines[i]).append("\r\n");
            }
            back.getOutputStream().write(out.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            pool.execute(() -> {
                try {
                    in.transferTo(back.getOutputStream());
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            back.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** The last pass code sent for a guest (the code the guest would read in the mail). */
    public String passCode(String eventId, String guestId) {
        return events.lastCode(eventId, guestId);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    // ── Requests ──────────────────────────────────────────────────────────────

    /** One request: its path without leading or doubled slashes, its parameters and uploaded files. */
    static final class Req {
        final HttpExchange ex;
        final String path;
        final String base;
        final Map<String, Object> p = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getPath().replaceAll("/+", "/");
            this.path = raw.startsWith("/") ? raw.substring(1) : raw;
            String host = ex.getRequestHeaders().getFirst("Host");
            this.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            form(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
                multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
            } else if (type.contains("json") || text.startsWith("{")) {
                if (!text.isEmpty()) p.putAll(map(Json.parse(text)));
            } else if (type.contains("urlencoded") || text.contains("=")) {
                form(text);
            } else if (body.length > 0) {
                files.put("body", body);
            }
        }

        private void form(String q) {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                // repeated keys and "key[]" collect into a list
                String key = k.endsWith("[]") ? k.substring(0, k.length() - 2) : k;
                Object old = p.get(key);
                if (key.equals(k) && old == null) {
                    p.put(key, v);
                    continue;
                }
                List<Object> l = new ArrayList<>(old == null ? List.of() : old instanceof List ? list(old) : List.of(old));
                l.add(v);
                p.put(key, l);
            }
        }

        private void multipart(byte[] body, String boundary) {
            byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, sep, 0);
            while (at >= 0) {
                int start = at + sep.length + 2;
                int next = indexOf(body, sep, start);
                if (next < 0 || start >= body.length) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] part = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                String name = head.replaceAll("(?s).*[^e]name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) files.put(name, part);
                else p.put(name, new String(part, StandardCharsets.UTF_8));
                at = next;
            }
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
                return i;
            }
            return -1;
        }

        String s(String key) {
            return str(p.get(key)).trim();
        }

        long n(String key, long def) {
            return num(p.get(key), def);
        }

        /** The bearer token of the Authorization header, or "". */
        String bearer() {
            String h = ex.getRequestHeaders().getFirst("Authorization");
            return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : "";
        }

        String header(String name) {
            return String.valueOf(ex.getRequestHeaders().getFirst(name));
        }
    }

    /** An error answer: its HTTP status, message and optional data. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final transient Object data;

        Fail(int status, String message, Object data) {
            super(message);
            this.status = status;
            this.data = data;
        }
    }

    static Fail fail(int status, String message) {
        return new Fail(status, message, null);
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close"); // one request per connection (see relay)
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
        ex.close();
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", Json.write(body).getBytes(StandardCharsets.UTF_8));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r;
            try {
                r = new Req(ex);
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                throw fail(400, "Malformed request body: " + e.getMessage());
            }
            Object out = r.path.startsWith("images/") || r.path.startsWith("font/") ? file(r)
                    : events.handles(r.path) ? events.handle(r) : route(r);
            if (out != null) json(ex, 200, out);
        } catch (Fail f) {
            json(ex, f.status, obj("status", f.status, "code", f.status, "message", f.getMessage(), "error", f.getMessage(), "data", f.data));
        } catch (Exception e) {
            e.printStackTrace();
            json(ex, 500, obj("status", 500, "code", 500, "message", "Server error: " + e));
        }
    }

    /** The answer to one call, or null when the handler has sent it already. */
    private Object route(Req r) throws IOException {
        switch (r.path) {
            case "doLoginForGuest": {
                String token = UUID.randomUUID().toString().replace("-", "");
                guestTokens.add(token);
                return ok(obj("token", token, "user_id", guestTokens.size()));
            }
            case "getSearchTagBySubCategoryId":
            case "searchNormalImagesBySubCategoryIdForFlyer":
            case "getImagesByCatalogIdV2":
            case "getCatalogBySubCategoryId":
            case "getFrameCategories":
            case "getFramesByCategory":
                // the content API wants the guest token from doLoginForGuest; its errors come as HTTP 200 with "code"
                return guestTokens.contains(r.bearer()) ? contentApi(r)
                        : obj("code", 401, "message", "Unauthorized: log in as guest first", "cause", "missing or unknown token", "data", obj(), "sessionToken", null);
            case "searchTemplateData":
                return ok(searchTemplates(r));
            case "":
            case "templates":
            case "v1/poster/templateData":
            case "v1/poster/categoryList":
                if (r.ex.getRequestMethod().equals("GET") && r.p.isEmpty()) {
                    send(r.ex, 200, "text/plain; charset=utf-8", "Stand-in for the app's own server.\n".getBytes(StandardCharsets.UTF_8));
                    return null;
                }
                needKey(r);
                return posterLists(r);
            case "getJsonDataV2":
                return templateJson(r);
            case "api/gl/stiker":
                needKey(r);
                return obj("status", 200, "message", "Success", "thumbnail_stiker", content.get("sticker_categories"));
            case "v1/poster/fontLibrary":
                needKey(r);
                return obj("status", 200, "data", obj("families", fontFamilies(r)));
            case "v1/linkStickers": {
                List<Object> out = new ArrayList<>();
                for (Object o : list(content.get("link_stickers"))) {
                    Map<String, Object> m = new LinkedHashMap<>(map(o));
                    List<Object> styles = new ArrayList<>();
                    for (Object st : list(m.get("styles"))) styles.add(imageUrl(r, st));
                    m.put("styles", styles);
                    out.add(m);
                }
                return obj("status", 200, "data", out);
            }
            case "v1/onboarding/preferences":
                if (r.s("device_id").isEmpty()) throw fail(422, "device_id is required");
                if (r.ex.getRequestMethod().equals("GET")) {
                    // the answers this device sent last, read back from outside the app
                    synchronized (onboardingAnswers) {
                        for (int i = onboardingAnswers.size() - 1; i >= 0; i--) {
                            if (r.s("device_id").equals(str(onboardingAnswers.get(i).get("device_id")))) return obj("status", 200, "data", onboardingAnswers.get(i));
                        }
                    }
                    throw fail(404, "No answers from this device");
                }
                onboardingAnswers.add(new LinkedHashMap<>(r.p));
                return obj("status", 200, "data", obj("saved", true, "answers", list(r.p.get("user_answer")).size()));
            case "remove-bg":
                return removeBackground(r);
            case "aiCategories": {
                needKey(r);
                List<Object> out = new ArrayList<>();
                for (Object o : list(content.get("categories"))) out.add(map(o).get("cat_name"));
                return obj("status", 200, "categories", out);
            }
            case "generateAI":
                return generate(r);
            default:
                throw fail(404, "No such endpoint: " + r.path);
        }
    }

    /** The form calls carry a key (api_key or key); its value is not checked. */
    static void needKey(Req r) {
        if (r.s("api_key").isEmpty() && r.s("key").isEmpty()) throw fail(401, "api_key or key is required");
    }

    static Map<String, Object> ok(Object data) {
        return obj("code", 200, "message", "Success", "cause", "", "data", data);
    }

    /** One page of items, in the form the content API answers: key, is_next_page, total_record. */
    static Map<String, Object> page(Req r, List<?> all, String key, int defaultCount) {
        int count = (int) r.n("item_count", defaultCount);
        if (count <= 0) count = Math.max(1, all.size());
        int page = (int) Math.max(1, r.n("page", 1));
        int from = Math.min(all.size(), (page - 1) * count);
        int to = Math.min(all.size(), from + count);
        return obj(key, new ArrayList<>(all.subList(from, to)), "is_next_page", to < all.size(), "total_record", all.size());
    }

    /** True when every word of the query is found in the given texts (an empty query matches all). */
    static boolean matches(String query, Object... texts) {
        String hay = java.util.Arrays.stream(texts).map(t -> str(t).toLowerCase(Locale.ROOT)).collect(Collectors.joining(" "));
        for (String w : query.toLowerCase(Locale.ROOT).split("[\\s,]+")) if (!w.isEmpty() && !hay.contains(w)) return false;
        return true;
    }

    // ── Content API (JSON, {code, message, cause, data}) ─────────────────────

    private Object contentApi(Req r) {
        Set<String> subIds = new LinkedHashSet<>();
        for (Object o : list(r.p.get("sub_category_id"))) subIds.add(str(o).trim());
        List<Map<String, Object>> catalogs = new ArrayList<>(), inSub = new ArrayList<>();
        for (Object o : list(content.get("catalogs"))) {
            catalogs.add(map(o));
            // without sub_category_id: every catalog of the kind asked for (backgrounds with is_background=1, else stickers)
            boolean bg = str(map(o).get("category_id")).equals(str(content.get("background_category_id")));
            if (subIds.isEmpty() ? bg == (r.n("is_background", 0) == 1) : subIds.contains(str(map(o).get("sub_category_id")))) inSub.add(map(o));
        }
        switch (r.path) {
            case "getSearchTagBySubCategoryId": {
                // tags of the templates (is_template=1 on the templates' sub-category) or of the images there, most used first
                List<Object> tagged = new ArrayList<>();
                if (r.n("is_template", 0) == 1 && subIds.contains(str(content.get("template_sub_category_id")))) tagged.addAll(templates);
                else for (Map<String, Object> c : inSub) tagged.addAll(list(c.get("images")));
                Map<String, Integer> counts = new LinkedHashMap<>();
                for (Object t : tagged) for (Object tag : list(map(t).get("tags"))) counts.merge(str(tag), 1, Integer::sum);
                List<String> names = new ArrayList<>(counts.keySet());
                names.sort((a, b) -> counts.get(b) - counts.get(a) != 0 ? counts.get(b) - counts.get(a) : a.compareTo(b));
                List<Object> tags = new ArrayList<>();
                for (String name : names) tags.add(obj("id", tags.size() + 1, "tag_name", name));
                return ok(page(r, tags, "tag_list", 10));
            }
            case "searchNormalImagesBySubCategoryIdForFlyer": {
                String q = r.s("search_category");
                List<Object> found = new ArrayList<>(), cats = new ArrayList<>();
                for (Map<String, Object> c : inSub) {
                    if (!q.isEmpty() && matches(q, c.get("name"))) cats.add(catalogItem(r, c));
                    for (Object img : list(c.get("images"))) {
                        if (matches(q, map(img).get("tags"), c.get("name"))) found.add(bgImage(r, map(img), c));
                    }
                }
                Map<String, Object> d = page(r, found, "content_list", 40);
                d.put("catalog_list", r.n("page", 1) <= 1 ? cats : new ArrayList<>());
                return ok(d);
            }
            case "getImagesByCatalogIdV2": {
                for (Map<String, Object> c : catalogs) {
                    if (!str(c.get("catalog_id")).equals(r.s("catalog_id"))) continue;
                    List<Object> imgs = new ArrayList<>();
                    for (Object img : list(c.get("images"))) imgs.add(bgImage(r, map(img), c));
                    return ok(page(r, imgs, "data", 40));
                }
                return obj("code", 404, "message", "Catalog not found", "cause", "catalog_id " + r.s("catalog_id"), "data", obj());
            }
            case "getCatalogBySubCategoryId": {
                List<Object> items = new ArrayList<>();
                for (Map<String, Object> c : inSub) items.add(catalogItem(r, c));
                return ok(page(r, items, "category_list", 0));
            }
            case "getFrameCategories": {
                List<Object> cats = new ArrayList<>();
                for (Object o : list(content.get("frame_categories"))) {
                    Map<String, Object> c = map(o);
                    cats.add(obj("catalog_id", c.get("catalog_id"), "name", c.get("name"),
                            "thumbnail_img", imageUrl(r, c.get("thumbnail_img")), "frames_count", list(c.get("frames")).size()));
                }
                return ok(obj("category_list", cats, "total_record", cats.size()));
            }
            default: { // getFramesByCategory
                for (Object o : list(content.get("frame_categories"))) {
                    if (!str(map(o).get("catalog_id")).equals(r.s("category_id"))) continue;
                    List<Object> frames = new ArrayList<>();
                    for (Object f : list(map(o).get("frames"))) {
                        Map<String, Object> fr = new LinkedHashMap<>(map(f));
                        for (String k : new String[]{"thumbnail", "frame_image", "mask_image"}) fr.put(k, imageUrl(r, fr.get(k)));
                        List<Object> slots = new ArrayList<>();
                        for (Object slot : list(fr.get("slots"))) {
                            slots.add(new LinkedHashMap<>(map(slot)));
                            map(slots.get(slots.size() - 1)).put("mask_image", imageUrl(r, map(slot).get("mask_image")));
                        }
                        fr.put("slots", slots);
                        frames.add(fr);
                    }
                    return ok(obj("frame_list", frames, "total_record", frames.size()));
                }
                return obj("code", 404, "message", "Frame category not found", "cause", "category_id " + r.s("category_id"), "data", obj());
            }
        }
    }

    /** An absolute URL for a file under the data folder's images/ ("" stays ""). */
    static String imageUrl(Req r, Object file) {
        return str(file).isEmpty() ? "" : r.base + "images/" + file;
    }

    static Map<String, Object> bgImage(Req r, Map<String, Object> img, Map<String, Object> catalog) {
        String url = imageUrl(r, img.get("file"));
        return obj("img_id", img.get("img_id"), "thumbnail_img", url, "compressed_img", url, "original_img", url,
                "svg_image", "", "sample_image", url, "is_free", img.get("is_free"), "width", img.get("width"),
                "height", img.get("height"), "original_img_width", img.get("width"), "original_img_height", img.get("height"),
                "search_category", img.get("tags"), "template_name", catalog.get("name"));
    }

    static Map<String, Object> catalogItem(Req r, Map<String, Object> c) {
        List<Object> images = new ArrayList<>();
        for (Object img : list(c.get("images"))) images.add(bgImage(r, map(img), c));
        String thumb = images.isEmpty() ? "" : str(map(images.get(0)).get("thumbnail_img"));
        return obj("catalog_id", c.get("catalog_id"), "category_id", c.get("category_id"), "sub_category_id", c.get("sub_category_id"),
                "name", c.get("name"), "thumbnail_img", thumb, "compressed_img", thumb, "original_img", thumb,
                "webp_thumbnail_img", thumb, "webp_original_img", thumb, "is_free", c.get("is_free"),
                "is_featured", c.get("is_featured"), "is_offline", false, "image_list", images);
    }

    // ── Templates ────────────────────────────────────────────────────────────

    /** A template as a list entry (PosterThumbFull / PosterItem fields). */
    static Map<String, Object> thumb(Req r, Map<String, Object> t) {
        Map<String, Object> m = obj("post_id", t.get("poster_id"), "id", t.get("poster_id"), "cat_id", t.get("cat_id"),
                "ratio", t.get("ratio"), "post_thumb", imageUrl(r, "poster/thumb/" + t.get("post_thumb")),
                "paid", t.get("paid"), "styles", t.get("styles"), "is_legacy", 0);
        if (t.containsKey("front_thumb")) {
            m.put("front_thumb", imageUrl(r, "poster/thumb/" + t.get("front_thumb")));
            m.put("page_thumbs", list(t.get("page_thumbs")).stream().map(p -> imageUrl(r, "poster/thumb/" + p)).collect(Collectors.toList()));
        }
        return m;
    }

    /** PosterWithList: the templates of one ratio (package) and language (locale, else English), by category. */
    private Map<String, Object> posterLists(Req r) {
        String ratio = !r.s("ratio").isEmpty() ? r.s("ratio") : r.s("package");
        String catId = r.s("cat_id");
        List<Map<String, Object>> chosen = templates.stream()
                .filter(t -> ratio.isEmpty() || ratio.equals(str(t.get("ratio"))))
                .filter(t -> catId.isEmpty() || catId.equals("0") || catId.equals(str(t.get("cat_id"))))
                .collect(Collectors.toList());
        String asked = r.s("locale").toLowerCase(Locale.ROOT).split("[-_]")[0];
        String locale = chosen.stream().anyMatch(t -> asked.equals(str(t.get("lang")))) ? asked : "en";
        List<Object> data = new ArrayList<>();
        for (Object o : list(content.get("categories"))) {
            Map<String, Object> c = map(o);
            List<Object> posters = new ArrayList<>();
            for (Map<String, Object> t : chosen) {
                if (str(t.get("cat_id")).equals(str(c.get("cat_id"))) && locale.equals(str(t.get("lang")))) posters.add(thumb(r, t));
            }
            if (!posters.isEmpty()) {
                data.add(obj("cat_id", c.get("cat_id"), "cat_name", c.get("cat_name"), "thumb_img", imageUrl(r, "category/poster/" + c.get("thumb_img")),
                        "parent_id", 0, "children", new ArrayList<>(), "poster_list", posters));
            }
        }
        List<Object> styles = chosen.stream().map(t -> str(t.get("styles"))).distinct()
                .map(st -> obj("code", st, "name", st.isEmpty() ? st : Character.toUpperCase(st.charAt(0)) + st.substring(1))).collect(Collectors.toList());
        return obj("message", data.isEmpty() ? "No templates for this ratio" : "Success", "data", data,
                "styles", styles, "languages", content.get("languages"), "locale", locale);
    }

    /** getJsonDataV2: a template with pages comes as data[{..., pages[...]}], a single page as the template itself. */
    private Object templateJson(Req r) {
        for (Map<String, Object> t : templates) {
            if (str(t.get("poster_id")).equals(r.s("json_id"))) return t.containsKey("pages") ? obj("code", 200, "message", "Success", "data", List.of(t)) : t;
        }
        throw fail(404, r.s("json_id").isEmpty() ? "json_id is required" : "Template not found: " + r.s("json_id"));
    }

    /** searchTemplateData: templates whose title, tags or category hold the query, one page grouped by category. */
    private Map<String, Object> searchTemplates(Req r) {
        List<Map<String, Object>> found = templates.stream()
                .filter(t -> matches(r.s("search_category"), t.get("title"), t.get("tags"), t.get("category"), t.get("slogan")))
                .collect(Collectors.toList());
        Map<String, Object> pg = page(r, found, "posters", 10);
        Map<String, Map<String, Object>> byCat = new LinkedHashMap<>();
        for (Object o : list(pg.remove("posters"))) {
            Map<String, Object> t = map(o);
            Map<String, Object> c = list(content.get("categories")).stream().map(Json::map)
                    .filter(x -> str(x.get("cat_id")).equals(str(t.get("cat_id")))).findFirst().orElse(obj());
            list(byCat.computeIfAbsent(str(t.get("cat_id")), k -> obj("id", t.get("cat_id"), "cat_name", c.get("cat_name"),
                    "image", imageUrl(r, "category/poster/" + c.get("thumb_img")), "poster", new ArrayList<>())).get("poster")).add(thumb(r, t));
        }
        pg.put("category_list", new ArrayList<>(byCat.values()));
        return pg;
    }

    private List<Object> fontFamilies(Req r) throws IOException {
        List<Object> out = new ArrayList<>();
        for (Object o : list(content.get("font_families"))) {
            Map<String, Object> fam = new LinkedHashMap<>(map(o));
            fam.put("preview", imageUrl(r, fam.get("preview")));
            List<Object> fonts = new ArrayList<>();
            for (Object f : list(fam.get("fonts"))) {
                Map<String, Object> font = new LinkedHashMap<>(map(f));
                Path file = data.resolve("font").resolve(str(font.get("name")));
                font.put("url", r.base + "font/" + font.get("name"));
                font.put("file_size", Files.exists(file) ? Files.size(file) : 0);
                fonts.add(font);
            }
            fam.put("fonts", fonts);
            out.add(fam);
        }
        return out;
    }

    // ── Files and images ─────────────────────────────────────────────────────

    /** images/... and font/... from the data folder, or an image made while running. */
    private Object file(Req r) throws IOException {
        String rel = r.path.startsWith("images/") ? r.path.substring(7) : null;
        Path f = data.resolve(r.path).normalize();
        byte[] bytes = rel != null && media.containsKey(rel) ? media.get(rel)
                : f.startsWith(data.resolve(rel != null ? "images" : "font")) && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
        if (bytes == null) throw fail(404, "Not found: " + r.path);
        String name = r.path.toLowerCase(Locale.ROOT);
        send(r.ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".ttf") ? "font/ttf" : "image/jpeg", bytes);
        return null;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** remove-bg: the uploaded image as PNG, with every pixel of its corner colour made transparent. */
    private Object removeBackground(Req r) throws IOException {
        byte[] in = r.files.containsKey("image") ? r.files.get("image") : r.files.values().stream().findFirst().orElse(null);
        BufferedImage src = in == null ? null : ImageIO.read(new ByteArrayInputStream(in));
        if (src == null) throw fail(400, "Send the picture as the multipart file 'image' (PNG or JPEG)");
        int bg = src.getRGB(0, 0);
        BufferedImage out = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < src.getHeight(); y++) {
            for (int x = 0; x < src.getWidth(); x++) {
                int c = src.getRGB(x, y);
                int d = Math.abs((c >> 16 & 255) - (bg >> 16 & 255)) + Math.abs((c >> 8 & 255) - (bg >> 8 & 255)) + Math.abs((c & 255) - (bg & 255));
                out.setRGB(x, y, d <= 24 ? 0 : c);
            }
        }
        send(r.ex, 200, "image/png", png(out));
        return null;
    }

    /**
     * generateAI: a design made from the request, in the form getJsonDataV2 serves a page: the one-page template that
     * best fits the prompt (else the first), its texts the brand name and the slogan.
     */
    private Object generate(Req r) {
        if (r.s("title").isEmpty()) throw fail(422, "title is required");
        String prompt = String.join(" ", r.s("title"), r.s("slogan"), r.s("category"), r.s("style")).toLowerCase(Locale.ROOT);
        Map<String, Object> best = null;
        int bestScore = -1;
        for (Map<String, Object> t : templates) {
            if (t.containsKey("pages")) continue;
            int score = 0;
            for (String w : prompt.split("[^\\p{L}\\p{N}]+")) if (w.length() > 2 && matches(w, t.get("title"), t.get("tags"), t.get("category"))) score++;
            if (score > bestScore) {
                best = t;
                bestScore = score;
            }
        }
        List<String> words = r.s("slogan").isEmpty() ? List.of(r.s("title")) : List.of(r.s("title"), r.s("slogan"));
        List<Object> texts = new ArrayList<>();
        List<Object> given = list(best.get("text_info"));
        for (int i = 0; i < words.size() && i < given.size(); i++) {
            Map<String, Object> t = new LinkedHashMap<>(map(given.get(i)));
            t.put("text", words.get(i));
            texts.add(t);
        }
        Map<String, Object> out = new LinkedHashMap<>(best);
        out.putAll(obj("status", 200, "title", r.s("title"), "slogan", r.s("slogan"), "text_info", texts));
        out.put("generated_image", imageUrl(r, "poster/thumb/" + best.get("post_thumb")));
        out.put("thumbnail_image", out.get("generated_image"));
        return out;
    }
}
