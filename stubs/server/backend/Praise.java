// Praise controller: a member praising another (team member list, running rank); the praised member earns points.
package backend;

import com.google.gson.JsonObject;

/** Praise: praise records (table "praises": MemberIDFrom, MemberIDTo, Source, Date), one per pair and day. */
public class Praise {
    public static void register() {
        Server.route("Praise/AddPraise", req -> {
            JsonObject me = UserAccount.user(req.any("MemberIDFrom", "UserId"));
            JsonObject to = UserAccount.user(req.str("MemberIDTo", ""));
            if (me == null || to == null) return Db.result(false, "用户不存在");
            String from = Db.s(me, "ID"), target = Db.s(to, "ID"), day = Db.today();
            if (from.equals(target)) return Db.result(false, "不能给自己点赞");
            synchronized (Praise.class) {
                if (praised(from, target, day)) return Db.result(false, "今天已经给TA点过赞了");
                Db.insert("praises", "P", Db.obj("MemberIDFrom", from, "MemberIDTo", target, "Source", req.num("Source", 0),
                        "Date", day, "VCRTTIME", Db.now()));
            }
            int points = Db.seed("praisePoints").getAsInt();
            if (points > 0) Integral.add(target, points, 2, "获得点赞");
            MessageNotification.notify(target, "点赞", Family.name(me) + "给您点了赞" + (points > 0 ? "，您获得" + points + "积分" : ""));
            return Db.result(true, "");
        });
    }

    /** The number of praises a member received on a day ("yyyy-MM-dd"). */
    public static int count(String userId, String day) {
        return Db.where("praises", o -> Db.s(o, "MemberIDTo").equals(userId) && Db.s(o, "Date").equals(day)).size();
    }

    /** The number of praises a member received in all. */
    public static int total(String userId) {
        return Db.where("praises", o -> Db.s(o, "MemberIDTo").equals(userId)).size();
    }

    /** Whether one member praised another on a day ("yyyy-MM-dd"). */
    public static boolean praised(String from, String to, String day) {
        return Db.first("praises", o -> Db.s(o, "MemberIDFrom").equals(from) && Db.s(o, "MemberIDTo").equals(to)
                && Db.s(o, "Date").equals(day)) != null;
    }
}
