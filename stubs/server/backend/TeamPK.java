// TeamPK controller: team-versus-team challenges and the operator's open multi-team events (BMD), scored from R7 uses.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * TeamPK: challenges (table "teamPKs": LaunchTeamId, JoinTeamId "" until accepted, People, Days, LaunchAt,
 * DeadlineAt = launch + seed "teamPKAcceptHours", StartAt = acceptance, EndAt = midnight after the last day,
 * LaunchPersons / JoinPersons, team names and icons kept for dissolved teams) and the joins of the seeded events
 * (seed "teamBMDEvents", dated from the day the server started; table "bmdJoins": EventId, TeamID, Persons, JoinDay).
 * A participant completes a day when that day's R7 uses reach their plan number; a team's day is the % of its
 * participants who completed it, its total the average over the days elapsed, a person's result the % of days done.
 */
public class TeamPK {
    private static final String BASE_DAY = Db.today();
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    public static void register() {
        on("IsHaveLaunchPKPermisition", req -> {
            String uid = req.any("UserId");
            for (JsonObject t : Team.teamsOf(uid)) {
                if (Team.manager(Team.id(t), uid) && !busy(Team.id(t), true)) return Db.result(true, "");
            }
            return Db.result(false, "只有队长或副队长可以发起挑战，且团队不能有未结束的挑战");
        });
        on("GetTeamPKMaxPeopleNumberModelList", req -> Db.seed("teamPKPeople"));
        on("GetPKDaysModelList", req -> Db.seed("teamPKDays"));
        on("LaunchPK", req -> {
            String uid = req.any("UserId");
            JsonObject t = Team.team(req.any("TeamId"));
            if (t == null) t = Team.teamOf(uid);
            if (t == null) return Db.result(false, "团队不存在");
            String tid = Team.id(t);
            if (!Team.manager(tid, uid)) return Db.result(false, "只有队长或副队长可以发起挑战");
            if (busy(tid, true)) return Db.result(false, "团队已有未结束的挑战");
            int people = option("teamPKPeople", req.str("PersonNum", "")), days = option("teamPKDays", req.str("PKPeriod", ""));
            if (people <= 0 || days <= 0) return Db.result(false, "参数有误");
            JsonArray persons = persons(req.items("LaunchPKPersonIdModelList"), tid, people);
            if (persons == null) return Db.result(false, "请选择" + people + "名本团队成员参赛");
            long now = System.currentTimeMillis();
            JsonObject pk = Db.insert("teamPKs", "PK", Db.obj("LaunchTeamId", tid, "LaunchTeamName", Db.s(t, "TeamName"),
                    "LaunchTeamIcon", Db.s(t, "TeamIcon"), "LaunchUserId", uid, "JoinTeamId", "", "JoinTeamName", "",
                    "JoinTeamIcon", "", "People", people, "Days", days, "LaunchAt", now,
                    "DeadlineAt", now + Db.seed("teamPKAcceptHours").getAsInt() * HOUR, "StartAt", 0, "EndAt", 0,
                    "LaunchPersons", persons, "JoinPersons", new JsonArray()));
            tell(persons, "团队挑战", "您已被选为团队「" + Db.s(t, "TeamName") + "」的挑战参赛成员（" + people + "人" + days
                    + "天），等待其他团队应战");
            return Db.result(true, "挑战已发起，等待其他团队应战");
        });
        on("GetWaitToJoinList", req -> {
            JsonObject mine = Team.teamOf(req.any("UserId"));
            List<JsonObject> rows = new ArrayList<>();
            long now = System.currentTimeMillis();
            if (mine != null && !busy(Team.id(mine), false)) {
                for (JsonObject pk : newest(o -> state(o, now) == 0 && !Db.s(o, "LaunchTeamId").equals(Team.id(mine)))) {
                    rows.add(Db.obj("TeamPKId", Db.s(pk, "ID"), "TeamId", Db.s(pk, "LaunchTeamId"), "TeamName", name(pk, "Launch"),
                            "TeamIcon", icon(pk, "Launch"), "TeamPKLaunchTime", dt(pk, "LaunchAt"),
                            "TotalSeconds", seconds(pk.get("DeadlineAt").getAsLong() - now)));
                }
            }
            return Team.page(rows, req.num("PageIndex", 1));
        });
        on("GetTeamPKBasicModel", req -> {
            JsonObject pk = Db.table("teamPKs").get(req.str("TeamPKId", ""));
            if (pk == null) return Db.result(false, "挑战不存在");
            return Db.obj("TeamPKID", Db.s(pk, "ID"), "TeamPKDays", Db.s(pk, "Days"), "TeamPKPeopleNumber", Db.s(pk, "People"),
                    "TeamPKLaunchTime", dt(pk, "LaunchAt"));
        });
        on("AcceptTeamPk", req -> {
            String uid = req.any("UserId");
            JsonObject pk = Db.table("teamPKs").get(req.str("TeamPKId", ""));
            long now = System.currentTimeMillis();
            if (pk == null || state(pk, now) != 0) return Db.result(false, "该挑战已失效");
            JsonObject t = Team.teamOf(uid);
            if (t == null) return Db.result(false, "您还没有加入团队");
            String tid = Team.id(t);
            if (tid.equals(Db.s(pk, "LaunchTeamId"))) return Db.result(false, "不能应战本团队发起的挑战");
            if (!Team.manager(tid, uid)) return Db.result(false, "只有队长或副队长可以应战");
            if (busy(tid, false)) return Db.result(false, "团队正在比赛中");
            int people = pk.get("People").getAsInt();
            JsonArray persons = persons(req.items("LaunchPKPersonIdModelList"), tid, people);
            if (persons == null) return Db.result(false, "请选择" + people + "名本团队成员参赛");
            for (JsonObject own : Db.where("teamPKs", o -> Db.s(o, "LaunchTeamId").equals(tid) && state(o, now) == 0)) {
                Db.table("teamPKs").remove(Db.s(own, "ID"));
            }
            pk.addProperty("JoinTeamId", tid);
            pk.addProperty("JoinTeamName", Db.s(t, "TeamName"));
            pk.addProperty("JoinTeamIcon", Db.s(t, "TeamIcon"));
            pk.add("JoinPersons", persons);
            pk.addProperty("StartAt", now);
            pk.addProperty("EndAt", midnight(now) + pk.get("Days").getAsInt() * DAY);
            String text = "团队「" + name(pk, "Launch") + "」与团队「" + name(pk, "Join") + "」的" + pk.get("Days").getAsInt()
                    + "天挑战已开始";
            tell(pk.getAsJsonArray("LaunchPersons"), "团队挑战", text);
            tell(persons, "团队挑战", text);
            String launcher = Team.captain(Db.s(pk, "LaunchTeamId"));
            if (!launcher.isEmpty() && !contains(pk.getAsJsonArray("LaunchPersons"), launcher)) {
                MessageNotification.notify(launcher, "团队挑战", text);
            }
            return Db.result(true, "已应战，比赛开始");
        });
        on("GetHaveInHand", req -> {
            List<String> mine = teamIds(req.any("UserId"));
            long now = System.currentTimeMillis();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject pk : newest(o -> state(o, now) == 1 && (mine.contains(Db.s(o, "LaunchTeamId"))
                    || mine.contains(Db.s(o, "JoinTeamId"))))) {
                rows.add(Db.obj("TeamPKId", Db.s(pk, "ID"), "LaunchTeamId", Db.s(pk, "LaunchTeamId"),
                        "LaunchTeamName", name(pk, "Launch"), "LaunchTeamIcon", icon(pk, "Launch"),
                        "JoinTeamId", Db.s(pk, "JoinTeamId"), "JoinTeamName", name(pk, "Join"), "JoinTeamIcon", icon(pk, "Join"),
                        "TeamPKLaunchTime", dt(pk, "LaunchAt"), "LaunchTeamResult", total(pk, "Launch"),
                        "JoinTeamResult", total(pk, "Join"), "TotalSeconds", seconds(pk.get("EndAt").getAsLong() - now)));
            }
            return Team.page(rows, req.num("PageIndex", 1));
        });
        on("GetHaveEndPKList", req -> {
            List<String> mine = teamIds(req.any("UserId"));
            long now = System.currentTimeMillis();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject pk : newest(o -> state(o, now) == 2 && (mine.contains(Db.s(o, "LaunchTeamId"))
                    || mine.contains(Db.s(o, "JoinTeamId"))))) {
                String[] sides = sides(pk, mine);
                int t1 = total(pk, sides[0]), t2 = total(pk, sides[1]);
                rows.add(Db.obj("TeamPKID", Db.s(pk, "ID"), "StartTime", dt(pk, "StartAt"),
                        "T1ID", Db.s(pk, sides[0] + "TeamId"), "T1TeamName", name(pk, sides[0]), "T1TeamIcon", icon(pk, sides[0]),
                        "T1PKResult", t1 > t2 ? 0 : t1 < t2 ? 1 : 2, "T2ID", Db.s(pk, sides[1] + "TeamId"),
                        "T2TeamName", name(pk, sides[1]), "T2TeamIcon", icon(pk, sides[1]),
                        "T2PKResult", t2 > t1 ? 0 : t2 < t1 ? 1 : 2));
            }
            return Team.page(rows, req.num("PageIndex", 1));
        });
        on("GetTeamPKResult", req -> {
            JsonObject pk = Db.table("teamPKs").get(req.str("TeamPKId", ""));
            if (pk == null) return Db.result(false, "挑战不存在");
            String[] sides = sides(pk, teamIds(req.any("UserId")));
            long now = System.currentTimeMillis();
            int st = state(pk, now);
            long rest = st == 0 ? pk.get("DeadlineAt").getAsLong() - now : st == 1 ? pk.get("EndAt").getAsLong() - now : 0;
            JsonArray daily = new JsonArray();
            for (String day : elapsed(pk)) {
                daily.add(Db.obj("Date", day, "T1", dayPercent(persons(pk, sides[0]), day),
                        "T2", dayPercent(persons(pk, sides[1]), day)));
            }
            JsonObject total = Db.obj("TeamPKID", Db.s(pk, "ID"), "T1", total(pk, sides[0]), "T2", total(pk, sides[1]),
                    "TeamName1", name(pk, sides[0]), "TeamIcon1", icon(pk, sides[0]), "TeamName2", name(pk, sides[1]),
                    "TeamIcon2", icon(pk, sides[1]), "RestTotalSeconds", seconds(rest));
            return Db.obj("TeamPKTotalResultModel", total, "TeamPKDailyResultModelList", daily);
        });
        on("GetTeamPKPersonResultModel", req -> {
            JsonObject pk = Db.table("teamPKs").get(req.str("TeamPKId", ""));
            if (pk == null) return new JsonArray();
            Map<String, String> teams = new LinkedHashMap<>();
            for (String side : new String[]{"Launch", "Join"}) for (String p : persons(pk, side)) teams.put(p, name(pk, side));
            return Team.page(ranking(teams, p -> elapsed(pk)), req.num("PageIndex", 1));
        });
        on("GetBMDTeamPKingMainModelList", req -> {
            long now = System.currentTimeMillis();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : events()) {
                rows.add(Db.obj("TeamPKID", Db.s(e, "TeamPKID"), "PKImg", Db.s(e, "PKImg"), "TeamPKName", Db.s(e, "TeamPKName"),
                        "RestTotalSeconds", rest(e, now), "ActualTeamCount", joins(Db.s(e, "TeamPKID")).size(),
                        "BudgetTeamCount", e.get("BudgetTeamCount").getAsInt(), "Status", status(e, now)));
            }
            return Team.page(rows, req.num("PageIndex", 1));
        });
        on("GetBMDTeamPKDetail", req -> {
            JsonObject e = event(req.any("TeamPKId", "TeamPKID"));
            if (e == null) return Db.result(false, "挑战不存在");
            String uid = req.any("UserId"), eid = Db.s(e, "TeamPKID");
            long now = System.currentTimeMillis();
            int status = status(e, now);
            List<JsonObject> joined = joins(eid);
            JsonObject t = Team.teamOf(uid);
            boolean can = t != null && Team.manager(Team.id(t), uid) && status != 2 && joinOf(eid, Team.id(t)) == null
                    && joined.size() < e.get("BudgetTeamCount").getAsInt();
            JsonObject basic = Db.obj("TeamPKID", eid, "TeamPKName", Db.s(e, "TeamPKName"), "PKContent", Db.s(e, "PKContent"),
                    "PKAddress", Db.s(e, "PKAddress"), "PKStartTime", day(start(e)), "PKEndTime", day(end(e) - DAY),
                    "TeamPKMaxPeopleNumber", Db.s(e, "TeamPKMaxPeopleNumber"), "ActualTeamCount", joined.size(),
                    "TeamPKNumber", Db.s(e, "TeamPKNumber"), "RestTotalSeconds", rest(e, now), "Status", status,
                    "IsCanJoin", can ? 1 : 0, "IsNeedPassword", !Db.s(e, "Password").isEmpty(), "Password", Db.s(e, "Password"));
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject j : joined) {
                JsonObject live = Team.team(Db.s(j, "TeamID"));
                teams.add(Db.obj("Team_ID", Db.s(j, "TeamID"), "TeamName", live == null ? Db.s(j, "TeamName") : Db.s(live, "TeamName"),
                        "TeamIcon", live == null ? Db.s(j, "TeamIcon") : Db.s(live, "TeamIcon"),
                        "Result", average(strings(j.getAsJsonArray("Persons")), bmdDays(e, j))));
            }
            teams.sort((a, b) -> b.get("Result").getAsInt() - a.get("Result").getAsInt());
            return Db.obj("BMDTeamPKBasicModel", basic, "BMDTeamPKTeamModelList", Db.arr(teams));
        });
        on("JoinBMDTeamPK", req -> {
            String uid = req.any("UserId");
            JsonObject e = event(req.any("BMDTeamPKId", "TeamPKId"));
            if (e == null) return Db.result(false, "挑战不存在");
            String eid = Db.s(e, "TeamPKID");
            if (status(e, System.currentTimeMillis()) == 2) return Db.result(false, "挑战已结束");
            JsonObject t = Team.teamOf(uid);
            if (t == null) return Db.result(false, "您还没有加入团队");
            String tid = Team.id(t);
            if (!Team.manager(tid, uid)) return Db.result(false, "只有队长或副队长可以报名");
            if (joinOf(eid, tid) != null) return Db.result(false, "您的团队已参加该挑战");
            if (joins(eid).size() >= e.get("BudgetTeamCount").getAsInt()) return Db.result(false, "参赛团队已满");
            int people = e.get("TeamPKMaxPeopleNumber").getAsInt();
            JsonArray persons = persons(req.items("JoinBMDTeamPKPersonModelList"), tid, people);
            if (persons == null) return Db.result(false, "请选择" + people + "名本团队成员参赛");
            Db.insert("bmdJoins", "BJ", Db.obj("EventId", eid, "TeamID", tid, "TeamName", Db.s(t, "TeamName"),
                    "TeamIcon", Db.s(t, "TeamIcon"), "Persons", persons, "JoinDay", Db.today(), "VCRTTIME", Db.now()));
            tell(persons, "团队挑战", "您已被选为团队「" + Db.s(t, "TeamName") + "」参加「" + Db.s(e, "TeamPKName") + "」的成员");
            return Db.result(true, "报名成功");
        });
        on("GetBMDTeamPKPersonalResultModelList", req -> {
            JsonObject e = event(req.any("TeamPKId", "TeamPKID"));
            if (e == null) return new JsonArray();
            Map<String, String> teams = new LinkedHashMap<>();
            Map<String, List<String>> days = new LinkedHashMap<>();
            for (JsonObject j : joins(Db.s(e, "TeamPKID"))) {
                JsonObject live = Team.team(Db.s(j, "TeamID"));
                for (String p : strings(j.getAsJsonArray("Persons"))) {
                    teams.put(p, live == null ? Db.s(j, "TeamName") : Db.s(live, "TeamName"));
                    days.put(p, bmdDays(e, j));
                }
            }
            return Team.page(ranking(teams, days::get), req.num("PageIndex", 1));
        });
    }

    private static void on(String action, Server.Action a) {
        Server.route("TeamPK/" + action, req -> {
            synchronized (Db.class) {
                return a.handle(req);
            }
        });
    }

    // ---- for Team ----

    /** MyTeamJoinTeamModel: the team's latest accepted challenge (Status 2 running, 4 ended, 0 none). */
    static JsonObject pkState(String teamId) {
        long now = System.currentTimeMillis();
        JsonObject last = null;
        for (JsonObject pk : Db.where("teamPKs", o -> !Db.s(o, "JoinTeamId").isEmpty()
                && (Db.s(o, "LaunchTeamId").equals(teamId) || Db.s(o, "JoinTeamId").equals(teamId)))) {
            if (last == null || pk.get("StartAt").getAsLong() >= last.get("StartAt").getAsLong()) last = pk;
        }
        if (teamId == null || last == null) return Db.obj("TeamPKId", "", "VSTeamName", "", "Status", 0, "RestTotalHours", 0);
        boolean running = state(last, now) == 1;
        String other = Db.s(last, "LaunchTeamId").equals(teamId) ? "Join" : "Launch";
        long left = last.get("EndAt").getAsLong() - now;
        return Db.obj("TeamPKId", Db.s(last, "ID"), "VSTeamName", name(last, other), "Status", running ? 2 : 4,
                "RestTotalHours", running ? (int) ((left + HOUR - 1) / HOUR) : 0);
    }

    /** MyTeamJoinBMDPKModel: the latest event the team joined (Status 2 not ended yet, 4 ended, 0 none). */
    static JsonObject bmdState(String teamId) {
        JsonObject last = null;
        for (JsonObject j : Db.where("bmdJoins", o -> Db.s(o, "TeamID").equals(teamId))) {
            if (event(Db.s(j, "EventId")) != null) last = j;
        }
        if (teamId == null || last == null) return Db.obj("TeamPKId", "", "TeamPKName", "", "Status", 0, "RestTotalHours", 0);
        JsonObject e = event(Db.s(last, "EventId"));
        long left = end(e) - System.currentTimeMillis();
        return Db.obj("TeamPKId", Db.s(e, "TeamPKID"), "TeamPKName", Db.s(e, "TeamPKName"),
                "Status", left > 0 ? 2 : 4, "RestTotalHours", left > 0 ? (int) ((left + HOUR - 1) / HOUR) : 0);
    }

    /** A dissolved team's open challenges are withdrawn; the others keep its name and icon. */
    static void dissolved(String teamId) {
        long now = System.currentTimeMillis();
        for (JsonObject pk : Db.where("teamPKs", o -> Db.s(o, "LaunchTeamId").equals(teamId) && state(o, now) == 0)) {
            Db.table("teamPKs").remove(Db.s(pk, "ID"));
        }
    }

    // ---- challenges ----

    /** 0 waiting for an opponent, 1 running, 2 ended, 3 never accepted. */
    private static int state(JsonObject pk, long now) {
        if (Db.s(pk, "JoinTeamId").isEmpty()) return now < pk.get("DeadlineAt").getAsLong() ? 0 : 3;
        return now < pk.get("EndAt").getAsLong() ? 1 : 2;
    }

    /** Whether the team is in a running challenge (or, withWaiting, also has one waiting for an opponent). */
    private static boolean busy(String teamId, boolean withWaiting) {
        long now = System.currentTimeMillis();
        return Db.first("teamPKs", o -> {
            int st = state(o, now);
            return st == 1 && (Db.s(o, "LaunchTeamId").equals(teamId) || Db.s(o, "JoinTeamId").equals(teamId))
                    || withWaiting && st == 0 && Db.s(o, "LaunchTeamId").equals(teamId);
        }) != null;
    }

    private static List<JsonObject> newest(java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> list = Db.where("teamPKs", test);
        list.sort((a, b) -> Long.compare(b.get("LaunchAt").getAsLong(), a.get("LaunchAt").getAsLong()));
        return list;
    }

    private static List<String> teamIds(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject t : Team.teamsOf(userId)) ids.add(Team.id(t));
        return ids;
    }

    /** {my side, other side}: "Join" first when the user's team accepted the challenge. */
    private static String[] sides(JsonObject pk, List<String> mine) {
        boolean join = mine.contains(Db.s(pk, "JoinTeamId")) && !mine.contains(Db.s(pk, "LaunchTeamId"));
        return join ? new String[]{"Join", "Launch"} : new String[]{"Launch", "Join"};
    }

    /** A side's team name (the live one, else the one kept). */
    private static String name(JsonObject pk, String side) {
        JsonObject t = Team.team(Db.s(pk, side + "TeamId"));
        return t == null ? Db.s(pk, side + "TeamName") : Db.s(t, "TeamName");
    }

    private static String icon(JsonObject pk, String side) {
        JsonObject t = Team.team(Db.s(pk, side + "TeamId"));
        return t == null ? Db.s(pk, side + "TeamIcon") : Db.s(t, "TeamIcon");
    }

    private static List<String> persons(JsonObject pk, String side) {
        return strings(pk.getAsJsonArray(side + "Persons"));
    }

    /** The challenge's days up to today. */
    private static List<String> elapsed(JsonObject pk) {
        long start = pk.get("StartAt").getAsLong();
        if (start == 0) return new ArrayList<>();
        return days(midnight(start), pk.get("EndAt").getAsLong());
    }

    private static int total(JsonObject pk, String side) {
        return average(persons(pk, side), elapsed(pk));
    }

    /** The chosen member ids when they are exactly `count` distinct non-white members of the team, else null. */
    private static JsonArray persons(List<JsonObject> items, String teamId, int count) {
        JsonArray ids = new JsonArray();
        for (JsonObject item : items) {
            String id = Db.s(item, "PersonId").trim();
            if (Team.member(teamId, id) == null || Team.isWhitePerson(id) || contains(ids, id)) return null;
            ids.add(id);
        }
        return ids.size() == count ? ids : null;
    }

    /** The value of a code of seed list ("teamPKPeople", "teamPKDays"), 0 when unknown. */
    private static int option(String list, String code) {
        for (JsonElement e : Db.seed(list).getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "Code").equals(code.trim())) return e.getAsJsonObject().get("Value").getAsInt();
        }
        return 0;
    }

    // ---- events (BMD) ----

    private static List<JsonObject> events() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : Db.seed("teamBMDEvents").getAsJsonArray()) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject event(String id) {
        for (JsonObject e : events()) if (Db.s(e, "TeamPKID").equals(id)) return e;
        return null;
    }

    private static long start(JsonObject e) {
        return parse(BASE_DAY) + e.get("StartInDays").getAsInt() * DAY;
    }

    private static long end(JsonObject e) {
        return start(e) + e.get("Days").getAsInt() * DAY;
    }

    private static int status(JsonObject e, long now) {
        return now < start(e) ? 0 : now < end(e) ? 1 : 2;
    }

    private static int rest(JsonObject e, long now) {
        int st = status(e, now);
        return st == 0 ? seconds(start(e) - now) : st == 1 ? seconds(end(e) - now) : 0;
    }

    private static List<JsonObject> joins(String eventId) {
        return Db.where("bmdJoins", o -> Db.s(o, "EventId").equals(eventId));
    }

    private static JsonObject joinOf(String eventId, String teamId) {
        return Db.first("bmdJoins", o -> Db.s(o, "EventId").equals(eventId) && Db.s(o, "TeamID").equals(teamId));
    }

    /** A joined team's scored days: from the later of the event start and its join day, up to today. */
    private static List<String> bmdDays(JsonObject e, JsonObject join) {
        return days(Math.max(start(e), parse(Db.s(join, "JoinDay"))), end(e));
    }

    // ---- scoring ----

    /** The days ("yyyy-MM-dd") from a midnight up to the end (exclusive) and today (inclusive). */
    private static List<String> days(long from, long end) {
        List<String> out = new ArrayList<>();
        String today = Db.today();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        while (c.getTimeInMillis() < end && day(c.getTimeInMillis()).compareTo(today) <= 0) {
            out.add(day(c.getTimeInMillis()));
            c.add(Calendar.DATE, 1);
        }
        return out;
    }

    private static boolean done(String userId, String day) {
        return LifeNucleardayData.count(userId, day) >= UserAccount.usePlanNumber(userId);
    }

    /** The % of the persons who reached their target that day. */
    private static int dayPercent(List<String> persons, String day) {
        if (persons.isEmpty()) return 0;
        int n = 0;
        for (String p : persons) if (done(p, day)) n++;
        return Math.round(100f * n / persons.size());
    }

    /** The average of the daily % over the days. */
    private static int average(List<String> persons, List<String> days) {
        if (days.isEmpty()) return 0;
        int sum = 0;
        for (String d : days) sum += dayPercent(persons, d);
        return Math.round((float) sum / days.size());
    }

    /** The % of the days the person reached the target. */
    private static int personPercent(String userId, List<String> days) {
        if (days.isEmpty()) return 0;
        int n = 0;
        for (String d : days) if (done(userId, d)) n++;
        return Math.round(100f * n / days.size());
    }

    /** The participants (id → team name) ranked by their result over their days. */
    private static List<JsonObject> ranking(Map<String, String> teams, java.util.function.Function<String, List<String>> days) {
        Map<String, Integer> results = new LinkedHashMap<>();
        for (String p : teams.keySet()) results.put(p, personPercent(p, days.apply(p)));
        List<JsonObject> rows = new ArrayList<>();
        for (String p : teams.keySet()) {
            JsonObject u = UserAccount.user(p);
            rows.add(Db.obj("TeamPersonnelID", p, "NickName", Team.nick(u), "HeadPortrait", Db.s(u, "HeadPortrait"),
                    "TeamName", teams.get(p), "PKResult", results.get(p), "Rank", Team.rank(results.values(), results.get(p))));
        }
        rows.sort((a, b) -> a.get("Rank").getAsInt() - b.get("Rank").getAsInt());
        return rows;
    }

    // ---- helpers ----

    private static void tell(JsonArray persons, String title, String content) {
        for (String p : strings(persons)) MessageNotification.notify(p, title, content);
    }

    private static boolean contains(JsonArray a, String id) {
        return strings(a).contains(id);
    }

    private static List<String> strings(JsonArray a) {
        List<String> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(e.getAsString());
        return out;
    }

    private static int seconds(long millis) {
        return (int) Math.max(0, millis / 1000);
    }

    private static String dt(JsonObject pk, String field) {
        return Db.dt(new Date(pk.get(field).getAsLong()));
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static long midnight(long millis) {
        return parse(day(millis));
    }

    private static long parse(String day) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        } catch (ParseException e) {
            return parse(Db.today());
        }
    }
}
