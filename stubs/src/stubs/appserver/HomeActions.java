/*
 * The stand-in app server's home page calls (see AppServer): "HomeRefresh" (banners, rolling ads,
 * notices, schools near the user, the first page of hot news), "GetHotCorp" (the schools near the
 * user, or the training grounds of the user's own school) and "GetTopsList" (hot news by page).
 * Seeded from home_ads.json, home_minads.json, home_notices.json and home_tops.json, with the
 * schools (schools.json) and their training grounds (efences.json); page and image paths are
 * answered as URLs on this server.
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeActions {
    private static final int FIRST_PAGE = 10;

    static void register(AppServer server) {
        server.on("HomeRefresh", (req, store) -> {
            JsonObject out = new JsonObject();
            out.add("AdsList", urls(server, store.table("home_ads"), "AdsImgUrl", "AdsUrl"));
            out.add("MinAdsList", urls(server, store.table("home_minads"), "AdsImgUrl", "AdsUrl"));
            out.add("NewsList", urls(server, store.table("home_notices"), "NewsUrl"));
            out.add("CorpList", hotCorps(req, store));
            out.add("TopsList", page(server, store, 1, FIRST_PAGE).getAsJsonArray("Items"));
            return out;
        });
        server.on("GetHotCorp", HomeActions::hotCorps);
        server.on("GetTopsList", (req, store) -> {
            int index = req.has("PageIndex") ? req.get("PageIndex").getAsInt() : 1;
            int size = req.has("PageSize") ? req.get("PageSize").getAsInt() : FIRST_PAGE;
            if (index < 1 || size < 1) {
                throw new AppServer.Fail(1, "分页参数错误");
            }
            return page(server, store, index, size);
        });
    }

    /**
     * The training grounds of the user's school (efences.json), or for a user without one the
     * schools (schools.json), nearest first, each with its distance in km.
     */
    private static JsonArray hotCorps(JsonObject req, Store store) {
        JsonObject user = store.findBy("users", "UserId", Store.str(req, "UserId"));
        String corpId = user == null ? "" : Store.str(user, "Corp_Id");
        double lat = req.has("lat") ? req.get("lat").getAsDouble() : 0;
        double lon = req.has("lon") ? req.get("lon").getAsDouble() : 0;
        List<JsonObject> found = new ArrayList<>();
        if (corpId.isEmpty()) {
            for (JsonElement e : store.table("schools")) {
                found.add(e.getAsJsonObject().deepCopy());
            }
        } else {
            JsonObject school = store.findBy("schools", "corp_id", corpId);
            for (JsonElement e : store.table("efences")) {
                JsonObject ground = e.getAsJsonObject();
                if (corpId.equals(Store.str(ground, "Corp_Id"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("corp_name", Store.str(ground, "EfenceName"));
                    out.addProperty("polygon_address", Store.str(ground, "EfenceAddr"));
                    out.addProperty("contact_phone", Store.str(ground, "Phone"));
                    out.addProperty("recommendation", school == null ? "" : Store.str(school, "recommendation"));
                    out.add("center_lat", ground.get("Lat"));
                    out.add("center_lon", ground.get("Lon"));
                    found.add(out);
                }
            }
        }
        for (JsonObject corp : found) {
            corp.addProperty("distance", Math.round(SchoolActions.distance(lat, lon, corp.get("center_lat").getAsDouble(),
                    corp.get("center_lon").getAsDouble()) * 10) / 10.0);
        }
        found.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private static JsonObject page(AppServer server, Store store, int index, int size) {
        JsonArray all = store.table("home_tops");
        JsonArray items = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            items.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecord", all.size());
        out.addProperty("PageSize", size);
        out.add("Items", urls(server, items, "TopsUrl"));
        return out;
    }

    /** Copies of the rows with the named paths made URLs on this server. */
    private static JsonArray urls(AppServer server, JsonArray rows, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            for (String f : fields) {
                if (!Store.str(row, f).isEmpty()) {
                    row.addProperty(f, server.url() + Store.str(row, f));
                }
            }
            out.add(row);
        }
        return out;
    }
}
