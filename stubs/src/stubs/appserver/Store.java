/*
 * The stand-in app server's data (see AppServer): tables of JSON objects, each seeded from
 * stubs/data/appserver/<table>.json, plus what the server issues as it runs (session keys, codes).
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class Store {
    private final Map<String, JsonArray> tables = new HashMap<>();
    /** userId -> the session key issued at its latest login. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Every key ever issued, to tell a replaced session from a made-up one. */
    private final Map<String, String> issued = new HashMap<>();
    /** Free state the actions keep (issued codes and the like). */
    public final Map<String, String> values = new HashMap<>();
    /** Files the actions make (captcha images), served at their path. */
    public final Map<String, byte[]> files = new HashMap<>();

    static Store seed() {
        return new Store();
    }

    /** The table's rows (loaded from its data file on first use, empty if it has none). */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, n -> {
            InputStream in = Store.class.getResourceAsStream("/appserver/" + n + ".json");
            if (in == null) {
                return new JsonArray();
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonArray();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public JsonObject find(String table, Predicate<JsonObject> test) {
        for (JsonElement e : table(table)) {
            if (test.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    public JsonObject findBy(String table, String field, String value) {
        return find(table, o -> o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value));
    }

    /** Issues a new session key for the user; an older one stops working. */
    public String newSession(String userId) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(userId, key);
        issued.put(key, userId);
        return key;
    }

    /**
     * The user that the request's UserId and SessionKey name. A key replaced by a later login
     * gives 573, a key never issued to this user 401.
     */
    public JsonObject session(JsonObject request) throws AppServer.Fail {
        String userId = str(request, "UserId");
        String key = str(request, "SessionKey");
        JsonObject user = findBy("users", "UserId", userId);
        if (user == null || key.isEmpty() || !userId.equals(issued.get(key))) {
            throw new AppServer.Fail(401, "登录信息已超时，请重新登录");
        }
        if (!key.equals(sessions.get(userId))) {
            throw new AppServer.Fail(573, "您的账号已在其他设备登录，请重新登录");
        }
        return user;
    }

    public void endSessions(String userId) {
        sessions.remove(userId);
    }

    public static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
