// Replacement backend for the app's HTTP calls: transport (paths, params, multipart, cookie, JSON answers).
package com.renvarex.stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 at the port of {@code http.host} in huxin.properties (class path), normalises
 * the odd paths the app sends ("svc/../", "//"), merges query and body parameters, resolves the
 * PHPSESSID cookie and hands the request to {@link Api}'s routing table.
 */
public final class BackendServer {

    private static BackendServer running;

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(8);
    final Api api;

    /** One request: merged parameters, the first file part, the session's phone. */
    static final class Req {
        String path;
        final Map<String, String> params = new HashMap<>();
        byte[] file;
        String fileType;
        String me;
        String[] args = new String[0];

        String p(String k) { String v = params.get(k); return v == null ? "" : v.trim(); }

        int pi(String k, int def) {
            try { return Integer.parseInt(p(k)); } catch (NumberFormatException e) { return def; }
        }
    }

    /** A stored or served file. */
    static final class Blob {
        final int fid; final String owner; final String type; final byte[] data;
        Blob(int fid, String owner, String type, byte[] data) { this.fid = fid; this.owner = owner; this.type = type; this.data = data; }
    }

    /** An HTML page. */
    static final class Page {
        final String html;
        Page(String html) { this.html = html; }
    }

    private BackendServer(Properties props) throws IOException {
        URI host = URI.create(props.getProperty("http.host"));
        String udp = props.getProperty("jni.host") + ":" + props.getProperty("jni.port");
        api = new Api(host.toString().endsWith("/") ? host.toString() : host + "/", udp, seedDir());
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", host.getPort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts the backend (or returns the one already running in this JVM). */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            Properties props = new Properties();
            try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("huxin.properties")) {
                if (in == null) throw new IOException("huxin.properties is not on the class path");
                props.load(in);
            }
            running = new BackendServer(props);
        }
        return running;
    }

    public synchronized void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (BackendServer.class) { if (running == this) running = null; }
    }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("backend listening on 127.0.0.1:" + s.port() + " (Ctrl-C stops it)");
        Thread.currentThread().join();
    }

    /** seed.json sits beside this class in the source tree (stubs/server/...). */
    private static Path seedDir() {
        String rel = "stubs/server/com/renvarex/stubs/backend";
        Path p = Paths.get(rel);
        if (Files.exists(p.resolve("seed.json"))) return p;
        try { // target/test-classes -> project root
            Path classes = Paths.get(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return classes.getParent().getParent().resolve(rel);
        } catch (Exception e) {
            return p;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            // toString, not getRawPath: a request line of "//file/..." would parse "file" as an authority
            String raw = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("^[a-z]+://[^/]*", "").replaceAll("/{2,}", "/");
            r.path = URI.create(raw).normalize().getPath().replaceAll("^/+|/+$", "");
            form(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (ct.startsWith("multipart/") && b.find()) multipart(body, b.group(1), r);
            else form(new String(body, StandardCharsets.UTF_8), r);
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            Matcher c = Pattern.compile("PHPSESSID=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
            Object out;
            synchronized (api) {
                r.me = c.find() ? api.session(c.group(1)) : null;
                out = api.dispatch(r);
            }
            if (out instanceof Blob) send(ex, 200, ((Blob) out).type, ((Blob) out).data);
            else if (out instanceof Page) send(ex, 200, "text/html; charset=UTF-8", ((Page) out).html.getBytes(StandardCharsets.UTF_8));
            else if (out == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, "application/json; charset=UTF-8", json(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json; charset=UTF-8", json(Api.ans("-800", "服务器错误", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** JSON with every char >= 0x80 escaped as \\uXXXX (the app's Volley path decodes ISO-8859-1). */
    static String json(Object o) {
        String s = GSON.toJson(o);
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            if (ch < 0x80) sb.append(ch); else sb.append(String.format("\\u%04x", (int) ch));
        }
        return sb.toString();
    }

    static Gson gson() { return GSON; }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i <= 0) continue;
            r.params.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    /** Text parts become params; the first part with a filename is the file, whatever its field name. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String head = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher name = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(head);
            Matcher fname = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (fname.find()) {
                if (r.file == null) { r.file = data; r.fileType = type.find() ? type.group(1).trim() : null; }
            } else if (name.find()) {
                r.params.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] n, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (a[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }
}
