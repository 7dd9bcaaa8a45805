/*
 * Stand-in for the servers the library com.alnevex.nutil talks to, on 127.0.0.1 (port 0 picks
 * one): a file host and an update API.
 * - /files/<name>: HEAD gives the size, GET or POST the bytes, from "Range: bytes=N-" on when
 *   asked (206); 404 when there is no such file.
 * - /upload: a multipart/form-data POST; each file part is kept as <dir>/<field name>, answered
 *   with {"name","size","url"}.
 * - /api/GetVersion: a signed OriginRequest (sign = upper hex SHA-1 of key + "appid"..+"data"..+
 *   "reqpara"..+"reqtime".. + key); answers {"retCode":0,"retMsg","data":<the version published>},
 *   retCode 401 for a wrong appid or sign, 404 for another name.
 * Start on its own: java -cp <classes and gson> stubs.nutil.NutilServer <dir> <port> <appid> <key>
 */
package stubs.nutil;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Binds an HttpServer to the loopback address and starts it in the constructor, with three
 * contexts that share the directory dir. files reads from it, and upload writes the file parts of
 * a multipart body into it under their field names. api answers GetVersion from the map that
 * publish last stored, which stays null, and so is answered 404, until publish is called. Each api
 * request is first checked against appId and a SHA-1 sign rebuilt from the request's own fields,
 * so a failing sign gives 401 before the name is looked at.
 */
public class NutilServer {
    private final HttpServer server;
    private final File dir;
    private final String appId;
    private final String apiKey;
    private final Gson gson = new Gson();
    private volatile Map<String, Object> version;

    public NutilServer(File dir, int port, String appId, String apiKey) throws IOException {
        this.dir = dir;
        this.appId = appId;
        this.apiKey = apiKey;
        dir.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/files/", this::files);
        server.createContext("/upload", this::upload);
        server.createContext("/api/", this::api);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** The version GetVersion answers; its FilePath is this server's URL of the APK in dir. */
    public void publish(String versionName, String appName, String apkName, String introduction) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("VersionName", versionName);
        v.put("AppName", appName);
        v.put("FilePath", url("/files/" + apkName));
        v.put("VersionIntroduction", introduction);
        v.put("IsMastUpdate", false);
        version = v;
    }

    public void stop() {
        server.stop(0);
    }

    private void files(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File file = new File(dir, name);
        if (name.contains("..") || !file.isFile()) {
            send(ex, 404, "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.find()) {
            from = Math.min(Long.parseLong(m.group(1)), file.length());
        }
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", Long.toString(file.length()));
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        byte[] rest = new byte[(int) (file.length() - from)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(rest);
        }
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        send(ex, from > 0 ? 206 : 200, rest);
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher bm = Pattern.compile("boundary=(.+)$").matcher(type);
        if (!bm.find()) {
            send(ex, 400, "not multipart".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] delimiter = ("\r\n--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        // ISO-8859-1 keeps one char per byte, so string offsets are byte offsets.
        String text = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String marker = new String(delimiter, StandardCharsets.ISO_8859_1);
        Map<String, Object> answer = new LinkedHashMap<>();
        int at = text.indexOf(marker);
        while (at >= 0) {
            int headEnd = text.indexOf("\r\n\r\n", at);
            int next = headEnd < 0 ? -1 : text.indexOf(marker, headEnd);
            if (next < 0) {
                break;
            }
            Matcher nm = Pattern.compile("name=\"([^\"]+)\"").matcher(text.substring(at, headEnd));
            if (nm.find() && text.substring(at, headEnd).contains("filename=")) {
                byte[] data = new byte[next - headEnd - 4];
                System.arraycopy(body, headEnd + 4 - 2, data, 0, data.length);
                Files.write(new File(dir, nm.group(1)).toPath(), data);
                answer.put("name", nm.group(1));
                answer.put("size", data.length);
                answer.put("url", url("/files/" + nm.group(1)));
            }
            at = next;
        }
        send(ex, answer.isEmpty() ? 400 : 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void api(HttpExchange ex) throws IOException {
        String fn = ex.getRequestURI().getPath().substring("/api/".length());
        JsonObject req = gson.fromJson(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), JsonObject.class);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (req == null || !appId.equals(text(req.get("appid"))) || !sign(req).equals(text(req.get("sign")))) {
            answer.put("retCode", 401);
            answer.put("retMsg", "签名错误");
        } else if ("GetVersion".equals(fn) && version != null) {
            answer.put("retCode", 0);
            answer.put("retMsg", "ok");
            answer.put("data", version);
        } else {
            answer.put("retCode", 404);
            answer.put("retMsg", "没有这个接口: " + fn);
        }
        send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** The request's sign as the client makes it: the fields in key order, wrapped in the key. */
    private String sign(JsonObject req) {
        TreeMap<String, String> fields = new TreeMap<>();
        fields.put("appid", text(req.get("appid")));
        fields.put("data", json(req.get("data")));
        fields.put("reqpara", json(req.get("reqpara")));
        fields.put("reqtime", text(req.get("reqtime")));
        StringBuilder sb = new StringBuilder(apiKey);
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(e.getKey()).append(e.getValue());
        }
        sb.append(apiKey);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String json(JsonElement e) {
        return gson.toJson(e == null ? JsonNull.INSTANCE : e);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "null" : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        NutilServer s = new NutilServer(new File(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
        System.out.println("nutil stand-in on " + s.url("/"));
    }
}
