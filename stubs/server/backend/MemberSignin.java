// MemberSignin controller of the backend stand-in: the daily check-in.
package backend;

/** MemberSignin: the daily check-in, rewarded with points (seed "checkInPoints"). */
public class MemberSignin {
    public static void register() {
        Server.route("MemberSignin/CheckIn", req -> {
            String uid = req.any("UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (checkedInToday(uid)) return Db.result(false, "今天已签到");
            Db.insert("checkins", "S", Db.obj("UserId", uid, "Date", Db.today()));
            int points = Db.seed("checkInPoints").getAsInt();
            Integral.add(uid, points, 1, "签到");
            return Db.result(true, "签到获得" + points + "积分");
        });
    }

    static boolean checkedInToday(String userId) {
        return Db.first("checkins", o -> Db.s(o, "UserId").equals(userId) && Db.s(o, "Date").equals(Db.today())) != null;
    }
}
