// Stand-in for the template API server (no server is reachable here): a small HTTP server on
// 127.0.0.1 that serves stubs/server/data. It issues tokens and checks them on the list,
// category and search calls, pages the template list (all, or one category by its index),
// searches titles and categories, serves the cross-promotion app list, takes reports and
// serves the online music list (music.json), the text board's font list (fonts.json), the editor's
// lists of downloadable resources by type (/appData: filters.json, effects.json), the caption
// styles (/captions/) and stickers (/stickers/) of the overlay editors, and the files
// (thumbnails, songs, fonts: copies of DejaVu fonts, lookup filters, effect archives, and the
// template archives and preview videos that TemplateFiles makes). The same songs make the video
// maker's background-music list (POST), its paged online list, and the download counts (POST) of
// the songs it has served. A test can hold the reply to one path until it opens the gate.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TemplateServer {
    public static final int RECORDS_PER_PAGE = 6;
    public static final int SOUNDS_PER_PAGE = 5;

    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final File dataDir;
    /** The template archives and preview videos, made from dataDir (TemplateFiles). */
    private final File madeDir;
    private final HttpServer http;
    /** How often each song (by its ID) was downloaded from here. */
    private final Map<String, Integer> downloads = Collections.synchronizedMap(new HashMap<String, Integer>());
    /** Paths whose replies wait until a test opens their gate: {asked for, opened}. */
    private final Map<String, CountDownLatch[]> held = new ConcurrentHashMap<>();

    public TemplateServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        madeDir = new File(System.getProperty("user.dir"), "target/template-server");
        TemplateFiles.write(dataDir, madeDir);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a server over the project's stubs/server/data. */
    public static TemplateServer start() throws IOException {
        TemplateServer server = new TemplateServer(new File(System.getProperty("user.dir"), "stubs/server/data"));
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The reply to a request for path (e.g. "/files/zip/1.zip") waits until release(path). */
    public void hold(String path) {
        held.put(path, new CountDownLatch[]{new CountDownLatch(1), new CountDownLatch(1)});
    }

    /** Waits (at most a minute) until the held path is asked for. */
    public boolean awaitRequest(String path) throws InterruptedException {
        return held.get(path)[0].await(1, TimeUnit.MINUTES);
    }

    public void release(String path) {
        held.remove(path)[1].countDown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The settings (prefs "videourl") that point the app at this server. */
    public Map<String, String> settings() {
        Map<String, String> settings = new HashMap<>();
        settings.put("vi_url", baseUrl() + "videomaker/");
        settings.put("video_search", baseUrl() + "videomaker/search/");
        settings.put("video_url_token", baseUrl() + "token/");
        settings.put("video_url_cat", baseUrl() + "catlist/");
        settings.put("base_url", baseUrl());
        settings.put("audio_url", baseUrl() + "music/");
        settings.put("font_url", baseUrl() + "fonts/");
        settings.put("subtitle_url", baseUrl() + "captions/");
        settings.put("sticker_url", baseUrl() + "stickers/");
        settings.put("appdata_url", baseUrl() + "appData");
        settings.put("bgmusic_url", baseUrl() + "bgmusic/");
        settings.put("sound_url", baseUrl() + "sounds/");
        settings.put("musicdowncount_url", baseUrl() + "musicdowncount");
        return settings;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            CountDownLatch[] gate = held.get(path);
            if (gate != null) {
                gate[0].countDown();
                gate[1].await();
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/token/")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                send(exchange, 200, answer);
            } else if (path.startsWith("/files/")) {
                File root = new File(madeDir, path.substring(1)).isFile() ? madeDir : dataDir;
                File file = new File(root, path.substring(1));
                if (!file.getCanonicalPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                } else {
                    String song = query.get("song");
                    if (song != null) {
                        downloads.merge(song, 1, Integer::sum);
                    }
                    send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                }
            } else if (path.equals("/applist")) {
                JsonObject answer = new JsonObject();
                answer.add("DATA", withUrls(read("apps.json"), "icon"));
                send(exchange, 200, answer);
            } else if (path.equals("/music/")) {
                JsonObject answer = new JsonObject();
                answer.add("Data", withUrls(read("music.json"), "Audio"));
                send(exchange, 200, answer);
            } else if (path.equals("/bgmusic/")) {
                JsonArray items = new JsonArray();
                for (JsonElement element : read("music.json")) {
                    JsonObject song = element.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    item.addProperty("name", song.get("Title").getAsString());
                    item.addProperty("url", songUrl(song));
                    item.addProperty("icon", baseUrl() + "files/thumbs/1.png");
                    items.add(item);
                }
                JsonObject result = new JsonObject();
                result.add("bgmusic", items);
                JsonObject answer = new JsonObject();
                answer.add("result", result);
                send(exchange, 200, answer);
            } else if (path.equals("/sounds/")) {
                send(exchange, 200, soundPage(query.get("keyword"), Integer.parseInt(query.get("page"))));
            } else if (path.equals("/musicdowncount")) {
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                JsonArray counts = new JsonArray();
                for (String id : form.get("idstr").split(",")) {
                    JsonObject count = new JsonObject();
                    count.addProperty("sid", id);
                    count.addProperty("downcount", String.valueOf(downloads.getOrDefault(id, 0)));
                    counts.add(count);
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("result", 1);
                answer.add("data", counts);
                send(exchange, 200, answer);
            } else if (path.equals("/fonts/")) {
                JsonObject answer = new JsonObject();
                answer.add("data", withUrls(read("fonts.json"), "url"));
                send(exchange, 200, answer);
            } else if (path.equals("/captions/") || path.equals("/stickers/")) {
                JsonObject answer = new JsonObject();
                answer.add("data", withUrls(read(path.equals("/captions/") ? "captions.json" : "stickers.json"), "url"));
                send(exchange, 200, answer);
            } else if (path.equals("/appData")) {
                String type = query.get("type");
                JsonObject answer = new JsonObject();
                answer.add("data", withUrls(read("filter".equals(type) ? "filters.json" : "effects.json"), "file", "cover"));
                send(exchange, 200, answer);
            } else if (path.equals("/report")) {
                reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, 200, new JsonObject());
            } else if (!authorized(exchange)) {
                send(exchange, 401, new JsonObject());
            } else if (path.equals("/catlist/")) {
                JsonObject answer = new JsonObject();
                answer.add("data", withUrls(read("categories.json"), "imagethuimb"));
                send(exchange, 200, answer);
            } else if (path.equals("/videomaker/")) {
                send(exchange, 200, page(byCategory(query.get("index")), query.get("page")));
            } else if (path.equals("/videomaker/search/")) {
                JsonObject body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                send(exchange, 200, page(search(body.get("keyword").getAsString()), query.get("page")));
            } else {
                send(exchange, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            send(exchange, 400, new JsonObject());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            exchange.close();
        }
    }

    /** A song's file address; the server counts its downloads by the song's ID. */
    private String songUrl(JsonObject song) {
        return baseUrl() + song.get("Audio").getAsString() + "?song=" + song.get("ID").getAsString();
    }

    /** A page of the songs (those whose title holds the keyword), SOUNDS_PER_PAGE each. */
    private JsonObject soundPage(String keyword, int page) {
        List<JsonObject> songs = new ArrayList<>();
        for (JsonElement element : read("music.json")) {
            JsonObject song = element.getAsJsonObject();
            if (keyword == null || song.get("Title").getAsString().toLowerCase().contains(keyword.toLowerCase())) {
                songs.add(song);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * SOUNDS_PER_PAGE; i >= 0 && i < Math.min(songs.size(), page * SOUNDS_PER_PAGE); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", Long.parseLong(songs.get(i).get("ID").getAsString()));
            item.addProperty("title", songs.get(i).get("Title").getAsString());
            item.addProperty("url", songUrl(songs.get(i)));
            item.addProperty("artist", songs.get(i).get("Category").getAsString());
            data.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.addProperty("pageCount", Math.max(1, (songs.size() + SOUNDS_PER_PAGE - 1) / SOUNDS_PER_PAGE));
        answer.add("data", data);
        return answer;
    }

    private boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7));
    }

    private JsonArray byCategory(String index) {
        JsonArray templates = withUrls(read("templates.json"), "thumb", "video", "asset");
        if (index == null || index.equals("0")) {
            return templates;
        }
        String category = null;
        for (JsonElement element : read("categories.json")) {
            if (element.getAsJsonObject().get("indexNumber").getAsString().equals(index)) {
                category = element.getAsJsonObject().get("category").getAsString();
            }
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : templates) {
            if (element.getAsJsonObject().get("category").getAsString().equals(category)) {
                result.add(element);
            }
        }
        return result;
    }

    private JsonArray search(String keyword) {
        String word = keyword.toLowerCase();
        JsonArray result = new JsonArray();
        for (JsonElement element : withUrls(read("templates.json"), "thumb", "video", "asset")) {
            JsonObject template = element.getAsJsonObject();
            if (template.get("title").getAsString().toLowerCase().contains(word)
                    || template.get("category").getAsString().toLowerCase().contains(word)) {
                result.add(template);
            }
        }
        return result;
    }

    private JsonObject page(JsonArray templates, String pageText) {
        int page = Integer.parseInt(pageText);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * RECORDS_PER_PAGE; i >= 0 && i < Math.min(templates.size(), page * RECORDS_PER_PAGE); i++) {
            data.add(templates.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalPages", (templates.size() + RECORDS_PER_PAGE - 1) / RECORDS_PER_PAGE);
        answer.addProperty("recordsPage", RECORDS_PER_PAGE);
        answer.add("data", data);
        return answer;
    }

    /** The data file's entries with the named file fields made into addresses on this server. */
    private JsonArray withUrls(JsonArray entries, String... fields) {
        for (JsonElement element : entries) {
            for (String field : fields) {
                JsonElement value = element.getAsJsonObject().get(field);
                if (value != null && !value.isJsonNull()) {
                    element.getAsJsonObject().addProperty(field, baseUrl() + value.getAsString());
                }
            }
        }
        return entries;
    }

    private JsonArray read(String name) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int code, JsonElement json) throws IOException {
        send(exchange, code, new Gson().toJson(json).getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
