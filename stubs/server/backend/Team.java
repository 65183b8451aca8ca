// Team controller: teams, their members and ranks, join applications and invitations, searches and the option lists.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Team: tables "teams" (ID = Team_ID "T…", VGUID, TeamIcon, TeamName, TeamSlogan, TeamMaxPeopleNumber size code,
 * Countries/Province/City area codes, Confirm, Focus/Hobbies code lists), "teamMembers" (TeamID, UserId,
 * TeamPosition 0 captain / 1 vice captain / 2 member) and "teamRequests" (VGUID, TeamID, UserID, Type 0 application /
 * 1 invitation, Status 0 pending / 1 agreed / 2 refused / 3 expired). A team's integral is the sum of its members'
 * points; ranks are dense, highest first. White-list staff (seed "teamWhiteUsers", by phone) may be in many teams,
 * everybody else in one at most.
 */
public class Team {
    static final int PAGE = 10;
    private static final String[] POSITIONS = {"队长", "副队长", "队员"};

    public static void register() {
        on("GetMyTeamDetailByUserId", req -> {
            String uid = req.any("userId");
            JsonObject t = teamOf(uid);
            if (t == null) {
                return Db.obj("IsJoinTeam", false, "CurrentUserPosition", 2, "TeamPerson", new JsonArray(),
                        "TeamFocusList", new JsonArray(), "TeamHobbiesList", new JsonArray(),
                        "MyTeamJoinTeamModel", TeamPK.pkState(null), "MyTeamJoinBMDPKModel", TeamPK.bmdState(null));
            }
            JsonObject d = detail(t, uid);
            d.addProperty("IsJoinTeam", true);
            return d;
        });
        on("GetTeamDetailByTeamId", req -> {
            JsonObject t = team(req.any("TeamId", "Team_ID"));
            return t == null ? Db.result(false, "团队不存在") : detail(t, req.any("UserId"));
        });
        on("GetSearchTeamDetailByTeamId", req -> {
            JsonObject t = team(req.any("teamId", "TeamID"));
            if (t == null) return Db.result(false, "团队不存在");
            return Db.obj("Team", teamObj(t, totals()), "TeamHobbiesList", choices(t, "Hobbies"),
                    "TeamFocusList", choices(t, "Focus"));
        });
        on("IsWhitePerson", req -> {
            boolean white = isWhitePerson(req.any("UserId"));
            return Db.result(white, white ? "白名单用户" : "");
        });
        on("GetTeamList", req -> {
            Map<String, Integer> totals = totals();
            String uid = req.any("UserId");
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject t : ranked(totals)) cards.add(card(t, totals, uid));
            return page(cards, req.num("PageIndex", 1));
        });
        on("GetRecommendTeam", req -> {
            Map<String, Integer> totals = totals();
            String uid = req.any("UserId");
            JsonObject u = UserAccount.user(uid);
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject t : ranked(totals)) if (member(id(t), uid) == null && !full(t)) teams.add(t);
            teams.sort((a, b) -> near(u, b) - near(u, a));
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject t : teams) cards.add(card(t, totals, uid));
            return page(cards, req.num("PageIndex", 1));
        });
        on("SearchTeam", req -> {
            Map<String, Integer> totals = totals();
            String uid = req.any("UserId");
            String text = req.str("TeamNameOrSlogan", "").trim();
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject t : ranked(totals)) {
                if (!text.isEmpty() && !id(t).equalsIgnoreCase(text) && !Db.s(t, "TeamName").contains(text)
                        && !Db.s(t, "TeamSlogan").contains(text)) continue;
                if (!same(req, "CountriesCode", t, "Countries") || !same(req, "ProvinceCode", t, "Province")
                        || !same(req, "CityCode", t, "City")) continue;
                if (!has(t, "Hobbies", req.str("HobbiesCode", "")) || !has(t, "Focus", req.str("FocusCode", ""))) continue;
                cards.add(card(t, totals, uid));
            }
            return page(cards, req.num("PageIndex", 1));
        });
        on("CreateTeam", req -> {
            JsonObject m = req.obj("AddTeamBasicModel");
            String uid = Db.s(m, "UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (!isWhitePerson(uid) && teamOf(uid) != null) return Db.result(false, "您已加入团队，不能再创建团队");
            JsonObject t = Db.obj("ID", Db.newId("T"), "VGUID", UUID.randomUUID().toString(), "TeamIcon", "",
                    "Status", 0, "CreatorId", uid, "VCRTTIME", Db.now());
            String error = edit(req, t, m);
            if (error != null) return Db.result(false, error);
            Db.insert("teams", "T", t);
            join(t, uid, 0);
            return Db.result(true, "创建成功");
        });
        on("UpdateTeam", req -> {
            JsonObject m = req.obj("EditTeamBasicModel");
            JsonObject t = team(Db.s(m, "TeamId"));
            if (t == null) return Db.result(false, "团队不存在");
            if (position(id(t), Db.s(m, "UserId")) != 0) return Db.result(false, "只有队长可以修改团队");
            JsonObject copy = t.deepCopy();
            String error = edit(req, copy, m);
            if (error != null) return Db.result(false, error);
            if (members(id(t)).size() > sizeValue(copy.get("TeamMaxPeopleNumber").getAsInt())) {
                return Db.result(false, "团队现有人数超过所选规模");
            }
            for (Map.Entry<String, JsonElement> e : copy.entrySet()) t.add(e.getKey(), e.getValue());
            return Db.result(true, "修改成功");
        });
        on("PersonApplyJoinTeam", req -> {
            String uid = req.any("UserId");
            JsonObject t = team(req.any("TeamId"));
            if (t == null) return Db.result(false, "团队不存在");
            String error = joinError(t, uid, "您");
            if (error != null) return Db.result(false, error);
            JsonObject u = UserAccount.user(uid);
            if (t.get("Confirm").getAsInt() == 0) {
                join(t, uid, 2);
                tellManagers(t, "新成员加入", nick(u) + "加入了团队「" + Db.s(t, "TeamName") + "」");
                return Db.result(true, "已加入团队");
            }
            if (pending(id(t), uid, 0) != null) return Db.result(false, "您已申请，请等待审核");
            request(t, uid, 0);
            tellManagers(t, "入队申请", nick(u) + "申请加入团队「" + Db.s(t, "TeamName") + "」");
            return Db.result(true, "申请已提交，请等待队长审核");
        });
        on("TeamManagerInvitationPersonToJoin", req -> {
            String uid = req.any("UserId");
            JsonObject t = team(req.any("TeamId"));
            if (t == null) return Db.result(false, "团队不存在");
            String error = joinError(t, uid, "该用户");
            if (error != null) return Db.result(false, error);
            if (pending(id(t), uid, 1) != null) return Db.result(false, "已邀请过该用户，请等待对方同意");
            request(t, uid, 1);
            MessageNotification.notify(uid, "团队邀请", "团队「" + Db.s(t, "TeamName") + "」邀请您加入");
            return Db.result(true, "邀请已发送");
        });
        on("GetTeamCheckList", req -> {
            String uid = req.any("", "UserId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : Db.where("teamRequests", o -> true)) {
                JsonObject t = team(Db.s(r, "TeamID"));
                int type = r.get("Type").getAsInt();
                if (t == null || !(type == 1 ? Db.s(r, "UserID").equals(uid) : manager(id(t), uid))) continue;
                JsonObject u = UserAccount.user(Db.s(r, "UserID"));
                rows.add(0, Db.obj("VGUID", Db.s(r, "VGUID"), "Type", type, "Status", r.get("Status").getAsInt(),
                        "TeamID", id(t), "TeamName", Db.s(t, "TeamName"), "TeamIcon", Db.s(t, "TeamIcon"),
                        "UserID", Db.s(r, "UserID"), "NickName", nick(u), "HeadPortrait", Db.s(u, "HeadPortrait"),
                        "VCRTTIME", Db.s(r, "VCRTTIME")));
            }
            return Db.arr(rows);
        });
        on("PersonAgreeJoinTeam", req -> answer(req, 1, true));
        on("PersonRefuseJoinTeam", req -> answer(req, 1, false));
        on("TeamManagerAgreePersonJoinTeam", req -> answer(req, 0, true));
        on("TeamManagerRefusePersonJoinTeam", req -> answer(req, 0, false));
        on("PersonExitTeam", req -> {
            String uid = req.any("UserID");
            JsonObject t = team(req.any("TeamID"));
            if (t == null) t = teamOf(uid);
            if (t == null) return Db.result(false, "团队不存在");
            JsonObject mine = member(id(t), uid);
            if (mine == null) return Db.result(false, "您不是该团队成员");
            if (mine.get("TeamPosition").getAsInt() == 0) return Db.result(false, "队长不能退出团队，可解散团队");
            Db.table("teamMembers").remove(Db.s(mine, "ID"));
            MessageNotification.notify(captain(id(t)), "成员退出",
                    nick(UserAccount.user(uid)) + "退出了团队「" + Db.s(t, "TeamName") + "」");
            return Db.result(true, "已退出团队");
        });
        on("DissolvedTeam", req -> {
            String uid = req.any("UserID");
            JsonObject t = team(req.any("TeamID"));
            if (t == null) t = teamOf(uid);
            if (t == null) return Db.result(false, "团队不存在");
            if (position(id(t), uid) != 0) return Db.result(false, "只有队长可以解散团队");
            String id = id(t);
            for (JsonObject m : members(id)) {
                Db.table("teamMembers").remove(Db.s(m, "ID"));
                if (!Db.s(m, "UserId").equals(uid)) {
                    MessageNotification.notify(Db.s(m, "UserId"), "团队解散", "团队「" + Db.s(t, "TeamName") + "」已解散");
                }
            }
            for (JsonObject r : Db.where("teamRequests", o -> Db.s(o, "TeamID").equals(id))) {
                Db.table("teamRequests").remove(Db.s(r, "ID"));
            }
            TeamPK.dissolved(id);
            Db.table("teams").remove(id);
            return Db.result(true, "团队已解散");
        });
        on("DeleteTeamPerson", req -> {
            String uid = req.any("UserID");
            JsonObject t = team(req.any("TeamId"));
            if (t == null) return Db.result(false, "团队不存在");
            JsonObject m = member(id(t), uid);
            if (m == null) return Db.result(false, "该用户不是团队成员");
            if (m.get("TeamPosition").getAsInt() == 0) return Db.result(false, "不能移出队长");
            Db.table("teamMembers").remove(Db.s(m, "ID"));
            MessageNotification.notify(uid, "移出团队", "您已被移出团队「" + Db.s(t, "TeamName") + "」");
            return Db.result(true, "已移出团队");
        });
        on("GetTeamPersonDetail", req -> {
            JsonObject u = UserAccount.user(req.any("TeamPersonId"));
            if (u == null) return Db.result(false, "用户不存在");
            String pid = Db.s(u, "ID"), viewer = req.any("UserId");
            JsonObject t = team(req.any("TeamId"));
            if (t == null) t = teamOf(pid);
            String tid = t == null ? "" : id(t);
            int pos = position(tid, pid);
            JsonObject basic = Db.obj("ID", pid, "HeadPortrait", Db.s(u, "HeadPortrait"), "NickName", nick(u),
                    "CountriesName", regionName(Db.s(u, "Countries")), "ProvinceName", regionName(Db.s(u, "Province")),
                    "CityName", regionName(Db.s(u, "City")), "TodayUseTimes", LifeNucleardayData.count(pid, Db.today()),
                    "TotalUseTimes", UserAccount.usePlanNumber(pid), "IsMyFamilyPerson", family(viewer, pid) ? 1 : 0,
                    "ISWhiteUser", isWhitePerson(pid) ? "1" : "0");
            String rank = "0";
            if (pos >= 0) {
                for (JsonElement e : memberList(t, viewer)) {
                    if (Db.s(e.getAsJsonObject(), "TeamPersonnelID").equals(pid)) rank = Db.s(e.getAsJsonObject(), "Rank");
                }
            }
            return Db.obj("TeamPersonBasicModel", basic, "TeamPersonHobbiesModelList", names(u, "Hobbies", "HobbiesName"),
                    "TeamPersonFocusModelList", names(u, "Focus", "FocusName"), "Rank", rank,
                    "TeamPersonPostion", pos < 0 ? 2 : pos, "TotalIntegral", Integral.total(pid));
        });
        on("SetPersonViceCaptainForTeam", req -> vice(req, 1));
        on("CancelPersonViceCaptainForTeam", req -> vice(req, 2));
        on("SearchInvitationPerson_Page", req -> {
            String me = req.any("UserId");
            JsonObject mine = teamOf(me);
            String text = req.str("NickNameOrPhoneNo", "").trim();
            String sex = req.str("Sex", "");
            Set<String> family = new HashSet<>(Family.members(me));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : Db.where("users", o -> true)) {
                String uid = Db.s(u, "ID");
                if (uid.equals(me)) continue;
                if (!text.isEmpty() && !uid.equalsIgnoreCase(text) && !nick(u).contains(text)
                        && !Db.s(u, "PhoneNO").contains(text)) continue;
                if (!sex.isEmpty() && !Db.s(u, "Gender").equals(sex) && !Db.s(u, "Gender").equals(sex.equals("1") ? "男" : "女")) {
                    continue;
                }
                if (!same(req, "CountriesCode", u, "Countries") || !same(req, "ProvinceCode", u, "Province")
                        || !same(req, "CityCode", u, "City")) continue;
                if (!chose(u, "Hobbies", "HobbiesCode", req.str("HobbiesCode", ""))
                        || !chose(u, "Focus", "FocusCode", req.str("FocusCode", ""))) continue;
                boolean invited = mine != null && pending(id(mine), uid, 1) != null;
                boolean white = isWhitePerson(uid);
                rows.add(Db.obj("ID", uid, "HeadPortrait", Db.s(u, "HeadPortrait"), "NickName", nick(u),
                        "Name", Db.s(u, "Name"), "TotalIntegral", Integral.total(uid),
                        "Status", invited || Db.s(u, "Status").equals("0") ? 0 : 1, "IsJoinAnyTeam", teamsOf(uid).size(),
                        "TodayUseTimes", LifeNucleardayData.count(uid, Db.today()), "TotalUseTimes", UserAccount.usePlanNumber(uid),
                        "IsMyFamilyPerson", family.contains(uid) ? 1 : 0, "ISWhiteUser", white ? "1" : "0",
                        "WhiteUserType", whiteType(uid)));
            }
            return page(rows, req.num("PageIndex", 1));
        });
        on("GetCountry", req -> regions("0"));
        on("GetProvince", req -> regions(req.str("CountryCode", "-")));
        on("GetCity", req -> regions(req.str("ProvinceCode", "-")));
        on("GetAllFocus", req -> catalogue("focusList"));
        on("GetAllHobbies", req -> catalogue("hobbyList"));
        on("GetTeamSizeList", req -> Db.seed("teamSizes"));
    }

    // ---- for other controllers ----

    /** The members of the user's team, the user included; empty when the user is in no team. */
    public static List<String> memberIds(String userId) {
        synchronized (Db.class) {
            JsonObject t = teamOf(userId);
            return t == null ? new ArrayList<>() : memberIdsByTeam(id(t));
        }
    }

    /** The members of a team given by its Team_ID or VGUID. */
    public static List<String> memberIdsByTeam(String teamId) {
        synchronized (Db.class) {
            List<String> ids = new ArrayList<>();
            JsonObject t = team(teamId);
            if (t != null) for (JsonObject m : members(id(t))) ids.add(Db.s(m, "UserId"));
            return ids;
        }
    }

    /** Whether the user is white-list staff (a doctor or counselor of seed "teamWhiteUsers", matched by phone). */
    public static boolean isWhitePerson(String userId) {
        return white(userId) != null;
    }

    // ---- teams and members ----

    /** Runs an action of this controller with the storage locked. */
    private static void on(String action, Server.Action a) {
        Server.route("Team/" + action, req -> {
            synchronized (Db.class) {
                return a.handle(req);
            }
        });
    }

    static String id(JsonObject team) {
        return Db.s(team, "ID");
    }

    /** A team by its Team_ID or its VGUID, or null. */
    static JsonObject team(String id) {
        synchronized (Db.class) {
            if (id == null || id.trim().isEmpty()) return null;
            JsonObject t = Db.table("teams").get(id.trim());
            return t != null ? t : Db.first("teams", o -> Db.s(o, "VGUID").equalsIgnoreCase(id.trim()));
        }
    }

    static List<JsonObject> members(String teamId) {
        return Db.where("teamMembers", o -> Db.s(o, "TeamID").equals(teamId));
    }

    static JsonObject member(String teamId, String userId) {
        return Db.first("teamMembers", o -> Db.s(o, "TeamID").equals(teamId) && Db.s(o, "UserId").equals(userId));
    }

    /** The user's teams in the order joined. */
    static List<JsonObject> teamsOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Db.where("teamMembers", o -> Db.s(o, "UserId").equals(userId))) {
            JsonObject t = team(Db.s(m, "TeamID"));
            if (t != null) out.add(t);
        }
        return out;
    }

    /** The user's (first) team, or null. */
    static JsonObject teamOf(String userId) {
        List<JsonObject> teams = teamsOf(userId);
        return teams.isEmpty() ? null : teams.get(0);
    }

    /** The user's position in the team (0 captain, 1 vice captain, 2 member), -1 when not a member. */
    static int position(String teamId, String userId) {
        JsonObject m = member(teamId, userId);
        return m == null ? -1 : m.get("TeamPosition").getAsInt();
    }

    static boolean manager(String teamId, String userId) {
        int p = position(teamId, userId);
        return p == 0 || p == 1;
    }

    static String captain(String teamId) {
        JsonObject m = Db.first("teamMembers", o -> Db.s(o, "TeamID").equals(teamId) && o.get("TeamPosition").getAsInt() == 0);
        return Db.s(m, "UserId");
    }

    static String nick(JsonObject u) {
        return Db.s(u, "NickName").isEmpty() ? Db.s(u, "Name") : Db.s(u, "NickName");
    }

    private static JsonObject white(String userId) {
        JsonObject u = UserAccount.user(userId);
        if (u == null || Db.s(u, "PhoneNO").isEmpty()) return null;
        for (JsonElement e : Db.seed("teamWhiteUsers").getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "PhoneNO").equals(Db.s(u, "PhoneNO"))) return e.getAsJsonObject();
        }
        return null;
    }

    static String whiteType(String userId) {
        return Db.s(white(userId), "WhiteUserType");
    }

    private static boolean family(String viewer, String userId) {
        return viewer != null && Family.members(viewer).contains(userId);
    }

    /** Each team's integral (the sum of its members' points), teams in creation order. */
    static Map<String, Integer> totals() {
        Map<String, Integer> totals = new LinkedHashMap<>();
        for (JsonObject t : Db.where("teams", o -> true)) {
            int sum = 0;
            for (JsonObject m : members(id(t))) sum += Integral.total(Db.s(m, "UserId"));
            totals.put(id(t), sum);
        }
        return totals;
    }

    /** 1 + the number of distinct values above this one. */
    static int rank(Iterable<Integer> values, int value) {
        Set<Integer> above = new HashSet<>();
        for (int v : values) if (v > value) above.add(v);
        return above.size() + 1;
    }

    /** The teams, highest integral first. */
    private static List<JsonObject> ranked(Map<String, Integer> totals) {
        List<JsonObject> teams = Db.where("teams", o -> true);
        teams.sort((a, b) -> totals.get(id(b)) - totals.get(id(a)));
        return teams;
    }

    private static int sizeValue(int code) {
        for (JsonElement e : Db.seed("teamSizes").getAsJsonArray()) {
            if (e.getAsJsonObject().get("Code").getAsInt() == code) return e.getAsJsonObject().get("Value").getAsInt();
        }
        return 0;
    }

    private static boolean full(JsonObject t) {
        return members(id(t)).size() >= sizeValue(t.get("TeamMaxPeopleNumber").getAsInt());
    }

    static JsonObject teamObj(JsonObject t, Map<String, Integer> totals) {
        String id = id(t), cap = captain(id);
        int size = t.get("TeamMaxPeopleNumber").getAsInt(), confirm = t.get("Confirm").getAsInt();
        return Db.obj("Useid", cap, "Team_ID", id, "TeamIcon", Db.s(t, "TeamIcon"), "TeamName", Db.s(t, "TeamName"),
                "TeamSlogan", Db.s(t, "TeamSlogan"), "TeamMaxPeopleNumber", size, "Countries", Db.s(t, "Countries"),
                "Province", Db.s(t, "Province"), "City", Db.s(t, "City"), "Confirm", confirm,
                "Status", t.get("Status").getAsInt(), "CountriesName", regionName(Db.s(t, "Countries")),
                "ProvinceName", regionName(Db.s(t, "Province")), "CityName", regionName(Db.s(t, "City")),
                "TeamMaxPeopleNumberName", String.valueOf(sizeValue(size)), "StatusName", "正常",
                "ConfirmName", confirm == 1 ? "需要验证" : "无需验证", "TotalIntegral", totals.get(id),
                "Rank", rank(totals.values(), totals.get(id)), "TeamPersonCount", members(id).size(),
                "NickName", nick(UserAccount.user(cap)), "VGUID", Db.s(t, "VGUID"));
    }

    /** A row of the team lists as the viewer sees it. */
    private static JsonObject card(JsonObject t, Map<String, Integer> totals, String viewer) {
        String id = id(t);
        return Db.obj("Team_ID", id, "TeamIcon", Db.s(t, "TeamIcon"), "TeamName", Db.s(t, "TeamName"),
                "NickName", nick(UserAccount.user(captain(id))), "Num", String.valueOf(members(id).size()),
                "Rank", String.valueOf(rank(totals.values(), totals.get(id))), "Integral", totals.get(id),
                "AddTeamStatus", addStatus(t, viewer));
    }

    /** 0 a member or not allowed to apply, 2 an application is pending, 1 may apply. */
    private static int addStatus(JsonObject t, String viewer) {
        if (UserAccount.user(viewer) == null || member(id(t), viewer) != null) return 0;
        if (!isWhitePerson(viewer) && teamOf(viewer) != null) return 0;
        if (pending(id(t), viewer, 0) != null) return 2;
        return full(t) ? 0 : 1;
    }

    /** The team's members as the viewer sees them, by integral (dense rank). */
    static JsonArray memberList(JsonObject t, String viewer) {
        List<JsonObject> ms = members(id(t));
        Map<String, Integer> points = new LinkedHashMap<>();
        for (JsonObject m : ms) points.put(Db.s(m, "UserId"), Integral.total(Db.s(m, "UserId")));
        ms.sort((a, b) -> points.get(Db.s(b, "UserId")) - points.get(Db.s(a, "UserId")));
        List<String> family = viewer == null ? new ArrayList<>() : Family.members(viewer);
        String today = Db.today();
        JsonArray out = new JsonArray();
        for (JsonObject m : ms) {
            String uid = Db.s(m, "UserId");
            JsonObject u = UserAccount.user(uid);
            int pos = m.get("TeamPosition").getAsInt();
            out.add(Db.obj("TeamVGUID", Db.s(t, "VGUID"), "TeamPersonnelID", uid, "Name", Db.s(u, "Name"),
                    "NickName", nick(u), "HeadPortrait", Db.s(u, "HeadPortrait"), "Gender", Db.s(u, "Gender"),
                    "PhoneNO", Db.s(u, "PhoneNO"), "TeamPosition", pos, "TeamPersonnelStatus", 0,
                    "Position", POSITIONS[pos], "TotalIntegral", points.get(uid),
                    "TodayUseTimes", LifeNucleardayData.count(uid, today), "TotalUseTimes", UserAccount.usePlanNumber(uid),
                    "IsMyFamilyPerson", family.contains(uid) ? 1 : 0, "ISWhiteUser", isWhitePerson(uid) ? "1" : "0",
                    "WhiteUserType", whiteType(uid), "Rank", String.valueOf(rank(points.values(), points.get(uid))),
                    "ISPraise", viewer != null && Praise.praised(viewer, uid, today) ? "1" : "0",
                    "PraiseCount", String.valueOf(Praise.count(uid, today))));
        }
        return out;
    }

    /** The answer of GetMyTeamDetailByUserId / GetTeamDetailByTeamId for a viewer. */
    private static JsonObject detail(JsonObject t, String viewer) {
        int pos = position(id(t), viewer);
        return Db.obj("Team", teamObj(t, totals()), "CurrentUserPosition", pos < 0 ? 2 : pos,
                "TeamPerson", memberList(t, viewer), "TeamFocusList", choices(t, "Focus"),
                "TeamHobbiesList", choices(t, "Hobbies"), "MyTeamJoinTeamModel", TeamPK.pkState(id(t)),
                "MyTeamJoinBMDPKModel", TeamPK.bmdState(id(t)));
    }

    // ---- focus, hobbies and regions ----

    /** Seed "focusList" / "hobbyList" (shared with UserAccount) with the UserId key the team screens read. */
    private static JsonArray catalogue(String name) {
        JsonArray all = Db.seed(name).getAsJsonArray();
        for (JsonElement e : all) e.getAsJsonObject().addProperty("UserId", "");
        return all;
    }

    private static JsonObject choice(String field, int code) {
        String key = field.equals("Focus") ? "FocusCode" : "HobbiesCode";
        for (JsonElement e : catalogue(field.equals("Focus") ? "focusList" : "hobbyList")) {
            if (e.getAsJsonObject().get(key).getAsInt() == code) return e.getAsJsonObject();
        }
        return null;
    }

    /** The team's focus or hobby list as {UserId, FocusCode, FocusName} / {UserId, HobbiesCode, HobbiesName}. */
    private static JsonArray choices(JsonObject t, String field) {
        JsonArray out = new JsonArray();
        for (JsonElement code : t.getAsJsonArray(field)) {
            JsonObject c = choice(field, code.getAsInt());
            if (c != null) out.add(c);
        }
        return out;
    }

    /** A member's focus or hobby names as [{FocusName}] / [{HobbiesName}]. */
    private static JsonArray names(JsonObject u, String field, String key) {
        JsonArray out = new JsonArray();
        JsonElement list = u.get(field);
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) out.add(Db.obj(key, Db.s(e.getAsJsonObject(), key)));
        }
        return out;
    }

    /** Whether the member chose that focus / hobby code ("" matches everybody). */
    private static boolean chose(JsonObject u, String field, String key, String code) {
        if (code.trim().isEmpty()) return true;
        JsonElement list = u.get(field);
        if (list == null || !list.isJsonArray()) return false;
        for (JsonElement e : list.getAsJsonArray()) if (Db.s(e.getAsJsonObject(), key).equals(code.trim())) return true;
        return false;
    }

    /** Whether the team has that focus / hobby code ("" matches every team). */
    private static boolean has(JsonObject t, String field, String code) {
        if (code.trim().isEmpty()) return true;
        for (JsonElement e : t.getAsJsonArray(field)) if (e.getAsString().equals(code.trim())) return true;
        return false;
    }

    /** Whether a record's area code equals the filter of the request ("" or absent matches everything). */
    private static boolean same(Req req, String param, JsonObject o, String field) {
        String want = req.str(param, "").trim();
        return want.isEmpty() || want.equals(Db.s(o, field));
    }

    /** How close a team is to the user: 3 same city, 2 same province, 1 same country. */
    private static int near(JsonObject u, JsonObject t) {
        if (u == null) return 0;
        for (String[] f : new String[][]{{"City", "3"}, {"Province", "2"}, {"Countries", "1"}}) {
            if (!Db.s(u, f[0]).isEmpty() && Db.s(u, f[0]).equals(Db.s(t, f[0]))) return Integer.parseInt(f[1]);
        }
        return 0;
    }

    static String regionName(String code) {
        for (JsonElement e : Db.seed("regions").getAsJsonArray()) {
            if (!code.isEmpty() && Db.s(e.getAsJsonObject(), "AreaCode").equals(code)) return Db.s(e.getAsJsonObject(), "AreaName");
        }
        return "";
    }

    private static JsonArray regions(String parent) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Db.seed("regions").getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (Db.s(r, "ParentCode").equals(parent.trim())) out.add(Db.obj("AreaCode", r.get("AreaCode"), "AreaName", r.get("AreaName")));
        }
        return out;
    }

    // ---- changes ----

    /** Fills a team from CreateTeam / UpdateTeam fields; returns what is wrong, or null. */
    private static String edit(Req req, JsonObject t, JsonObject m) {
        String name = Db.s(m, "TeamName").trim();
        if (name.isEmpty()) return "团队名称不能为空";
        if (Db.first("teams", o -> Db.s(o, "TeamName").equals(name) && !id(o).equals(id(t))) != null) return "团队名称已存在";
        String country = Db.s(m, "Countries").trim(), province = Db.s(m, "Province").trim(), city = Db.s(m, "City").trim();
        if (regionName(country).isEmpty()) return "请选择国家";
        if (!province.isEmpty() && regionName(province).isEmpty() || !city.isEmpty() && regionName(city).isEmpty()) return "地区有误";
        int size, confirm;
        try {
            size = Integer.parseInt(Db.s(m, "TeamMaxPeopleNumber").trim());
            confirm = Db.s(m, "Confirm").trim().isEmpty() ? 0 : Integer.parseInt(Db.s(m, "Confirm").trim());
        } catch (NumberFormatException e) {
            return "参数有误";
        }
        if (sizeValue(size) == 0 || confirm != 0 && confirm != 1) return "参数有误";
        JsonArray focus = codes(req.items("TeamFocusModelList"), "FocusId", "Focus");
        JsonArray hobbies = codes(req.items("TeamHobbiesModelList"), "HobbiesId", "Hobbies");
        if (focus == null || hobbies == null) return "参数有误";
        String icon = Db.s(m, "TeamIcon").trim();
        if (!icon.isEmpty()) {
            try {
                t.addProperty("TeamIcon", icon.startsWith("http") ? icon : Files.putBase64(req, icon));
            } catch (IllegalArgumentException e) {
                return "图片格式有误";
            }
        }
        Db.put(t, "TeamName", name);
        Db.put(t, "TeamSlogan", Db.s(m, "TeamSlogan").trim());
        Db.put(t, "TeamMaxPeopleNumber", size);
        Db.put(t, "Confirm", confirm);
        Db.put(t, "Countries", country);
        Db.put(t, "Province", province);
        Db.put(t, "City", city);
        Db.put(t, "Focus", focus);
        Db.put(t, "Hobbies", hobbies);
        return null;
    }

    /** The distinct catalogue codes of a sent list, or null when one is unknown. */
    private static JsonArray codes(List<JsonObject> items, String key, String field) {
        JsonArray out = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject item : items) {
            String v = Db.s(item, key).trim();
            if (v.isEmpty()) continue;
            try {
                int code = (int) Double.parseDouble(v);
                if (choice(field, code) == null) return null;
                if (seen.add(code)) out.add(code);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return out;
    }

    /** Why the user can't join the team (who = "您" / "该用户"), or null. */
    private static String joinError(JsonObject t, String userId, String who) {
        if (UserAccount.user(userId) == null) return "用户不存在";
        if (member(id(t), userId) != null) return who + "已是该团队成员";
        if (!isWhitePerson(userId) && teamOf(userId) != null) return who + "已加入其他团队";
        if (full(t)) return "团队人数已满";
        return null;
    }

    /** Adds the member; one who may be in one team only has their other pending requests expired. */
    private static void join(JsonObject t, String userId, int position) {
        Db.insert("teamMembers", "M", Db.obj("TeamID", id(t), "UserId", userId, "TeamPosition", position,
                "VCRTTIME", Db.now()));
        if (isWhitePerson(userId)) return;
        for (JsonObject r : Db.where("teamRequests", o -> Db.s(o, "UserID").equals(userId) && o.get("Status").getAsInt() == 0)) {
            r.addProperty("Status", 3);
        }
    }

    private static JsonObject pending(String teamId, String userId, int type) {
        return Db.first("teamRequests", o -> Db.s(o, "TeamID").equals(teamId) && Db.s(o, "UserID").equals(userId)
                && o.get("Type").getAsInt() == type && o.get("Status").getAsInt() == 0);
    }

    private static void request(JsonObject t, String userId, int type) {
        Db.insert("teamRequests", "Q", Db.obj("VGUID", UUID.randomUUID().toString(), "TeamID", id(t), "UserID", userId,
                "Type", type, "Status", 0, "VCRTTIME", Db.now()));
    }

    private static void tellManagers(JsonObject t, String title, String content) {
        for (JsonObject m : members(id(t))) {
            if (m.get("TeamPosition").getAsInt() < 2) MessageNotification.notify(Db.s(m, "UserId"), title, content);
        }
    }

    /** Agree or refuse a pending application (type 0, answered by the team) or invitation (type 1, by the person). */
    private static Object answer(Req req, int type, boolean agree) {
        String uid = req.any("UserID");
        JsonObject t = team(req.any("TeamID"));
        if (t == null) return Db.result(false, "团队不存在");
        JsonObject r = pending(id(t), uid, type);
        if (r == null) return Db.result(false, type == 0 ? "申请不存在或已处理" : "邀请不存在或已处理");
        JsonObject u = UserAccount.user(uid);
        String name = "团队「" + Db.s(t, "TeamName") + "」";
        if (!agree) {
            r.addProperty("Status", 2);
            if (type == 0) MessageNotification.notify(uid, "入队申请", name + "拒绝了您的入队申请");
            else tellManagers(t, "团队邀请", nick(u) + "拒绝了" + name + "的邀请");
            return Db.result(true, "已拒绝");
        }
        String error = joinError(t, uid, type == 0 ? "该用户" : "您");
        if (error != null) {
            r.addProperty("Status", 3);
            return Db.result(false, error);
        }
        join(t, uid, 2);
        r.addProperty("Status", 1);
        if (type == 0) MessageNotification.notify(uid, "入队申请", name + "同意了您的入队申请");
        else tellManagers(t, "团队邀请", nick(u) + "接受邀请加入了" + name);
        return Db.result(true, "已加入团队");
    }

    /** Makes a member vice captain (1) or plain member (2); only the captain may. */
    private static Object vice(Req req, int position) {
        JsonObject t = team(req.any("TeamId"));
        if (t == null) return Db.result(false, "团队不存在");
        if (position(id(t), req.any("UserId")) != 0) return Db.result(false, "只有队长可以设置副队长");
        JsonObject m = member(id(t), req.any("PersonId"));
        if (m == null) return Db.result(false, "该用户不是团队成员");
        if (m.get("TeamPosition").getAsInt() == 0) return Db.result(false, "不能更改队长的职位");
        m.addProperty("TeamPosition", position);
        MessageNotification.notify(req.any("PersonId"), "团队职位", position == 1
                ? "您已被设为团队「" + Db.s(t, "TeamName") + "」的副队长" : "您已不再是团队「" + Db.s(t, "TeamName") + "」的副队长");
        return Db.result(true, "设置成功");
    }

    /** One page (1-based) of a list. */
    static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray out = new JsonArray();
        for (int i = (Math.max(1, page) - 1) * PAGE; i < Math.min(rows.size(), Math.max(1, page) * PAGE); i++) out.add(rows.get(i));
        return out;
    }
}
