// Integral controller of the backend stand-in: the member's points.
package backend;

import com.google.gson.JsonObject;

import java.util.List;

/** Integral: the member's points records; check-ins and praise add to them. */
public class Integral {
    public static void register() {
        Server.route("Integral/GetUserIntegralRecord", req -> {
            String uid = req.any("userId");
            return Db.arr(Db.where("integral", o -> Db.s(o, "UserId").equals(uid)));
        });
    }

    /** Records points earned (or spent, when negative) from a source (1 check-in, 2 praise...). */
    static JsonObject add(String userId, int points, int source, String sourceName) {
        JsonObject u = UserAccount.user(userId);
        return Db.insert("integral", "I", Db.obj("UserId", userId, "Integral", points, "IntegralSource", source,
                "IntegralSourceName", sourceName, "Remark", sourceName, "VCRTTIME", Db.now(), "VMDFTIME", Db.now(),
                "VCRTUSER", userId, "VGUID", java.util.UUID.randomUUID().toString(), "VMDFUSER", userId,
                "Name", Db.s(u, "NickName"), "PhoneNO", Db.s(u, "PhoneNO")));
    }

    static int total(String userId) {
        List<JsonObject> records = Db.where("integral", o -> Db.s(o, "UserId").equals(userId));
        int sum = 0;
        for (JsonObject o : records) sum += o.get("Integral").getAsInt();
        return sum;
    }
}
