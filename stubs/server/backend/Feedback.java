// Feedback controller: the members' feedback texts (table "feedbacks").
package backend;

import com.google.gson.JsonObject;

/** Feedback: stores what a member writes; the same text sent again within a minute (a retry) is kept once. */
public class Feedback {
    public static void register() {
        Server.route("Feedback/AddFeedBack", req -> {
            JsonObject u = UserAccount.user(req);
            if (u == null) return Db.result(false, "用户不存在");
            String uid = Db.s(u, "ID");
            String text = req.str("Content", "").trim();
            if (text.isEmpty()) return Db.result(false, "反馈内容不能为空");
            if (text.length() > 500) return Db.result(false, "反馈内容不能超过500字");
            long now = System.currentTimeMillis();
            synchronized (Feedback.class) {
                if (Db.first("feedbacks", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "Content").equals(text)
                        && now - o.get("Millisecond").getAsLong() < 60000) == null) {
                    Db.insert("feedbacks", "FB", Db.obj("UserId", uid, "Content", text, "PhoneNO", Db.s(u, "PhoneNO"),
                            "Millisecond", now, "VCRTTIME", Db.now()));
                }
            }
            return Db.result(true, "感谢您的反馈");
        });
    }
}
