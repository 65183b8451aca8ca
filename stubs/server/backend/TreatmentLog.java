// TreatmentLog controller: the R7 treatment log files the app uploads, kept per member and day.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * TreatmentLog: SaveLog is multipart, the user id in a part named "" (the app's wire format), the day in "date" and
 * the log file in "file". The texts are kept in table "treatmentLogs", one record per member and day. The answer
 * always carries IsSuccess (without it the app never releases its upload lock).
 */
public class TreatmentLog {
    public static void register() {
        Server.route("TreatmentLog/SaveLog", req -> {
            String uid = req.any("", "UserId", "uid");
            byte[] file = req.file("file");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (file == null || file.length == 0) return Db.result(false, "日志文件为空");
            String day = LifeNucleardayData.day(req.str("date", Db.today()));
            String text = new String(file, StandardCharsets.UTF_8);
            synchronized (Db.class) {
                JsonObject log = Db.first("treatmentLogs", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "Date").equals(day));
                if (log == null) log = Db.insert("treatmentLogs", "TL", Db.obj("UserId", uid, "Date", day, "Files", new JsonArray()));
                JsonArray files = log.getAsJsonArray("Files");
                for (int i = 0; i < files.size(); i++) {
                    // the same file sent again after a lost answer is kept once
                    if (Db.s(files.get(i).getAsJsonObject(), "Text").equals(text)) return Db.result(true, "日志已保存");
                }
                files.add(Db.obj("Text", text, "Received", Db.now()));
                log.addProperty("Text", Db.s(log, "Text") + text + "\n");
            }
            return Db.result(true, "日志已保存");
        });
    }

    /** The log text a member uploaded for a day ("yyyy-MM-dd"), "" when none. */
    public static String text(String userId, String day) {
        return Db.s(Db.first("treatmentLogs", o -> Db.s(o, "UserId").equals(userId) && Db.s(o, "Date").equals(day)), "Text");
    }
}
