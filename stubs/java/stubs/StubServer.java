/*
 * Serves the app's catalog, heartbeat, update-feed and media requests over HTTP on the loopback
 * address, keeping sessions (token to username) and each user's watchlist, progress and last
 * heartbeat only in in-memory maps. handle first waits on any future registered in held for the
 * request path, then dispatches by path. Catalog routes other than auth need a Bearer token found
 * in sessions, and build their answers from deep copies of the parsed data file through titles,
 * page, find and top. Images, audio, video and packages are generated on each request, with PNG
 * chunks and EBML elements written byte by byte. reset clears the per-user maps and the clock but
 * keeps sessions and update, so tokens issued before it still work.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Replacement server for the three hosts the app talks to and that can't be had here: the catalog
 * API (wp-json/catalog/v1), the heartbeat endpoint (wp-json/app/v1/heartbeat) and the update feed
 * (app/version.json and the APK it names). Every answer is computed from the data file
 * (stubs/catalog.json) and from what the app sent; the images are plain placeholders and the
 * media files short generated tones. The app reaches it through the system property
 * clodflix.server (RetrofitProvider.serverUrl).
 *
 * Run on its own: java stubs.StubServer [port] [data file].
 */
public final class StubServer {
    private static final String API = "/wp-json/catalog/v1/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final HttpServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();
    /** Signed-in sessions: token to username. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Per user: content type (movie, tvshow) to id to the time it was added. */
    private final Map<String, Map<String, Map<String, String>>> watchlists = new ConcurrentHashMap<>();
    /** Per user: content type (movie, episode) to id to its progress. */
    private final Map<String, Map<String, Map<String, JsonObject>>> progress = new ConcurrentHashMap<>();
    /** Per user, the last heartbeat it sent. */
    public final Map<String, JsonObject> heartbeats = new ConcurrentHashMap<>();
    /** What the update feed offers; tests may change it. */
    public JsonObject update;
    /** The clock the progress timestamps and the top lists use; tests may move it. */
    public volatile LocalDateTime now = null;
    /** Paths whose answers wait until their future completes, as on a slow network; tests may add one. */
    public final Map<String, CompletableFuture<Void>> held = new ConcurrentHashMap<>();

    public StubServer(int port, JsonObject data) throws IOException {
        this.data = data;
        this.update = data.getAsJsonObject("update").deepCopy();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // Each request on its own thread, so a held answer holds up no other.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on a free port of this machine with the data file at [path]. */
    public static StubServer start(Path dataFile) throws IOException {
        return new StubServer(0, JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path file = Path.of(args.length > 1 ? args[1] : "stubs/catalog.json");
        StubServer stub = new StubServer(port, JsonParser.parseString(Files.readString(file)).getAsJsonObject());
        System.out.println("Serving on " + stub.baseUrl());
    }

    /** Forgets every user's watchlist, progress and heartbeats. */
    public void reset() {
        watchlists.clear();
        progress.clear();
        heartbeats.clear();
        now = null;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private LocalDateTime clock() {
        return now != null ? now : LocalDateTime.now(ZoneOffset.UTC);
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            held.getOrDefault(path, CompletableFuture.completedFuture(null)).join();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith(API)) {
                catalog(ex, path.substring(API.length()), query);
            } else if (path.equals("/wp-json/app/v1/heartbeat") && ex.getRequestMethod().equals("POST")) {
                JsonObject body = readBody(ex);
                String user = body.has("username") ? body.get("username").getAsString() : "";
                body.addProperty("received_at", clock().format(TIME));
                heartbeats.put(user, body);
                send(ex, 200, ok());
            } else if (path.equals("/app/version.json")) {
                JsonObject feed = update.deepCopy();
                feed.addProperty("apkUrl", baseUrl() + "/app/clodflix-" + feed.get("versionCode").getAsInt() + ".apk");
                send(ex, 200, feed);
            } else if (path.startsWith("/app/") && path.endsWith(".apk")) {
                sendBytes(ex, "application/vnd.android.package-archive", apk(path));
            } else if ((path.startsWith("/images/") || path.startsWith("/wp-content/uploads/")) && path.endsWith(".png")) {
                sendBytes(ex, "image/png", png(path));
            } else if (path.startsWith("/media/") && path.endsWith(".wav")) {
                sendBytes(ex, "audio/wav", wav());
            } else if (path.startsWith("/media/") && path.endsWith(".mkv")) {
                sendBytes(ex, "video/x-matroska", mkv());
            } else {
                send(ex, 404, error("Non trovato"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, error(String.valueOf(e.getMessage())));
        } finally {
            ex.close();
        }
    }

    private void catalog(HttpExchange ex, String route, Map<String, String> query) throws IOException {
        if (route.equals("auth")) {
            JsonObject body = readBody(ex);
            String username = body.has("username") ? body.get("username").getAsString() : "";
            String password = body.has("password") ? body.get("password").getAsString() : "";
            for (JsonElement u : data.getAsJsonArray("users")) {
                JsonObject user = u.getAsJsonObject();
                if (user.get("username").getAsString().equals(username) && user.get("password").getAsString().equals(password)) {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, username);
                    JsonObject answer = ok();
                    answer.addProperty("token", token);
                    JsonObject who = new JsonObject();
                    who.add("id", user.get("id"));
                    who.add("username", user.get("username"));
                    who.add("email", user.get("email"));
                    answer.add("user", who);
                    answer.addProperty("expires_in", 86400);
                    send(ex, 200, answer);
                    return;
                }
            }
            // Wrong credentials are a normal answer, not a 401: the app shows the message.
            JsonObject answer = error("Credenziali non valide");
            send(ex, 200, answer);
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String user = auth != null && auth.startsWith("Bearer ") ? sessions.get(auth.substring(7)) : null;
        if (user == null) {
            send(ex, 401, error("Token non valido"));
            return;
        }
        String[] parts = route.split("/");
        switch (parts[0]) {
            case "featured": {
                JsonObject answer = ok();
                answer.add("data", data.getAsJsonArray("featured").deepCopy());
                send(ex, 200, answer);
                return;
            }
            case "movies":
                send(ex, 200, page(titles("movies"), query));
                return;
            case "tvshows": {
                List<JsonObject> shows = titles("tvshows");
                if ("1".equals(query.get("ongoing"))) {
                    shows.removeIf(s -> !s.has("ongoing") || !s.get("ongoing").getAsBoolean());
                }
                if ("1".equals(query.get("new_seasons"))) {
                    shows.removeIf(s -> !s.has("new_season_number"));
                }
                send(ex, 200, page(shows, query));
                return;
            }
            case "movie":
            case "tvshow": {
                JsonObject title = find(parts[0].equals("movie") ? "movies" : "tvshows", Integer.parseInt(parts[1]));
                if (title == null) {
                    send(ex, 404, error("Titolo non trovato"));
                    return;
                }
                JsonObject answer = ok();
                answer.add("data", title);
                send(ex, 200, answer);
                return;
            }
            case "search": {
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
                JsonObject found = new JsonObject();
                int total = 0;
                for (String kind : new String[]{"movies", "tvshows"}) {
                    JsonArray list = new JsonArray();
                    for (JsonObject t : titles(kind)) {
                        if (!q.isEmpty() && t.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                            list.add(t);
                        }
                    }
                    total += list.size();
                    found.add(kind, list);
                }
                JsonObject answer = ok();
                answer.add("data", found);
                answer.addProperty("total_results", total);
                send(ex, 200, answer);
                return;
            }
            case "continue-watching": {
                JsonObject maps = new JsonObject();
                Map<String, Map<String, JsonObject>> mine = progress.getOrDefault(user, Map.of());
                for (String kind : new String[]{"movie", "episode"}) {
                    JsonObject map = new JsonObject();
                    mine.getOrDefault(kind, Map.of()).forEach(map::add);
                    maps.add(kind, map);
                }
                JsonObject answer = ok();
                answer.add("data", maps);
                send(ex, 200, answer);
                return;
            }
            case "save-progress": {
                JsonObject body = readBody(ex);
                JsonObject entry = new JsonObject();
                entry.add("watched_time", body.get("watched_time"));
                entry.add("watched_total_time", body.get("total_time"));
                entry.add("watched_time_percentage", body.get("percentage"));
                entry.addProperty("last_updated", clock().format(TIME));
                progress.computeIfAbsent(user, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(body.get("content_type").getAsString(), k -> new ConcurrentHashMap<>())
                        .put(body.get("content_id").getAsString(), entry);
                send(ex, 200, ok());
                return;
            }
            case "remove-progress": {
                JsonObject body = readBody(ex);
                progress.getOrDefault(user, Map.of()).getOrDefault(body.get("content_type").getAsString(), new HashMap<>())
                        .remove(body.get("content_id").getAsString());
                send(ex, 200, ok());
                return;
            }
            case "watchlist": {
                JsonObject maps = new JsonObject();
                Map<String, Map<String, String>> mine = watchlists.getOrDefault(user, Map.of());
                for (String kind : new String[]{"movie", "tvshow"}) {
                    JsonObject map = new JsonObject();
                    mine.getOrDefault(kind, Map.of()).forEach((id, at) -> {
                        JsonObject item = new JsonObject();
                        item.addProperty("added_at", at);
                        map.add(id, item);
                    });
                    maps.add(kind, map);
                }
                JsonObject answer = ok();
                answer.add("data", maps);
                send(ex, 200, answer);
                return;
            }
            case "add-to-watchlist":
            case "remove-from-watchlist": {
                JsonObject body = readBody(ex);
                Map<String, String> list = watchlists.computeIfAbsent(user, k -> new ConcurrentHashMap<>())
                        .computeIfAbsent(body.get("content_type").getAsString(), k -> new ConcurrentHashMap<>());
                if (parts[0].startsWith("add")) {
                    list.put(body.get("content_id").getAsString(), clock().format(TIME));
                } else {
                    list.remove(body.get("content_id").getAsString());
                }
                send(ex, 200, ok());
                return;
            }
            case "top":
                send(ex, 200, top(Integer.parseInt(query.getOrDefault("days", "7"))));
                return;
            case "genres": {
                JsonObject answer = ok();
                answer.add("data", data.getAsJsonArray("genres").deepCopy());
                answer.addProperty("total", data.getAsJsonArray("genres").size());
                send(ex, 200, answer);
                return;
            }
            case "genre": {
                String slug = parts[1];
                JsonObject genre = null;
                for (JsonElement g : data.getAsJsonArray("genres")) {
                    if (g.getAsJsonObject().get("slug").getAsString().equals(slug)) genre = g.getAsJsonObject();
                }
                if (genre == null) {
                    send(ex, 404, error("Genere non trovato"));
                    return;
                }
                String type = query.get("type");
                JsonObject content = new JsonObject();
                JsonObject pagination = null;
                for (String kind : new String[]{"movies", "tvshows"}) {
                    List<JsonObject> list = titles(kind);
                    list.removeIf(t -> !hasGenre(t, slug) || (type != null && !(type + "s").equals(kind)));
                    JsonObject paged = page(list, query);
                    content.add(kind, paged.get("data"));
                    JsonObject p = paged.getAsJsonObject("pagination");
                    if (pagination == null || p.get("total_pages").getAsInt() > pagination.get("total_pages").getAsInt()) {
                        pagination = p;
                    }
                }
                JsonObject answer = ok();
                answer.add("genre", genre.deepCopy());
                answer.add("data", content);
                answer.add("pagination", pagination);
                send(ex, 200, answer);
                return;
            }
            default:
                send(ex, 404, error("Endpoint sconosciuto"));
        }
    }

    // ---------------------------------------------------------------- catalog helpers

    /** The titles of one kind, newest first, with absolute media URLs. */
    private List<JsonObject> titles(String kind) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) list.add(absolute(e.getAsJsonObject().deepCopy()));
        list.sort(Comparator.comparingInt((JsonObject t) -> t.get("id").getAsInt()).reversed());
        return list;
    }

    private JsonObject find(String kind, int id) {
        for (JsonObject t : titles(kind)) {
            if (t.get("id").getAsInt() == id) return t;
        }
        return null;
    }

    private JsonObject absolute(JsonObject object) {
        for (String field : new String[]{"poster", "banner", "video_url", "thumbnail"}) {
            if (object.has(field) && object.get(field).getAsString().startsWith("/")) {
                object.addProperty(field, baseUrl() + object.get(field).getAsString());
            }
        }
        if (object.has("seasons")) {
            for (JsonElement s : object.getAsJsonArray("seasons")) {
                for (JsonElement e : s.getAsJsonObject().getAsJsonArray("episodes")) absolute(e.getAsJsonObject());
            }
        }
        return object;
    }

    private static boolean hasGenre(JsonObject title, String slug) {
        for (JsonElement g : title.getAsJsonArray("genres")) {
            if (g.getAsJsonObject().get("slug").getAsString().equals(slug)) return true;
        }
        return false;
    }

    /** One page of [list] as {success, data, pagination}; page and per_page default to 1 and 20. */
    private JsonObject page(List<JsonObject> list, Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "20")));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(list.size(), page * perPage); i++) items.add(list.get(i));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total", list.size());
        pagination.addProperty("total_pages", Math.max(1, (list.size() + perPage - 1) / perPage));
        JsonObject answer = ok();
        answer.add("data", items);
        answer.add("pagination", pagination);
        return answer;
    }

    /**
     * The most watched titles of the last [days] days: a title counts once for each user whose
     * progress on it (on any episode, for a show) was saved in that time.
     */
    private JsonObject top(int days) {
        String since = clock().minusDays(days).format(TIME);
        Map<String, Integer> counts = new LinkedHashMap<>();
        Map<String, String> latest = new HashMap<>();
        progress.forEach((user, kinds) -> {
            Set<String> seen = new HashSet<>();
            kinds.forEach((kind, entries) -> entries.forEach((id, entry) -> {
                String at = entry.get("last_updated").getAsString();
                if (at.compareTo(since) < 0) return;
                String key = kind.equals("movie") ? "movie:" + id : "tvshow:" + (Integer.parseInt(id) / 100000);
                if (seen.add(key)) counts.merge(key, 1, Integer::sum);
                latest.merge(key, at, (x, y) -> x.compareTo(y) > 0 ? x : y);
            }));
        });
        // More viewers first; among equals, the most recently watched.
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed()
                .thenComparing(e -> latest.get(e.getKey()), Comparator.reverseOrder()));
        JsonArray entries = new JsonArray();
        for (Map.Entry<String, Integer> e : ranked) {
            String[] key = e.getKey().split(":");
            JsonObject item = find(key[0].equals("movie") ? "movies" : "tvshows", Integer.parseInt(key[1]));
            if (item == null) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("rank", entries.size() + 1);
            entry.addProperty("type", key[0]);
            entry.add("item", item);
            entries.add(entry);
        }
        JsonObject answer = ok();
        answer.addProperty("days", days);
        answer.add("data", entries);
        return answer;
    }

    // ---------------------------------------------------------------- generated files

    /** A solid placeholder image, its colour taken from the name so that titles look apart. */
    private static byte[] png(String name) {
        int hash = name.hashCode();
        int w = 120, h = name.contains("banner") ? 68 : 180;
        byte[] rgb = {(byte) (60 + (hash & 0x7F)), (byte) (60 + ((hash >> 8) & 0x7F)), (byte) (60 + ((hash >> 16) & 0x7F))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) raw.write(rgb, 0, 3);
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[raw.size() + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", Arrays.copyOf(buffer, length));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt(body.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(body);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Thirty seconds of a quiet 440 Hz tone, 8 kHz mono 16-bit PCM. */
    private static byte[] wav() {
        int rate = 8000, samples = rate * 30;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (2000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    /**
     * The same tone as a Matroska file with an Italian subtitle track: one cue every five seconds.
     */
    private static byte[] mkv() {
        byte[] pcm = Arrays.copyOfRange(wav(), 44, 44 + 8000 * 2 * 30);
        ByteArrayOutputStream tracks = new ByteArrayOutputStream();
        tracks.writeBytes(ebml(0xAE, cat(ebml(0xD7, uint(1)), ebml(0x73C5, uint(1)), ebml(0x83, uint(2)),
                ebml(0x86, "A_PCM/INT/LIT".getBytes(StandardCharsets.US_ASCII)),
                ebml(0xE1, cat(ebml(0xB5, ByteBuffer.allocate(8).putDouble(8000).array()), ebml(0x9F, uint(1)), ebml(0x6264, uint(16)))))));
        tracks.writeBytes(ebml(0xAE, cat(ebml(0xD7, uint(2)), ebml(0x73C5, uint(2)), ebml(0x83, uint(0x11)),
                ebml(0x86, "S_TEXT/UTF8".getBytes(StandardCharsets.US_ASCII)), ebml(0x22B59C, "ita".getBytes(StandardCharsets.US_ASCII)))));
        ByteArrayOutputStream cluster = new ByteArrayOutputStream();
        cluster.writeBytes(ebml(0xE7, uint(0)));
        for (int second = 0; second < 30; second++) {
            byte[] audio = Arrays.copyOfRange(pcm, second * 16000, (second + 1) * 16000);
            cluster.writeBytes(ebml(0xA3, cat(block(1, second * 1000, 0x80), audio)));
            if (second % 5 == 0) {
                byte[] text = ("Battuta " + (second / 5 + 1)).getBytes(StandardCharsets.UTF_8);
                cluster.writeBytes(ebml(0xA0, cat(ebml(0xA1, cat(block(2, second * 1000, 0), text)), ebml(0x9B, uint(2000)))));
            }
        }
        byte[] info = cat(ebml(0x2AD7B1, uint(1000000)), ebml(0x4489, ByteBuffer.allocate(8).putDouble(30000).array()));
        byte[] segment = cat(ebml(0x1549A966, info), ebml(0x1654AE6B, tracks.toByteArray()), ebml(0x1F43B675, cluster.toByteArray()));
        byte[] header = cat(ebml(0x4286, uint(1)), ebml(0x42F7, uint(1)), ebml(0x42F2, uint(4)), ebml(0x42F3, uint(8)),
                ebml(0x4282, "matroska".getBytes(StandardCharsets.US_ASCII)), ebml(0x4287, uint(4)), ebml(0x4285, uint(2)));
        return cat(ebml(0x1A45DFA3, header), ebml(0x18538067, segment));
    }

    /** An EBML element: its id, its size in eight bytes, its body. */
    private static byte[] ebml(int id, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) out.write((id >>> shift) & 0xFF);
        }
        out.write(0x01);
        out.write(ByteBuffer.allocate(8).putLong(body.length).array(), 1, 7);
        out.writeBytes(body);
        return out.toByteArray();
    }

    private static byte[] uint(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    /** A block's head: its track, its time in the cluster (ms) and its flags. */
    private static byte[] block(int track, int time, int flags) {
        return new byte[]{(byte) (0x80 | track), (byte) (time >> 8), (byte) time, (byte) flags};
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    /** A stand-in package: a zip that names the version it stands for. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("VERSION"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
