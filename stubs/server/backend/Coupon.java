// Coupon controller: the member's coupons, by status (unused, used, expired).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Coupon: coupons are operator data (seed "coupons"), each for one phone or for every member ("Phone":"*"; its
 * number then gets the member's digits so that each member's QR code differs). Status 0 unused, 1 used ("Used"),
 * 2 expired: computed from EndTime and today.
 */
public class Coupon {
    public static void register() {
        Server.route("Coupon/GetMyCouponList", req -> {
            JsonObject user = UserAccount.user(req);
            JsonArray out = new JsonArray();
            if (user == null) return out;
            String uid = Db.s(user, "ID");
            for (JsonElement e : Db.seed("coupons").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                boolean everyone = Db.s(c, "Phone").equals("*");
                if (!everyone && !Db.s(c, "Phone").equals(Db.s(user, "PhoneNO"))) continue;
                String no = everyone ? Db.s(c, "CouponsNO") + uid.replaceAll("\\D", "") : Db.s(c, "CouponsNO");
                int status = c.has("Used") && c.get("Used").getAsBoolean() ? 1 : Db.s(c, "EndTime").compareTo(Db.today()) < 0 ? 2 : 0;
                out.add(Db.obj("ID", Db.s(c, "ID") + (everyone ? "-" + uid : ""), "CouponsNO", no,
                        "CouponsFacevalue", Db.s(c, "CouponsFacevalue"), "CouponsDescribe", Db.s(c, "CouponsDescribe"),
                        "StartTime", Db.s(c, "StartTime"), "EndTime", Db.s(c, "EndTime"), "Type", Db.s(c, "Type"),
                        "Status", status));
            }
            return out;
        });
    }
}
