/*
 * Loads the data file with each {root} replaced by this server's own base URL, so thumbnail links
 * in the answers point back at it, and serves both contexts from a loopback port the system picks.
 */
package standin;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.Key;
import com.google.api.services.youtube.model.Activity;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.Video;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the YouTube Data API v3, which this machine can't reach: a small HTTP server on a
 * free local port. It answers the list calls of channels, activities, playlists, playlistItems and
 * videos from one data file of a sample channel (youtube/sample-channel.json, in the API's own
 * JSON), keeping the items that the id, channelId or playlistId asks for, at most maxResults of
 * them (5 when not given, as the API) and only the parts asked for; and it serves the thumbnails
 * that the data names. Point the app at it with the youtube.rootUrl setting.
 */
public class YouTubeDataApiServer {

    public static final String SAMPLE_CHANNEL_ID = "UCsampleChannel0000000001";
    private static final String API_PATH = "/youtube/v3/";
    private static final String THUMBNAILS_PATH = "/thumbnails/";
    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();

    /** The data file: every resource of the sample channel, by kind. */
    public static class SampleChannel extends GenericJson {
        @Key public List<Channel> channels;
        @Key public List<Activity> activities;
        @Key public List<Playlist> playlists;
        @Key public List<PlaylistItem> playlistItems;
        @Key public List<Video> videos;
    }

    private final HttpServer server;
    private final SampleChannel data;

    public YouTubeDataApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String text = new String(resource("youtube/sample-channel.json"), StandardCharsets.UTF_8);
        data = JSON.fromString(text.replace("{root}", rootUrl()), SampleChannel.class);
        server.createContext(API_PATH, this::answerList);
        server.createContext(THUMBNAILS_PATH, this::answerThumbnail);
        server.start();
    }

    public String rootUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerList(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        List<String> ids = Arrays.asList(query.getOrDefault("id", "").split(","));
        String channelId = query.get("channelId");
        List<? extends GenericJson> items;
        switch (exchange.getRequestURI().getPath().substring(API_PATH.length())) {
            case "channels":
                items = select(data.channels, channel -> ids.contains(channel.getId()), query);
                break;
            case "activities":
                items = select(data.activities, activity -> activity.getSnippet().getChannelId().equals(channelId), query);
                break;
            case "playlists":
                items = select(data.playlists, playlist -> playlist.getSnippet().getChannelId().equals(channelId), query);
                break;
            case "playlistItems":
                items = select(data.playlistItems,
                        item -> item.getSnippet().getPlaylistId().equals(query.get("playlistId")), query);
                break;
            case "videos":
                items = select(data.videos, video -> ids.contains(video.getId()), query);
                break;
            default:
                // An unknown resource gets a plain-text 404, where the real API answers errors
                // with a JSON error body.
                send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        GenericJson response = new GenericJson();
        response.set("kind", "youtube#listResponse");
        response.set("items", items);
        // The answer holds only kind and items; the real API also sends etag and pageInfo, and
        // nextPageToken when more items exist, so no paging happens here.
        send(exchange, 200, "application/json; charset=UTF-8", JSON.toByteArray(response));
    }

    /**
     * The items that match, at most maxResults of them, each cut to the parts asked for.
     */
    private static <T extends GenericJson> List<T> select(List<T> all, Predicate<T> matches, Map<String, String> query) {
        // With no part given, each item keeps only kind, etag and id; the real API rejects a list
        // call without part.
        List<String> parts = Arrays.asList(query.getOrDefault("part", "").split(","));
        // maxResults is not checked against the real API's limit of 50.
        int maxResults = Integer.parseInt(query.getOrDefault("maxResults", "5"));
        List<T> selected = new ArrayList<>();
        for (T item : all) {
            if (selected.size() == maxResults) {
                break;
            }
            if (matches.test(item)) {
                @SuppressWarnings("unchecked")
                T copy = (T) item.clone();
                for (String key : new ArrayList<>(copy.keySet())) {
                    if (!Arrays.asList("kind", "etag", "id").contains(key) && !parts.contains(key)) {
                        copy.set(key, null);
                    }
                }
                selected.add(copy);
            }
        }
        return selected;
    }

    private void answerThumbnail(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(THUMBNAILS_PATH.length());
        byte[] image = name.contains("/") ? null : resource("youtube/thumbnails/" + name);
        if (image == null) {
            send(exchange, 404, "text/plain", "Not Found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", image);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = YouTubeDataApiServer.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
