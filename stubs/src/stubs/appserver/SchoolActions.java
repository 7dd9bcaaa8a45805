/*
 * The stand-in app server's driving-school calls (see AppServer): "GetCorpEfenceMode", one page of
 * the schools in stubs/data/appserver/schools.json nearest to the caller, optionally those whose
 * name holds a text.
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SchoolActions {
    static void register(AppServer server) {
        server.on("GetCorpEfenceMode", SchoolActions::search);
    }

    /** {lat, lon, PageIndex (from 1), PageSize, corp_name} -> {TotalRecord, PageSize, Items}. */
    private static Object search(JsonObject req, Store store) throws AppServer.Fail {
        int pageIndex = req.has("PageIndex") ? req.get("PageIndex").getAsInt() : 0;
        int pageSize = req.has("PageSize") ? req.get("PageSize").getAsInt() : 0;
        if (pageIndex < 1 || pageSize < 1) {
            throw new AppServer.Fail(1, "分页参数错误");
        }
        List<JsonObject> found = near(store, Store.str(req, "lat"), Store.str(req, "lon"));
        String name = Store.str(req, "corp_name").trim();
        found.removeIf(o -> !Store.str(o, "corp_name").contains(name));
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(found.size(), pageIndex * pageSize); i++) {
            items.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecord", found.size());
        out.addProperty("PageSize", pageSize);
        out.add("Items", items);
        return out;
    }

    /** Every school with its distance in km from lat/lon, nearest first. */
    static List<JsonObject> near(Store store, String lat, String lon) {
        double la = lat.isEmpty() ? 0 : Double.parseDouble(lat);
        double lo = lon.isEmpty() ? 0 : Double.parseDouble(lon);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : store.table("schools")) {
            JsonObject school = e.getAsJsonObject().deepCopy();
            double km = distance(la, lo, school.get("center_lat").getAsDouble(), school.get("center_lon").getAsDouble());
            school.addProperty("distance", Math.round(km * 10) / 10.0);
            all.add(school);
        }
        all.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
        return all;
    }

    /** Great-circle distance in km. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
