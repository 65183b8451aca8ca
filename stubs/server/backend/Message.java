// Message controller: the member's unread counts for the home and message-centre badges.
package backend;

import java.util.Collection;

/** Message: unread healthy tips, system messages and notifications (MessageNotification). */
public class Message {
    public static void register() {
        Server.route("Message/GetTotalMessageCount", req -> {
            String uid = req.any("userId");
            if (UserAccount.user(uid) == null) return Db.obj("TotalCount", 0, "HealthytipsCount", 0, "SystemMessageCount", 0);
            int tips = Healthytips.unread(uid), sys = SystemMessage.unread(uid);
            Object n = MessageNotification.unread(uid);
            int notes = n instanceof Number ? ((Number) n).intValue() : n instanceof Collection ? ((Collection<?>) n).size() : 0;
            return Db.obj("TotalCount", tips + sys + notes, "HealthytipsCount", tips, "SystemMessageCount", sys);
        });
    }
}
