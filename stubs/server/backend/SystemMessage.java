// SystemMessage controller: the operator's system messages ("global health"), read and deleted per member.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SystemMessage: the messages are seed data ("systemMessages", newest first); each member's read / deleted marks
 * are kept in table "messageMarks" (shared with Healthytips, keyed by kind). Pages hold PAGE items.
 */
public class SystemMessage {
    static final int PAGE = 10;

    public static void register() {
        Server.route("SystemMessage/GetSystemMessageList", req -> {
            String uid = req.any("UserId");
            JsonArray out = new JsonArray();
            for (JsonObject m : page(visible("systemMessages", "sys", uid), req.num("PageSize", 1))) {
                out.add(Db.obj("ID", Db.s(m, "ID"), "TypeName", Db.s(m, "TypeName"), "Content", Db.s(m, "Content"),
                        "Source", Db.s(m, "Source"), "systemmessagestatus", isRead("sys", uid, Db.s(m, "ID")) ? 1 : 0,
                        "VCRTTIME", Db.s(m, "VCRTTIME"), "VGUID", Db.s(m, "ID"), "Title", Db.s(m, "Title"), "UserID", uid));
            }
            return out;
        });
        Server.route("SystemMessage/GetSystemMessageDetail", req -> {
            String uid = req.any("UserId");
            JsonObject m = item("systemMessages", req.str("SystemmessageId", ""));
            if (m == null) return Db.obj("Content", "", "IsSuccess", false, "ResponseMessage", "消息不存在");
            if (UserAccount.user(uid) != null) mark("sys", uid, Db.s(m, "ID"), "Read");
            return Db.obj("Content", Db.s(m, "Content"), "Title", Db.s(m, "Title"), "VCRTTIME", Db.s(m, "VCRTTIME"));
        });
        Server.route("SystemMessage/DeleteSingle", req -> {
            String uid = req.any("UserId");
            JsonObject m = item("systemMessages", req.str("SystemMessageId", ""));
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (m == null) return Db.result(false, "消息不存在");
            mark("sys", uid, Db.s(m, "ID"), "Deleted");
            return Db.result(true, "删除成功");
        });
        // ShareUtils sends a healthy tip's id here (and a system message's to Healthytips): both resolve either
        Server.route("SystemMessage/GetSystemMessageShareUrl", req -> shareUrl(req, req.str("SystemMessageId", "")));
        // the page a shared link opens
        Server.route("SystemMessage/Share", req -> sharePage(item("systemMessages", req.str("id", ""))));
    }

    /** The member's unread, undeleted system messages. */
    static int unread(String userId) {
        return count("systemMessages", "sys", userId);
    }

    // ---- shared with Healthytips ----

    static int count(String list, String kind, String uid) {
        int n = 0;
        for (JsonObject m : visible(list, kind, uid)) if (!isRead(kind, uid, Db.s(m, "ID"))) n++;
        return n;
    }

    /** The items of a seed list the member hasn't deleted, newest first. */
    static List<JsonObject> visible(String list, String kind, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Db.seed(list).getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            JsonObject mark = mark(kind, uid, Db.s(m, "ID"));
            if (mark == null || !mark.has("Deleted")) out.add(m);
        }
        out.sort((a, b) -> Db.s(b, "VCRTTIME").compareTo(Db.s(a, "VCRTTIME")));
        return out;
    }

    /** Page n (from 1) of a list; empty past its end. */
    static List<JsonObject> page(List<JsonObject> all, int n) {
        int from = Math.max(0, n - 1) * PAGE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
    }

    static JsonObject item(String list, String id) {
        for (JsonElement e : Db.seed(list).getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static boolean isRead(String kind, String uid, String id) {
        JsonObject mark = mark(kind, uid, id);
        return mark != null && mark.has("Read");
    }

    static JsonObject mark(String kind, String uid, String id) {
        return Db.first("messageMarks", o -> Db.s(o, "Kind").equals(kind) && Db.s(o, "UserId").equals(uid)
                && Db.s(o, "MessageId").equals(id));
    }

    /** Marks an item read or deleted for the member. */
    static void mark(String kind, String uid, String id, String flag) {
        synchronized (Db.class) {
            JsonObject mark = mark(kind, uid, id);
            if (mark == null) mark = Db.insert("messageMarks", "MK", Db.obj("Kind", kind, "UserId", uid, "MessageId", id));
            if (!mark.has(flag)) mark.addProperty(flag, Db.now());
        }
    }

    /** {Url} of the share page of a system message or a healthy tip with that id. */
    static JsonObject shareUrl(Req req, String id) {
        if (item("systemMessages", id) != null) return Db.obj("Url", req.base() + "api/SystemMessage/Share?id=" + id);
        if (item("healthyTips", id) != null) return Db.obj("Url", req.base() + "api/Healthytips/Share?id=" + id);
        return Db.obj("Url", "", "IsSuccess", false, "ResponseMessage", "内容不存在");
    }

    /** A small HTML page of a shared item. */
    static String sharePage(JsonObject m) {
        if (m == null) return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>404</title></head><body>内容不存在</body></html>";
        String photo = Db.s(m, "Photo").isEmpty() ? "" : "<img style=\"max-width:100%\" src=\"" + Db.s(m, "Photo") + "\">";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(Db.s(m, "Title")) + "</title></head><body><h2>" + esc(Db.s(m, "Title")) + "</h2><p>"
                + esc(Db.s(m, "VCRTTIME").split("T")[0]) + " " + esc(Db.s(m, "Source")) + "</p>" + photo
                + Db.s(m, "Content") + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
