/*
 * Stand-in for Flickr, which can't be reached here: a small working replacement of the parts that
 * Screenshotr uses, on the JDK's own HTTP server. flickrapi always addresses www.flickr.com, so the
 * program (and a browser) reach this server as their HTTP proxy:
 *
 *   java stubs/FlickrServer.java PORT DIR "FULL NAME"
 *   java -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT -jar ...
 *
 * It keeps real state: frobs it issued, which of them the user allowed (a GET of /services/auth/),
 * the tokens it gave for them, and the photos uploaded with a write token, stored as DIR/<id>.png.
 * API keys and signatures are not checked.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FlickrServer {
    static final String NSID = "12345678@N00";
    static final String USERNAME = "screenshotr_user";

    static String fullName;
    static Path dir;
    /** frob -> perms the user allowed ("" until allowed) */
    static final Map<String, String> frobs = new ConcurrentHashMap<>();
    /** token -> perms */
    static final Map<String, String> tokens = new ConcurrentHashMap<>();
    static final AtomicLong nextPhotoId = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        fullName = args[2];
        dir = Files.createDirectories(Paths.get(args[1]));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/services/rest/", e -> reply(e, 200, "text/xml", rest(query(e))));
        server.createContext("/services/auth/", FlickrServer::allow);
        server.createContext("/services/upload/", e -> reply(e, 200, "text/xml", upload(e)));
        server.createContext("/photos/", FlickrServer::photo);
        server.start();
        System.out.println("Flickr stand-in listening on localhost:" + args[0] + ", photos in " + dir);
    }

    static String rest(Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        switch (method) {
            case "flickr.auth.getFrob":
                String frob = UUID.randomUUID().toString();
                frobs.put(frob, "");
                return ok("<frob>" + frob + "</frob>");
            case "flickr.auth.getToken":
                String perms = frobs.getOrDefault(String.valueOf(p.get("frob")), "");
                if (perms.isEmpty()) {
                    return fail(108, "Invalid frob");
                }
                frobs.remove(p.get("frob"));
                String token = UUID.randomUUID().toString();
                tokens.put(token, perms);
                return ok(auth(token));
            case "flickr.auth.checkToken":
                return tokens.containsKey(String.valueOf(p.get("auth_token"))) ? ok(auth(p.get("auth_token"))) : fail(98, "Invalid auth token");
            default:
                return fail(112, "Method \"" + method + "\" not found");
        }
    }

    static String auth(String token) {
        return "<auth><token>" + token + "</token><perms>" + tokens.get(token) + "</perms><user nsid=\"" + NSID
                + "\" username=\"" + USERNAME + "\" fullname=\"" + fullName.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\" /></auth>";
    }

    /** What the browser does when the user allows the application on the authorization page */
    static void allow(HttpExchange e) throws IOException {
        Map<String, String> p = query(e);
        String frob = String.valueOf(p.get("frob"));
        if (!frobs.containsKey(frob)) {
            reply(e, 400, "text/html", "<html><body>Invalid frob.</body></html>");
            return;
        }
        frobs.put(frob, p.getOrDefault("perms", "read"));
        reply(e, 200, "text/html", "<html><body>The application is now authorized (" + frobs.get(frob) + "). You can close this window.</body></html>");
    }

    static String upload(HttpExchange e) throws IOException {
        Map<String, byte[]> parts = multipart(e);
        String perms = tokens.get(new String(parts.getOrDefault("auth_token", new byte[0]), StandardCharsets.UTF_8));
        if (perms == null) {
            return fail(98, "Invalid auth token");
        }
        if (!(perms.equals("write") || perms.equals("delete"))) {
            return fail(99, "Insufficient permissions");
        }
        if (!parts.containsKey("photo")) {
            return fail(2, "No photo specified");
        }
        long id = nextPhotoId.incrementAndGet();
        Files.write(dir.resolve(id + ".png"), parts.get("photo"));
        return ok("<photoid>" + id + "</photoid>");
    }

    /** /photos/USER/ID/ shows the photo ID */
    static void photo(HttpExchange e) throws IOException {
        String[] path = e.getRequestURI().getPath().split("/");
        // Only the digits of the last path segment are used and the user segment is ignored, so
        // /photos/anyone/123/ and /photos/x/photo-123/ both find 123.png.
        Path file = path.length == 4 ? dir.resolve(path[3].replaceAll("\\D", "") + ".png") : null;
        if (file == null || !Files.isRegularFile(file)) {
            reply(e, 404, "text/html", "<html><body>Photo not found.</body></html>");
            return;
        }
        // Real Flickr answers a /photos/USER/ID/ page with HTML around the photo; this stub sends
        // the stored PNG bytes themselves.
        byte[] body = Files.readAllBytes(file);
        e.getResponseHeaders().set("Content-Type", "image/png");
        e.sendResponseHeaders(200, body.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(HttpExchange e) {
        Map<String, String> p = new HashMap<>();
        String q = e.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return p;
    }

    /** The parts of a multipart/form-data body by their names */
    static Map<String, byte[]> multipart(HttpExchange e) throws IOException {
        Map<String, byte[]> parts = new HashMap<>();
        String type = String.valueOf(e.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        // ISO-8859-1 keeps every byte as one char, so the photo's bytes come back unchanged.
        String body = new String(e.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("\r?\n?--" + java.util.regex.Pattern.quote(type.substring(b + 9)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headerEnd < 0 || name < 0 || name > headerEnd) {
                continue;
            }
            parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(headerEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    static String ok(String payload) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"ok\">" + payload + "</rsp>";
    }

    static String fail(int code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<rsp stat=\"fail\"><err code=\"" + code + "\" msg=\"" + message.replace("\"", "&quot;") + "\" /></rsp>";
    }

    static void reply(HttpExchange e, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        e.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
