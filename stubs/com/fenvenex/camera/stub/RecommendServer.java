// Stand-in for the recommend server: serves the app list from a tab-separated data file
// (name, title, icon link, link per line) as JSON, both links URL-encoded.
package com.fenvenex.camera.stub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecommendServer {

    private final HttpServer server;

    public RecommendServer(File dataFile, int port) throws IOException {
        List<Map<String, String>> apps = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length < 4) continue;
            Map<String, String> app = new LinkedHashMap<>();
            app.put("name", f[0]);
            app.put("title", f[1]);
            app.put("iconurl", URLEncoder.encode(f[2], "UTF-8"));
            app.put("url", URLEncoder.encode(f[3], "UTF-8"));
            apps.add(app);
        }
        final byte[] body = new Gson().toJson(apps).getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://localhost:" + getPort() + "/recommend_apps.php";
    }

    public void stop() {
        server.stop(0);
    }

    /** args: data file, port (0 = any free port). */
    public static void main(String[] args) throws IOException {
        RecommendServer s = new RecommendServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println(s.url());
    }
}
