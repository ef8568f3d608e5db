/*
 * Replacement for the reader's two servers, which can't be had here, and stand-in for the GKAd ad
 * server: one small HTTP server on loopback. The app keeps its own URLs; runs and tests point the
 * JVM's HTTP proxy at this server (useAsProxy), which OkHttp follows, and the server takes the path
 * from the request's absolute URL. It reads the form field "data" and answers from stubs/data:
 * titles.json (the titles of each genre), pages/<titleId>/<page>.txt (a page's lines) and ads.json
 * (the GKAd ads of each app id). A request it can't read gets an HTTP 500 "Error report" page.
 */
package com.gk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.arnx.jsonic.JSON;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReaderServer {

    private static final String TITLES = "client-get-all-titles-by-genre.action";
    private static final String CONTENT = "client-get-any-content.action";
    private static final String SECOND = "/SSReaderServerSecond/";
    private static final String AD = "/GKAdServer/get-ad.action";

    private final HttpServer server;
    private final File dataDir;
    /** The GKAd ads of each app id; an app id with none gets responseKind 0. */
    public final Map<String, List<Map<String, Object>>> ads;
    /** The paths asked, in order. */
    public final List<String> paths = new ArrayList<String>();
    private int adCount = 0;

    public ReaderServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.ads = JSON.decode(read("ads.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Points the JVM's HTTP proxy, which OkHttp follows, at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (paths) {
            paths.add(path);
        }
        int status = 200;
        String body;
        try {
            Map<String, Object> data = JSON.decode(formField(exchange.getRequestBody(), "data"));
            if (path.equals("/" + TITLES) || path.equals(SECOND + TITLES)) {
                body = titles(data);
            } else if (path.equals("/" + CONTENT) || path.equals(SECOND + CONTENT)) {
                body = content(data);
            } else if (path.equals(AD)) {
                body = ad(data);
            } else {
                throw new IllegalArgumentException("no such action: " + path);
            }
        } catch (Exception e) {
            status = 500;
            body = "<html><head><title>Error report</title></head><body><h1>HTTP Status 500</h1><p>"
                    + e + "</p></body></html>";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=UTF-8" : "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The titleList of the genre asked. */
    private String titles(Map<String, Object> data) throws IOException {
        Map<String, List<Object>> titles = JSON.decode(read("titles.json"));
        List<Object> titleList = titles.get(String.valueOf(((Number) data.get("genreId")).intValue()));
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("titleList", titleList == null ? new ArrayList<Object>() : titleList);
        return JSON.encode(reply);
    }

    /** Every page of the titles asked, or an empty object when there is none. */
    @SuppressWarnings("unchecked")
    private String content(Map<String, Object> data) throws IOException {
        List<Map<String, Object>> contentList = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> title : (List<Map<String, Object>>) data.get("titleList")) {
            String titleId = (String) title.get("titleId");
            for (int page = 1; new File(dataDir, "pages/" + titleId + "/" + page + ".txt").isFile(); page++) {
                Map<String, Object> content = new HashMap<String, Object>();
                content.put("titleId", titleId);
                content.put("page", page);
                content.put("content", String.join("<br>", read("pages/" + titleId + "/" + page + ".txt").split("\n")));
                contentList.add(content);
            }
        }
        if (contentList.isEmpty()) {
            return "{}";
        }
        Map<String, Object> reply = new HashMap<String, Object>();
        reply.put("contentList", contentList);
        return JSON.encode(reply);
    }

    /** The next of the app's ads (responseKind 1), or responseKind 0 when it has none. */
    private synchronized String ad(Map<String, Object> data) {
        List<Map<String, Object>> appAds = ads.get((String) data.get("appId"));
        Map<String, Object> reply = new HashMap<String, Object>();
        if (appAds == null || appAds.isEmpty()) {
            reply.put("responseKind", 0);
        } else {
            reply.putAll(appAds.get(adCount++ % appAds.size()));
            reply.put("responseKind", 1);
        }
        return JSON.encode(reply);
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String formField(InputStream in, String name) throws IOException {
        String form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        throw new IllegalArgumentException("no form field " + name);
    }
}
