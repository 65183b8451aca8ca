// SystemConfig controller: the app version check and the server's clock.
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * SystemConfig: the latest app version is seed data ("appVersion"); an update is needed when the app's is older.
 * Its package is served by this stand-in.
 */
public class SystemConfig {
    public static void register() {
        Server.route("SystemConfig/VersionDetection", req -> {
            JsonObject v = Db.seed("appVersion").getAsJsonObject();
            String mine = req.str("VersionNumber", "");
            boolean older = mine.matches("\\d+(\\.\\d+)*") && compare(mine, Db.s(v, "LatestVersion")) < 0;
            String apk = Db.s(v, "AppDownLoadAddress");
            return Db.obj("IsNeedUpdateVersion", older, "AppDownLoadAddress",
                    apk.isEmpty() || apk.startsWith("http") ? apk : pack(req, apk, Db.s(v, "LatestVersion")),
                    "LatestVersion", Db.s(v, "LatestVersion"));
        });
        Server.route("SystemConfig/GetCurrentTime", req ->
                // "" is the day of the week, 1 Monday .. 7 Sunday
                Db.obj("CurrentTime", Db.now(), "", LocalDate.now().getDayOfWeek().getValue()));
    }

    private static final Map<String, String> PACKAGES = new ConcurrentHashMap<>();

    /**
     * The URL of the latest version's package (seed "files/...apk"), stored once and served under /files/: a zip
     * that stands in for the APK, holding its name and version.
     */
    private static String pack(Req req, String name, String version) {
        String file = PACKAGES.computeIfAbsent(name + "@" + version, k -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("version.txt"));
                zip.write((name.substring(name.lastIndexOf('/') + 1) + " " + version).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String url = Files.put(req, bytes.toByteArray(), "apk");
            return url.substring(url.lastIndexOf('/') + 1);
        });
        return req.base() + "files/" + file;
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
