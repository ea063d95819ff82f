/*
 * Stand-in for the picture sites and the app-info address, which can't be reached here: one HTTP
 * server on this machine with a folder for each (/gank, /douban, /safebooru, /wallhaven, /mtl,
 * /app). It serves the pages that the parsers in data/parse read, paged over a catalogue of
 * pictures that it generates as small plain PNGs; a page past the end holds none. Every third
 * Safebooru and Wallhaven full-size picture exists only as .png while the page names .jpg.
 *
 * Run: java stubs/sites/com/cylatro/threedimens/stubs/SitesServer.java [port] [app-info JSON]
 */
package com.cylatro.threedimens.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SitesServer {
    public static final int GANK_PICTURES = 45;
    public static final int DOUBAN_PICTURES = 45;
    public static final int SAFEBOORU_PICTURES = 100;
    public static final int WALLHAVEN_PICTURES = 60;
    public static final int WALLHAVEN_PAGE = 24;
    public static final int MTL_POSTS = 25;
    public static final int MTL_PAGE = 10;

    private final HttpServer server;
    public final String address;
    public volatile String appInfo = "{\"lastest_version_code\":1,\"forceUpdate\":false,\"message\":\"\","
            + "\"announcement\":\"\",\"lastest_version\":\"1.0\",\"apk_name\":\"ThreeDimens.apk\"}";
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public SitesServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        address = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SitesServer sites = new SitesServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) {
            sites.appInfo = args[1];
        }
        sites.start();
        System.out.println("Sites stand-in at " + sites.address);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestURI().toString());
        Matcher m;
        if (path.matches(".*\\.(png|jpg)")) {
            byte[] picture = picture(path);
            send(exchange, picture == null ? 404 : 200, "image/png", picture == null ? new byte[0] : picture);
        } else if (path.equals("/app/app_info.json")) {
            send(exchange, "application/json", appInfo);
        } else if ((m = Pattern.compile("/gank/api/data/[^/]+/(\\d+)/(\\d+)").matcher(path)).matches()) {
            send(exchange, "application/json", gank(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
        } else if (path.equals("/douban/index.htm")) {
            send(exchange, "text/html", douban(query.get("cid"), Integer.parseInt(query.get("pager_offset"))));
        } else if (path.equals("/safebooru/index.php")) {
            send(exchange, "text/html", safebooru(Integer.parseInt(query.get("pid"))));
        } else if (path.equals("/wallhaven/search")) {
            send(exchange, "text/html", wallhaven(query.get("q")));
        } else if ((m = Pattern.compile("/mtl/t/(\\w+)/(?:(\\d+)\\.html)?").matcher(path)).matches()) {
            send(exchange, "text/html", mtlList(m.group(1), m.group(2) == null ? 1 : Integer.parseInt(m.group(2))));
        } else if ((m = Pattern.compile("/mtl/item/(\\d+)\\.html").matcher(path)).matches()) {
            send(exchange, "text/html", mtlPost(Integer.parseInt(m.group(1))));
        } else {
            send(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String gank(int count, int page) {
        StringBuilder results = new StringBuilder();
        for (int i = (page - 1) * count; i < Math.min(page * count, GANK_PICTURES); i++) {
            results.append(results.length() == 0 ? "" : ",").append("{\"_id\":\"g").append(i)
                    .append("\",\"type\":\"福利\",\"url\":\"").append(address).append("/gank/pictures/g").append(i).append(".png\"}");
        }
        return "{\"error\":false,\"results\":[" + results + "]}";
    }

    private String douban(String category, int page) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (int i = (page - 1) * 20; i < Math.min(page * 20, DOUBAN_PICTURES); i++) {
            html.append("<div class=\"thumbnail\"><div class=\"img_single\"><a href=\"#\"><img src=\"").append(address)
                    .append("/douban/pictures/").append(category).append("-d").append(i).append(".jpg\"></a></div></div>");
        }
        return html.append("</body></html>").toString();
    }

    /** pid is the offset of the first post, forty posts a page. */
    private String safebooru(int pid) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"content\">");
        for (int i = pid; i < Math.min(pid + 40, SAFEBOORU_PICTURES); i++) {
            html.append("<span class=\"thumb\"><a href=\"index.php?page=post&amp;s=view&amp;id=").append(i).append("\"><img src=\"")
                    .append(address).append("/safebooru/thumbnails/").append(i % 10).append("/thumbnail_sb").append(i).append(".jpg\"></a></span>");
        }
        return html.append("</div></body></html>").toString();
    }

    /** Sorted at random, as the app asks: a page is any WALLHAVEN_PAGE of the catalogue. */
    private String wallhaven(String query) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < WALLHAVEN_PICTURES; i++) {
            ids.add(i);
        }
        Collections.shuffle(ids);
        StringBuilder html = new StringBuilder("<html><body><section class=\"thumb-listing-page\"><ul>");
        for (int i : ids.subList(0, WALLHAVEN_PAGE)) {
            String id = (query.isEmpty() ? "random" : query) + i;
            html.append("<li><figure class=\"thumb\" data-wallpaper-id=\"").append(id).append("\"><img data-src=\"").append(address)
                    .append("/wallhaven/small/wh/").append(id).append(".jpg\"><a class=\"preview\" href=\"").append(address)
                    .append("/wallhaven/w/").append(id).append("\"></a></figure></li>");
        }
        return html.append("</ul></section></body></html>").toString();
    }

    private String mtlList(String category, int page) {
        StringBuilder html = new StringBuilder("<html><body><ul class=\"img\">");
        int first = (category.hashCode() & 0xff) * 100;
        for (int i = (page - 1) * MTL_PAGE; i < Math.min(page * MTL_PAGE, MTL_POSTS); i++) {
            int post = first + i;
            html.append("<li><a href=\"").append(address).append("/mtl/item/").append(post).append(".html\"><img src=\"")
                    .append(address).append("/mtl/covers/").append(post).append(".png\" alt=\"").append(category)
                    .append(" post ").append(post).append("\"></a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /** A post holds 3 to 6 pictures, numbered from 1 as the first picture's name shows. */
    private String mtlPost(int post) {
        return "<html><body><div class=\"c_l\"><p>Post " + post + "</p><p>Model: unknown</p><p>Pictures: " + (3 + post % 4)
                + " photos</p></div><div class=\"content\"><img src=\"" + address + "/mtl/img/" + post + "/1.png\"></div></body></html>";
    }

    /** Every name ending in .png is a picture; a .jpg one too, but for the .png-only full-size pictures. */
    private static byte[] picture(String path) throws IOException {
        Matcher number = Pattern.compile("(sb|\\D)(\\d+)\\.jpg$").matcher(path);
        boolean fullSize = path.startsWith("/safebooru/images/") || path.startsWith("/wallhaven/full/");
        if (fullSize && number.find() && Integer.parseInt(number.group(2)) % 3 == 0) {
            return null;
        }
        int hash = path.replaceAll("\\.(png|jpg)$", "").hashCode() * 0x9E3779B1;
        BufferedImage image = new BufferedImage(120, 90 + (hash & 0x5f), BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(hash & 0xffffff));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        send(exchange, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
