// RemindHim controller: reminding a family member, team mate or community member to use the R7 today.
package backend;

import com.google.gson.JsonObject;

/** RemindHim: reminds (table "reminds", one per reminder, target and day) notify the target and reward the reminder. */
public class RemindHim {
    public static void register() {
        Server.route("RemindHim/AddRemindHim", req -> {
            JsonObject me = UserAccount.user(req.any("MembersID", "UserId"));
            JsonObject to = UserAccount.user(req.str("MembersToID", ""));
            if (me == null || to == null) return Db.result(false, "用户不存在");
            String from = Db.s(me, "ID"), target = Db.s(to, "ID"), day = Db.today();
            if (from.equals(target)) return Db.result(false, "不能提醒自己");
            if (!Family.members(from).contains(target) && !Team.memberIds(from).contains(target)
                    && (Community.communityOf(from) == null || !Community.communityOf(from).equals(Community.communityOf(target)))) {
                return Db.result(false, "只能提醒家人、队友或社区成员");
            }
            if (LifeNucleardayData.count(target, day) >= UserAccount.usePlanNumber(target)) {
                return Db.result(false, "TA今天已完成使用计划");
            }
            int points = Db.seed("remindHimPoints").getAsInt();
            boolean reward;
            synchronized (RemindHim.class) {
                if (Db.first("reminds", o -> Db.s(o, "MembersID").equals(from) && Db.s(o, "MembersToID").equals(target)
                        && Db.s(o, "Date").equals(day)) != null) {
                    return Db.result(false, "今天已经提醒过TA了");
                }
                reward = points > 0 && Db.where("reminds", o -> Db.s(o, "MembersID").equals(from) && Db.s(o, "Date").equals(day))
                        .size() < Db.seed("remindHimDailyRewards").getAsInt();
                Db.insert("reminds", "RM", Db.obj("MembersID", from, "MembersToID", target, "Date", day, "VCRTTIME", Db.now()));
            }
            MessageNotification.notify(target, "使用提醒", Family.name(me) + "提醒您今天记得使用R7");
            if (!reward) return Db.result(true, "");
            Integral.add(from, points, 3, "提醒他人");
            return Db.result(true, "+" + points + "积分");
        });
    }

    /** Whether one member reminded another on a day ("yyyy-MM-dd"). */
    public static boolean reminded(String from, String to, String day) {
        return Db.first("reminds", o -> Db.s(o, "MembersID").equals(from) && Db.s(o, "MembersToID").equals(to)
                && Db.s(o, "Date").equals(day)) != null;
    }
}
