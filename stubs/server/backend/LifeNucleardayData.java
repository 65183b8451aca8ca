// LifeNucleardayData controller of the backend stand-in: the R7 use records.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * LifeNucleardayData: the R7 use records the app uploads, one per treatment. Home counts, PK progress and
 * insurance standards are computed from them (table "useRecords").
 */
public class LifeNucleardayData {
    public static void register() {
        Server.route("LifeNucleardayData/AddLifeNucleardayData", req -> {
            for (JsonObject item : req.items("AddLifenuclearDayDataModelList")) {
                String uid = Db.s(item, "UserId");
                String serial = Db.s(item, "SerialNumber");
                String time = Db.s(item, "PeriodTreatmentTime").replace("T", " ");
                synchronized (Db.class) {
                    if (Db.first("useRecords", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "SerialNumber").equals(serial)
                            && Db.s(o, "PeriodTreatmentTime").equals(time)) == null) {
                        Db.insert("useRecords", "U", Db.obj("UserId", uid, "SerialNumber", serial,
                                "PeriodTreatmentTime", time, "Date", Db.s(item, "Date"),
                                "LockingTime", Db.s(item, "LockingTime")));
                    }
                }
            }
            return Db.obj("IsSuccess", true);
        });
        Server.route("LifeNucleardayData/GetLifenuUseDataList_New", req -> {
            String day = day(req.str("UseTime", ""));
            JsonArray list = new JsonArray();
            for (JsonObject o : uses(req.any("UserId"))) {
                if (Db.s(o, "PeriodTreatmentTime").startsWith(day)) {
                    list.add(Db.obj("PeriodTreatmentTime", Db.s(o, "PeriodTreatmentTime").replace(" ", "T")));
                }
            }
            return list;
        });
    }

    /** The user's use records, oldest first; PeriodTreatmentTime is "yyyy-MM-dd HH:mm:ss". */
    public static List<JsonObject> uses(String userId) {
        List<JsonObject> list = Db.where("useRecords", o -> Db.s(o, "UserId").equals(userId));
        list.sort((a, b) -> Db.s(a, "PeriodTreatmentTime").compareTo(Db.s(b, "PeriodTreatmentTime")));
        return list;
    }

    /** The number of the user's treatments on a day ("yyyy-MM-dd"). */
    public static int count(String userId, String day) {
        int n = 0;
        for (JsonObject o : uses(userId)) if (Db.s(o, "PeriodTreatmentTime").startsWith(day)) n++;
        return n;
    }

    /** A day sent as "yyyy-MM-dd" or in a locale's date format, as "yyyy-MM-dd". */
    static String day(String text) {
        if (text.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(text));
            } catch (ParseException ignored) {
                // fall through to the locale formats
            }
        }
        for (Locale l : new Locale[]{Locale.CHINA, Locale.US, Locale.getDefault()}) {
            try {
                Date d = DateFormat.getDateInstance(DateFormat.DEFAULT, l).parse(text);
                return new SimpleDateFormat("yyyy-MM-dd").format(d);
            } catch (ParseException ignored) {
                // next locale
            }
        }
        return Db.today();
    }
}
