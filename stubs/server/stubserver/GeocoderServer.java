// Stand-in for the geocoding server the app's GoogleGeocoderClient calls (GET /json?address= or
// ?latlng=lat,lon, with language=): answers from the small gazetteer file beside this class.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GeocoderServer {
    public static final Path GAZETTEER = Paths.get("stubs/server/stubserver/gazetteer.tsv");

    private final HttpServer http;
    private final List<String[]> places = new ArrayList<>(); // lat, lon, English name, Russian name

    public GeocoderServer(int port) throws IOException {
        for (String line : Files.readAllLines(GAZETTEER, StandardCharsets.UTF_8))
            if (!line.startsWith("#") && !line.trim().isEmpty()) places.add(line.split("\t"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/json", this::handle);
    }

    public void start() { http.start(); }

    public void stop() { http.stop(0); }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> q = SdkServer.query(ex);
        int name = "ru".equals(q.get("language")) ? 3 : 2;
        JsonArray results = new JsonArray();
        String address = q.getOrDefault("address", "").trim().toLowerCase(Locale.ROOT);
        double[] at = q.containsKey("latlng") ? SdkServer.latLon(q.get("latlng")) : null;
        String[] nearest = null;
        for (String[] p : places) {
            double lat = Double.parseDouble(p[0]), lon = Double.parseDouble(p[1]);
            if (at != null && (nearest == null || SdkServer.metres(at[0], at[1], lat, lon)
                    < SdkServer.metres(at[0], at[1], Double.parseDouble(nearest[0]), Double.parseDouble(nearest[1]))))
                nearest = p;
            if (at == null && !address.isEmpty() && (p[2].toLowerCase(Locale.ROOT).contains(address)
                    || p[3].toLowerCase(Locale.ROOT).contains(address)))
                results.add(result(p, name));
        }
        // A reverse lookup adds exactly one result, the nearest gazetteer place however far away
        // it is, where Google's Geocoding API returns several results.
        if (nearest != null) results.add(result(nearest, name));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        answer.add("results", results);
        System.out.println("geocoder " + ex.getRequestURI() + " -> " + answer.get("status"));
        SdkServer.reply(ex, answer.toString());
    }

    /**
     * Each result carries only formatted_address and geometry.location, without the
     * address_components, types and place_id that Google's results include.
     */
    private static JsonObject result(String[] p, int name) {
        JsonObject location = SdkServer.obj("lat", Double.parseDouble(p[0]), "lng", Double.parseDouble(p[1]));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject r = SdkServer.obj("formatted_address", p[name]);
        r.add("geometry", geometry);
        return r;
    }
}
