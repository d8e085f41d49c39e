// Stand-in for the Places web service that LocalSearch calls: that server can't be had here, so
// this small HTTP server on loopback answers the nearby search and details requests from the places
// in stubs/data/places.json. A place there with no formatted_address has no details: its details
// request is answered NOT_FOUND.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class PlacesServer {
    /** The system property that LocalSearch reads its base address from. */
    public static final String PROPERTY = "templefind.places.url";
    private static final int MAX_RESULTS = 20;
    /** While a test holds this lock, requests wait for it, as on a slow network. */
    public static final ReentrantLock SLOW = new ReentrantLock();

    private static String baseUrl;
    private final JSONArray places;

    private PlacesServer(JSONArray places) {
        this.places = places;
    }

    /** Starts the server once and points LocalSearch at it; gives its base address. */
    public static synchronized String start() throws IOException, JSONException {
        if (baseUrl == null) {
            PlacesServer places = new PlacesServer(new JSONArray(read("/places.json")));
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", places::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/place/";
        }
        System.setProperty(PROPERTY, baseUrl);
        return baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        SLOW.lock();
        SLOW.unlock();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        JSONObject answer;
        try {
            if (path.endsWith("/nearbysearch/json")) {
                answer = nearby(query);
            } else if (path.endsWith("/details/json")) {
                answer = details(query.get("reference"));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject nearby(Map<String, String> query) throws JSONException {
        String location = query.get("location");
        if (location == null || !location.contains(",")) {
            return status("INVALID_REQUEST").put("results", new JSONArray());
        }
        final double lat = Double.parseDouble(location.split(",")[0]);
        final double lng = Double.parseDouble(location.split(",")[1]);
        String keyword = query.containsKey("keyword") ? query.get("keyword") : "";
        // Only one type, matched exactly; the real types parameter may join several with a pipe.
        String type = query.get("types");

        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (matches(place, keyword) && (type == null || hasType(place, type))) {
                found.add(place);
            }
        }
        // Always nearest first, with radius, rankby and key unread; the real service ranks by
        // prominence unless rankby=distance is given.
        Collections.sort(found, Comparator.comparingDouble(place -> squaredDistance(place, lat, lng)));

        JSONArray results = new JSONArray();
        // Capped at 20 with no next_page_token, so no further page ever follows, unlike the real
        // service.
        for (JSONObject place : found.subList(0, Math.min(MAX_RESULTS, found.size()))) {
            // Only these fields are sent; real results also carry types and an icon, among others.
            results.put(new JSONObject()
                    .put("id", place.getString("id"))
                    .put("reference", place.getString("reference"))
                    .put("name", place.getString("name"))
                    .put("vicinity", place.getString("vicinity"))
                    .put("geometry", new JSONObject().put("location",
                            new JSONObject().put("lat", place.getDouble("lat")).put("lng", place.getDouble("lng")))));
        }
        return status(results.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", results);
    }

    private JSONObject details(String reference) throws JSONException {
        for (int i = 0; i < places.length(); i++) {
            JSONObject place = places.getJSONObject(i);
            if (place.getString("reference").equals(reference) && place.has("formatted_address")) {
                JSONObject result = new JSONObject().put("formatted_address", place.getString("formatted_address"));
                if (place.has("formatted_phone_number")) {
                    result.put("formatted_phone_number", place.getString("formatted_phone_number"));
                }
                return status("OK").put("result", result);
            }
        }
        return status("NOT_FOUND");
    }

    /** Every word of the keyword stands in the place's name or tags. */
    private static boolean matches(JSONObject place, String keyword) throws JSONException {
        String text = (place.getString("name") + " " + place.getString("tags")).toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) {
                return false;
            }
        }
        return true;
    }

    private static boolean hasType(JSONObject place, String type) throws JSONException {
        JSONArray types = place.getJSONArray("types");
        for (int i = 0; i < types.length(); i++) {
            if (types.getString(i).equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** Enough to rank places by distance: an equirectangular projection around the asker. */
    private static double squaredDistance(JSONObject place, double lat, double lng) {
        double dy = place.optDouble("lat") - lat;
        double dx = (place.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }

    private static JSONObject status(String status) throws JSONException {
        return new JSONObject().put("status", status);
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    static String read(String resource) throws IOException {
        try (InputStream in = PlacesServer.class.getResourceAsStream(resource)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
