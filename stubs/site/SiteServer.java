/*
 * Site stand-in: the web sites the app reads (mp3teca.com, mp3teca.app, www.youtube.com,
 * music.youtube.com), served over HTTPS on 127.0.0.1:443 from the catalogue in catalogo.txt.
 * At start it makes, in the run folder, a key and certificate for those names (keystore.p12), a
 * trust store holding the certificate (truststore.p12) and a hosts file for -Djdk.net.hosts.file,
 * then writes "ready". Run: java SiteServer.java CATALOGUE RUN_FOLDER
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteServer {
    static final String[] NAMES = {"mp3teca.com", "mp3teca.app", "www.youtube.com", "music.youtube.com"};
    static final String PASSWORD = "changeit";
    static final String MP3 = "https://mp3teca.com";
    static final String APP = "https://mp3teca.app";
    static final int PAGE_SIZE = 3;

    record Artist(String slug, String name) {}
    record Album(String slug, String name, String artist, String views) {}
    record Song(String slug, String title, String artist, String album, String lists, boolean youtube) {}
    record Region(String slug, String name) {}
    record Country(String region, String name, String flag) {}
    record Station(String country, String slug, String name, String mediaType) {}

    static final Map<String, String> settings = new LinkedHashMap<>();
    static final Map<String, String> overrides = new LinkedHashMap<>();
    static final Map<String, Artist> artists = new LinkedHashMap<>();
    static final Map<String, Album> albums = new LinkedHashMap<>();
    static final List<Song> songs = new ArrayList<>();
    static final List<Region> regions = new ArrayList<>();
    static final List<Country> countries = new ArrayList<>();
    static final List<Station> stations = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        readCatalogue(Path.of(args[0]));
        Path run = Path.of(args[1]);
        Files.createDirectories(run);
        Files.deleteIfExists(run.resolve("ready"));
        makeKeys(run);
        Files.writeString(run.resolve("hosts"), "127.0.0.1 localhost " + String.join(" ", NAMES) + "\n"
                + "127.0.0.1 " + InetAddress.getLocalHost().getHostName().toLowerCase(Locale.ROOT) + "\n");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(run.resolve("keystore.p12").toFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", SiteServer::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
        server.start();
        Files.writeString(run.resolve("ready"), "ready\n");
        System.out.println("Site stand-in listening on https://127.0.0.1:443");
    }

    static void readCatalogue(Path file) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "ajuste" -> settings.put(f[1], f[2]);
                case "artista" -> artists.put(f[1], new Artist(f[1], f[2]));
                case "album" -> albums.put(f[1], new Album(f[1], f[2], f[3], f[4]));
                case "cancion" -> songs.add(new Song(f[1], f[2], f[3], f[4], f[5], f[6].equals("youtube")));
                case "region" -> regions.add(new Region(f[1], f[2]));
                case "pais" -> countries.add(new Country(f[1], f[2], f[3]));
                case "emisora" -> stations.add(new Station(f[1], f[2], f[3], f[4]));
                default -> throw new IllegalArgumentException("unknown record: " + line);
            }
        }
    }

    static void makeKeys(Path run) throws Exception {
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        Path keystore = run.resolve("keystore.p12"), truststore = run.resolve("truststore.p12"), cert = run.resolve("site.crt");
        for (Path p : List.of(keystore, truststore, cert)) Files.deleteIfExists(p);
        String san = "SAN=" + java.util.Arrays.stream(NAMES).map(n -> "dns:" + n).collect(Collectors.joining(","));
        keytool(keytool, "-genkeypair", "-alias", "site", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=mp3teca.com", "-ext", san, "-keystore", keystore.toString(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool(keytool, "-exportcert", "-rfc", "-alias", "site", "-keystore", keystore.toString(), "-storepass", PASSWORD,
                "-file", cert.toString());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "site", "-file", cert.toString(),
                "-keystore", truststore.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
    }

    static void keytool(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }

    // ---- requests -------------------------------------------------------------------------------

    static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            switch (host) {
                case "mp3teca.com" -> site(ex, path, param(query, "s"));
                case "mp3teca.app" -> app(ex, path);
                // Watch pages here only echo the video id back as text, unlike YouTube, which
                // serves the actual video page for that id.
                case "www.youtube.com" -> html(ex, 200, "<h1>YouTube</h1><p>" + esc(param(query, "v")) + "</p>");
                case "music.youtube.com" -> chart(ex);
                default -> html(ex, 404, "unknown host");
            }
        } catch (Exception e) {
            e.printStackTrace();
            html(ex, 500, esc(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    static void site(HttpExchange ex, String path, String search) throws IOException {
        String[] parts = path.replaceAll("^/|/$", "").split("/");
        if (search != null) {
            int page = parts[0].equals("page") ? Integer.parseInt(parts[1]) : 1;
            html(ex, 200, searchPage(search, page));
        } else if (path.equals("/")) {
            html(ex, 200, home());
        } else if (parts[0].equals("mp3") && parts.length == 2 && song(parts[1]) != null) {
            Song song = song(parts[1]);
            if (song.youtube()) {
                ex.getResponseHeaders().add("Location", "https://www.youtube.com/watch?v=" + song.slug());
                ex.sendResponseHeaders(302, -1);
            } else {
                html(ex, 200, "<div id=\"header-mp3\"><img src=\"" + img(song.slug()) + "\"><h1>" + esc(song.title())
                        + "</h1><p>" + esc(artists.get(song.artist()).name()) + "</p></div><audio controls><source src=\""
                        + MP3 + "/audio/" + song.slug() + ".mp3\" type=\"audio/mpeg\"></audio>");
            }
        } else if (parts[0].equals("artista") && parts.length == 2 && artists.containsKey(parts[1])) {
            html(ex, 200, "<h1>" + esc(artists.get(parts[1]).name()) + "</h1><div id=\"mp3s\"><ul>"
                    + songLinks(songs.stream().filter(s -> s.artist().equals(parts[1])).toList()) + "</ul></div>");
        } else if (parts[0].equals("album") && parts.length == 2 && albums.containsKey(parts[1])) {
            html(ex, 200, "<h1>" + esc(albums.get(parts[1]).name()) + "</h1><div id=\"album-mp3s\"><ul>"
                    + songLinks(songs.stream().filter(s -> s.album().equals(parts[1])).toList()) + "</ul></div>");
        } else if (parts[0].equals("img") && parts.length == 2) {
            // Any image name gets a 120 by 120 PNG of one flat colour taken from the name's hash,
            // even when no song, artist, album or station has that slug, where a real site would
            // serve the picture itself or a not-found reply.
            send(ex, 200, "image/png", png(parts[1]));
        } else if (parts[0].equals("audio") && parts.length == 2 && song(parts[1].replace(".mp3", "")) != null) {
            // Every song's audio is the same one-second 440 Hz tone, sent as WAV under a path
            // ending in .mp3, whatever the song, rather than that song's own recording.
            send(ex, 200, "audio/wav", wav());
        } else {
            html(ex, 404, "<h1>No encontrado</h1>");
        }
    }

    static void app(HttpExchange ex, String path) throws IOException {
        String[] parts = path.replaceAll("^/|/$", "").split("/");
        if (path.equals("/p/configuracion.html")) {
            html(ex, 200, "<div class=\"post-body\">" + esc(settingsJson()) + "</div>");
        } else if (path.equals("/_ajustes") && ex.getRequestMethod().equals("POST")) {
            // Test hook: "key=value&..." replaces those settings until an empty POST resets them.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            overrides.clear();
            for (String pair : body.split("&")) {
                if (pair.contains("=")) overrides.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8));
            }
            html(ex, 200, "ok");
        } else if (parts[0].equals("p") && parts.length == 2 && parts[1].startsWith("region-")) {
            String slug = parts[1].replace("region-", "").replace(".html", "");
            Region region = regions.stream().filter(r -> r.slug().equals(slug)).findFirst().orElse(null);
            if (region == null) html(ex, 404, "<h1>No encontrado</h1>");
            else html(ex, 200, "<pre>" + esc(regionJson(region)) + "</pre>");
        } else if (parts[0].equals("flags") && parts.length == 2) {
            String name = parts[1].replace(".svg", "");
            // Flags are a single solid rectangle whose colour comes from the flag name's hash, so
            // any name answers and no real flag design is drawn.
            send(ex, 200, "image/svg+xml", ("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"30\" height=\"20\">"
                    + "<rect width=\"30\" height=\"20\" fill=\"" + hex(name) + "\"/></svg>").getBytes(StandardCharsets.UTF_8));
        } else if (parts[0].equals("radio") && parts.length == 2) {
            // Any station name answers with the same finished one-second WAV tone, unlike a live
            // radio stream, which keeps sending audio until the listener stops it.
            send(ex, 200, "audio/wav", wav());
        } else if (parts[0].equals("descargar")) {
            html(ex, 200, "<h1>Descarga la nueva versión</h1>");
        } else {
            html(ex, 404, "<h1>No encontrado</h1>");
        }
    }

    // ---- pages ----------------------------------------------------------------------------------

    static String home() {
        return "<h1>Mp3</h1><ul class=\"top\">" + tiles("top") + "</ul><ul id=\"recomendadas\">" + tiles("recomendadas") + "</ul>";
    }

    static String tiles(String list) {
        StringBuilder b = new StringBuilder();
        for (Song s : songs) {
            if (!List.of(s.lists().split(" ")).contains(list)) continue;
            b.append("<li><a href=\"").append(songUrl(s)).append("\"><img src=\"").append(img(s.slug()))
                    .append("\"><span id=\"titulo\">").append(esc(s.title())).append("</span><span id=\"artista\">")
                    .append(esc(artists.get(s.artist()).name())).append("</span><span id=\"views\">")
                    .append(albums.get(s.album()).views()).append("</span></a></li>");
        }
        return b.toString();
    }

    static String searchPage(String search, int page) {
        List<String> words = List.of(fold(search).split("\\s+"));
        List<Song> found = songs.stream().filter(s -> matches(words, s.title(), artists.get(s.artist()).name(),
                albums.get(s.album()).name())).toList();
        int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        StringBuilder b = new StringBuilder();
        for (Artist a : artists.values()) {
            if (!matches(words, a.name())) continue;
            b.append("<li><a href=\"").append(MP3).append("/artista/").append(a.slug()).append("/\"><img src=\"")
                    .append(img(a.slug())).append("\"><span>").append(esc(a.name())).append("</span></a></li>");
        }
        // The artists section is only there when some artist matches.
        if (b.length() > 0) b.insert(0, "<div id=\"s-artistas\"><ul>").append("</ul></div>");
        b.append("<ul class=\"mp3s\">");
        b.append(songLinks(found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE))));
        b.append("</ul><ul class=\"albums\">");
        for (Album a : albums.values()) {
            if (!matches(words, a.name(), artists.get(a.artist()).name())) continue;
            b.append("<li><a href=\"").append(MP3).append("/album/").append(a.slug()).append("/\"><img src=\"")
                    .append(img(a.slug())).append("\"><div id=\"titulo\">").append(esc(a.name()))
                    .append("</div><div id=\"artista\">").append(esc(artists.get(a.artist()).name()))
                    .append("</div><div id=\"views\">").append(a.views()).append("</div></a></li>");
        }
        b.append("</ul>");
        if (pages > 0) b.append("<span class=\"pages\">Página ").append(page).append(" de ").append(pages).append("</span>");
        return b.toString();
    }

    static String songLinks(List<Song> list) {
        return list.stream().map(s -> "<li><a href=\"" + songUrl(s) + "\">" + esc(s.title()) + "</a></li>").collect(Collectors.joining());
    }

    static String settingsJson() {
        Map<String, String> values = new LinkedHashMap<>(settings);
        values.putAll(overrides);
        StringBuilder b = new StringBuilder("{");
        values.forEach((k, v) -> b.append(str(k)).append(':').append(v.equals("true") || v.equals("false") ? v : str(v)).append(','));
        b.append("\"stations\":[").append(regions.stream().map(r -> "{\"url\":" + str(APP + "/p/region-" + r.slug() + ".html") + "}")
                .collect(Collectors.joining(","))).append("]}");
        return b.toString();
    }

    static String regionJson(Region region) {
        String list = countries.stream().filter(c -> c.region().equals(region.slug())).map(c ->
                "{\"country\":" + str(c.name()) + ",\"flag\":" + str(APP + "/flags/" + c.flag() + ".svg") + ",\"radio_stations\":["
                        + stations.stream().filter(s -> s.country().equals(c.flag())).map(s ->
                        "{\"name\":" + str(s.name()) + ",\"image\":" + str(img(s.slug())) + ",\"data\":{\"success\":true,\"result\":"
                                + "{\"station\":{},\"streams\":[{\"id\":1,\"isContainer\":false,\"mediaType\":" + str(s.mediaType())
                                + ",\"mime\":\"audio/mpeg\",\"posX\":0,\"posY\":0,\"url\":" + str(APP + "/radio/" + s.slug() + ".mp3")
                                + "}]}}}").collect(Collectors.joining(",")) + "]}").collect(Collectors.joining(","));
        return "{\"region\":" + str(region.name()) + ",\"countries\":[" + list + "]}";
    }

    /** The chart reply LoadDashBoardTask parses: the home page's lists as videos, all songs as tracks. */
    static void chart(HttpExchange ex) throws IOException {
        // The request body is read and then ignored, so every chart request gets the same reply
        // built from the catalogue, whereas YouTube Music answers according to what the request
        // asks for.
        ex.getRequestBody().readAllBytes();
        String tracks = songs.stream().map(s -> "{\"name\":" + str(s.title()) + ",\"encryptedVideoId\":" + str(s.slug())
                + ",\"viewCount\":" + str(albums.get(s.album()).views()) + ",\"artistId\":" + str(s.artist())
                + ",\"artistName\":" + str(artists.get(s.artist()).name()) + ",\"thumbnail\":" + thumbs(s.slug()) + "}")
                .collect(Collectors.joining(","));
        String videos = List.of("top", "recomendadas").stream().map(list -> "{\"listType\":" + str(list.toUpperCase(Locale.ROOT) + "_VIDEOS_CHART")
                + ",\"videoViews\":[" + songs.stream().filter(s -> List.of(s.lists().split(" ")).contains(list)).map(s ->
                "{\"id\":" + str(s.slug()) + ",\"title\":" + str(s.title()) + ",\"viewCount\":" + str(albums.get(s.album()).views())
                        + ",\"videoDuration\":180,\"channelId\":" + str(s.artist()) + ",\"channelName\":" + str(artists.get(s.artist()).name())
                        + ",\"thumbnail\":" + thumbs(s.slug()) + "}").collect(Collectors.joining(",")) + "]}").collect(Collectors.joining(","));
        String json = "{\"contents\":{\"sectionListRenderer\":{\"contents\":[{\"musicAnalyticsSectionRenderer\":{\"content\":"
                + "{\"trackTypes\":[{\"listType\":\"TOP_SONGS_CHART\",\"trackViews\":[" + tracks + "]}],\"videos\":[" + videos + "]}}}]}}}";
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static String thumbs(String slug) {
        return "{\"thumbnails\":[{\"url\":" + str(img(slug)) + ",\"width\":120,\"height\":120}]}";
    }

    // ---- helpers --------------------------------------------------------------------------------

    static Song song(String slug) {
        return songs.stream().filter(s -> s.slug().equals(slug)).findFirst().orElse(null);
    }

    static String songUrl(Song s) {
        return MP3 + "/mp3/" + s.slug() + "/";
    }

    static String img(String name) {
        return MP3 + "/img/" + name + ".png";
    }

    /** True when every query word is in one of the texts, ignoring case and accents. */
    static boolean matches(List<String> words, String... texts) {
        String all = fold(String.join(" ", texts));
        return words.stream().allMatch(all::contains);
    }

    static String fold(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
    }

    static String param(String rawQuery, String name) {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(name)) return kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "";
        }
        return null;
    }

    static String hex(String name) {
        return String.format("#%06X", name.hashCode() & 0xFFFFFF);
    }

    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(hex(name.replace(".png", "")).substring(1), 16);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 120; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of a 440 Hz tone, 8 kHz 16-bit mono PCM in a WAV container. */
    static byte[] wav() {
        int rate = 8000, samples = rate;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        return b.array();
    }

    static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
    }
}
