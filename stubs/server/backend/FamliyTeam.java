// FamliyTeam controller (sic): family group chats, their names and members.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** FamliyTeam: family groups (table "familyTeams": FamilyTeamID "F…", FamilyTeamName, Status, Members [user ids]). */
public class FamliyTeam {
    public static void register() {
        Server.route("FamliyTeam/AddFamilyTeam", req -> {
            JsonObject me = UserAccount.user(req);
            if (me == null) return Db.result(false, "用户不存在");
            String uid = Db.s(me, "ID");
            List<String> ids = persons(req, uid);
            if (ids.size() < 2) return Db.result(false, "请选择家人");
            String name = req.str("FamilyTeamName", "").trim();
            if (name.isEmpty()) name = Family.name(me) + "的家人组";
            String teamName = name;
            synchronized (FamliyTeam.class) {
                // the same group asked again within a minute (Volley retries a slow POST) is the one already made
                long now = System.currentTimeMillis();
                JsonObject same = Db.first("familyTeams", t -> Db.s(t, "CreatorId").equals(uid)
                        && Db.s(t, "FamilyTeamName").equals(teamName) && now - t.get("Created").getAsLong() < 60000
                        && members(t).equals(ids));
                if (same != null) return Db.result(true, Db.s(same, "ID"));
                JsonArray members = new JsonArray();
                ids.forEach(members::add);
                JsonObject t = Db.insert("familyTeams", "F", Db.obj("FamilyTeamName", teamName, "Status", "1",
                        "CreatorId", uid, "Members", members, "Created", now, "VCRTTIME", Db.now()));
                t.addProperty("FamilyTeamID", Db.s(t, "ID"));
                for (String id : ids) {
                    if (!id.equals(uid)) MessageNotification.notify(id, "家人组", Family.name(me) + "邀请您加入家人组“" + teamName + "”");
                }
                return Db.result(true, Db.s(t, "ID"));
            }
        });
        Server.route("FamliyTeam/AddFamliyTeamPerson", req -> {
            JsonObject me = UserAccount.user(req);
            if (me == null) return Db.result(false, "用户不存在");
            JsonObject t = team(req);
            if (t == null || !members(t).contains(Db.s(me, "ID"))) return Db.result(false, "您不在该家人组中");
            List<String> ids = persons(req, Db.s(me, "ID"));
            if (ids.size() < 2) return Db.result(false, "请选择家人");
            synchronized (Db.class) {
                List<String> now = members(t);
                for (String id : ids) {
                    if (now.contains(id)) continue;
                    t.getAsJsonArray("Members").add(id);
                    MessageNotification.notify(id, "家人组", Family.name(me) + "邀请您加入家人组“" + Db.s(t, "FamilyTeamName") + "”");
                }
            }
            return Db.result(true, "添加成功");
        });
        Server.route("FamliyTeam/GetFamliyTeamDetail", req -> {
            String uid = req.any("UserId");
            JsonObject t = team(req);
            if (t == null) return Db.result(false, "家人组不存在");
            if (!members(t).contains(uid)) return Db.result(false, "您不在该家人组中");
            JsonArray people = new JsonArray();
            for (String id : members(t)) {
                JsonObject p = UserAccount.user(id);
                if (p == null) continue;
                people.add(Db.obj("ID", id, "HeadPortrait", p.get("HeadPortrait"),
                        "Name", Db.s(p, "Name").isEmpty() ? p.get("NickName") : p.get("Name"), "PhoneNO", p.get("PhoneNO")));
            }
            return UserAccount.json(Db.obj("FamliyTeamDetail", Db.obj("FamilyTeamName", Db.s(t, "FamilyTeamName"),
                    "Status", Db.s(t, "Status"), "FamilyTeamID", Db.s(t, "ID")), "FamliyTeamPersonList", people));
        });
        Server.route("FamliyTeam/EditFamilyTeamName", req -> {
            JsonObject t = team(req);
            if (t == null) return Db.result(false, "家人组不存在");
            if (!members(t).contains(req.any("UserId"))) return Db.result(false, "您不在该家人组中");
            String name = req.any("FaliyTeamName", "FamliyTeamName", "FamilyTeamName");
            name = name == null ? "" : name.trim();
            if (name.isEmpty()) return Db.result(false, "家人组名称不能为空");
            if (name.length() > 30) return Db.result(false, "家人组名称不能超过30个字");
            synchronized (Db.class) {
                t.addProperty("FamilyTeamName", name);
            }
            return Db.result(true, "修改成功");
        });
        Server.route("FamliyTeam/SignOutFamliyTeam", req -> {
            String uid = req.any("UserId");
            JsonObject t = team(req);
            if (t == null) return Db.result(false, "家人组不存在");
            synchronized (Db.class) {
                JsonArray left = new JsonArray();
                for (String id : members(t)) if (!id.equals(uid)) left.add(id);
                t.add("Members", left);
                if (left.size() == 0) t.addProperty("Status", "0");
            }
            return Db.result(true, "已退出家人组");
        });
    }

    /** The user ids of a family group's members (empty when there is no such group). */
    public static List<String> memberIds(String familyTeamId) {
        JsonObject t = familyTeamId == null ? null : Db.table("familyTeams").get(familyTeamId);
        return t == null ? new ArrayList<>() : members(t);
    }

    /** The ids of the family groups the user belongs to. */
    public static List<String> teamIdsOf(String userId) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : Db.where("familyTeams", t -> members(t).contains(userId))) out.add(Db.s(t, "ID"));
        return out;
    }

    private static JsonObject team(Req req) {
        String id = req.any("FamliyTeamId", "FamilyTeamId", "FamilyTeamID");
        synchronized (Db.class) {
            return id == null ? null : Db.table("familyTeams").get(id);
        }
    }

    private static List<String> members(JsonObject t) {
        List<String> out = new ArrayList<>();
        synchronized (Db.class) {
            for (JsonElement e : t.getAsJsonArray("Members")) out.add(e.getAsString());
        }
        return out;
    }

    /** The caller and the listed persons who are the caller's family (in order, without repeats). */
    private static List<String> persons(Req req, String me) {
        List<String> ids = new ArrayList<>();
        ids.add(me);
        List<String> family = Family.members(me);
        for (JsonObject o : req.items("AddFamliyTeamPersonModelList")) {
            String id = Db.s(o, "FamliyTeamPersonId");
            if (!ids.contains(id) && family.contains(id)) ids.add(id);
        }
        return ids;
    }
}
