// Healthytips controller: the operator's healthy tips ("effect of share"), read per member.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Healthytips: the tips are seed data ("healthyTips"). No screen opens a tip on the server, so a tip counts as read
 * once a list page showing it has been sent (it is shown unread that once). Marks live in SystemMessage's table.
 */
public class Healthytips {
    public static void register() {
        Server.route("Healthytips/GetHealthytipsList", req -> {
            String uid = req.any("UserId");
            boolean member = UserAccount.user(uid) != null;
            List<JsonObject> page = SystemMessage.page(SystemMessage.visible("healthyTips", "tip", uid), req.num("PageSize", 1));
            JsonArray out = new JsonArray();
            for (JsonObject t : page) {
                out.add(Db.obj("ID", Db.s(t, "ID"), "TypeName", Db.s(t, "TypeName"), "Content", Db.s(t, "Content"),
                        "Photo", Db.s(t, "Photo"), "healthytipsstatus", SystemMessage.isRead("tip", uid, Db.s(t, "ID")) ? 1 : 0,
                        "VCRTTIME", Db.s(t, "VCRTTIME"), "Title", Db.s(t, "Title"), "UserID", uid));
                if (member) SystemMessage.mark("tip", uid, Db.s(t, "ID"), "Read");
            }
            return out;
        });
        // the one caller (a system message's share button) sends a system message id: both lists are searched
        Server.route("Healthytips/GetHealthyTipsShareUrl", req -> SystemMessage.shareUrl(req, req.str("HealthytipsId", "")));
        // the page a shared link opens
        Server.route("Healthytips/Share", req -> SystemMessage.sharePage(SystemMessage.item("healthyTips", req.str("id", ""))));
    }

    /** The member's unread tips. */
    static int unread(String userId) {
        return SystemMessage.count("healthyTips", "tip", userId);
    }
}
