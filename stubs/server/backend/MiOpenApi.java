// MiOpenApi: the stand-in of the Xiaomi open API (outside sign-in, step and sleep data), served at the server root.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * MiOpenApi: "xiaomiLogin.json" signs an account in (the one named by "account", else a new one) and answers a small
 * HTML page whose link, refresh and script lead to callbackURL?state=authorized&userId=N&appToken=T&expiresIn=S, the
 * form the app's WebViewActivity splits on '&'. "user/stepData.json" and "user/sleepData.json" answer code 1 and the
 * account's days from fromDate to toDate (up to today), generated from the account and the day alone; an unknown
 * token answers code 0 and an expired one code -1 (the app then shows its "account expired" dialog).
 * Accounts: table "miAccounts"; tokens: table "miTokens", valid seed "miTokenDays" days.
 */
public class MiOpenApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register() {
        Server.route("xiaomiLogin.json", req -> {
            String callback = req.str("callbackURL", "");
            if (req.str("appId", "").isEmpty() || !callback.matches("https?://.+")) {
                return page("授权失败", "<p>缺少 appId 或 callbackURL 参数。</p>");
            }
            JsonObject account = account(req.str("account", ""));
            String token = newToken();
            long days = Db.seed("miTokenDays").getAsLong();
            Db.insert("miTokens", "MT", Db.obj("ID", token, "MiUserId", Db.s(account, "MiUserId"),
                    "AppId", req.str("appId"), "Expires", System.currentTimeMillis() + days * 86400000L));
            String link = callback + (callback.contains("?") ? "&" : "?") + "state=authorized&userId="
                    + Db.s(account, "MiUserId") + "&appToken=" + token + "&expiresIn=" + days * 86400;
            String href = SystemMessage.esc(link);
            return page("授权登录", "<p>账号 " + SystemMessage.esc(Db.s(account, "Account")) + " 已登录，正在返回 "
                    + SystemMessage.esc(req.str("appName", "")) + "…</p><p><a id=\"callback\" href=\"" + href + "\">继续</a></p>"
                    + "<script>location.href=" + Server.GSON.toJson(link) + ";</script>")
                    .replace("<head>", "<head><meta http-equiv=\"refresh\" content=\"0;url=" + href + "\">");
        });
        Server.route("user/stepData.json", req -> data(req, true));
        Server.route("user/sleepData.json", req -> data(req, false));
    }

    private static JsonObject data(Req req, boolean steps) {
        JsonObject token = Db.table("miTokens").get(req.str("appToken", ""));
        String uid = req.str("userId", "");
        if (token == null || !Db.s(token, "MiUserId").equals(uid)) return Db.obj("code", 0, "message", "invalid appToken");
        if (token.get("Expires").getAsLong() < System.currentTimeMillis()) return Db.obj("code", -1, "message", "appToken expired");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        Calendar day = Calendar.getInstance();
        Date to;
        try {
            day.setTime(f.parse(req.str("fromDate", "")));
            to = f.parse(req.str("toDate", ""));
        } catch (ParseException e) {
            return Db.obj("code", 2, "message", "fromDate and toDate must be yyyy-MM-dd");
        }
        JsonArray list = new JsonArray();
        String today = Db.today();
        for (int n = 0; !day.getTime().after(to) && n < 400; n++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = f.format(day.getTime());
            if (date.compareTo(today) > 0) break;
            Random r = new Random((uid + "|" + date).hashCode());
            JsonObject summary = steps ? Db.obj("step", 1500 + r.nextInt(12500))
                    : Db.obj("deepSleepTime", 50 + r.nextInt(120), "shallowSleepTime", 200 + r.nextInt(180));
            list.add(Db.obj("dateTime", date, "uid", uid, "summary", summary));
        }
        return Db.obj("code", 1, "message", "success", "data", list);
    }

    /** The account of that name, made at its first sign-in (a new one when no name is given). */
    private static JsonObject account(String name) {
        synchronized (Db.class) {
            JsonObject a = name.isEmpty() ? null : Db.first("miAccounts", o -> Db.s(o, "Account").equals(name));
            if (a == null) {
                String id = String.valueOf(1000000000L + Db.table("miAccounts").size() * 7919L + RANDOM.nextInt(7919));
                a = Db.insert("miAccounts", "MA", Db.obj("MiUserId", id, "Account", name.isEmpty() ? "mi" + id : name,
                        "VCRTTIME", Db.now()));
            }
            return a;
        }
    }

    private static String newToken() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 32; i++) s.append(Integer.toHexString(RANDOM.nextInt(16)));
        return s.toString();
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
    }
}
