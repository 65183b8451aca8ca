// Insurance controller: the member's insured R7 projects, the daily usage standard and the coverage it earns.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Insurance: projects are operator data (seed "insuranceProjects", per UserPhone). A day of the service period meets
 * the standard when the R7 uses with the project's serial number reach RequirementUseTimes; such a day adds
 * StandardIntegral to the coverage, up to MaxAmountInsured. The re-bind prompt (ShowInsuranceMessage) shows when the
 * member's latest use record was on another device than the insured one and that record was not answered yet
 * (WriteLog, table "insuranceLogs").
 */
public class Insurance {
    public static void register() {
        Server.route("Insurance/GetProjectList_New", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject p : projects(req.any("userId"))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"ProjectId", "ProjectName", "R7SerialNumber", "ServerStartDate",
                        "ServerEndDate", "ProjectStartDate", "ProjectEndDate", "RequirementUseTimes",
                        "StandardIntegral", "BillNo", "Status"}) {
                    o.add(k, p.get(k));
                }
                out.add(o);
            }
            return out;
        });
        Server.route("Insurance/GetBasicData", req -> {
            String uid = req.any("UserId");
            JsonObject p = project(req);
            if (p == null) {
                return Db.obj("R7SerialNumber", req.str("R7SerialNumber", ""), "ServerStartDate", "", "ServerEndDate", "",
                        "TotalStandardRate", "0%", "ReachTheStandardDays", 0, "PastDays", 0,
                        "CurrentAccumulativeTotalAmountInsured", 0, "MaxAmountInsured", 0, "IsReachTheStandardToday", 0,
                        "TodayUseTimes", 0, "MaxUseTimes", 0, "IncreaseInsuranceToday", 0);
            }
            Map<String, JsonObject> days = days(uid, p);
            JsonObject today = days.get(Db.today());
            int reached = 0;
            double sum = 0;
            for (JsonObject d : days.values()) {
                reached += d.get("ISAchieve").getAsInt();
                sum += d.get("InsuredAmount").getAsDouble();
            }
            return Db.obj("R7SerialNumber", Db.s(p, "R7SerialNumber"), "ServerStartDate", Db.s(p, "ServerStartDate"),
                    "ServerEndDate", Db.s(p, "ServerEndDate"), "TotalStandardRate", rate(reached, days.size()),
                    "ReachTheStandardDays", reached, "PastDays", days.size(),
                    "CurrentAccumulativeTotalAmountInsured", num(sum), "MaxAmountInsured", p.get("MaxAmountInsured"),
                    "IsReachTheStandardToday", today == null ? 0 : today.get("ISAchieve").getAsInt(),
                    "TodayUseTimes", uses(uid, Db.s(p, "R7SerialNumber"), Db.today()),
                    "MaxUseTimes", p.get("RequirementUseTimes"),
                    "IncreaseInsuranceToday", today == null ? 0 : today.get("InsuredAmount"));
        });
        Server.route("Insurance/GetNearlyOneWeekData", req -> dayList(req, lastDays(7), false));
        Server.route("Insurance/GetNearlyOneMonthData", req -> dayList(req, lastDays(30), false));
        Server.route("Insurance/GetNearlyOneYearDataForMonth", req -> dayList(req, monthDays(req), false));
        Server.route("Insurance/GetNotReachTheStandardForMonth", req -> dayList(req, monthDays(req), true));
        Server.route("Insurance/GetNearlyOneYearData", req -> monthList(req, false));
        Server.route("Insurance/GetNotReachTheStandard", req -> monthList(req, true));
        Server.route("Insurance/GetInsuranceTotalInfoForHome", req -> {
            String uid = req.any("userId");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : projects(uid)) if (Db.s(p, "Status").equals("1")) list.add(p);
            if (list.isEmpty()) list = projects(uid);
            double sum = 0, max = 0;
            int reached = 0, past = 0;
            for (JsonObject p : list) {
                Map<String, JsonObject> days = days(uid, p);
                for (JsonObject d : days.values()) {
                    reached += d.get("ISAchieve").getAsInt();
                    sum += d.get("InsuredAmount").getAsDouble();
                }
                past += days.size();
                max += p.get("MaxAmountInsured").getAsDouble();
            }
            return Db.obj("ActualCoverage", num(sum), "AvailableCoverage", num(max), "ActualDays", reached,
                    "ShouldDays", past);
        });
        Server.route("Insurance/ShowInsuranceMessage", req -> {
            String uid = req.any("userId", "UserId");
            String message = message(uid);
            return Db.obj("IsSuccess", message != null, "Message", message == null ? "" : message);
        });
        Server.route("Insurance/WriteLog", req -> {
            String uid = req.any("UserId");
            String type = req.str("Type", "");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (!type.equals("是") && !type.equals("否")) return Db.result(false, "参数有误");
            List<JsonObject> uses = LifeNucleardayData.uses(uid);
            Db.insert("insuranceLogs", "L", Db.obj("UserId", uid, "Type", type, "Message", message(uid),
                    "UseId", uses.isEmpty() ? "" : Db.s(uses.get(uses.size() - 1), "ID"), "VCRTTIME", Db.now()));
            return Db.result(true, "已记录");
        });
    }

    // ---- projects ----

    /** The member's projects (seed, matched by phone), with Status "1" while the service period runs. */
    static List<JsonObject> projects(String userId) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject u = UserAccount.user(userId);
        if (u == null) return list;
        for (JsonElement e : Db.seed("insuranceProjects").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (!Db.s(p, "UserPhone").equals(Db.s(u, "PhoneNO"))) continue;
            String today = Db.today();
            boolean running = today.compareTo(Db.s(p, "ServerStartDate")) >= 0
                    && today.compareTo(Db.s(p, "ServerEndDate")) <= 0;
            p.addProperty("Status", running ? "1" : "0");
            list.add(p);
        }
        return list;
    }

    /** The project a request names by ProjectId (or, failing that, by R7SerialNumber). */
    private static JsonObject project(Req req) {
        List<JsonObject> list = projects(req.any("UserId"));
        for (JsonObject p : list) if (Db.s(p, "ProjectId").equals(req.str("ProjectId", ""))) return p;
        for (JsonObject p : list) if (Db.s(p, "R7SerialNumber").equals(req.str("R7SerialNumber", ""))) return p;
        return null;
    }

    private static int uses(String userId, String serial, String day) {
        int n = 0;
        for (JsonObject o : LifeNucleardayData.uses(userId)) {
            if (Db.s(o, "SerialNumber").equals(serial) && Db.s(o, "PeriodTreatmentTime").startsWith(day)) n++;
        }
        return n;
    }

    /**
     * Every day of the service period up to today, in order, as R7DataModelList rows: the uses with the project's
     * serial, the requirement, whether it was met and the amount that day added (capped at MaxAmountInsured).
     */
    private static Map<String, JsonObject> days(String userId, JsonObject p) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        String serial = Db.s(p, "R7SerialNumber");
        int need = p.get("RequirementUseTimes").getAsInt();
        double perDay = p.get("StandardIntegral").getAsDouble(), left = p.get("MaxAmountInsured").getAsDouble();
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonObject o : LifeNucleardayData.uses(userId)) {
            if (Db.s(o, "SerialNumber").equals(serial)) counts.merge(Db.s(o, "PeriodTreatmentTime").substring(0, 10), 1, Integer::sum);
        }
        String end = Db.s(p, "ServerEndDate").compareTo(Db.today()) < 0 ? Db.s(p, "ServerEndDate") : Db.today();
        Calendar c = cal(Db.s(p, "ServerStartDate"));
        for (String day = fmt(c); day.compareTo(end) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), day = fmt(c)) {
            int n = counts.getOrDefault(day, 0);
            boolean ok = n >= need;
            double amount = ok ? Math.min(perDay, left) : 0;
            left -= amount;
            out.put(day, Db.obj("UseTime", day, "ISAchieve", ok ? 1 : 0, "InsuredAmount", num(amount),
                    "NumberOfUse", n, "TotalNumberOfTimes", need));
        }
        return out;
    }

    /** Day rows of the given days (newest first) that fall in the service period; only the missed ones if asked. */
    private static JsonObject dayList(Req req, List<String> wanted, boolean missedOnly) {
        JsonObject p = project(req);
        Map<String, JsonObject> days = p == null ? new LinkedHashMap<>() : days(req.any("UserId"), p);
        List<JsonObject> rows = new ArrayList<>();
        int reached = 0, count = 0;
        double sum = 0;
        for (int i = wanted.size() - 1; i >= 0; i--) {
            JsonObject d = days.get(wanted.get(i));
            if (d == null) continue;
            count++;
            reached += d.get("ISAchieve").getAsInt();
            sum += d.get("InsuredAmount").getAsDouble();
            if (!missedOnly || d.get("ISAchieve").getAsInt() == 0) rows.add(d);
        }
        return Db.obj("StandardRate", rate(reached, count), "TotalAmountInsured", num(sum), "R7DataModelList", Db.arr(rows));
    }

    /**
     * Month rows (UseTime "yyyy-MM", newest first): NumberOfUse = days that met the standard, TotalNumberOfTimes =
     * days of the month in the service period. The year list covers the last 12 months; the not-reached list every
     * month of the service period with a missed day.
     */
    private static JsonObject monthList(Req req, boolean missedOnly) {
        JsonObject p = project(req);
        Map<String, JsonObject> days = p == null ? new LinkedHashMap<>() : days(req.any("UserId"), p);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -11);
        String first = new SimpleDateFormat("yyyy-MM").format(c.getTime());
        Map<String, double[]> months = new LinkedHashMap<>();
        int reached = 0, count = 0;
        double sum = 0;
        for (JsonObject d : days.values()) {
            String m = Db.s(d, "UseTime").substring(0, 7);
            if (!missedOnly && m.compareTo(first) < 0) continue;
            double[] a = months.computeIfAbsent(m, k -> new double[3]);
            a[0] += d.get("ISAchieve").getAsInt();
            a[1]++;
            a[2] += d.get("InsuredAmount").getAsDouble();
            reached += d.get("ISAchieve").getAsInt();
            count++;
            sum += d.get("InsuredAmount").getAsDouble();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : months.entrySet()) {
            double[] a = e.getValue();
            if (missedOnly && a[0] == a[1]) continue;
            rows.add(0, Db.obj("UseTime", e.getKey(), "ISAchieve", a[0] == a[1] ? 1 : 0, "InsuredAmount", num(a[2]),
                    "NumberOfUse", (int) a[0], "TotalNumberOfTimes", (int) a[1]));
        }
        return Db.obj("StandardRate", rate(reached, count), "TotalAmountInsured", num(sum), "R7DataModelList", Db.arr(rows));
    }

    /** The re-bind prompt for a member whose latest use was not on the insured device, until it is answered. */
    private static String message(String userId) {
        List<JsonObject> uses = LifeNucleardayData.uses(userId);
        if (uses.isEmpty()) return null;
        JsonObject last = uses.get(uses.size() - 1);
        String used = Db.s(last, "SerialNumber");
        for (JsonObject p : projects(userId)) {
            if (!Db.s(p, "Status").equals("1") || Db.s(p, "R7SerialNumber").equals(used)) continue;
            String useId = Db.s(last, "ID");
            if (Db.first("insuranceLogs", o -> Db.s(o, "UseId").equals(useId)) != null) return null;
            return String.format(Db.seed("insuranceMessage").getAsString(), Db.s(p, "R7SerialNumber"), used);
        }
        return null;
    }

    // ---- dates and numbers ----

    private static List<String> lastDays(int n) {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1 - n);
        for (int i = 0; i < n; i++, c.add(Calendar.DAY_OF_MONTH, 1)) list.add(fmt(c));
        return list;
    }

    /** The days of the month a row sent back as YearMonth ("yyyy-MM", also "yyyyMM" or a date in it). */
    private static List<String> monthDays(Req req) {
        String ym = req.str("YearMonth", "").replaceAll("\\D", "");
        List<String> list = new ArrayList<>();
        if (ym.length() < 6) return list;
        Calendar c = cal(ym.substring(0, 4) + "-" + ym.substring(4, 6) + "-01");
        int month = c.get(Calendar.MONTH);
        for (; c.get(Calendar.MONTH) == month; c.add(Calendar.DAY_OF_MONTH, 1)) list.add(fmt(c));
        return list;
    }

    private static Calendar cal(String day) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
        } catch (ParseException e) {
            c.setTime(new Date());
        }
        return c;
    }

    private static String fmt(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String rate(int reached, int days) {
        return (days == 0 ? 0 : Math.round(reached * 100f / days)) + "%";
    }

    /** A whole amount as an int (so "12" rather than "12.0"), else rounded to two decimals. */
    private static Number num(double v) {
        return v == Math.rint(v) ? (Number) (long) v : (Number) (Math.round(v * 100) / 100.0);
    }
}
