// Stand-in for the QWeather SDK (com.qweather.sdk, not served): its HTTP client. Every request goes
// to the stand-in server named by the system property qweather.server (e.g.
// -Dqweather.server=http://127.0.0.1:8090): the URL's scheme, host and port are replaced by it, the
// path is kept, so c.java's fixed hosts are never reached. Without the property every request fails.
package com.qweather.sdk.c;

import com.qweather.sdk.b.i;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    /** GET url with params as the query; the callback runs on a background thread. */
    public void a(String url, Map<String, String> params, i callback) {
        send("GET", url, params, callback);
    }

    /** POST params as a form to url; the callback runs on a background thread. */
    public void b(String url, Map<String, String> params, i callback) {
        send("POST", url, params, callback);
    }

    private void send(String method, String url, Map<String, String> params, i callback) {
        new Thread(() -> {
            String body;
            try {
                body = request(method, url, form(params));
            } catch (Exception e) {
                callback.a(e);
                return;
            }
            callback.a(body);
        }).start();
    }

    private static String form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    private static String request(String method, String url, String form) throws IOException {
        String server = System.getProperty("qweather.server");
        if (server == null || server.isEmpty()) {
            throw new IOException("qweather.server is not set, no request for " + url);
        }
        String target = server + new URL(url).getPath() + ("GET".equals(method) ? "?" + form : "");
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
