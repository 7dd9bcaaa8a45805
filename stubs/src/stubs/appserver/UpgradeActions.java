/*
 * The stand-in app server's AppUpgrade calls (see AppServer): the newest release for a device
 * type and kind, its APK served from stubs/data/appserver/www/. Seeded from
 * stubs/data/appserver/upgrades.json.
 */
package stubs.appserver;

import com.google.gson.JsonObject;

class UpgradeActions {
    static void register(AppServer server) {
        server.on("GetUpgradeInfo", (req, store) -> upgradeInfo(req, store, server.url()));
    }

    private static Object upgradeInfo(JsonObject req, Store store, String baseUrl) throws AppServer.Fail {
        String type = Store.str(req, "AppType");
        String kind = Store.str(req, "AppKind");
        JsonObject release = store.find("upgrades", r -> type.equals(Store.str(r, "AppType"))
                && kind.equals(Store.str(r, "AppKind")));
        if (release == null) {
            throw new AppServer.Fail(5, "没有该类型的版本");
        }
        JsonObject out = new JsonObject();
        out.addProperty("AppVer", Store.str(release, "AppVer"));
        out.addProperty("AppUpgradeDesc", Store.str(release, "AppUpgradeDesc"));
        out.addProperty("AppFileUrl", baseUrl + "/" + Store.str(release, "AppFile"));
        return out;
    }
}
