/*
 * The stand-in app server's training-hours calls (see AppServer): the hours of each part of the
 * training ("TrainStat"), the training records paged and filtered ("TrainDetail") and the tuition
 * held in escrow with its agreement ("FundCustody"). Records are
 * stubs/data/appserver/train_records.json (Day: days from today), the hours each school requires
 * train_plans.json; the escrow is the paid course order (CourseActions), its agreement
 * www/HTML/FundCustody/tuition_escrow.pdf.
 */
package stubs.appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.appserver.AppServer.Fail;

class TrainActions {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter ASKED = DateTimeFormatter.ofPattern("yyyy-M-d H:mm:ss");
    /** The parts as TrainStat names them, and the subject and kind of record each counts. */
    private static final String[][] PARTS = {{"One", "科目一", "理论"}, {"TwoCar", "科目二", "实车"},
            {"TwoSimu", "科目二", "模拟"}, {"ThreeCar", "科目三", "实车"}, {"ThreeSimu", "科目三", "模拟"},
            {"Four", "科目四", "理论"}};
    /** Where each part's required hours are in a plan (the car parts use the subject's total). */
    private static final String[] TOTALS = {"OneTotal", "TwoTotal", "TwoSimuTotal", "ThreeTotal", "ThreeSimuTotal", "FourTotal"};
    private static final String[] CHECKS = {"Back", "First", "Recheck", "Final"};

    static void register(AppServer server) {
        server.on("TrainStat", TrainActions::stat);
        server.on("TrainDetail", TrainActions::detail);
        server.on("FundCustody", (req, store) -> fund(server, req, store));
    }

    /** The student whose hours the caller may see: a student sees only their own. */
    private static String student(JsonObject req, Store store) throws Fail {
        JsonObject user = store.session(req);
        String card = Store.str(req, "StuCardId");
        if (!card.equals(Store.str(user, "CardId"))) {
            throw new Fail(1, "无权查看该学员的学时");
        }
        return card;
    }

    private static JsonObject plan(JsonObject req, Store store) throws Fail {
        JsonObject user = store.session(req);
        JsonObject plan = store.findBy("train_plans", "Corp_Id", Store.str(user, "Corp_Id"));
        if (plan == null) {
            throw new Fail(604, "您尚未报名驾校，请先报名");
        }
        return plan;
    }

    /** Each part's hours by check (Back = recorded only, Final = passed the final check). */
    private static Object stat(JsonObject req, Store store) throws Fail {
        String card = student(req, store);
        JsonObject plan = plan(req, store);
        int[][] minutes = minutes(store, card);
        JsonObject out = new JsonObject();
        int stage = -1;
        for (int p = 0; p < PARTS.length; p++) {
            for (int c = 0; c < CHECKS.length; c++) {
                out.addProperty(PARTS[p][0] + CHECKS[c], minutes[p][c] / 60);
            }
            out.addProperty(TOTALS[p], plan.get(TOTALS[p]).getAsInt());
        }
        // The current stage: the first subject whose checked hours fall short of its plan.
        for (int s = 0; s < 4 && stage < 0; s++) {
            if (checked(minutes, s) / 60 < required(plan, s)) {
                stage = s;
            }
        }
        if (stage < 0) {
            stage = 3;
        }
        Map<String, int[][]> all = new HashMap<>();
        for (JsonElement e : store.table("train_records")) {
            String other = Store.str(e.getAsJsonObject(), "StuCardId");
            all.computeIfAbsent(other, k -> minutes(store, k));
        }
        int sum = 0;
        for (int[][] m : all.values()) {
            sum += checked(m, stage) / 60;
        }
        out.addProperty("TopsTitle", new String[]{"科目一", "科目二", "科目三", "科目四"}[stage]);
        out.addProperty("TopsYours", String.valueOf(checked(minutes, stage) / 60));
        out.addProperty("TopsAvg", String.valueOf(all.isEmpty() ? 0 : sum / all.size()));
        return out;
    }

    /** The parts of subject s (0 to 3) in PARTS. */
    private static int[] partsOf(int s) {
        return new int[][]{{0}, {1, 2}, {3, 4}, {5}}[s];
    }

    private static int checked(int[][] minutes, int s) {
        int sum = 0;
        for (int p : partsOf(s)) {
            sum += minutes[p][1] + minutes[p][2] + minutes[p][3];
        }
        return sum;
    }

    private static int required(JsonObject plan, int s) {
        int sum = 0;
        for (int p : partsOf(s)) {
            sum += plan.get(TOTALS[p]).getAsInt();
        }
        return sum;
    }

    /** The student's minutes per part and check. */
    private static int[][] minutes(Store store, String card) {
        int[][] out = new int[PARTS.length][CHECKS.length];
        for (JsonElement e : store.table("train_records")) {
            JsonObject r = e.getAsJsonObject();
            if (!Store.str(r, "StuCardId").equals(card)) {
                continue;
            }
            for (int p = 0; p < PARTS.length; p++) {
                if (PARTS[p][1].equals(Store.str(r, "Subject")) && PARTS[p][2].equals(Store.str(r, "TrainType"))) {
                    out[p][r.get("Status").getAsInt() - 1] += r.get("Minutes").getAsInt();
                }
            }
        }
        return out;
    }

    /** The student's records that began between StartTime and EndTime with the status asked for, newest first, one page. */
    private static Object detail(JsonObject req, Store store) throws Fail {
        String card = student(req, store);
        LocalDateTime from, to;
        try {
            from = LocalDateTime.parse(Store.str(req, "StartTime"), ASKED);
            to = LocalDateTime.parse(Store.str(req, "EndTime"), ASKED);
        } catch (RuntimeException e) {
            throw new Fail(1, "查询时间有误");
        }
        int status = req.has("Status") ? req.get("Status").getAsInt() : 0;
        int index = req.has("PageIndex") ? req.get("PageIndex").getAsInt() : 1;
        int size = req.has("PageSize") ? req.get("PageSize").getAsInt() : 10;
        if (index < 1 || size < 1) {
            throw new Fail(1, "分页参数有误");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.table("train_records")) {
            JsonObject r = e.getAsJsonObject();
            LocalDateTime start = LocalDate.now().plusDays(r.get("Day").getAsInt()).atTime(LocalTime.parse(Store.str(r, "Start")));
            if (Store.str(r, "StuCardId").equals(card) && !start.isBefore(from) && !start.isAfter(to)
                    && (status == 0 || r.get("Status").getAsInt() == status)) {
                JsonObject item = new JsonObject();
                item.addProperty("Subject", Store.str(r, "Subject"));
                item.addProperty("TrainType", Store.str(r, "TrainType"));
                item.addProperty("StartTime", start.format(TIME));
                item.addProperty("EndTime", start.plusMinutes(r.get("Minutes").getAsInt()).format(TIME));
                item.addProperty("Minutes", r.get("Minutes").getAsInt());
                item.addProperty("Status", r.get("Status").getAsInt());
                found.add(item);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> Store.str(o, "StartTime")).reversed());
        JsonArray items = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
            items.add(found.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("TotalRecord", found.size());
        out.addProperty("PageSize", size);
        out.add("Items", items);
        return out;
    }

    /**
     * The tuition the student paid into escrow (the paid order of CourseActions' enrolment); what
     * is paid out to the school follows the hours that passed the final check.
     */
    private static Object fund(AppServer server, JsonObject req, Store store) throws Fail {
        String card = student(req, store);
        String userId = Store.str(req, "UserId");
        JsonObject order = store.find("course_orders", o -> Store.str(o, "UserId").equals(userId)
                && o.get("Paid").getAsBoolean());
        if (order == null) {
            throw new Fail(2, "暂无托管资金");
        }
        JsonObject course = store.findBy("courses", "Courseid", Store.str(order, "Courseid"));
        JsonObject plan = plan(req, store);
        int[][] minutes = minutes(store, card);
        int done = 0, required = 0;
        for (int p = 0; p < PARTS.length; p++) {
            done += minutes[p][3] / 60;
            required += plan.get(TOTALS[p]).getAsInt();
        }
        double amount = order.get("Amount").getAsDouble();
        JsonObject out = new JsonObject();
        out.addProperty("OrderNO", Store.str(order, "OrderNO"));
        out.addProperty("CorpName", Store.str(store.findBy("schools", "corp_id", Store.str(course, "Corp_Id")), "corp_name"));
        out.addProperty("Amount", amount);
        out.addProperty("Released", Math.round(amount * Math.min(done, required) / required * 100) / 100.0);
        out.addProperty("PdfUrl", server.url() + "/HTML/FundCustody/tuition_escrow.pdf");
        return out;
    }
}
