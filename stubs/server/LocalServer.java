// Stands in for the game's web server (its PHP endpoints): a small HTTP server on loopback, on a port it picks.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Answers form posts to {@code <baseUrl()><name>}:
 * getTimeFromUnixEpoch.php the epoch seconds of this server's clock (clockOffset seconds off the
 * machine's); getLocation.php "country~zone id", as configured, else from the request's local field
 * ("jp", "kr"), else the machine's own; purchaseLogSetV2.php records error and confirm logs ("OK")
 * and refuses every validation ("0~-1"); any other name (RequestRunner's posts) is recorded and
 * answered with the number of fields it held. Every request is kept in {@link #requests}.
 */
public class LocalServer {
    /** A request received: the file name posted to and its form fields. */
    public static class Request {
        public final String name;
        public final Map<String, String> fields;

        Request(String name, Map<String, String> fields) {
            this.name = name;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return name + " " + fields;
        }
    }

    /** Seconds this server's clock runs ahead of the machine's (behind when negative). */
    public volatile long clockOffset;
    /** The country and time-zone id getLocation.php answers; when zone is null, they follow the request. */
    public volatile String country;
    public volatile String zone;
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    private final HttpServer http;

    public LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/php/", this::handle);
        http.start();
    }

    /** The base URL to point the game's setting at, ending in "/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/php/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/php/".length());
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        Request request = new Request(name, fields);
        requests.add(request);
        String reply = answer(request);
        System.out.println("server " + request + " -> " + reply);
        byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(Request request) {
        switch (request.name) {
            case "getTimeFromUnixEpoch.php":
                return "" + (System.currentTimeMillis() / 1000 + clockOffset);
            case "getLocation.php":
                if (zone != null) return country + "~" + zone;
                if ("jp".equals(request.fields.get("local"))) return "JP~Asia/Tokyo";
                if ("kr".equals(request.fields.get("local"))) return "KR~Asia/Seoul";
                return Locale.getDefault().getCountry() + "~" + TimeZone.getDefault().getID();
            case "purchaseLogSetV2.php":
                // a validation carries a nonce: this server refuses it; error and confirm logs are kept in requests
                if (request.fields.containsKey("nonce")) return "0~-1";
                if (request.fields.containsKey("error") || request.fields.containsKey("isConfirm")) return "OK";
                return null;
            default:
                return "" + request.fields.size();
        }
    }

    /** Runs the server until stopped: args are the clock offset in seconds, then a country and a time-zone id. */
    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer();
        if (args.length > 0) server.clockOffset = Long.parseLong(args[0]);
        if (args.length > 2) {
            server.country = args[1];
            server.zone = args[2];
        }
        System.out.println("server at " + server.baseUrl());
    }
}
