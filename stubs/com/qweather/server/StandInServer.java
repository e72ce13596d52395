// Stand-in for the QWeather weather and licence servers (not served): one small HTTP server on
// loopback answering the paths the stand-in SDK asks (see com.qweather.sdk.c.c). Weather-now answers
// from the nearest observation point in stubs/qweather-stations.csv (read from the working
// directory, the project root); the licence path always refuses; the domain path names no hosts.
// Start: java com.qweather.server.StandInServer [port]   (0 or none: any free port), then give the
// app -Dqweather.server=http://127.0.0.1:PORT as printed.
package com.qweather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class StandInServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("-Dqweather.server=http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1:port (0: any free port); stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("stubs", "qweather-stations.csv"), StandardCharsets.UTF_8);
        List<String[]> points = new ArrayList<>();
        for (String line : lines.subList(1, lines.size())) {
            points.add(line.split(","));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v7/sdk/weather/now", ex -> answer(ex, weatherNow(points, ex.getRequestURI().getRawQuery())));
        server.createContext("/v7/sdk/domain", ex -> answer(ex, "{}"));
        server.createContext("/sdk/authorize", ex -> answer(ex, "{\"status\":\"refused\"}"));
        server.start();
        return server;
    }

    /** The nearest point to location=LON,LAT; code "400" when the location is missing or bad. */
    private static String weatherNow(List<String[]> points, String query) {
        try {
            String location = null;
            for (String pair : query.split("&")) {
                if (pair.startsWith("location=")) {
                    location = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                }
            }
            String[] lonLat = location.split(",");
            double lon = Double.parseDouble(lonLat[0]);
            double lat = Double.parseDouble(lonLat[1]);
            String[] nearest = null;
            double best = Double.MAX_VALUE;
            for (String[] point : points) {
                double dLon = Double.parseDouble(point[0]) - lon;
                double dLat = Double.parseDouble(point[1]) - lat;
                if (dLon * dLon + dLat * dLat < best) {
                    best = dLon * dLon + dLat * dLat;
                    nearest = point;
                }
            }
            // Only the code and four now-fields are sent. QWeather's weather/now answer also
            // carries updateTime, fxLink, refer and more now-fields.
            return "{\"code\":\"200\",\"now\":{\"temp\":\"" + nearest[2] + "\",\"text\":\"" + nearest[3]
                    + "\",\"windDir\":\"" + nearest[4] + "\",\"windScale\":\"" + nearest[5] + "\"}}";
        } catch (RuntimeException e) {
            return "{\"code\":\"400\"}";
        }
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
