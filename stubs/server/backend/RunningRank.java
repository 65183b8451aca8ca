// RunningRank controller: the member's daily step ranking among friends (family, team mates) with their praise.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * RunningRank: friends are the member, their family (Family.members) and their team mates (Team.memberIds); a day's
 * rank is dense by that day's steps (HealthData), highest first. Praise counts come from the Praise controller.
 */
public class RunningRank {
    private static final int PAGE = 10;

    public static void register() {
        Server.route("RunningRank/GetRunningRankList", req -> {
            String uid = req.any("UserId");
            List<JsonObject> days = Db.where("health", r -> Db.s(r, "UserId").equals(uid) && Db.s(r, "Type").equals("step"));
            days.sort((a, b) -> Db.s(b, "Time").compareTo(Db.s(a, "Time")));
            Set<String> friends = friends(uid);
            JsonArray out = new JsonArray();
            int page = Math.max(1, req.num("PageSize", 1));
            for (int i = (page - 1) * PAGE; i < Math.min(days.size(), page * PAGE); i++) {
                JsonObject r = days.get(i);
                String day = Db.s(r, "Time").substring(0, 10);
                int steps = r.get("HealthDatavalue1").getAsInt();
                out.add(Db.obj("MemberID", uid, "Date", day + "T00:00:00", "VCRTTIME", r.get("VCRTTIME"),
                        "Ranking", rank(friends, day, steps), "Step", steps));
            }
            return out;
        });
        Server.route("RunningRank/GetRunningRankPersonModelList", req -> {
            String uid = req.any("UserId");
            String day = HealthData.time(req.str("Date", ""), Db.today()).substring(0, 10);
            Set<String> friends = friends(uid);
            List<JsonObject> rows = new ArrayList<>();
            for (String id : friends) {
                JsonObject u = UserAccount.user(id);
                if (u == null) continue;
                rows.add(Db.obj("MemberID", id, "HeadPortrait", Db.s(u, "HeadPortrait"), "NickName", Db.s(u, "NickName"),
                        "Ranking", 0, "Step", HealthData.steps(id, day), "PraiseCount", Praise.count(id, day),
                        "ISPraise", Praise.praised(uid, id, day) ? 1 : 0));
            }
            rows.sort((a, b) -> b.get("Step").getAsInt() - a.get("Step").getAsInt());
            for (JsonObject r : rows) r.addProperty("Ranking", rank(friends, day, r.get("Step").getAsInt()));
            JsonArray out = new JsonArray();
            int page = Math.max(1, req.num("PageSize", 1));
            for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) out.add(rows.get(i));
            return out;
        });
    }

    /** The member (when known), their family and their team mates. */
    static Set<String> friends(String userId) {
        Set<String> ids = new LinkedHashSet<>();
        if (UserAccount.user(userId) == null) return ids;
        ids.add(userId);
        for (Object id : Family.members(userId)) ids.add(String.valueOf(id));
        for (Object id : Team.memberIds(userId)) ids.add(String.valueOf(id));
        return ids;
    }

    /** 1 + the number of distinct step counts above this one among the friends that day. */
    private static int rank(Set<String> friends, String day, int steps) {
        Set<Integer> above = new LinkedHashSet<>();
        for (String id : friends) {
            int s = HealthData.steps(id, day);
            if (s > steps) above.add(s);
        }
        return above.size() + 1;
    }
}
