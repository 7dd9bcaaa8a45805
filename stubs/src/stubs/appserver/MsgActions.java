/*
 * The stand-in app server's Msg calls (see AppServer): a user's message notifications, paged, and
 * marking one read. Seeded from stubs/data/appserver/msgs.json.
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class MsgActions {
    static void register(AppServer server) {
        server.on("MyMsgs", MsgActions::myMsgs);
        server.on("MsgRead", MsgActions::read);
    }

    /** Page PageIndex (from 1) of PageSize of the user's messages of MsgKind, newest first. */
    private static Object myMsgs(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(store.session(req), "UserId");
        int kind = req.has("MsgKind") ? req.get("MsgKind").getAsInt() : 0;
        int pageIndex = req.has("PageIndex") ? req.get("PageIndex").getAsInt() : 1;
        int pageSize = req.has("PageSize") ? req.get("PageSize").getAsInt() : 10;
        if (pageIndex < 1 || pageSize < 1) {
            throw new AppServer.Fail(3, "分页参数错误");
        }
        JsonArray mine = new JsonArray();
        for (JsonElement e : store.table("msgs")) {
            JsonObject m = e.getAsJsonObject();
            if (userId.equals(Store.str(m, "UserId")) && m.get("MsgKind").getAsInt() == kind) {
                mine.add(m);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
            JsonObject m = mine.get(i).getAsJsonObject().deepCopy();
            m.remove("UserId");
            items.add(m);
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecord", mine.size());
        out.addProperty("PageSize", pageSize);
        out.add("Items", items);
        return out;
    }

    /** Marks the user's message MsgId read (Status 1). */
    private static Object read(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(store.session(req), "UserId");
        String msgId = Store.str(req, "MsgId");
        JsonObject msg = store.find("msgs", m -> msgId.equals(Store.str(m, "MsgId"))
                && userId.equals(Store.str(m, "UserId")));
        if (msg == null) {
            throw new AppServer.Fail(4, "消息不存在");
        }
        msg.addProperty("Status", 1);
        return null;
    }
}
