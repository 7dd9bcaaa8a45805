/*
 * The stand-in app server's booking calls (see AppServer): the practice slots of the student's
 * school for the next day, booking one, the student's records and cancelling. Training places are
 * stubs/data/appserver/efences.json (places per shift), bookings stubs/data/appserver/bookings.json.
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

class BookingActions {
    private static final String[] SHIFTS = {"Morning", "Day", "Night"};
    private static final String[] SHIFT_NAMES = {"早班", "午班", "晚班"};

    static void register(AppServer server) {
        server.on("GetBookList", BookingActions::list);
        server.on("BookTrain", BookingActions::book);
        server.on("GetBookRecord", BookingActions::records);
        server.on("CancelBook", BookingActions::cancel);
    }

    /** Bookings are for the next day. */
    private static String bookDate() {
        return LocalDate.now().plusDays(1).toString();
    }

    /** The training places of the user's school, with the places left in each shift. */
    private static Object list(JsonObject req, Store store) throws AppServer.Fail {
        JsonObject user = store.session(req);
        String date = bookDate();
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("efences")) {
            JsonObject efence = e.getAsJsonObject();
            if (!Store.str(efence, "Corp_Id").equals(Store.str(user, "Corp_Id"))) {
                continue;
            }
            JsonObject row = place(efence);
            for (int type = 1; type <= 3; type++) {
                row.addProperty(SHIFTS[type - 1] + "Shift", Store.str(efence, SHIFTS[type - 1] + "Shift"));
                row.addProperty(SHIFTS[type - 1] + "Quota", left(store, efence, type, date));
            }
            out.add(row);
        }
        return out;
    }

    private static Object book(JsonObject req, Store store) throws AppServer.Fail {
        JsonObject user = store.session(req);
        String userId = Store.str(user, "UserId");
        JsonObject efence = store.findBy("efences", "EfenceId", Store.str(req, "EfenceId"));
        int type = req.has("BookType") ? req.get("BookType").getAsInt() : 0;
        if (efence == null || !Store.str(efence, "Corp_Id").equals(Store.str(user, "Corp_Id")) || type < 1 || type > 3) {
            throw new AppServer.Fail(1, "该时段不可预约");
        }
        String date = bookDate();
        if (left(store, efence, type, date) <= 0) {
            throw new AppServer.Fail(2, "该时段预约已满，请选择其他时段");
        }
        if (store.find("bookings", b -> booked(b, date, type) && Store.str(b, "UserId").equals(userId)) != null) {
            throw new AppServer.Fail(3, "您已预约该日期的" + SHIFT_NAMES[type - 1]);
        }
        JsonObject booking = new JsonObject();
        booking.addProperty("BookId", "B" + (store.table("bookings").size() + 1));
        booking.addProperty("UserId", userId);
        booking.addProperty("EfenceId", Store.str(efence, "EfenceId"));
        booking.addProperty("BookType", type);
        booking.addProperty("BookDate", date);
        booking.addProperty("Cancelled", false);
        store.table("bookings").add(booking);
        JsonObject done = new JsonObject();
        done.addProperty("dateStr", date);
        done.addProperty("EfenceName", Store.str(efence, "EfenceName"));
        done.addProperty("duringTime", shift(efence, type));
        return done;
    }

    /** The user's bookings, newest first; status 0 booked, 1 cancelled, 2 past. */
    private static Object records(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(store.session(req), "UserId");
        String today = LocalDate.now().toString();
        JsonArray out = new JsonArray();
        JsonArray bookings = store.table("bookings");
        for (int i = bookings.size() - 1; i >= 0; i--) {
            JsonObject b = bookings.get(i).getAsJsonObject();
            if (!Store.str(b, "UserId").equals(userId)) {
                continue;
            }
            JsonObject efence = store.findBy("efences", "EfenceId", Store.str(b, "EfenceId"));
            JsonObject row = place(efence);
            String date = Store.str(b, "BookDate");
            row.addProperty("BookId", Store.str(b, "BookId"));
            row.addProperty("BookStatus", b.get("Cancelled").getAsBoolean() ? 1 : date.compareTo(today) < 0 ? 2 : 0);
            row.addProperty("specialDataStr", date);
            row.addProperty("BookShift", shift(efence, b.get("BookType").getAsInt()));
            out.add(row);
        }
        return out;
    }

    private static Object cancel(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(store.session(req), "UserId");
        String today = LocalDate.now().toString();
        JsonObject b = store.findBy("bookings", "BookId", Store.str(req, "BookId"));
        if (b == null || !Store.str(b, "UserId").equals(userId) || b.get("Cancelled").getAsBoolean()
                || Store.str(b, "BookDate").compareTo(today) < 0) {
            throw new AppServer.Fail(4, "该预约不可取消");
        }
        b.addProperty("Cancelled", true);
        return null;
    }

    private static boolean booked(JsonObject b, String date, int type) {
        return !b.get("Cancelled").getAsBoolean() && Store.str(b, "BookDate").equals(date)
                && b.get("BookType").getAsInt() == type;
    }

    private static int left(Store store, JsonObject efence, int type, String date) {
        int left = efence.get(SHIFTS[type - 1] + "Places").getAsInt();
        for (JsonElement e : store.table("bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (booked(b, date, type) && Store.str(b, "EfenceId").equals(Store.str(efence, "EfenceId"))) {
                left--;
            }
        }
        return left;
    }

    private static String shift(JsonObject efence, int type) {
        return SHIFT_NAMES[type - 1] + " " + Store.str(efence, SHIFTS[type - 1] + "Shift");
    }

    /** What the lists show of a training place. */
    private static JsonObject place(JsonObject efence) {
        JsonObject row = new JsonObject();
        for (String f : new String[]{"EfenceId", "EfenceName", "EfenceAddr", "Phone", "Lat", "Lon"}) {
            row.add(f, efence.get(f));
        }
        return row;
    }
}
