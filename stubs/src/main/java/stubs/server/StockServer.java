/*
 * StockServer: a replacement of the app's server, for tests and tries. It is written from the app's
 * calls alone (app.collector.RemoteTask and app.collector.MultipartUploader; specification:
 * shared/gaps/server.md) and is not the product's real server.
 *
 * This class is the HTTP side: plain HTTP on 127.0.0.1, JSON POSTs to /api/NAME, the multipart
 * POST to /api/inventorysignature, and GET /reports/NAME for the report files whose urlfile the
 * server returns. StockApi keeps the state and answers the endpoints.
 *
 * In tests:   StockServer s = StockServer.start("stubs/seed.json", 0);  ... s.url() ...  s.stop();
 * On its own: java stubs.server.StockServer SEED.json [PORT]   (PORT 0 or absent: a free port)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class StockServer {
    /** A signature upload as received: its text fields and its file part. */
    public static final class Signature {
        public final Map<String, String> fields;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Signature(Map<String, String> fields, String fileName, String contentType, byte[] data) {
            this.fields = Collections.unmodifiableMap(fields);
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final HttpServer http;
    private final StockApi api;

    private StockServer(JSONObject seed, int port) throws Exception {
        api = new StockApi(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        api.baseUrl = url();
    }

    /** Starts a server holding what the seed gives, on the port (0 = a free one). */
    public static StockServer start(JSONObject seed, int port) throws Exception {
        return new StockServer(seed, port);
    }

    /** Starts a server with the seed read from a JSON file. */
    public static StockServer start(String seedPath, int port) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        return new StockServer(new JSONObject(text), port);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java stubs.server.StockServer SEED.json [PORT]");
            System.exit(2);
        }
        StockServer server = start(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("StockServer listening on " + server.url() + " (stop with Ctrl-C)");
    }

    /** The base address, e.g. http://127.0.0.1:41234 (what the app's host is replaced with). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    // ---- what tests may look at (copies, in the order received) ----

    /** The requests one endpoint (e.g. "sendcollection") received, parsed ("_raw" when not JSON). */
    public List<JSONObject> received(String endpoint) {
        synchronized (api) {
            List<JSONObject> list = api.received.get(endpoint);
            return list == null ? new ArrayList<JSONObject>() : new ArrayList<>(list);
        }
    }

    /** The collections kept: idcollect, iddevice, type, ids, completed, rows (JSONArray). */
    public List<JSONObject> collections() {
        synchronized (api) { return new ArrayList<>(api.collections); }
    }

    public List<Signature> signatures() {
        synchronized (api) { return new ArrayList<>(api.signatures); }
    }

    /** The account record a device is attached to (with its attachtoken), or null. */
    public JSONObject accountOf(String iddevice) {
        synchronized (api) { return api.accountOf(iddevice); }
    }

    /** The text of a report, by its urlfile or its name; null if there is none. */
    public String report(String urlfile) {
        synchronized (api) { return api.reports.get(urlfile.substring(urlfile.lastIndexOf('/') + 1)); }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/reports/")) {
                String text = report(path);
                if (text == null) send(ex, 404, "text/plain; charset=utf-8", "No such report");
                else send(ex, 200, "text/csv; charset=utf-8", text);
                return;
            }
            JSONObject reply;
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/api/")) {
                reply = StockApi.error("Not found: " + ex.getRequestMethod() + " " + path);
            } else if (path.equals("/api/inventorysignature")) {
                reply = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                reply = api.handle(path.substring(5), new String(body, StandardCharsets.UTF_8));
            }
            send(ex, 200, "application/json; charset=utf-8", reply.toString());
        } catch (Exception e) {
            send(ex, 500, "application/json; charset=utf-8",
                    "{\"status\":\"ERROR\",\"message\":" + JSONObject.quote("Server error: " + e) + "}");
        } finally {
            ex.close();
        }
    }

    /**
     * Parses multipart/form-data leniently (MultipartUploader's boundary is unquoted and holds '=').
     * MultipartUploader.finish() writes one more CRLF before the closing boundary, so the last
     * part's content loses a trailing CRLF besides the one that belongs to the boundary.
     */
    private JSONObject multipart(String contentType, byte[] body) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null, fileType = null;
        byte[] data = null;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType == null ? "" : contentType);
        if (b.find()) {
            String[] parts = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + b.group(1).trim()), -1);
            for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
                String part = parts[i];
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String head = part.substring(0, end), content = part.substring(end + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                boolean last = i + 1 == parts.length || parts[i + 1].startsWith("--");
                if (last && content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                String name = find(head, "[;\\s]name=\"([^\"]*)\""), file = find(head, "filename=\"([^\"]*)\"");
                if (file != null) {
                    fileName = file;
                    fileType = find(head, "(?i)content-type:\\s*([^\\r\\n]*)");
                    data = bytes;
                } else if (name != null) {
                    fields.put(name, new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
        return api.signature(fields, fileName == null ? null : new Signature(fields, fileName, fileType, data));
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
