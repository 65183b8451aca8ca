// Community controller: joining a community (an operator's "C…" code), its member ranking, leaving it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** Community: communities are seeded ("communities"); membership (at most one per user) is table "communityMembers". */
public class Community {
    public static void register() {
        Server.route("Community/IsJoinCommunity", req -> {
            String c = communityOf(req.any("UserId"));
            return Db.result(c != null, c == null ? "未加入社区" : c);
        });
        Server.route("Community/JoinCommunity", req -> {
            String uid = req.any("Community_PersonnelID", "UserId");
            String cid = req.str("Community_ID", "").trim();
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            JsonObject c = community(cid);
            if (c == null) return Db.result(false, "社区不存在");
            if (c.get("Status").getAsInt() != 1) return Db.result(false, "该社区已停用");
            synchronized (Community.class) {
                String now = communityOf(uid);
                if (cid.equals(now)) return Db.result(true, "您已在该社区中");
                if (now != null) return Db.result(false, "您已加入其他社区，请先退出");
                Db.insert("communityMembers", "CM", Db.obj("Community_ID", cid, "UserId", uid, "VCRTTIME", Db.now()));
            }
            return Db.result(true, "成功加入" + Db.s(c, "Community_Name"));
        });
        Server.route("Community/GetMyCommunityInformation", req -> {
            String uid = req.any("UserId");
            JsonObject c = community(communityOf(uid));
            if (c == null) return UserAccount.json(Db.obj("Community", null, "CommunityPersonnels", new JsonArray()));
            String cid = Db.s(c, "Community_ID");
            List<String> family = Family.members(uid);
            List<JsonObject> people = new ArrayList<>();
            for (String id : memberIds(cid)) {
                JsonObject p = UserAccount.user(id);
                people.add(Db.obj("HeadPortrait", p.get("HeadPortrait"), "Community_ID", cid, "Community_PersonnelID", id,
                        "NickName", p.get("NickName"), "TotalIntegral", Integral.total(id),
                        "CountriesName", UserAccount.areaName(p, "Countries"), "ProvinceName", UserAccount.areaName(p, "Province"),
                        "CityName", UserAccount.areaName(p, "City"), "TodayUseTimes", LifeNucleardayData.count(id, Db.today()),
                        "TotalUseTimes", LifeNucleardayData.uses(id).size(), "IsMyFamilyPerson", family.contains(id) ? 1 : 0));
            }
            people.sort((a, b) -> a.get("TotalIntegral").getAsInt() != b.get("TotalIntegral").getAsInt()
                    ? b.get("TotalIntegral").getAsInt() - a.get("TotalIntegral").getAsInt()
                    : b.get("TotalUseTimes").getAsInt() - a.get("TotalUseTimes").getAsInt());
            JsonObject info = Db.obj("Community_ID", cid, "Community_Name", Db.s(c, "Community_Name"),
                    "Community_Number", people.size(), "Community_Slogan", Db.s(c, "Community_Slogan"),
                    "CommunityHeadImg", Db.s(c, "CommunityHeadImg"), "Status", c.get("Status").getAsInt());
            return UserAccount.json(Db.obj("Community", info, "CommunityPersonnels", Db.arr(people)));
        });
        Server.route("Community/ExitCommunity", req -> {
            String uid = req.any("Community_PersonnelID", "UserId");
            String cid = req.str("Community_ID", "").trim();
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (community(cid) == null) return Db.result(false, "社区不存在");
            synchronized (Db.class) {
                for (JsonObject m : Db.where("communityMembers", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "Community_ID").equals(cid))) {
                    Db.table("communityMembers").remove(Db.s(m, "ID"));
                }
            }
            return Db.result(true, "已退出社区");
        });
        Server.route("Community/GetCommunityPersonnelDetail", req -> {
            String pid = req.str("CommunityPersonnelId", "");
            String cid = req.str("CommunityId", "");
            JsonObject p = cid.equals(communityOf(pid)) ? UserAccount.user(pid) : null;
            return Db.obj("CommunityPersonHobbiesModel", Family.names(p, "Hobbies", "HobbiesName"),
                    "CommunityPersonFocusModel", Family.names(p, "Focus", "FocusName"));
        });
    }

    /** The Community_ID of the user's community, or null. */
    public static String communityOf(String userId) {
        JsonObject m = Db.first("communityMembers", o -> Db.s(o, "UserId").equals(userId));
        return m == null ? null : Db.s(m, "Community_ID");
    }

    /** The user ids of a community's members, in joining order. */
    public static List<String> memberIds(String communityId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject m : Db.where("communityMembers", o -> Db.s(o, "Community_ID").equals(communityId))) {
            if (UserAccount.user(Db.s(m, "UserId")) != null) ids.add(Db.s(m, "UserId"));
        }
        return ids;
    }

    /** A seeded community by id, or null. */
    static JsonObject community(String id) {
        if (id == null) return null;
        for (JsonElement e : Db.seed("communities").getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "Community_ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
