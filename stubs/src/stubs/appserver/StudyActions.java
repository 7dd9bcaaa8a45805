/*
 * The stand-in app server's study calls (see AppServer): the video lessons, the remote theory
 * course (offered by a school with its carrier type and price, opened per student by a study card
 * or a paid order) and the school enrolment, and the orders of the lessons, the course and the web
 * shop up to the signed order for the wallet. An order is paid only when its "Paid" is set, which
 * nothing here does (a billing stand-in answers unpaid).
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import stubs.appserver.AppServer.Fail;

/**
 * Registers handlers on the server that map call names to methods reading and changing tables of
 * the Store. Orders are appended to value_orders with Status created and move to confirmed through
 * the confirm calls. Only a confirmed order becomes a signed pay_result, carrying an MD5 of its
 * order number, amount and subject. Order numbers are a prefix plus the table's row count plus
 * one. The remote course needs the school enrolment (Corp_Id) first, then opening by an unused
 * study card or a paid order, and Jkbd_CreateStuInfo fails unless both hold.
 */
class StudyActions {
    static final String ORDERS = "value_orders";

    static void register(AppServer server) {
        server.on("ValueKJVideoList", (req, store) -> lessons(server, req, store));
        server.on("CreateValueOrder", StudyActions::createValueOrder);
        server.on("ConfirmValueOrderPay", (req, store) -> confirm(order(req, store, false)));
        server.on("CompleteValuePaySign", (req, store) -> sign(req, order(req, store, false)));
        server.on("CreateRemoteOrder", StudyActions::createRemoteOrder);
        server.on("ConfirmRemotePersonalOrderPay", (req, store) -> confirm(order(req, store, true)));
        server.on("CompleteRemotePaySign", (req, store) -> sign(req, order(req, store, true)));
        server.on("GetRemoteCarrierType", StudyActions::carrierType);
        server.on("Jkbd_CreateStuInfo", (req, store) -> {
            JsonObject user = store.session(req);
            openedCourse(store, user);
            user.addProperty("JkbdStu", true);
            return null;
        });
        server.on("PreCardConsume", StudyActions::preCardConsume);
        server.on("RegistSchoolRol", StudyActions::registSchoolRol);
    }

    /** The user a call without a session names: its UserId with the matching ID card number. */
    private static JsonObject student(JsonObject req, Store store, String cardField) throws Fail {
        JsonObject user = store.findBy("users", "UserId", Store.str(req, "UserId"));
        if (user == null || !Store.str(user, "CardId").equals(Store.str(req, cardField))) {
            throw new Fail(401, "登录信息已超时，请重新登录");
        }
        return user;
    }

    private static boolean paid(Store store, String userId, String type, String detail) {
        return store.find(ORDERS, o -> Store.str(o, "UserId").equals(userId) && Store.str(o, "ValueType").equals(type)
                && Store.str(o, "DetailCode").equals(detail) && o.has("Paid") && o.get("Paid").getAsBoolean()) != null;
    }

    /**
     * Page PageIndex (from 1) of PageSize of the lessons (all of them without these); bought or
     * free ones lead to the whole lesson, the others to its trial.
     */
    private static Object lessons(AppServer server, JsonObject req, Store store) throws Fail {
        String userId = Store.str(req, "UserId");
        if (!userId.isEmpty()) {
            student(req, store, "StuCardId");
        }
        JsonArray out = new JsonArray(), all = store.table("kj_lessons");
        int size = req.has("PageSize") ? req.get("PageSize").getAsInt() : all.size();
        int from = req.has("PageIndex") ? (req.get("PageIndex").getAsInt() - 1) * size : 0;
        for (int i = Math.max(from, 0); i < Math.min(all.size(), from + size); i++) {
            JsonObject lesson = all.get(i).getAsJsonObject().deepCopy();
            String gid = Store.str(lesson, "gid");
            boolean bought = !userId.isEmpty() && paid(store, userId, "1", gid);
            lesson.addProperty("is_pay", bought);
            lesson.addProperty("video_url", server.url() + "/KJVideo/"
                    + (bought || lesson.get("price").getAsDouble() == 0 ? "lesson" : "trial") + ".html?gid=" + gid);
            out.add(lesson);
        }
        return out;
    }

    /** The file a path serves: a lesson's video (/KJVideo/<gid>.mp4) is the one stand-in video. */
    static String file(Store store, String path) {
        boolean lesson = path.startsWith("/KJVideo/") && path.endsWith(".mp4")
                && store.findBy("kj_lessons", "gid", path.substring(9, path.length() - 4)) != null;
        return lesson ? "/HTML/UserPrivacy/videoguide.mp4" : path;
    }

    private static Object createValueOrder(JsonObject req, Store store) throws Fail {
        JsonObject user = student(req, store, "StuCardId");
        String type = Store.str(req, "ValueType"), detail = Store.str(req, "DetailCode");
        JsonObject item;
        if ("1".equals(type)) {
            item = store.findBy("kj_lessons", "gid", detail);
            if (item == null || item.get("price").getAsDouble() == 0) {
                throw new Fail(1, "该课程无需购买");
            }
            item = named(item, "title", "price");
        } else if ("3".equals(type)) {
            item = store.findBy("xq_orders", "order_no", detail);
            if (item == null) {
                throw new Fail(1, "订单不存在");
            }
            item = named(item, "subject", "amount");
        } else {
            throw new Fail(1, "未知的商品类型");
        }
        if (paid(store, Store.str(user, "UserId"), type, detail)) {
            throw new Fail(1, "已购买，无需重复下单");
        }
        return newOrder(store, "1".equals(type) ? "KJ" : "XQ", user, type, detail, item);
    }

    private static JsonObject named(JsonObject item, String subject, String amount) {
        JsonObject out = new JsonObject();
        out.addProperty("subject", Store.str(item, subject));
        out.add("amount", item.get(amount));
        return out;
    }

    private static Object createRemoteOrder(JsonObject req, Store store) throws Fail {
        JsonObject user = student(req, store, "StuCardId");
        JsonObject course = course(store, user);
        if (opened(store, user)) {
            throw new Fail(1, "您已开通远程理论教育");
        }
        JsonObject item = new JsonObject();
        item.addProperty("subject", "远程理论教育");
        item.add("amount", course.get("Price"));
        return newOrder(store, "YC", user, "remote", "", item);
    }

    private static JsonObject newOrder(Store store, String prefix, JsonObject user, String type, String detail, JsonObject item) {
        JsonObject order = item.deepCopy();
        order.addProperty("orderNO", prefix + (store.table(ORDERS).size() + 1));
        order.addProperty("UserId", Store.str(user, "UserId"));
        order.addProperty("stuCardId", Store.str(user, "CardId"));
        order.addProperty("ValueType", type);
        order.addProperty("DetailCode", detail);
        order.addProperty("Status", "created");
        order.addProperty("Paid", false);
        store.table(ORDERS).add(order);
        JsonObject out = new JsonObject();
        out.addProperty("orderNO", Store.str(order, "orderNO"));
        out.addProperty("stuCardId", Store.str(order, "stuCardId"));
        return out;
    }

    /** The unpaid order named by orderNO, of the remote course or of the value-added products. */
    private static JsonObject order(JsonObject req, Store store, boolean remote) throws Fail {
        JsonObject order = store.findBy(ORDERS, "orderNO", Store.str(req, "orderNO"));
        if (order == null || remote != "remote".equals(Store.str(order, "ValueType"))) {
            throw new Fail(1, "订单不存在");
        }
        if (order.get("Paid").getAsBoolean()) {
            throw new Fail(1, "订单已支付");
        }
        return order;
    }

    private static Object confirm(JsonObject order) {
        order.addProperty("Status", "confirmed");
        return Store.str(order, "orderNO");
    }

    /** The signed order (pay_result) for the wallet, once the student has confirmed paying it. */
    private static Object sign(JsonObject req, JsonObject order) throws Fail {
        if (!Store.str(order, "UserId").equals(Store.str(req, "UserId"))
                || !Store.str(order, "stuCardId").equals(Store.str(req, "stuCardId"))) {
            throw new Fail(1, "订单不属于当前用户");
        }
        if (!"confirmed".equals(Store.str(order, "Status"))) {
            throw new Fail(1, "订单尚未确认支付");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("outer_trade_no_list", Store.str(order, "orderNO"));
        trade.addProperty("sign_type", "MD5");
        trade.addProperty("sign", md5(Store.str(order, "orderNO") + "&" + Store.str(order, "amount") + "&" + Store.str(order, "subject")));
        trade.add("amount", order.get("amount"));
        trade.addProperty("subject", Store.str(order, "subject"));
        JsonArray channels = new JsonArray();
        String[][] all = {{"WXPAY", "微信支付"}, {"ALIPAY", "支付宝"}, {"UPOP", "银联支付"}};
        for (String[] c : all) {
            JsonObject channel = new JsonObject();
            channel.addProperty("inst_code", c[0]);
            channel.addProperty("inst_name", c[1]);
            if (channels.size() == 0) {
                channel.addProperty("is_default", "1");
            }
            channels.add(channel);
        }
        trade.add("pay_channels", channels);
        JsonObject out = new JsonObject();
        out.addProperty("pay_result", trade.toString());
        return out;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The remote course the student's school offers (its carrier type and price). */
    private static JsonObject course(Store store, JsonObject user) throws Fail {
        if (Store.str(user, "Corp_Id").isEmpty()) {
            throw new Fail(604, "您还没有学籍信息，请先进行学籍注册");
        }
        JsonObject course = store.findBy("remote_courses", "Corp_Id", Store.str(user, "Corp_Id"));
        if (course == null) {
            throw new Fail(1, "您的驾校暂未开通远程理论教育");
        }
        return course;
    }

    /** The student's own: opened with a study card (a row of remote_students), or bought by a paid order. */
    private static boolean opened(Store store, JsonObject user) {
        String userId = Store.str(user, "UserId");
        return store.findBy("remote_students", "UserId", userId) != null || paid(store, userId, "remote", "");
    }

    private static JsonObject openedCourse(Store store, JsonObject user) throws Fail {
        JsonObject course = course(store, user);
        if (!opened(store, user)) {
            throw new Fail(603, "您还未开通远程理论教育，请购买课程或使用学习卡开通");
        }
        return course;
    }

    private static Object carrierType(JsonObject req, Store store) throws Fail {
        JsonObject out = new JsonObject();
        out.add("CarrierType", openedCourse(store, store.session(req)).get("CarrierType"));
        return out;
    }

    /** Opens the course with an unused study card; the student's ID card comes DES-encrypted. */
    private static Object preCardConsume(JsonObject req, Store store) throws Fail {
        JsonObject user = store.session(req);
        if (!Store.str(user, "CardId").equals(UserActions.decrypt(Store.str(req, "CardId"), Store.str(user, "UserId")))) {
            throw new Fail(1, "身份信息不符");
        }
        course(store, user);
        if (opened(store, user)) {
            throw new Fail(1, "您已开通远程理论教育");
        }
        JsonObject card = store.find("precards", c -> Store.str(c, "PreCardNo").equals(Store.str(req, "PreCardNo"))
                && Store.str(c, "PreCardKey").equals(Store.str(req, "PreCardKey")));
        if (card == null) {
            throw new Fail(1, "学习卡卡号或密码错误");
        }
        if (card.get("Used").getAsBoolean()) {
            throw new Fail(1, "该学习卡已使用");
        }
        card.addProperty("Used", true);
        JsonObject own = new JsonObject();
        own.addProperty("UserId", Store.str(user, "UserId"));
        own.addProperty("PreCardNo", Store.str(card, "PreCardNo"));
        store.table("remote_students").add(own);
        return null;
    }

    /** Binds the user to the school enrolment filed for the same name and ID card number. */
    private static Object registSchoolRol(JsonObject req, Store store) throws Fail {
        JsonObject user = store.session(req);
        JsonObject rol = store.find("school_rols", r -> Store.str(r, "CardId").equals(Store.str(req, "CardId"))
                && Store.str(r, "Name").equals(Store.str(req, "Name")));
        if (rol == null) {
            throw new Fail(1, "未查询到您的学籍信息，请核对姓名和身份证号");
        }
        user.addProperty("Corp_Id", Store.str(rol, "Corp_Id"));
        user.addProperty("Short_CorpName", Store.str(rol, "Short_CorpName"));
        JsonObject out = new JsonObject();
        out.addProperty("Corp_Id", Store.str(rol, "Corp_Id"));
        out.addProperty("Short_CorpName", Store.str(rol, "Short_CorpName"));
        return out;
    }
}
