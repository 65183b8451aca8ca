// PublicWelfareActivity controller: walking charity activities, who joined them and how far the participants walked.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * PublicWelfareActivity: the activities are operator data (seed "publicWelfareActivities"); JoinPublicWelfareActivity
 * adds a participant (table "welfareParticipants"). A participant's kilometres are their daily steps (HealthData)
 * times a stride of 0.7 m, from the later of joining and the start up to the earlier of today and the end.
 */
public class PublicWelfareActivity {
    private static final double KM_PER_STEP = 0.0007;
    private static final int PAGE = 10;

    public static void register() {
        Server.route("PublicWelfareActivity/GetPublicWelfareActivityList", req -> {
            List<JsonObject> all = activities();
            JsonArray out = new JsonArray();
            int page = Math.max(1, req.num("PageIndex", 1));
            for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) {
                JsonObject a = all.get(i);
                out.add(Db.obj("PublicWelfareActivitiesID", Db.s(a, "PublicWelfareActivitiesID"),
                        "Picture", HealthData.image(req, Db.s(a, "Picture")),
                        "PublicWelfareActivitiesName", Db.s(a, "PublicWelfareActivitiesName"),
                        "RestTotalSeconds", rest(a), "ActualPersonCount", participants(a).size(), "Status", status(a)));
            }
            return out;
        });
        Server.route("PublicWelfareActivity/GetPublicWelfareActivityBasicDetail", req -> {
            JsonObject a = activity(req);
            if (a == null) return Db.result(false, "活动不存在");
            String uid = req.any("UserId");
            boolean joined = joined(a, uid);
            return Db.obj("PublicWelfareActivitiesID", Db.s(a, "PublicWelfareActivitiesID"),
                    "Community_Name", a.get("Community_Name"), "PublicWelfareActivitiesName", a.get("PublicWelfareActivitiesName"),
                    "ActivityIntroduced", a.get("ActivityIntroduced"), "Community_Add", a.get("Community_Add"),
                    "Community_Phone", a.get("Community_Phone"), "StartTime", Db.s(a, "StartTime") + "T00:00:00",
                    "EndTime", Db.s(a, "EndTime") + "T23:59:59", "Mileage", a.get("Mileage").getAsInt(),
                    "OldManNumber", a.get("OldManNumber").getAsInt(), "Status", status(a), "RestTotalSeconds", rest(a),
                    "IsCanJoin", joined || status(a) == 2 || UserAccount.user(uid) == null ? 0 : 1);
        });
        Server.route("PublicWelfareActivity/JoinPublicWelfareActivity", req -> {
            String uid = req.any("UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            JsonObject a = activity(req);
            if (a == null) return Db.result(false, "活动不存在");
            if (status(a) == 2) return Db.result(false, "活动已结束");
            synchronized (Db.class) {
                if (joined(a, uid)) return Db.result(false, "您已参加该活动");
                Db.insert("welfareParticipants", "W", Db.obj("ActivityId", Db.s(a, "PublicWelfareActivitiesID"),
                        "UserId", uid, "JoinTime", Db.now()));
            }
            return Db.result(true, "参加成功");
        });
        Server.route("PublicWelfareActivity/GetPublicWelfareActivityResultBasic", req -> {
            JsonObject a = activity(req);
            if (a == null) return Db.result(false, "活动不存在");
            long days = (time(Db.s(a, "EndTime")) - time(Db.s(a, "StartTime"))) / 86400000L + 1;
            return Db.obj("PublicWelfareActivitiesID", Db.s(a, "PublicWelfareActivitiesID"),
                    "Community_Name", a.get("Community_Name"), "PublicWelfareActivitiesName", a.get("PublicWelfareActivitiesName"),
                    "TargetKilometer", a.get("Mileage").getAsInt(), "ActivitiesDay", (int) days,
                    "RestTotalSecond", rest(a), "Status", status(a));
        });
        Server.route("PublicWelfareActivity/GetPublicWelfareActivitySituation", req -> {
            JsonObject a = activity(req);
            if (a == null) return Db.result(false, "活动不存在");
            double km = 0;
            for (JsonObject p : participants(a)) km += km(a, p);
            int target = a.get("Mileage").getAsInt(), old = a.get("OldManNumber").getAsInt();
            double progress = target <= 0 ? 1 : Math.min(1, km / target);
            int helped = (int) Math.floor(old * progress);
            return Db.obj("PublicWelfareActivitiesID", Db.s(a, "PublicWelfareActivitiesID"),
                    "RunMileage", (int) Math.floor(progress * 100), "RestKilometers", (int) Math.ceil(Math.max(0, target - km)),
                    "RescueOldMan", old <= 0 ? 100 : helped * 100 / old, "RestOldMan", old - helped);
        });
        Server.route("PublicWelfareActivity/GetPublicWelfareActivityContributionRank", req -> {
            JsonObject a = activity(req);
            JsonArray out = new JsonArray();
            if (a == null) return out;
            List<JsonObject> rows = new ArrayList<>();
            double total = 0;
            for (JsonObject p : participants(a)) {
                double km = Math.round(km(a, p) * 100) / 100.0;
                total += km;
                JsonObject u = UserAccount.user(Db.s(p, "UserId"));
                rows.add(Db.obj("UserId", Db.s(p, "UserId"), "HeadPortrait", Db.s(u, "HeadPortrait"),
                        "NickName", Db.s(u, "NickName"), "Kilometers", km));
            }
            rows.sort((x, y) -> Double.compare(y.get("Kilometers").getAsDouble(), x.get("Kilometers").getAsDouble()));
            int rank = 0;
            double prev = -1;
            for (JsonObject r : rows) {
                double km = r.get("Kilometers").getAsDouble();
                if (km != prev) rank++;
                prev = km;
                r.addProperty("Rank", String.valueOf(rank));
                r.addProperty("Result", total <= 0 ? 0 : (int) Math.round(km * 100 / total));
            }
            int page = Math.max(1, req.num("PageIndex", 1));
            for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) out.add(rows.get(i));
            return out;
        });
    }

    private static List<JsonObject> activities() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Db.seed("publicWelfareActivities").getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject activity(Req req) {
        String id = req.str("PublicWelfareActivitiesID", "");
        for (JsonObject a : activities()) if (Db.s(a, "PublicWelfareActivitiesID").equals(id)) return a;
        return null;
    }

    private static List<JsonObject> participants(JsonObject a) {
        String id = Db.s(a, "PublicWelfareActivitiesID");
        return Db.where("welfareParticipants", o -> Db.s(o, "ActivityId").equals(id));
    }

    private static boolean joined(JsonObject a, String uid) {
        for (JsonObject p : participants(a)) if (Db.s(p, "UserId").equals(uid)) return true;
        return false;
    }

    /** The participant's kilometres over [max(join day, start), min(today, end)]. */
    private static double km(JsonObject a, JsonObject p) {
        String from = Db.s(p, "JoinTime").substring(0, 10);
        if (from.compareTo(Db.s(a, "StartTime")) < 0) from = Db.s(a, "StartTime");
        String to = Db.today().compareTo(Db.s(a, "EndTime")) < 0 ? Db.today() : Db.s(a, "EndTime");
        long steps = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time(from));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (String day = from; day.compareTo(to) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), day = f.format(c.getTime())) {
            steps += HealthData.steps(Db.s(p, "UserId"), day);
        }
        return steps * KM_PER_STEP;
    }

    /** 0 before the start day, 1 while it runs (to the end of the end day), 2 afterwards. */
    private static int status(JsonObject a) {
        long now = System.currentTimeMillis();
        return now < time(Db.s(a, "StartTime")) ? 0 : now <= end(a) ? 1 : 2;
    }

    /** Seconds to the start while not started, to the end while running, 0 after it. */
    private static int rest(JsonObject a) {
        long now = System.currentTimeMillis();
        int s = status(a);
        return s == 0 ? (int) ((time(Db.s(a, "StartTime")) - now) / 1000) : s == 1 ? (int) ((end(a) - now) / 1000) : 0;
    }

    private static long end(JsonObject a) {
        return time(Db.s(a, "EndTime")) + 86400000L - 1000;
    }

    private static long time(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            return new Date().getTime();
        }
    }
}
