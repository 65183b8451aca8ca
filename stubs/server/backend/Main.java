// Main controller: the home screen's R7 use counts, recent use records, headline and dialog settings.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Main: home counts computed from the R7 use records (LifeNucleardayData) and the user's plan. */
public class Main {
    public static void register() {
        Server.route("Main/GetMainDataLifeBoxUse_New", req -> {
            String uid = req.any("UserId");
            JsonObject u = UserAccount.user(uid);
            String day = LifeNucleardayData.day(req.str("AppLocalCurrentTime", Db.today()));
            return Db.obj("TodayUseTimes", LifeNucleardayData.count(uid, day),
                    "TotalTimes", UserAccount.usePlanNumber(uid),
                    "BloodViscosity", level(u, "BloodViscosity"),
                    "VascularCongestionDegree", level(u, "VascularCongestionDegree"));
        });
        Server.route("Main/GetTodayAndYesterdayLifeBoxUseData", req -> {
            String uid = req.any("UserId");
            String today = Db.today();
            String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
            JsonArray list = new JsonArray();
            for (JsonObject o : LifeNucleardayData.uses(uid)) {
                String time = Db.s(o, "PeriodTreatmentTime");
                if (!time.startsWith(today) && !time.startsWith(yesterday)) continue;
                list.add(Db.obj("ID", uid, "SerialNumber", Db.s(o, "SerialNumber"),
                        "PeriodTreatmentTime", time.replace(" ", "T"),
                        "SynchronizationDate", Db.s(o, "Date").replace(" ", "T"),
                        "LockingTime", Db.s(o, "LockingTime").replace(" ", "T"),
                        "VGUID", Db.s(o, "ID"), "VCRTTIME", Db.s(o, "Date").replace(" ", "T"), "VCRTUSER", uid,
                        "VMDFTIME", Db.s(o, "Date").replace(" ", "T"), "VMDFUSER", uid));
            }
            return list;
        });
        Server.route("Main/GetHealthyHeadline", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Db.seed("healthyHeadlines").getAsJsonArray()) list.add(Db.obj("Content", e.getAsString()));
            return list;
        });
        Server.route("Main/GetMainDialogConfig", req -> Db.seed("mainDialogConfig"));
        Server.route("Main/GetR7IsOpenDeleteStatus", req -> {
            // "1" makes the app erase the R7's records after its next sync: only an operator sets it, per member
            JsonObject u = UserAccount.user(req);
            return Db.obj("R7ISOpenDelete", u != null && Db.s(u, "R7ISOpenDelete").equals("1") ? "1" : "0");
        });
    }

    /** A member's assessment value 0-5 entered at the centre, 0 when none. */
    private static int level(JsonObject u, String field) {
        return (int) Math.max(0, Math.min(5, Db.d(u, field)));
    }
}
