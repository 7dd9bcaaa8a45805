/*
 * The stand-in app server's enrolment and tuition calls (see AppServer): the student's enrolment
 * ("QueryCourseStatus"), its order ("CreatePayOrder"), paying it ("ConfirmSubmitPay") and
 * cancelling the enrolment ("UnRegCourse"). Classes per school are stubs/data/appserver/courses.json,
 * enrolments stubs/data/appserver/enrolments.json; orders are made as the app asks. Paying is
 * billing, which is not rebuilt: an order is never paid here (the answer is "unpaid"); only a
 * test may set an order's Paid.
 */
package stubs.appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CourseActions {
    static void register(AppServer server) {
        server.on("QueryCourseStatus", (req, store) -> query(server, req, store));
        server.on("CreatePayOrder", CourseActions::createOrder);
        server.on("ConfirmSubmitPay", CourseActions::pay);
        server.on("UnRegCourse", CourseActions::cancel);
    }

    /** The user's enrolment with its class, place, school and order; 604 without one. */
    private static Object query(AppServer server, JsonObject req, Store store) throws AppServer.Fail {
        JsonObject user = store.session(req);
        JsonObject enrolment = store.findBy("enrolments", "UserId", Store.str(user, "UserId"));
        if (enrolment == null) {
            throw new AppServer.Fail(604, "您还没有报名驾校，请先报名");
        }
        JsonObject course = store.findBy("courses", "Courseid", Store.str(enrolment, "Courseid")).deepCopy();
        JsonObject efence = store.findBy("efences", "EfenceId", Store.str(enrolment, "EfenceId"));
        JsonObject order = order(store, enrolment);
        for (JsonElement e : course.getAsJsonArray("SupplementInfo")) {
            JsonObject s = e.getAsJsonObject();
            s.addProperty("SupplementURL", server.url(Store.str(s, "SupplementURL")));
        }
        course.addProperty("EfenceId", Store.str(efence, "EfenceId"));
        course.addProperty("EfenceName", Store.str(efence, "EfenceName"));
        course.addProperty("CorpName", Store.str(store.findBy("schools", "corp_id", Store.str(course, "Corp_Id")), "corp_name"));
        course.addProperty("UserName", Store.str(user, "Name"));
        course.addProperty("Status", order == null ? 0 : order.get("Paid").getAsBoolean() ? 2 : 1);
        if (order != null) {
            course.addProperty("OrderNO", Store.str(order, "OrderNO"));
        }
        return course;
    }

    /** The order for the tuition of the enrolment named: the one not yet paid, or a new one. */
    private static Object createOrder(JsonObject req, Store store) throws AppServer.Fail {
        JsonObject enrolment = enrolment(req, store);
        JsonObject order = order(store, enrolment);
        if (order != null && order.get("Paid").getAsBoolean()) {
            throw new AppServer.Fail(2, "该报名的学费已支付");
        }
        if (order == null) {
            int seq = Integer.parseInt(store.values.getOrDefault("courseOrderSeq", "0")) + 1;
            store.values.put("courseOrderSeq", String.valueOf(seq));
            order = new JsonObject();
            order.addProperty("OrderNO", String.format("XF%06d", seq));
            order.addProperty("UserId", Store.str(enrolment, "UserId"));
            order.addProperty("Courseid", Store.str(enrolment, "Courseid"));
            order.addProperty("EfenceId", Store.str(enrolment, "EfenceId"));
            order.addProperty("Amount", store.findBy("courses", "Courseid", Store.str(enrolment, "Courseid")).get("DepositTotal").getAsInt());
            order.addProperty("Paychannel", 0);
            order.addProperty("Paid", false);
            store.table("course_orders").add(order);
        }
        JsonObject out = new JsonObject();
        out.addProperty("OrderNO", Store.str(order, "OrderNO"));
        return out;
    }

    /** Pays the user's order through channel 1 (WeChat) or 2 (Alipay): PayCode 0 only once paid. */
    private static Object pay(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(store.session(req), "UserId");
        JsonObject order = store.find("course_orders", o -> Store.str(o, "OrderNO").equals(Store.str(req, "OrderNO"))
                && Store.str(o, "UserId").equals(userId));
        if (order == null) {
            throw new AppServer.Fail(3, "订单不存在");
        }
        int channel = req.has("Paychannel") ? req.get("Paychannel").getAsInt() : 0;
        if (channel != 1 && channel != 2) {
            throw new AppServer.Fail(4, "不支持的支付方式");
        }
        boolean paid = order.get("Paid").getAsBoolean();
        order.addProperty("Paychannel", channel);
        JsonObject out = new JsonObject();
        out.addProperty("PayCode", paid ? 0 : 1);
        out.addProperty("PayResult", paid ? "支付成功" : "支付未完成");
        return out;
    }

    /** Removes the enrolment named with its unpaid order; one paid into escrow stays. */
    private static Object cancel(JsonObject req, Store store) throws AppServer.Fail {
        JsonObject enrolment = enrolment(req, store);
        JsonObject order = order(store, enrolment);
        if (order != null && order.get("Paid").getAsBoolean()) {
            throw new AppServer.Fail(5, "学费已托管，不能取消报名");
        }
        if (order != null) {
            store.table("course_orders").remove(order);
        }
        store.table("enrolments").remove(enrolment);
        return true;
    }

    /** The user's enrolment in the request's Courseid at its EfenceId. */
    private static JsonObject enrolment(JsonObject req, Store store) throws AppServer.Fail {
        String userId = Store.str(store.session(req), "UserId");
        JsonObject enrolment = store.find("enrolments", e -> Store.str(e, "UserId").equals(userId)
                && Store.str(e, "Courseid").equals(Store.str(req, "Courseid"))
                && Store.str(e, "EfenceId").equals(Store.str(req, "EfenceId")));
        if (enrolment == null) {
            throw new AppServer.Fail(1, "未找到报名信息");
        }
        return enrolment;
    }

    private static JsonObject order(Store store, JsonObject enrolment) {
        return store.find("course_orders", o -> Store.str(o, "UserId").equals(Store.str(enrolment, "UserId"))
                && Store.str(o, "Courseid").equals(Store.str(enrolment, "Courseid"))
                && Store.str(o, "EfenceId").equals(Store.str(enrolment, "EfenceId")));
    }
}
