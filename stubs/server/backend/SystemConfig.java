// SystemConfig controller: the app version check and the server's clock.
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDate;

/** SystemConfig: the latest app version is seed data ("appVersion"); an update is needed when the app's is older. */
public class SystemConfig {
    public static void register() {
        Server.route("SystemConfig/VersionDetection", req -> {
            JsonObject v = Db.seed("appVersion").getAsJsonObject();
            String mine = req.str("VersionNumber", "");
            boolean older = mine.matches("\\d+(\\.\\d+)*") && compare(mine, Db.s(v, "LatestVersion")) < 0;
            String apk = Db.s(v, "AppDownLoadAddress");
            return Db.obj("IsNeedUpdateVersion", older, "AppDownLoadAddress",
                    apk.isEmpty() || apk.startsWith("http") ? apk : req.base() + apk, "LatestVersion", Db.s(v, "LatestVersion"));
        });
        Server.route("SystemConfig/GetCurrentTime", req ->
                // "" is the day of the week, 1 Monday .. 7 Sunday
                Db.obj("CurrentTime", Db.now(), "", LocalDate.now().getDayOfWeek().getValue()));
    }

    /** Compares dotted version numbers ("1.2" < "1.10", "1.0" = "1.0.0"). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }
}
