/*
 * Stand-in for the app's server (the real one cannot be had here): a small HTTP server on
 * 127.0.0.1 that answers the app's calls, POST /api/{group}/{action} with a JSON body, in the
 * envelope {"Success","ErrCode","ErrMsg","Data"} that the app's ZbxcResponse reads. Its data is a
 * store seeded from stubs/data/appserver/*.json; other paths serve files from
 * stubs/data/appserver/www. Each area of the app registers its actions in its own class.
 * Run on its own: see README.md.
 */
package stubs.appserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class AppServer {
    /** One action: answers the request body with the reply's Data, or throws Fail. */
    public interface Action {
        Object handle(JsonObject request, Store store) throws Fail;
    }

    /** A business error: the reply carries Success=false with this code and message. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final Gson GSON = new Gson();
    private final Map<String, Action> actions = new HashMap<>();
    private volatile Store store = Store.seed();
    private HttpServer http;

    public AppServer() {
        UserActions.register(this);
        HomeActions.register(this);
        RegisterActions.register(this);
        MsgActions.register(this);
        UpgradeActions.register(this);
        BookingActions.register(this);
        SchoolActions.register(this);
        TrainActions.register(this);
        CourseActions.register(this);
        StudyActions.register(this);
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    public Store store() {
        return store;
    }

    /** The address it answers at (once started), for the URLs its replies carry. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Back to the seeded data. */
    public void reset() {
        store = Store.seed();
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one); returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http.getAddress().getPort();
    }

    /** The URL of a path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                String action = path.substring(path.lastIndexOf('/') + 1);
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", GSON.toJson(answer(action, body)).getBytes(StandardCharsets.UTF_8));
            } else if (store.files.containsKey(path)) {
                send(ex, 200, contentType(path), store.files.get(path));
            } else {
                InputStream in = AppServer.class.getResourceAsStream("/appserver/www" + StudyActions.file(store, path));
                if (in == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    try (InputStream i = in) {
                        send(ex, 200, contentType(path), i.readAllBytes());
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    /** The reply envelope for one call. */
    JsonObject answer(String action, String body) {
        JsonObject reply = new JsonObject();
        Action handler = actions.get(action);
        try {
            if (handler == null) {
                throw new Fail(404, "未知的操作: " + action);
            }
            JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            Object data;
            synchronized (this) {
                data = handler.handle(request, store);
            }
            reply.addProperty("Success", true);
            reply.addProperty("ErrCode", 0);
            reply.addProperty("ErrMsg", "");
            reply.add("Data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (Fail f) {
            reply.addProperty("Success", false);
            reply.addProperty("ErrCode", f.code);
            reply.addProperty("ErrMsg", f.getMessage());
        }
        return reply;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".json")) return "application/json";
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".pdf")) return "application/pdf";
        if (path.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8086;
        System.out.println("app server stand-in on 127.0.0.1:" + new AppServer().start(port));
    }
}
