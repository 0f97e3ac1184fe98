// Stand-in for the app's API server: a small local HTTP server (JDK only) that answers every call the app's
// client makes, computed from its own data set (ApiStandInData). Start: java -cp <classes> standin.api.ApiStandInServer [port]
// (default 8085); tests call ApiStandInServer.start(0).
//
// URL layout, all under one base B = http://localhost:PORT/ :
//   root R = B, query Q = B + "query/", config URL = B + "config", country lookup = B + "geo/", thumbnails = B + "t/".
//   POST Q search?q=&country=  body "1;2;"        GET Q catalog?msid=        GET Q info?mid=&last=&country=
//   POST Q multi_info body "mid:last;.."          GET Q sources              GET Q sync?msid=&timestamp=
//   GET Q pages|reload?msid=&cid= (chapter found by cid)  GET Q last|weekly|realtime?msid=
//   POST Q check_license?country= body "id;id"    POST R suggest/{msid}[/{mid}]?country= body "id;id"
//   GET R recent/{user}[/{ISO since}]  POST R recent/{user} body [{m,c,p,t}]  DELETE R recent/{user} body [mid,..]
//   GET R ping/u/{user}/{ISO date}   GET R announcement/android?last=&api=&pkg=   GET R checkupdate/android?p=&c=&s=&i=
//   GET B config   GET B geo/ (plain text)   GET B t/{group}/{mid}.jpg (If-Modified-Since -> 304)
//   images it serves itself: B p/{cid}/{page}.jpg (pages; a chapter's flakyPage answers 500 once after each pages call), B img/{name}.jpg (ads, news), B update/app-{version}.apk
// Envelope {"code":c,"data":d}: 0 ok, 103 invalid/not found, 104 licensed, 105 not updated, 111 source unavailable.
// Times: the data keeps epoch ms; JSON last_update/timestamp and the last/timestamp parameters are epoch seconds,
// the "time" of a last list entry is the seconds since that update (the app shows and sorts it as an age).
package standin.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import standin.api.ApiStandInData.Announcement;
import standin.api.ApiStandInData.Chapter;
import standin.api.ApiStandInData.Source;
import standin.api.ApiStandInData.Title;

/**
 * Requests all enter one root context, where handle splits the path and routes on its first
 * segment, and query/ paths go on to a second dispatcher keyed by the second segment. Each call
 * returns an Object[] pair of code and data, which envelope writes as JSON with HTTP 200; an
 * unknown query call therefore still answers 200, with code 100. Image, file and geo replies, and
 * an unknown root path, set their own status instead. A RuntimeException thrown while handling
 * becomes a code 103 envelope, and the exchange is closed in every case. Three pieces of state are
 * shared across the daemon worker threads: the recents map, guarded by synchronizing on it; the
 * concurrent cache of generated JPEG bytes, keyed by size and colour; and the flakyArmed set,
 * which a pages call fills and the page handler empties. ping is the one call that goes outside
 * this process: it reads the user record from an account backend whose base URL comes from a
 * system property.
 */
public final class ApiStandInServer {

    public static final int PAGE_WIDTH = 160, PAGE_HEIGHT = 240, WEBTOON_PAGE_HEIGHT = 400;
    /** Country the lookup answers for callers on this machine. */
    public static final String LOCAL_COUNTRY = "Canada";

    private final ApiStandInData data = new ApiStandInData();
    private final Map<String, Map<Integer, long[]>> recents = new HashMap<String, Map<Integer, long[]>>(); // user -> mid -> {c, p, t}
    private final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    private final Set<Integer> flakyArmed = ConcurrentHashMap.newKeySet(); // chapters whose flaky page fails next
    private HttpServer server;
    private ExecutorService executor;

    /** The solid RGB colour of page {@code page} (from 1) of chapter {@code cid}: a hue of its own for every page. */
    public static int pageColor(int cid, int page) { return color(cid * 8 + page, 0.85f); }

    private static int color(int n, float brightness) {
        return Color.HSBtoRGB((float) ((n * 0.618033988749895) % 1.0), 0.8f, brightness) & 0xFFFFFF;
    }

    public static ApiStandInServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        final ApiStandInServer s = new ApiStandInServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-stand-in"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", ex -> { try { s.handle(ex); } catch (RuntimeException e) { s.envelope(ex, err(103, "invalid request: " + e)); } finally { ex.close(); } });
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://localhost:" + port() + "/"; }

    public static void main(String[] args) throws Exception {
        ApiStandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("API stand-in at " + s.baseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        String[] seg = path.split("/");
        String method = ex.getRequestMethod();
        if (path.startsWith("query/")) { query(ex, seg.length > 1 ? seg[1] : "", q, body); return; }
        switch (seg[0]) {
            case "suggest": envelope(ex, suggest(seg, q.get("country"), ids(body))); return;
            case "recent": envelope(ex, recent(method, seg, body)); return;
            case "ping": envelope(ex, ping(seg)); return;
            case "announcement": envelope(ex, announcements(longOr(q.get("last"), 0))); return;
            case "checkupdate": envelope(ex, checkUpdate(q)); return;
            case "config": envelope(ex, new Object[]{0, config()}); return;
            case "geo": {
                InetAddress a = ex.getRemoteAddress().getAddress();
                send(ex, 200, "text/plain; charset=UTF-8", (a.isLoopbackAddress() || a.isSiteLocalAddress() ? LOCAL_COUNTRY : "Unknown").getBytes(StandardCharsets.UTF_8));
                return;
            }
            case "t": thumbnail(ex, seg); return;
            case "p": page(ex, seg); return;
            case "img": adImage(ex, seg); return;
            case "update": updateFile(ex, seg); return;
            default: send(ex, 404, "application/json; charset=UTF-8", json(env(100, "no such call: " + path)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void query(HttpExchange ex, String call, Map<String, String> q, String body) throws IOException {
        String country = q.get("country");
        Object[] r;
        switch (call) {
            case "search": r = search(q.get("q"), body, country); break;
            case "catalog": r = catalog(intOr(q.get("msid"), -1)); break;
            case "info": r = info(intOr(q.get("mid"), -1), longOr(q.get("last"), 0) * 1000, country, true); break;
            case "multi_info": r = multiInfo(body, country); break;
            case "sources": r = sources(); break;
            case "sync": r = sync(intOr(q.get("msid"), -1), longOr(q.get("timestamp"), 0) * 1000); break;
            case "pages": case "reload": r = pages(intOr(q.get("cid"), -1)); break;
            case "last": case "weekly": case "realtime": r = lists(call, intOr(q.get("msid"), -1), country); break;
            case "check_license": r = checkLicense(ids(body), country); break;
            default: r = new Object[]{100, "no such call: " + call};
        }
        envelope(ex, r);
    }

    // ---- query calls ----

    private Object[] search(String keyword, String body, String country) {
        if (keyword == null || keyword.trim().isEmpty()) return err(103, "q is required");
        String k = keyword.trim().toLowerCase();
        List<Integer> asked = ids(body);
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Source s : data.sources) {
            if (!s.available() || (!asked.isEmpty() && !asked.contains(s.msid))) continue;
            List<Object> hits = new ArrayList<Object>();
            for (Title m : s.manga)
                if (visible(m, country) && (m.name.toLowerCase().contains(k) || m.author.toLowerCase().contains(k)))
                    hits.add(mini(m, false));
            out.put(String.valueOf(s.msid), hits);
        }
        return ok(out);
    }

    private Object[] catalog(int msid) {
        Source s = data.source(msid);
        if (s == null) return err(103, "unknown source");
        if (!s.available()) return err(111, "source unavailable");
        List<Object> list = new ArrayList<Object>();
        for (Title m : s.manga) if (!m.removed) list.add(manga(m, false, false));
        return ok(obj("timestamp", s.lastUpdate() / 1000, "list", list));
    }

    private Object[] info(int mid, long last, String country, boolean checkUpdated) {
        Title m = data.manga.get(mid);
        if (m == null || m.removed) return err(103, "invalid manga");
        if (!m.source.available()) return err(111, "source unavailable");
        if (m.licensedIn(country)) return err(104, "licensed");
        if (checkUpdated && last >= m.lastUpdate) return err(105, "not updated");
        return ok(manga(m, true, true));
    }

    private Object[] multiInfo(String body, String country) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (String pair : body.split(";")) {
            String[] p = pair.trim().split(":");
            if (p.length != 2) continue;
            Object[] r = info(intOr(p[0], -1), longOr(p[1], 0) * 1000, country, true);
            out.put(p[0].trim(), env((Integer) r[0], r[1]));
        }
        return out.isEmpty() ? err(103, "body must be mid:last;...") : ok(out);
    }

    private Object[] sources() {
        List<Object> list = new ArrayList<Object>();
        for (Source s : data.sources)
            list.add(obj("msid", s.msid, "name", s.name, "language", s.language, "url", baseUrl() + "sources/" + s.msid,
                    "description", s.description, "abbr", s.abbr, "status", s.status, "last_update", s.lastUpdate() / 1000,
                    "recommended", s.recommended, "errorPageHashes", new ArrayList<Object>(), "categories", s.categories,
                    "headers", new LinkedHashMap<String, Object>()));
        return ok(list);
    }

    private Object[] sync(int msid, long since) {
        Source s = data.source(msid);
        if (s == null) return err(103, "unknown source");
        if (!s.available()) return err(111, "source unavailable");
        List<Object> list = new ArrayList<Object>();
        for (Title m : s.manga) if (m.lastUpdate > since) list.add(manga(m, true, false));
        return ok(obj("timestamp", s.lastUpdate() / 1000, "list", list));
    }

    private Object[] pages(int cid) {
        Chapter c = data.chapters.get(cid);
        if (c == null || c.manga.removed) return err(103, "unknown chapter");
        if (!c.manga.source.available()) return err(111, "source unavailable");
        List<Object> urls = new ArrayList<Object>();
        for (int n = 1; n <= c.totalPages; n++) urls.add(baseUrl() + "p/" + cid + "/" + n + ".jpg");
        if (c.flakyPage > 0) flakyArmed.add(cid);
        return ok(urls);
    }

    private Object[] lists(String call, int msid, String country) {
        Source s = data.source(msid);
        if (s == null) return err(103, "unknown source");
        if (!s.available()) return err(111, "source unavailable");
        List<Title> ms = new ArrayList<Title>();
        for (Title m : s.manga) if (visible(m, country)) ms.add(m);
        List<Object> out = new ArrayList<Object>();
        if (call.equals("weekly")) { // the best ranked
            Collections.sort(ms, Comparator.comparingInt((Title m) -> m.rank));
            for (Title m : ms.subList(0, Math.min(5, ms.size()))) out.add(mini(m, true));
            return ok(out);
        }
        Collections.sort(ms, Comparator.comparingLong((Title m) -> m.lastUpdate).reversed());
        for (Title m : ms) {
            if (call.equals("realtime")) { out.add(mini(m, true)); continue; }
            List<Object> cids = new ArrayList<Object>(); // chapters added in the week up to the manga's last update
            for (Chapter c : m.chapters) if (c.time > m.lastUpdate - 7 * ApiStandInData.DAY) cids.add(c.cid);
            out.add(obj("mid", m.mid, "time", (System.currentTimeMillis() - m.lastUpdate) / 1000, "cids", cids));
        }
        return ok(out);
    }

    private Object[] checkLicense(List<Integer> ids, String country) {
        List<Object> drop = new ArrayList<Object>();
        for (int id : ids) { Title m = data.manga.get(id); if (m != null && m.licensedIn(country)) drop.add(id); }
        return ok(drop);
    }

    // ---- root calls ----

    /** Titles of the source the user does not have, most shared genres with the given manga (or the posted ones) first, then rank. */
    private Object[] suggest(String[] seg, String country, List<Integer> have) {
        Source s = seg.length > 1 ? data.source(intOr(seg[1], -1)) : null;
        if (s == null) return err(103, "unknown source");
        if (!s.available()) return err(111, "source unavailable");
        final Set<Integer> genres = new HashSet<Integer>();
        int mid = seg.length > 2 ? intOr(seg[2], -1) : -1;
        if (mid > 0 && data.manga.get(mid) == null) return err(103, "invalid manga");
        for (int id : mid > 0 ? Collections.singletonList(mid) : have) {
            Title m = data.manga.get(id);
            if (m != null) for (int g : m.categories) genres.add(g);
        }
        List<Title> ms = new ArrayList<Title>();
        for (Title m : s.manga) if (visible(m, country) && m.mid != mid && !have.contains(m.mid)) ms.add(m);
        Collections.sort(ms, Comparator.comparingInt((Title m) -> -shared(m, genres)).thenComparingInt(m -> m.rank));
        List<Object> out = new ArrayList<Object>();
        for (Title m : ms) out.add(obj("id", m.mid));
        return ok(out);
    }

    private Object[] recent(String method, String[] seg, String body) {
        if (seg.length < 2 || seg[1].isEmpty()) return err(102, "invalid user id");
        synchronized (recents) {
            Map<Integer, long[]> mine = recents.get(seg[1]);
            if (mine == null) recents.put(seg[1], mine = new LinkedHashMap<Integer, long[]>());
            if (method.equals("POST")) {
                Map<Integer, long[]> add = new LinkedHashMap<Integer, long[]>();
                for (Object o : (List<?>) parseJson(body)) {
                    Map<?, ?> e = (Map<?, ?>) o;
                    Title m = data.manga.get(((Number) e.get("m")).intValue());
                    Chapter c = data.chapters.get(((Number) e.get("c")).intValue());
                    if (m == null || c == null || c.manga != m) return err(103, "unknown manga or chapter");
                    add.put(m.mid, new long[]{c.cid, ((Number) e.get("p")).longValue(), isoMillis((String) e.get("t"))});
                }
                mine.putAll(add);
                return ok(null);
            }
            if (method.equals("DELETE")) {
                for (Object id : (List<?>) parseJson(body)) mine.remove(((Number) id).intValue());
                return ok(null);
            }
            long since = seg.length > 2 ? isoMillis(seg[2]) : 0;
            List<Map.Entry<Integer, long[]>> es = new ArrayList<Map.Entry<Integer, long[]>>(mine.entrySet());
            Collections.sort(es, Comparator.comparingLong((Map.Entry<Integer, long[]> e) -> -e.getValue()[2]));
            List<Object> out = new ArrayList<Object>();
            for (Map.Entry<Integer, long[]> e : es) {
                long[] v = e.getValue();
                if (v[2] < since) continue;
                Chapter c = data.chapters.get((int) v[0]);
                out.add(obj("c", c.cid, "cn", c.name, "m", c.manga.mid, "mn", c.manga.name, "p", v[1], "s", c.manga.source.msid, "t", iso(v[2])));
            }
            return ok(out);
        }
    }

    /**
     * 1 ("changed") when the account backend (setting mangarock.parse.url) saved the user after the date sent,
     * else 0; an unknown user is 0.
     */
    private Object[] ping(String[] seg) throws IOException {
        if (seg.length != 4 || !seg[1].equals("u")) return err(103, "use ping/u/{user}/{date}");
        URL user = new URL(System.getProperty("mangarock.parse.url", "http://localhost:1337/parse/") + "classes/_User/" + seg[2]);
        HttpURLConnection c = (HttpURLConnection) user.openConnection();
        if (c.getResponseCode() != 200) return ok(0);
        Map<?, ?> saved = (Map<?, ?>) parseJson(new String(readAll(c.getInputStream()), StandardCharsets.UTF_8));
        return ok(isoMillis((String) saved.get("updatedAt")) > isoMillis(seg[3]) ? 1 : 0);
    }

    /** All announcements, when any changed after {@code last}; the client replaces its cache with them. */
    private Object[] announcements(long last) {
        long newest = 0;
        for (Announcement a : data.announcements) newest = Math.max(newest, a.updated);
        if (last >= newest) return err(105, "no change");
        List<Object> list = new ArrayList<Object>();
        for (Announcement a : data.announcements) {
            String payload = json(obj("pid", a.pid, "data", obj("action", baseUrl() + "img/" + a.imageName + ".jpg", "type", a.type),
                    "alert", obj("body", a.body, "title", a.title)));
            list.add(obj("payload", payload, "startDate", iso(a.start), "endDate", iso(a.end), "isNew", a.updated > last));
        }
        return ok(obj("last", newest, "announcements", list));
    }

    private Object[] checkUpdate(Map<String, String> q) {
        int current = intOr(q.get("i"), intOr(q.get("c"), -1));
        if (current < 0) return err(103, "i (current version) is required");
        if (current >= data.updateVersion || intOr(q.get("s"), 0) < data.updateMinSdk) return err(105, "no update");
        return ok(obj("url", baseUrl() + "update/app-" + data.updateVersion + ".apk", "lastVersion", data.updateVersion,
                "description", data.updateDescription));
    }

    private Map<String, Object> config() {
        String img = baseUrl() + "img/";
        return obj("appPremiumName", "Premium", "appPrice", 2.99, "appPriceCurrency", "USD",
                "googleProxyEnable", false, "googleProxyAuth", "", "googleProxyTokenSuffix", "",
                "googleProxyAddresses", new ArrayList<Object>(), "googleProxyHeaders", new LinkedHashMap<String, Object>(),
                "allMangaNative", obj("enable", false, "linesToShow", "3-10", "firstPosition", 3),
                "latestUpdatesNative", obj("enable", true, "linesToShow", "1-1", "firstPosition", 2),
                "recentNative", obj("enable", false, "positionsToShow", Arrays.asList(2, 6)),
                "bannerAds", obj("enable", true, "refreshRate", 60),
                "interstitialAds", obj("enable", true, "showRate", 1.0, "minTotalSessionsTime", 600),
                "rewardedVideo", obj("enable", true, "conversionRate", 1),
                "viewerNative", obj("enable", true, "pagesToShow", 10, "refreshRate", 60, "showRate", 0.0),
                "offerWall", obj("TapJoy", obj("enable", true), "SuperSonic", obj("enable", true)),
                "localBottomBar", Arrays.asList(obj("bannerUrl", img + "banner.jpg", "appLink", baseUrl() + "sources/1")),
                "localNative", Arrays.asList(obj("bannerUrl", img + "native.jpg", "iconUrl", img + "icon.jpg",
                        "appLink", baseUrl() + "sources/2", "context", "stand-in", "cta", "Open",
                        "promoText", "Spanish titles from Biblioteca Luna.", "titleText", "Biblioteca Luna")));
    }

    // ---- images and files ----

    private void thumbnail(HttpExchange ex, String[] seg) throws IOException {
        Title m = seg.length == 3 && seg[2].endsWith(".jpg") ? data.manga.get(intOr(seg[2].replace(".jpg", ""), -1)) : null;
        if (m == null || intOr(seg[1], -1) <= 0) { send(ex, 404, "text/plain", new byte[0]); return; }
        long modified = m.lastUpdate / 1000 * 1000;
        ex.getResponseHeaders().set("Last-Modified", httpDate(modified));
        ex.getResponseHeaders().set("Expires", httpDate(System.currentTimeMillis() + ApiStandInData.DAY));
        String ims = ex.getRequestHeaders().getFirst("If-Modified-Since");
        if (ims != null) {
            try {
                if (modified <= ZonedDateTime.parse(ims, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli()) {
                    ex.sendResponseHeaders(304, -1);
                    return;
                }
            } catch (RuntimeException ignored) { /* unreadable date: send the image */ }
        }
        send(ex, 200, "image/jpeg", jpeg(100, 140, color(m.mid, 0.5f)));
    }

    private void page(HttpExchange ex, String[] seg) throws IOException {
        Chapter c = seg.length == 3 ? data.chapters.get(intOr(seg[1], -1)) : null;
        int n = seg.length == 3 ? intOr(seg[2].replace(".jpg", ""), -1) : -1;
        if (c == null || n < 1 || n > c.totalPages) { send(ex, 404, "text/plain", new byte[0]); return; }
        if (n == c.flakyPage && flakyArmed.remove(c.cid)) { send(ex, 500, "text/plain", new byte[0]); return; }
        send(ex, 200, "image/jpeg", jpeg(PAGE_WIDTH, c.manga.webtoon ? WEBTOON_PAGE_HEIGHT : PAGE_HEIGHT, pageColor(c.cid, n)));
    }

    private void adImage(HttpExchange ex, String[] seg) throws IOException {
        String name = seg.length == 2 ? seg[1].replace(".jpg", "") : "";
        int[] size = name.equals("banner") ? new int[]{320, 100, 0x3050A0} : name.equals("native") ? new int[]{300, 200, 0x50A030}
                : name.equals("icon") ? new int[]{100, 100, 0xA03050} : name.startsWith("news") ? new int[]{120, 120, 0x606060} : null;
        if (size == null) { send(ex, 404, "text/plain", new byte[0]); return; }
        send(ex, 200, "image/jpeg", jpeg(size[0], size[1], size[2]));
    }

    private void updateFile(HttpExchange ex, String[] seg) throws IOException {
        if (seg.length != 2 || !seg[1].equals("app-" + data.updateVersion + ".apk")) { send(ex, 404, "text/plain", new byte[0]); return; }
        send(ex, 200, "application/vnd.android.package-archive", ("stand-in update file, version " + data.updateVersion).getBytes(StandardCharsets.UTF_8));
    }

    private byte[] jpeg(int w, int h, int rgb) {
        String key = w + "x" + h + ":" + rgb;
        byte[] b = images.get(key);
        if (b != null) return b;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "jpg", out); } catch (IOException e) { throw new IllegalStateException(e); }
        images.put(key, b = out.toByteArray());
        return b;
    }

    // ---- model to JSON values ----

    private boolean visible(Title m, String country) { return !m.removed && !m.licensedIn(country); }

    private static int shared(Title m, Set<Integer> genres) { int n = 0; for (int g : m.categories) if (genres.contains(g)) n++; return n; }

    private static Map<String, Object> mini(Title m, boolean withSource) {
        Map<String, Object> o = obj("mid", m.mid, "name", m.name, "author", m.author);
        if (withSource) o.put("msid", m.source.msid);
        return o;
    }

    /** Catalogue entries carry no last_update (the app then fetches info); sync entries and info do. */
    private static Map<String, Object> manga(Title m, boolean withLastUpdate, boolean full) {
        List<Object> cats = new ArrayList<Object>();
        for (int c : m.categories) cats.add(c);
        Map<String, Object> o = obj("mid", m.mid, "name", m.name, "author", m.author, "completed", m.completed, "rank", m.rank,
                "total_chapters", m.chapters.size(), "direction", m.direction, "status", m.status(), "removed", m.removed ? 1 : 0,
                "categories", cats);
        if (withLastUpdate) o.put("last_update", m.lastUpdate / 1000);
        if (full) {
            o.put("description", m.description());
            List<Object> chs = new ArrayList<Object>();
            for (Chapter c : m.chapters) chs.add(obj("cid", c.cid, "name", c.name, "order", c.order, "total_pages", c.totalPages));
            o.put("chapters", chs);
        }
        return o;
    }

    // ---- HTTP and JSON helpers ----

    private static Object[] ok(Object d) { return new Object[]{0, d}; }

    private static Object[] err(int code, String msg) { return new Object[]{code, msg}; }

    private static Map<String, Object> env(int code, Object d) { return obj("code", code, "data", d); }

    private void envelope(HttpExchange ex, Object[] r) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json(env((Integer) r[0], r[1])).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) { OutputStream o = ex.getResponseBody(); o.write(body); o.close(); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new TreeMap<String, String>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static List<Integer> ids(String body) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String s : body.split(";")) { int id = intOr(s, -1); if (id >= 0) ids.add(id); }
        return ids;
    }

    private static int intOr(String s, int d) { try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return d; } }

    private static long longOr(String s, long d) { try { return Long.parseLong(s.trim()); } catch (RuntimeException e) { return d; } }

    private static String iso(long ms) { return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").format(Instant.ofEpochMilli(ms).atOffset(ZoneOffset.UTC)); }

    private static long isoMillis(String s) { return OffsetDateTime.parse(s).toInstant().toEpochMilli(); }

    private static String httpDate(long ms) { return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(ms).atZone(ZoneOffset.UTC)); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String json(Object v) { StringBuilder sb = new StringBuilder(); write(sb, v); return sb.toString(); }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            for (Object o : (List<?>) v) { if (sb.charAt(sb.length() - 1) != '[') sb.append(','); write(sb, o); }
            sb.append(']');
        } else if (v instanceof String) {
            sb.append('"');
            for (char c : ((String) v).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else sb.append(v); // numbers, booleans, null
    }

    /** A small JSON reader for request bodies: objects become maps, arrays lists, numbers Long or Double. */
    static Object parseJson(String s) {
        int[] pos = {0};
        Object v = value(s, pos);
        if (skip(s, pos) < s.length()) throw new IllegalArgumentException("trailing text in JSON");
        return v;
    }

    private static int skip(String s, int[] p) { while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0]))) p[0]++; return p[0]; }

    private static Object value(String s, int[] p) {
        char c = s.charAt(skip(s, p));
        if (c == '{' || c == '[') {
            boolean isObj = c == '{';
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            List<Object> l = new ArrayList<Object>();
            p[0]++;
            if (s.charAt(skip(s, p)) == (isObj ? '}' : ']')) { p[0]++; return isObj ? m : l; }
            while (true) {
                if (isObj) {
                    String k = (String) value(s, p);
                    if (s.charAt(skip(s, p)) != ':') throw new IllegalArgumentException("expected ':' at " + p[0]);
                    p[0]++;
                    m.put(k, value(s, p));
                } else l.add(value(s, p));
                char d = s.charAt(skip(s, p));
                p[0]++;
                if (d == (isObj ? '}' : ']')) return isObj ? m : l;
                if (d != ',') throw new IllegalArgumentException("expected ',' at " + (p[0] - 1));
            }
        }
        if (c == '"') {
            StringBuilder sb = new StringBuilder();
            for (p[0]++; s.charAt(p[0]) != '"'; p[0]++) {
                char d = s.charAt(p[0]);
                if (d != '\\') { sb.append(d); continue; }
                d = s.charAt(++p[0]);
                if (d == 'u') { sb.append((char) Integer.parseInt(s.substring(p[0] + 1, p[0] + 5), 16)); p[0] += 4; }
                else sb.append(d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d);
            }
            p[0]++;
            return sb.toString();
        }
        int start = p[0];
        while (p[0] < s.length() && "+-0123456789.eEtruefalsn".indexOf(s.charAt(p[0])) >= 0) p[0]++;
        String t = s.substring(start, p[0]);
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        if (t.equals("null")) return null;
        return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
    }
}
