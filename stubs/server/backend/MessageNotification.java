// MessageNotification controller: the notices a member receives (invitations, join requests, approvals, reminds, praise).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

/** MessageNotification: notices kept per member (table "notifications"), listed newest first, deletable or cleared. */
public class MessageNotification {
    private static final int PAGE_SIZE = 10;

    public static void register() {
        Server.route("MessageNotification/GetMessageNotificationList", req -> {
            String uid = req.any("UserId");
            int page = Math.max(1, req.num("PageIndex", 1));
            List<JsonObject> mine = list(uid);
            JsonArray out = new JsonArray();
            synchronized (Db.class) {
                for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                    JsonObject n = mine.get(i);
                    out.add(Db.obj("MemberID", Db.s(n, "MemberID"), "MessageContent", Db.s(n, "MessageContent"),
                            "MessageStatus", n.get("MessageStatus").getAsInt(), "VGUID", Db.s(n, "VGUID"),
                            "VCRTTIME", Db.s(n, "VCRTTIME")));
                    n.addProperty("MessageStatus", 1);
                }
            }
            return out;
        });
        Server.route("MessageNotification/ClearMessageNotification", req -> {
            String uid = req.any("UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            synchronized (Db.class) {
                for (JsonObject n : list(uid)) Db.table("notifications").remove(Db.s(n, "ID"));
            }
            return Db.result(true, "已清空");
        });
        Server.route("MessageNotification/DeleteMessageNotification", req -> {
            String uid = req.any("UserId");
            String guid = req.str("MessageNotificationVGUID", "");
            synchronized (Db.class) {
                JsonObject n = Db.first("notifications", o -> Db.s(o, "VGUID").equals(guid) && Db.s(o, "MemberID").equals(uid));
                if (n == null) return Db.result(false, "消息不存在");
                Db.table("notifications").remove(Db.s(n, "ID"));
            }
            return Db.result(true, "删除成功");
        });
    }

    /** Adds a notice for a member (shown as "title：content"). */
    public static void notify(String userId, String title, String content) {
        if (userId == null || UserAccount.user(userId) == null) return;
        String text = title == null || title.isEmpty() ? content : content == null || content.isEmpty() ? title
                : title + "：" + content;
        Db.insert("notifications", "N", Db.obj("MemberID", userId, "Title", title, "MessageContent", text,
                "MessageStatus", 0, "VGUID", UUID.randomUUID().toString(), "VCRTTIME", Db.now()));
    }

    /** The number of the member's notices not listed yet. */
    public static int unread(String userId) {
        return Db.where("notifications", o -> Db.s(o, "MemberID").equals(userId) && o.get("MessageStatus").getAsInt() == 0).size();
    }

    /** The member's notices, newest first. */
    private static List<JsonObject> list(String userId) {
        List<JsonObject> l = Db.where("notifications", o -> Db.s(o, "MemberID").equals(userId));
        java.util.Collections.reverse(l);
        return l;
    }
}
