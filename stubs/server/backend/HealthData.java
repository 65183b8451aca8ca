// HealthData controller: steps, sleep, heart rate and blood pressure records, their 12-month aggregates and the clinic images.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HealthData: the member's health records (table "health": Type step | sleep | heart | bp, HealthDatavalue1/2,
 * Time "yyyy-MM-dd HH:mm:ss"). Steps and sleep keep one record per user and day (the Mi sync re-sends days), heart
 * rate and blood pressure are appended. CSR reports and microcirculation images are operator data (seed
 * "clinicImaging", per UserPhone or "*" for every member; images in "healthSeedImages").
 */
public class HealthData {
    private static final Pattern DATE = Pattern.compile(
            "(\\d{4})\\D{1,3}(\\d{1,2})\\D{1,3}(\\d{1,2})(?:\\D{1,3}(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?)?");
    /** Seeded image name → the file name it was stored under (Files), so its URL follows the request's host. */
    private static final Map<String, String> IMAGES = new ConcurrentHashMap<>();

    public static void register() {
        Server.route("HealthData/AddHealthDataStepnumber", req -> addDaily(req, "step"));
        Server.route("HealthData/AddHealthDataSleep", req -> addDaily(req, "sleep"));
        Server.route("HealthData/AddHealthDataHeartRate", req -> {
            String uid = req.any("UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            int v = req.num("Value", -1);
            if (v <= 0) return Db.result(false, "请选择心率值");
            add(uid, "heart", req.num("Source", 2), v, 0, time(req.str("Time", ""), Db.now()));
            return Db.result(true, "添加成功");
        });
        Server.route("HealthData/AddHealthDataBloodPressure", req -> {
            String uid = req.any("UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            int low = req.num("MinValue", -1), high = req.num("MaxValue", -1);
            if (low <= 0 || high <= 0) return Db.result(false, "请选择血压值");
            if (low >= high) return Db.result(false, "舒张压应低于收缩压");
            add(uid, "bp", req.num("Source", 2), low, high, time(req.str("Time", ""), Db.now()));
            return Db.result(true, "添加成功");
        });

        Server.route("HealthData/SearchHealthDataStepnumber", req -> search(req, "step"));
        Server.route("HealthData/SearchHealthDataSleep", req -> search(req, "sleep"));
        Server.route("HealthData/SearchHealthDataHeartRate", req -> search(req, "heart"));
        Server.route("HealthData/SearchHealthDataBloodPressure", req -> search(req, "bp"));

        Server.route("HealthData/GetNearlyOneYearStepNumber", req -> year(req, "step"));
        Server.route("HealthData/GetNearlyOneYearSleep", req -> year(req, "sleep"));
        Server.route("HealthData/GetNearlyOneYearHeartRate", req -> year(req, "heart"));
        Server.route("HealthData/GetNearlyOneYearBoot", req -> year(req, "bp"));
        Server.route("HealthData/GetNearlyOneYearBootTimes", req -> {
            List<String> months = months();
            int[] counts = new int[12];
            for (JsonObject o : LifeNucleardayData.uses(req.any("UserId", "ID"))) {
                int i = months.indexOf(month(Db.s(o, "PeriodTreatmentTime")));
                if (i >= 0) counts[i]++;
            }
            JsonArray out = new JsonArray();
            for (int i = 0; i < 12; i++) out.add(Db.obj("Mon", months.get(i), "cou", counts[i]));
            return out;
        });

        Server.route("HealthData/GetDiagnosisTimeForCSRModel", req -> diagnosisTimes(req, "csr"));
        Server.route("HealthData/GetDiagnosisTimeForMicrocirculation", req -> diagnosisTimes(req, "microcirculation"));
        Server.route("HealthData/GetCSRList_New", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : clinic(req, "csr", true)) {
                JsonArray subs = new JsonArray();
                for (JsonElement t : r.getAsJsonArray("Types")) subs.add(Db.obj("TypeName", t.getAsString()));
                out.add(Db.obj("CSRImgModel", Db.obj("CSRImgUrl", image(req, Db.s(r, "Img")),
                        "TakeTime", Db.s(r, "TakeTime"), "CSRText", Db.s(r, "CSRText"),
                        "PositionName", Db.s(r, "PositionName"), "Rank", r.get("Rank").getAsInt(),
                        "VGUID", Db.s(r, "VGUID")), "CSRSubModelList", subs));
            }
            return out;
        });
        Server.route("HealthData/GetMicrocirculationImg", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject r : clinic(req, "microcirculation", true)) {
                out.add(Db.obj("MicrocirculationImgUrl", image(req, Db.s(r, "Img")), "TakeTime", Db.s(r, "TakeTime")));
            }
            return out;
        });
    }

    /** The user's step count on a day ("yyyy-MM-dd"), 0 if none. */
    public static int steps(String userId, String day) {
        JsonObject o = Db.first("health", r -> Db.s(r, "UserId").equals(userId) && Db.s(r, "Type").equals("step")
                && Db.s(r, "Time").startsWith(day));
        return o == null ? 0 : o.get("HealthDatavalue1").getAsInt();
    }

    // ---- records ----

    /** Steps and sleep: one record per user and day, the latest upload wins. */
    private static JsonObject addDaily(Req req, String type) {
        String uid = req.any("UserId");
        if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
        int v = req.num("Value", -1);
        String t = time(req.str("Time", ""), null);
        if (v < 0 || t == null) return Db.result(false, "数据有误");
        String day = t.substring(0, 10) + " 00:00:00";
        synchronized (Db.class) {
            JsonObject o = Db.first("health", r -> Db.s(r, "UserId").equals(uid) && Db.s(r, "Type").equals(type)
                    && Db.s(r, "Time").equals(day));
            if (o == null) {
                add(uid, type, req.num("Source", 1), v, 0, day);
            } else {
                o.addProperty("HealthDatavalue1", v);
                o.addProperty("HealthDataSource", req.num("Source", 1));
                o.addProperty("VMDFTIME", Db.now());
                o.addProperty("VMDFUSER", uid);
            }
        }
        return Db.result(true, "同步成功");
    }

    private static void add(String uid, String type, int source, int v1, int v2, String time) {
        Db.insert("health", "H", Db.obj("UserId", uid, "Type", type, "HealthDataSource", source,
                "HealthDatavalue1", v1, "HealthDatavalue2", v2, "Time", time, "VGUID", UUID.randomUUID().toString(),
                "VCRTTIME", Db.now(), "VCRTUSER", uid, "VMDFTIME", Db.now(), "VMDFUSER", uid));
    }

    private static List<JsonObject> records(String uid, String type) {
        List<JsonObject> list = Db.where("health", r -> Db.s(r, "UserId").equals(uid) && Db.s(r, "Type").equals(type));
        list.sort((a, b) -> Db.s(a, "Time").compareTo(Db.s(b, "Time")));
        return list;
    }

    /** The records of [StartDateTime, EndDateTime] (a date-only end covers the whole day), oldest first. */
    private static JsonArray search(Req req, String type) {
        String from = time(req.str("StartDateTime", ""), "0000-00-00 00:00:00");
        String endText = req.str("EndDateTime", "");
        String to = time(endText, "9999-99-99 99:99:99");
        if (!endText.contains(":")) to = to.substring(0, 10) + " 23:59:59";
        JsonArray out = new JsonArray();
        for (JsonObject r : records(req.any("ID", "UserId"), type)) {
            String t = Db.s(r, "Time");
            if (t.compareTo(from) < 0 || t.compareTo(to) > 0) continue;
            int v1 = r.get("HealthDatavalue1").getAsInt(), v2 = r.get("HealthDatavalue2").getAsInt();
            JsonObject o = Db.obj("ID", Db.s(r, "ID"), "HealthDataSource", r.get("HealthDataSource").getAsInt(),
                    "HealthDatavalue1", v1);
            if (type.equals("bp")) o.addProperty("HealthDatavalue2", v2);
            if (type.equals("heart") || type.equals("bp")) o.addProperty("HealthDatavalueAnalysis", analysis(type, v1, v2));
            o.addProperty(type.equals("sleep") ? "Date" : "UpdateTime", t.replace(' ', 'T'));
            for (String k : new String[]{"VGUID", "VCRTTIME", "VCRTUSER", "VMDFTIME", "VMDFUSER"}) o.add(k, r.get(k));
            out.add(o);
        }
        return out;
    }

    private static String analysis(String type, int v1, int v2) {
        if (type.equals("heart")) return v1 < 60 ? "心率偏慢" : v1 > 100 ? "心率偏快" : "心率正常";
        if (v2 >= 140 || v1 >= 90) return "血压偏高";
        return v2 < 90 || v1 < 60 ? "血压偏低" : "血压正常";
    }

    /** The last 12 calendar months, oldest first, as averages per month (zero for months without data). */
    private static JsonArray year(Req req, String type) {
        List<String> months = months();
        long[] sum1 = new long[12], sum2 = new long[12];
        int[] n = new int[12];
        for (JsonObject r : records(req.any("UserId", "ID"), type)) {
            int i = months.indexOf(month(Db.s(r, "Time")));
            if (i < 0) continue;
            int v1 = r.get("HealthDatavalue1").getAsInt();
            sum1[i] += type.equals("sleep") ? v1 / 60 : v1;
            sum2[i] += r.get("HealthDatavalue2").getAsInt();
            n[i]++;
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < 12; i++) {
            int a1 = n[i] == 0 ? 0 : Math.round((float) sum1[i] / n[i]);
            int a2 = n[i] == 0 ? 0 : Math.round((float) sum2[i] / n[i]);
            if (type.equals("step") || type.equals("sleep")) out.add(Db.obj("Mon", months.get(i), "cou", a1));
            else if (type.equals("heart")) out.add(Db.obj("Mon", months.get(i), "HealthDatavalue1", a1));
            else out.add(Db.obj("Mon", months.get(i), "HealthDatavalue1", a1, "HealthDatavalue2", a2));
        }
        return out;
    }

    /** "yyyyMM" of the 12 months up to the current one, oldest first. */
    private static List<String> months() {
        List<String> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -11);
        for (int i = 0; i < 12; i++, c.add(Calendar.MONTH, 1)) {
            list.add(new SimpleDateFormat("yyyyMM").format(c.getTime()));
        }
        return list;
    }

    private static String month(String time) {
        return time.length() < 7 ? "" : time.substring(0, 4) + time.substring(5, 7);
    }

    /** A date or date-time in any of the app's forms as "yyyy-MM-dd HH:mm:ss", or def when it is none. */
    static String time(String text, String def) {
        Matcher m = DATE.matcher(text == null ? "" : text.trim());
        if (!m.lookingAt()) return def;
        return String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)),
                Integer.parseInt(m.group(3)), num(m.group(4)), num(m.group(5)), num(m.group(6)));
    }

    private static int num(String s) {
        return s == null ? 0 : Integer.parseInt(s);
    }

    // ---- clinic images (seed "clinicImaging") ----

    /** The user's seeded records of a kind ("csr" or "microcirculation"), oldest first, in [FromTime, ToTime]. */
    private static List<JsonObject> clinic(Req req, String kind, boolean inRange) {
        JsonObject user = UserAccount.user(req.any("UserId"));
        List<JsonObject> list = new ArrayList<>();
        if (user == null) return list;
        String phone = Db.s(user, "PhoneNO");
        String from = time(req.str("FromTime", ""), "0000-00-00").substring(0, 10);
        String to = time(req.str("ToTime", ""), "9999-99-99").substring(0, 10);
        if (from.compareTo(to) > 0) {
            String t = from;
            from = to;
            to = t;
        }
        JsonArray seeded = Db.seed("clinicImaging").getAsJsonObject().getAsJsonArray(kind);
        for (int i = 0; i < seeded.size(); i++) {
            JsonObject r = seeded.get(i).getAsJsonObject();
            String who = Db.s(r, "UserPhone");
            if (!who.equals("*") && !who.equals(phone)) continue;
            String take = r.has("DaysAgo") ? daysAgo(r.get("DaysAgo").getAsInt()) + " " + Db.s(r, "Clock")
                    : Db.s(r, "TakeTime");
            r.addProperty("TakeTime", take);
            r.addProperty("VGUID", UUID.nameUUIDFromBytes((kind + i).getBytes()).toString());
            String day = take.substring(0, 10);
            if (!inRange || (day.compareTo(from) >= 0 && day.compareTo(to) <= 0)) list.add(r);
        }
        list.sort((a, b) -> Db.s(a, "TakeTime").compareTo(Db.s(b, "TakeTime")));
        return list;
    }

    private static JsonArray diagnosisTimes(Req req, String kind) {
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject r : clinic(req, kind, false)) days.add(Db.s(r, "TakeTime").substring(0, 10));
        JsonArray out = new JsonArray();
        for (String d : days) out.add(Db.obj("DiagnosisTime", d + "T00:00:00"));
        return out;
    }

    private static String daysAgo(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -n);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The absolute URL of a seeded image (a Base64 PNG in seed "healthSeedImages"), stored once. */
    static String image(Req req, String name) {
        String file = IMAGES.computeIfAbsent(name, k -> {
            JsonObject images = Db.seed("healthSeedImages").getAsJsonObject();
            if (!images.has(k)) return "";
            String url = Files.put(req, Base64.getDecoder().decode(Db.s(images, k)), "png");
            return url.substring(url.indexOf("files/"));
        });
        return file.isEmpty() ? "" : req.base() + file;
    }
}
