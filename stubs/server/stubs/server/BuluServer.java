/*
 * BuluServer: a stand-in for the app's servers (the API at bulumanga.com, the notify host
 * notify.bulumanga.com, the statistics endpoint /app/statics and the hosts of every cover, page and
 * APK link), for tests and the start example; the app is pointed at it with the system property
 * bulumanga.server (RetrofitHelper.serverUrl). Every answer is computed from the small catalogue
 * stubs/server/catalogue.json (or the file the system property bulumanga.catalogue names); unknown
 * ids get {"status":404,"message":...}. Images are generated solid-colour PNGs, the APK generated
 * bytes. Statistics reports are kept in memory (reports()) and appended, one query a line, to the
 * file the system property bulumanga.stats.file names, if any (e.g. target/stats.log).
 *
 * In a test:  BuluServer s = BuluServer.start(0); System.setProperty("bulumanga.server", s.url()); ... s.stop();
 * From a shell (project dir):  java -cp <test classes>:<gson jar> stubs.server.BuluServer [port, default 8123]
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Answers the app's API, notify, statistics and image requests over the JDK's
 * com.sun.net.httpserver, working from a JSON catalogue that the constructor loads once. Every
 * request goes through handle, which collapses slashes, parses the query and calls route. Route
 * matches the method and path against regexes, calls a builder that reads the mangas list, and
 * writes the JsonObject through json and send. A thrown HttpError becomes a JSON error body, and
 * any other runtime exception becomes a 500 in plain text. Generated images and APKs are cached by
 * path in files, so the sizes and MD5s reported in JSON match later downloads; search ids, likes
 * and reports live in concurrent collections shared by the pool's threads.
 */
public final class BuluServer {
    /**
     * One Gson instance serves every handler thread; Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    /**
     * Handler threads come from this pool, so requests run concurrently; stop shuts it down.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject catalogue;
    /**
     * Kept in catalogue order; filter preserves that order, and sorted then reorders a copy.
     */
    private final List<JsonObject> mangas = new ArrayList<>();
    /**
     * From the catalogue; it sets the length of every paged list and of the top lists on the home
     * page.
     */
    private final int pageSize;
    /**
     * Synchronized because several handler threads may add reports at once.
     */
    private final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> likes = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Maps each issued sid to its keyword; the like endpoint rejects any sid that is not a key
     * here.
     */
    private final Map<String, String> searches = new ConcurrentHashMap<>();
    /**
     * Numbers the sids s1, s2, … in issue order across all threads.
     */
    private final AtomicInteger searchCount = new AtomicInteger();
    /**
     * Path-to-bytes cache shared by image and apk, so a size computed for a listing equals the
     * bytes later served for that path.
     */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /**
     * A catalogue without a mangas array or a pageSize field fails here with a runtime exception,
     * before any port is bound.
     */
    private BuluServer(int port, File catalogueFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(catalogueFile), StandardCharsets.UTF_8)) {
            catalogue = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement m : catalogue.getAsJsonArray("mangas")) mangas.add(m.getAsJsonObject());
        pageSize = catalogue.get("pageSize").getAsInt();
        // Binds to loopback only; a backlog of 0 lets the system choose its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        // Set before start, so exchanges run on pool threads rather than on the server's
        // dispatcher thread.
        http.setExecutor(pool);
        // The constructor leaves the server running, so both start methods return a live server.
        http.start();
    }

    /** Starts the server on 127.0.0.1 with the default catalogue; port 0 takes a free port. */
    public static BuluServer start(int port) throws IOException {
        // A relative path, resolved against the working directory, so the default only works when
        // run from the project directory.
        return start(port, new File(System.getProperty("bulumanga.catalogue", "stubs/server/catalogue.json")));
    }

    public static BuluServer start(int port, File catalogueFile) throws IOException {
        return new BuluServer(port, catalogueFile);
    }

    /** The base URL to put in bulumanga.server, e.g. http://127.0.0.1:8123 */
    public String url() {
        // Reads the bound port, so after start(0) this gives the port the system actually chose.
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        // A delay of 0 closes at once without waiting for open exchanges; shutdownNow interrupts
        // the pool's threads.
        http.stop(0);
        pool.shutdownNow();
    }

    /** The statistics reports received so far, oldest first, each the map of its query parameters. */
    public List<Map<String, String>> reports() {
        // A snapshot copy: reports that arrive later do not change the returned list.
        return new ArrayList<>(reports);
    }

    /** The search likes received so far, each as "sid/mangaId". */
    public List<String> likes() {
        return new ArrayList<>(likes);
    }

    public static void main(String[] args) throws IOException {
        // A non-numeric first argument throws NumberFormatException before anything is bound.
        BuluServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        // The hook runs stop when the JVM exits, for example on Ctrl-C, so the port and the pool
        // threads are released.
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("BuluServer serving at " + server.url() + " (run the app with -Dbulumanga.server=" + server.url() + ")");
    }

    // ---- routing ----

    private static final class HttpError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The app's load-more builds paths such as /buluV2/list/m/ranking//2, so slashes are collapsed.
            route(ex, ex.getRequestURI().getRawPath().replaceAll("/+", "/"), query(ex.getRequestURI().getRawQuery()));
        } catch (HttpError e) {
            // For example, an unknown manga 7 gives 404 with {"status":404,"message":"unknown
            // manga id 7"}.
            send(ex, e.code, "application/json; charset=utf-8", GSON.toJson(obj("status", e.code, "message", e.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            // Any other runtime failure, such as a catalogue field that is missing or a number
            // that does not parse, becomes a 500 whose body is the exception's text.
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            // In finally, so the exchange is released even when building or sending the answer
            // throws.
            ex.close();
        }
    }

    /**
     * Needs a whole-path match; null on a miss lets route test and assign in one condition.
     */
    private static Matcher at(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    /**
     * The only POST endpoint is tested first, and any other method or path pair that is not a GET
     * gets 405; lang null or empty means every language.
     */
    private void route(HttpExchange ex, String path, Map<String, String> q) throws IOException, HttpError {
        String lang = q.get("lang");
        Matcher p;
        if (ex.getRequestMethod().equals("POST") && path.equals("/notify/manga/update")) {
            json(ex, updates(ex));
        } else if (!ex.getRequestMethod().equals("GET")) {
            throw new HttpError(405, "method not allowed");
        } else if ((p = at("/buluV2/list/m/latest/(\\d+)", path)) != null) {
            // Newest last chapter first; a null keyword means the answer carries no sid.
            json(ex, listAnswer(sorted(inLanguage(lang), "lastupdate"), page(p.group(1)), pageSize, null));
        } else if ((p = at("/buluV2/list/m/ranking/(\\d+)", path)) != null) {
            // The empty-string keyword makes listAnswer issue a new sid, so a manga from a ranking
            // page can be liked like a search hit.
            json(ex, listAnswer(sorted(inLanguage(lang), "score"), page(p.group(1)), pageSize, ""));
        } else if ((p = at("/buluV2/list/m/completed/(\\d+)", path)) != null) {
            // The sort comes from the query; a missing or unknown sort leaves plain score order.
            List<JsonObject> done = filter(lang, m -> str(m, "status").equals("Completed"));
            json(ex, listAnswer(sorted(done, q.get("sort")), page(p.group(1)), pageSize, null));
        } else if ((p = at("/buluV2/list/m/genre/([^/]+)/(\\d+)", path)) != null) {
            String genre = decode(p.group(1));
            json(ex, listAnswer(sorted(filter(lang, m -> hasGenre(m, genre)), q.get("sort")), page(p.group(2)), pageSize, null));
        } else if (path.equals("/buluV2/list/m/byAuthor")) {
            // Matches the whole author name ignoring case and returns every hit on one page (page
            // 1, size Integer.MAX_VALUE); a missing author parameter matches mangas whose author
            // is empty or absent.
            String author = nonNull(q.get("author")).trim();
            json(ex, listAnswer(sorted(filter(lang, m -> str(m, "author").equalsIgnoreCase(author)), "lastupdate"), 1, Integer.MAX_VALUE, null));
        } else if (at("/buluV2/home/m/genre/[^/]+", path) != null) {
            json(ex, genres(lang));
        } else if ((p = at("/buluV2/detail/m/(\\d+)", path)) != null) {
            JsonObject m = manga(p.group(1));
            json(ex, mangaJson(m, source(m, q.get("source")), true));
        } else if ((p = at("/buluV2/page/m/([^/]+)/(\\d+)/(\\d+)", path)) != null) {
            // The path order is source, manga id, chapter id; the manga is looked up first, so an
            // unknown id gives 404 before the source is checked.
            JsonObject m = manga(p.group(2));
            String source = source(m, decode(p.group(1)));
            json(ex, obj("currentSource", source, "pages", pages(m, source, chapter(m, p.group(3)))));
        } else if ((p = at("/buluV2/download/([^/]+)/(\\d+)", path)) != null) {
            JsonObject m = manga(p.group(2));
            json(ex, chapters(m, source(m, decode(p.group(1)))));
        } else if (path.equals("/buluV2/home/m/2")) {
            // Only the exact path ending in /2 is served.
            json(ex, feature(lang));
        } else if (path.equals("/buluV2/search/m")) {
            // A missing page means 1; a malformed page gives 400.
            json(ex, search(nonNull(q.get("keyword")), page(q.get("page")), lang));
        } else if (path.equals("/buluV2/search/hint")) {
            json(ex, hints(nonNull(q.get("keyword"))));
        } else if ((p = at("/buluV2/search/like/([^/]+)/(\\d+)", path)) != null) {
            String sid = decode(p.group(1));
            // The sid must have been issued by listAnswer, either from a search or a ranking page.
            if (!searches.containsKey(sid)) throw new HttpError(404, "unknown search id " + sid);
            // The manga id is checked too, and the like is stored as, for example, "s3/12".
            likes.add(sid + "/" + intOf(manga(p.group(2)), "id"));
            json(ex, obj("status", 0));
        } else if (path.equals("/buluV2/home/hotRelease")) {
            JsonArray hot = new JsonArray();
            // Ignores lang: the pageSize most recently updated mangas of the whole catalogue.
            for (JsonObject m : top(sorted(mangas, "lastupdate"))) hot.add(mangaJson(m, source(m, null), false));
            json(ex, hot);
        } else if (path.equals("/buluV2/home/recommend")) {
            // The highest score across all languages; an empty catalogue makes get(0) throw, which
            // handle turns into a 500.
            JsonObject best = sorted(mangas, "score").get(0);
            json(ex, mangaJson(best, source(best, null), true));
        } else if (path.equals("/buluV2/language")) {
            json(ex, languages());
        } else if ((p = at("/notify/json/update/([^/]+)/[^/]+\\.json", path)) != null) {
            json(ex, upgradeConfig(decode(p.group(1))));
        } else if ((p = at("/notify/apk/([^/]+)-(\\d+)\\.apk", path)) != null) {
            // The greedy package group backtracks to the last hyphen before the digits, so
            // "com.x-app-12.apk" gives package "com.x-app" and version 12.
            send(ex, 200, "application/vnd.android.package-archive", apk(decode(p.group(1)), Integer.parseInt(p.group(2))));
        } else if (path.equals("/app/statics")) {
            // The map holds the decoded parameters, while the file gets the raw query text.
            reports.add(q);
            String file = System.getProperty("bulumanga.stats.file");
            if (file != null) {
                // Opened in append mode for each report, so the file keeps growing across runs.
                try (OutputStream out = new FileOutputStream(file, true)) {
                    out.write((nonNull(ex.getRequestURI().getRawQuery()) + "\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            json(ex, obj("status", 0));
        } else if ((p = at("/img/cover/(\\d+)\\.png", path)) != null) {
            // The cover's width and height come from the manga's "cover" pair; the manga id seeds
            // the hue.
            JsonArray wh = manga(p.group(1)).getAsJsonArray("cover");
            send(ex, 200, "image/png", image(path, wh.get(0).getAsInt(), wh.get(1).getAsInt(), Integer.parseInt(p.group(1))));
        } else if ((p = at("/img/genre/([^/]+)\\.png", path)) != null) {
            // The seed is the hash of the raw name; image floors it into 0..359, since a hash may
            // be negative.
            send(ex, 200, "image/png", image(path, 200, 200, p.group(1).hashCode()));
        } else if ((p = at("/img/page/([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.png", path)) != null) {
            JsonObject m = manga(p.group(2));
            String source = source(m, decode(p.group(1)));
            JsonObject chapter = chapter(m, p.group(3));
            int num = Integer.parseInt(p.group(4));
            // Page numbers run from 1 to the chapter's "pages" count.
            if (num < 1 || num > intOf(chapter, "pages")) throw new HttpError(404, "no page " + num + " in chapter " + p.group(3));
            send(ex, 200, "image/png", pageImage(m, source, chapter, num));
        } else {
            throw new HttpError(404, "no such endpoint " + path);
        }
    }

    // ---- catalogue look-ups ----

    private JsonObject manga(String id) throws HttpError {
        // Ids are compared as strings, so a path id of "007" does not find manga 7.
        for (JsonObject m : mangas) if (m.get("id").getAsString().equals(id)) return m;
        throw new HttpError(404, "unknown manga id " + id);
    }

    private JsonObject chapter(JsonObject m, String id) throws HttpError {
        // Chapter ids are compared as strings as well.
        for (JsonElement c : m.getAsJsonArray("chapters")) if (str(c.getAsJsonObject(), "id").equals(id)) return c.getAsJsonObject();
        throw new HttpError(404, "unknown chapter id " + id + " of manga " + intOf(m, "id"));
    }

    /** The given source if the manga has it, its first source if none is given, else an error. */
    private static String source(JsonObject m, String wanted) throws HttpError {
        List<String> sources = strings(m, "sources");
        // An empty string also means the first source; a manga with no sources makes get(0) throw,
        // which gives a 500.
        if (wanted == null || wanted.isEmpty()) return sources.get(0);
        if (sources.contains(wanted)) return wanted;
        throw new HttpError(404, "manga " + intOf(m, "id") + " has no source " + wanted);
    }

    private List<JsonObject> inLanguage(String lang) {
        return filter(lang, m -> true);
    }

    /** The mangas in the language (in any language for none) that pass the test. */
    private List<JsonObject> filter(String lang, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        // The language code must match exactly, case included.
        for (JsonObject m : mangas) if ((lang == null || lang.isEmpty() || str(m, "language").equals(lang)) && test.test(m)) found.add(m);
        return found;
    }

    /**
     * A missing key makes the loop throw NullPointerException.
     */
    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) list.add(e.getAsString());
        return list;
    }

    private static boolean hasGenre(JsonObject m, String genre) {
        for (String g : strings(m, "genres")) if (g.equalsIgnoreCase(genre)) return true;
        return false;
    }

    private static JsonObject lastChapter(JsonObject m) {
        JsonArray chapters = m.getAsJsonArray("chapters");
        // Relies on chapters being stored oldest first; an empty chapters array throws here.
        return chapters.get(chapters.size() - 1).getAsJsonObject();
    }

    /** "lastupdate": newest last chapter first; "completed": completed ones first; then (and for "score") best rank score first. */
    private static List<JsonObject> sorted(List<JsonObject> list, String sort) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.sort(out, (a, b) -> {
            int c = 0;
            // Dates are compared as text, newest first, which follows time order only for
            // fixed-width, year-first formats.
            if ("lastupdate".equals(sort)) c = str(lastChapter(b), "date").compareTo(str(lastChapter(a), "date"));
            if ("completed".equals(sort)) c = Boolean.compare(str(b, "status").equals("Completed"), str(a, "status").equals("Completed"));
            // Reached for "score", for a null or unknown sort, and for any tie from the first
            // rule.
            if (c == 0) c = Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble());
            // Ascending id breaks the last ties, so the order is total and stable across requests;
            // a tie at score 8.5 between ids 2 and 1 puts 1 first.
            return c != 0 ? c : Integer.compare(intOf(a, "id"), intOf(b, "id"));
        });
        return out;
    }

    private List<JsonObject> top(List<JsonObject> list) {
        // Returns a view of at most pageSize entries of the sorted copy.
        return list.subList(0, Math.min(pageSize, list.size()));
    }

    // ---- answers ----

    /** MangaListResult {total, result} of one page; with a keyword (search, ranking) also a SearchResult with a new "sid". */
    private JsonObject listAnswer(List<JsonObject> list, int page, int size, String keyword) {
        // total counts every match, not just the ones on this page.
        JsonObject answer = obj("total", list.size());
        if (keyword != null) {
            // Every call with a keyword issues a new sid, even for a repeat query.
            String sid = "s" + searchCount.incrementAndGet();
            searches.put(sid, keyword);
            answer.addProperty("sid", sid);
        }
        JsonArray result = new JsonArray();
        // Longs keep page × size from overflowing (size may be Integer.MAX_VALUE), and clamping
        // both ends makes a page past the end empty rather than an exception: with pageSize 10 and
        // 25 matches, page 3 gives 20..25 and page 4 gives 25..25.
        long from = Math.min((long) (page - 1) * size, list.size()), to = Math.min((long) page * size, list.size());
        // List entries always use each manga's first source, whatever source is asked for.
        for (JsonObject m : list.subList((int) from, (int) to)) result.add(mangaJson(m, strings(m, "sources").get(0), false));
        answer.add("result", result);
        return answer;
    }

    /** A Manga (also a SearchDetail through "id"); the detail adds the sources and the chapters. */
    private JsonObject mangaJson(JsonObject m, String source, boolean detail) {
        int id = intOf(m, "id");
        // Both mangaId and id hold the id, so the same object reads as a Manga or a SearchDetail;
        // latestChapter counts the chapters.
        JsonObject o = obj("mangaId", id, "id", id, "name", str(m, "name"), "author", str(m, "author"),
                "coverPictureLink", url() + "/img/cover/" + id + ".png", "genre", String.join(", ", strings(m, "genres")),
                "summary", str(m, "summary"), "ongoingStatus", str(m, "status"),
                "latestChapter", "Ch. " + m.getAsJsonArray("chapters").size(), "lastUpdate", str(lastChapter(m), "date"),
                "language", str(m, "language"), "currentSource", source,
                "sourceWithLanguage", source + " (" + str(m, "language") + ")");
        if (detail) {
            JsonArray sources = new JsonArray();
            for (String s : strings(m, "sources")) sources.add(obj("source", s, "sourceWithLanguage", s + " (" + str(m, "language") + ")"));
            o.add("compatibleSourceList", sources);
            // Building the chapters renders every page image of every chapter for this source
            // (cached afterwards).
            o.add("chapters", chapters(m, source));
        }
        return o;
    }

    /** The manga's chapters, oldest first; "size" is the byte total of the chapter's page images. */
    private JsonArray chapters(JsonObject m, String source) {
        JsonArray out = new JsonArray();
        JsonArray chapters = m.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            int size = 0;
            // Summing the sizes renders each page once; later requests reuse the cache, so this
            // total equals the bytes the page downloads return.
            for (int num = 1; num <= intOf(c, "pages"); num++) size += pageImage(m, source, c, num).length;
            // cid is the 1-based position and order the 0-based one; both follow array order, not
            // the chapter ids.
            out.add(obj("chapterId", intOf(c, "id"), "mangaId", intOf(m, "id"), "cid", i + 1, "title", str(c, "title"),
                    "vol", "Vol. " + str(c, "vol"), "displayTitle", "Ch. " + (i + 1) + ": " + str(c, "title"),
                    "wholeTitle", "Ch. " + (i + 1), "size", size, "order", i));
        }
        return out;
    }

    /** The page index entries: link, num, byte size, width and height of each page image. */
    private JsonArray pages(JsonObject m, String source, JsonObject chapter) {
        JsonArray pages = new JsonArray();
        // Every page of a manga has the same width and height, taken from its "pageSize" pair.
        JsonArray wh = m.getAsJsonArray("pageSize");
        for (int num = 1; num <= intOf(chapter, "pages"); num++) {
            // The link is absolute, built from url(), and its path is the cache key, so the
            // /img/page route serves exactly the bytes counted in size.
            pages.add(obj("link", url() + pagePath(m, source, chapter, num), "num", num, "size", pageImage(m, source, chapter, num).length,
                    "width", wh.get(0).getAsInt(), "height", wh.get(1).getAsInt(), "status", ""));
        }
        return pages;
    }

    /** {"arr": [Category]}: "Completed", then every genre that has a manga in the language. */
    private JsonObject genres(String lang) {
        JsonArray arr = new JsonArray();
        // Always first, and its href has no page number.
        arr.add(obj("title", "Completed", "href", "/buluV2/list/m/completed", "imageLink", url() + "/img/genre/completed.png"));
        for (JsonElement g : catalogue.getAsJsonArray("genres")) {
            String key = g.getAsString().toLowerCase(Locale.ROOT);
            // A genre appears only when at least one manga in the language has it; its key is
            // lower-cased for the href and the image.
            if (!filter(lang, m -> hasGenre(m, key)).isEmpty()) {
                arr.add(obj("title", g.getAsString(), "href", "/buluV2/list/m/genre/" + key, "imageLink", url() + "/img/genre/" + key + ".png"));
            }
        }
        return obj("arr", arr);
    }

    /** The home page [Entry]: a banner, the ranking/genres/latest header, hot mangas, latest updates and a pick. */
    private JsonArray feature(String lang) {
        List<JsonObject> byScore = sorted(inLanguage(lang), "score");
        JsonArray header = new JsonArray();
        header.add(obj("title", "Ranking", "refType", "list", "href", "/buluV2/list/m/ranking"));
        header.add(obj("title", "Genres"));
        header.add(obj("title", "Latest", "refType", "list", "href", "/buluV2/list/m/latest"));
        JsonArray home = new JsonArray();
        // At most three, so a language with fewer mangas gives a shorter Featured list.
        home.add(obj("title", "Featured", "type", 10, "items", mangaItems(byScore.subList(0, Math.min(3, byScore.size())))));
        home.add(obj("title", "", "type", 0, "items", header));
        home.add(obj("title", "Hot Manga", "type", 3, "refType", "list", "href", "/buluV2/list/m/ranking", "items", mangaItems(top(byScore))));
        home.add(obj("title", "Latest Update", "type", 2, "refType", "list", "href", "/buluV2/list/m/latest",
                "items", mangaItems(top(sorted(inLanguage(lang), "lastupdate")))));
        // Left out when the language has no manga; the other sections then carry empty item lists.
        if (!byScore.isEmpty()) home.add(obj("title", "Recommended", "type", 1, "items", mangaItems(byScore.subList(0, 1))));
        return home;
    }

    private JsonArray mangaItems(List<JsonObject> list) {
        JsonArray items = new JsonArray();
        for (JsonObject m : list) {
            // href is the manga id as a string, the form the detail route expects.
            items.add(obj("title", str(m, "name"), "imgLink", url() + "/img/cover/" + intOf(m, "id") + ".png",
                    "lastestChapter", "Ch. " + m.getAsJsonArray("chapters").size(), "refType", "manga", "href", String.valueOf(intOf(m, "id"))));
        }
        return items;
    }

    /** SearchResult: mangas whose name or author holds the keyword (any case), best score first, paged. */
    private JsonObject search(String keyword, int page, String lang) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        // A blank keyword matches nothing, yet listAnswer still issues a sid and answers with
        // total 0.
        List<JsonObject> found = filter(lang, m -> !k.isEmpty()
                && (str(m, "name").toLowerCase(Locale.ROOT).contains(k) || str(m, "author").toLowerCase(Locale.ROOT).contains(k)));
        // The sid records the keyword as typed, before trimming and lower-casing.
        return listAnswer(sorted(found, "score"), page, pageSize, keyword);
    }

    /** HintsList: manga names starting with the typed text, then names and authors holding it. */
    private JsonObject hints(String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        Set<String> names = new LinkedHashSet<>();
        // Pass 0 takes names starting with the text, pass 1 names containing it, and pass 2
        // authors containing it, each in score order; the LinkedHashSet keeps first-seen order and
        // drops repeats. For "ab", "Abyss" comes from pass 0, "Grab" from pass 1 and an author
        // "Tabitha" from pass 2. There is no language filter, and blank text gives an empty list.
        for (int pass = 0; pass < 3 && !k.isEmpty(); pass++) {
            for (JsonObject m : sorted(mangas, "score")) {
                String text = str(m, pass < 2 ? "name" : "author");
                if (pass == 0 ? text.toLowerCase(Locale.ROOT).startsWith(k) : text.toLowerCase(Locale.ROOT).contains(k)) names.add(text);
            }
        }
        JsonArray arr = new JsonArray();
        for (String name : names) arr.add(obj("name", name));
        return obj("arr", arr);
    }

    /** [Language] with the count of catalogue mangas in each. */
    private JsonArray languages() {
        JsonArray out = new JsonArray();
        for (JsonElement l : catalogue.getAsJsonArray("languages")) {
            String code = str(l.getAsJsonObject(), "code");
            // The count is sent as a string.
            out.add(obj("language", str(l.getAsJsonObject(), "language"), "code", code, "numOfManga", String.valueOf(inLanguage(code).size())));
        }
        return out;
    }

    /** UpgradeConfigList of the catalogue's package; url, md5 and fileSize are those of the generated APK. */
    private JsonObject upgradeConfig(String packageName) throws HttpError {
        JsonObject upgrade = catalogue.getAsJsonObject("upgrade");
        // The catalogue holds a single package; any other name gives 404.
        if (!str(upgrade, "packageName").equals(packageName)) throw new HttpError(404, "no upgrade config for " + packageName);
        JsonArray list = new JsonArray();
        for (JsonElement b : upgrade.getAsJsonArray("builds")) {
            // Re-parsing the build's text gives a separate copy, so removing apkBytes leaves the
            // catalogue intact for apk().
            JsonObject info = new JsonParser().parse(b.toString()).getAsJsonObject();
            info.remove("apkBytes");
            // Generating (or fetching the cached) APK here means md5 and fileSize describe exactly
            // the bytes the url serves.
            byte[] apk = apk(packageName, intOf(info, "versionNum"));
            info.addProperty("packageName", packageName);
            info.addProperty("url", url() + "/notify/apk/" + packageName + "-" + intOf(info, "versionNum") + ".apk");
            info.addProperty("md5", md5(apk));
            info.addProperty("fileSize", apk.length);
            list.add(info);
        }
        return obj("version", intOf(upgrade, "version"), "configEnd", str(upgrade, "configEnd"), "upgradeConfigInfoList", list);
    }

    /** [PushMessage] for the posted [ChapterBody]: per manga, its chapters after the posted one (only the latest if unknown). */
    private JsonArray updates(HttpExchange ex) throws HttpError, IOException {
        JsonArray bodies;
        try (Reader in = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
            // Invalid JSON, or a top-level value that is not an array, throws a runtime exception
            // that becomes 400.
            bodies = new JsonParser().parse(in).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new HttpError(400, "body is not a JSON array of ChapterBody: " + e.getMessage());
        }
        JsonArray out = new JsonArray();
        for (JsonElement b : bodies) {
            JsonObject body = b.getAsJsonObject();
            JsonArray ids = body.getAsJsonArray("ids");
            JsonArray chapterIds = body.getAsJsonArray("chapterIds");
            // ids and chapterIds are parallel arrays: position i pairs a manga with the last
            // chapter the app knows.
            if (ids == null || chapterIds == null || ids.size() != chapterIds.size()) throw new HttpError(400, "ids and chapterIds differ");
            for (int i = 0; i < ids.size(); i++) {
                JsonObject m = manga(ids.get(i).getAsString());
                String source = source(m, str(body, "source"));
                JsonArray chapters = m.getAsJsonArray("chapters");
                int known = -1;
                // Finds the position of the posted chapter; if an id occurs twice, the last match
                // wins.
                for (int c = 0; c < chapters.size(); c++) if (str(chapters.get(c).getAsJsonObject(), "id").equals(chapterIds.get(i).getAsString())) known = c;
                // Starts after the known chapter, or at the last chapter when it is unknown: with
                // chapter ids 11, 12, 13, posting 11 yields 12 and 13, posting 13 yields nothing,
                // and posting 99 yields only 13.
                for (int c = known < 0 ? chapters.size() - 1 : known + 1; c < chapters.size(); c++) {
                    JsonObject ch = chapters.get(c).getAsJsonObject();
                    // The title numbers chapters by 1-based position, matching chapters().
                    out.add(obj("id", intOf(m, "id"), "chapterId", intOf(ch, "id"), "title", "Ch. " + (c + 1) + ": " + str(ch, "title"),
                            "vol", "Vol. " + str(ch, "vol"), "source", source, "mangaName", str(m, "name"),
                            "coverPictureLink", url() + "/img/cover/" + intOf(m, "id") + ".png"));
                }
            }
        }
        return out;
    }

    // ---- generated files ----

    private static String pagePath(JsonObject m, String source, JsonObject chapter, int num) {
        // Serves both as the link path and as the cache key in files.
        return "/img/page/" + source + "/" + intOf(m, "id") + "/" + intOf(chapter, "id") + "/" + num + ".png";
    }

    private byte[] pageImage(JsonObject m, String source, JsonObject chapter, int num) {
        JsonArray wh = m.getAsJsonArray("pageSize");
        // The seed varies by chapter and page: chapter 5, page 2 gives 5·31 + 2·53 = 261, the hue
        // 261/360.
        return image(pagePath(m, source, chapter, num), wh.get(0).getAsInt(), wh.get(1).getAsInt(), intOf(chapter, "id") * 31 + num * 53);
    }

    /** A PNG of one solid colour (its hue picked from seed), made once per path. */
    private byte[] image(String path, int width, int height, int seed) {
        // ConcurrentHashMap.computeIfAbsent renders each path at most once, even under concurrent
        // requests; the key is the path alone, so the first call's size and seed decide the cached
        // image.
        return files.computeIfAbsent(path, key -> {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            // floorMod maps any seed, negative included, into 0..359 before scaling to a hue;
            // saturation and brightness are fixed.
            int rgb = Color.HSBtoRGB(Math.floorMod(seed, 360) / 360f, 0.45f, 0.9f);
            for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                // Wrapped because the lambda cannot throw IOException; handle then answers 500.
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** The APK of a build of the catalogue's package: "apkBytes" pseudo-random bytes, the same on every call. */
    private byte[] apk(String packageName, int versionNum) throws HttpError {
        JsonObject upgrade = catalogue.getAsJsonObject("upgrade");
        for (JsonElement b : upgrade.getAsJsonArray("builds")) {
            // The package must be the catalogue's, and the build must have this versionNum.
            if (str(upgrade, "packageName").equals(packageName) && intOf(b.getAsJsonObject(), "versionNum") == versionNum) {
                return files.computeIfAbsent("/notify/apk/" + packageName + "-" + versionNum + ".apk", key -> {
                    byte[] apk = new byte[intOf(b.getAsJsonObject(), "apkBytes")];
                    // The Random is seeded with the key's String hash, and both algorithms are
                    // fixed by the Java specification, so the bytes are the same in every run, not
                    // just within one process.
                    new Random(key.hashCode()).nextBytes(apk);
                    return apk;
                });
            }
        }
        throw new HttpError(404, "no APK " + packageName + " " + versionNum);
    }

    private static String md5(byte[] data) {
        try {
            // %032x pads the leading zeros that BigInteger drops, giving all 32 hex digits.
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    /** A JSON object from name/value pairs; null values are left out. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        // Takes name/value pairs; an odd count throws ArrayIndexOutOfBoundsException. Values that
        // are not JSON elements go through Gson.toJsonTree.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) o.add((String) pairs[i], pairs[i + 1] instanceof JsonElement ? (JsonElement) pairs[i + 1] : GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private void json(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body; "Range: bytes=N-" on a 200 answer gets the tail from N (206), as the app's downloaders resume. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        // Only an open-ended single range on a 200 answer is honoured; any other Range header gets
        // the whole body with the original status. For a 1000-byte body, "bytes=400-" gives 206
        // with "bytes 400-999/1000" and 600 bytes.
        if (code == 200 && range != null && range.matches("bytes=\\d+-")) {
            // substring(6) skips "bytes="; too many digits overflow int, and the
            // NumberFormatException becomes a 500.
            from = Integer.parseInt(range.substring(6, range.length() - 1));
            if (from >= body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
                // A start at or past the end gets 416 with no body (-1).
                ex.sendResponseHeaders(416, -1);
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        // A length of 0 makes HttpServer use chunked encoding, so an empty body is still answered
        // correctly.
        ex.sendResponseHeaders(code, body.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, from, body.length - from);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        // Empty pairs are skipped, a key without "=" maps to "", and a repeated key keeps its last
        // value: "a=1&a=2" gives a=2.
        for (String pair : nonNull(raw).split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            // URLDecoder turns "+" into a space; a malformed %-sequence throws
            // IllegalArgumentException, and the raw text is then returned as it is.
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static int page(String s) throws HttpError {
        // Accepts 1 to 999,999,999 with optional leading zeros, so parseInt cannot overflow: "007"
        // gives 7, while "0" or "-1" gives 400.
        if (s != null && !s.matches("0*[1-9]\\d{0,8}")) throw new HttpError(400, "bad page " + s);
        return s == null ? 1 : Integer.parseInt(s);
    }

    private static String str(JsonObject o, String key) {
        // A missing or null value gives ""; an array or object value makes getAsString throw.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int intOf(JsonObject o, String key) {
        // A missing key throws NullPointerException, which handle turns into a 500.
        return o.get(key).getAsInt();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
