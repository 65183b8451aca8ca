// Family controller: finding a person, family invitations, the two-way family relation, a member's profile and health.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Family: invitations (table "familyInvites", Status "0" sent / "1" agreed / "2" refused) and relations ("families", one row per direction). */
public class Family {
    public static void register() {
        Server.route("Family/SearchPerson", req -> {
            String phone = req.str("PhoneNo", "").trim();
            JsonObject me = UserAccount.user(req);
            String area = me == null ? "86" : Db.s(me, "area_code");
            JsonObject p = Db.first("users", o -> Db.s(o, "PhoneNO").equals(phone) && Db.s(o, "area_code").equals(area));
            if (p == null) p = Db.first("users", o -> Db.s(o, "PhoneNO").equals(phone));
            return person(req.any("UserId"), p);
        });
        Server.route("Family/SearchPersonByUserId", req ->
                person(req.any("UserId"), UserAccount.user(req.str("PersonId", "").trim())));
        Server.route("Family/InvitationPersonToFamily", req -> {
            JsonObject me = UserAccount.user(req);
            JsonObject p = UserAccount.user(req.str("PersonId", "").trim());
            if (me == null || p == null) return Db.result(false, "用户不存在");
            String from = Db.s(me, "ID"), to = Db.s(p, "ID");
            if (from.equals(to)) return Db.result(false, "不能邀请自己");
            if (Db.s(p, "Status").equals("0")) return Db.result(false, "该用户已被禁用");
            synchronized (Family.class) {
                if (related(from, to)) return Db.result(false, "对方已经是您的家人");
                if (invite(from, to, "0") == null) {
                    Db.insert("familyInvites", "FI", Db.obj("FamilyFromID", from, "FamilyTOID", to, "Status", "0",
                            "VGUID", UUID.randomUUID().toString(), "VCRTTIME", Db.now()));
                    MessageNotification.notify(to, "家人邀请", name(me) + "邀请您成为家人");
                }
            }
            return Db.result(true, "邀请已发送");
        });
        Server.route("Family/GetMyBeInvited", req -> {
            String uid = req.any("UserId");
            List<JsonObject> list = Db.where("familyInvites", o -> Db.s(o, "FamilyTOID").equals(uid));
            JsonArray out = new JsonArray();
            for (int i = list.size() - 1; i >= 0; i--) {
                JsonObject o = list.get(i);
                JsonObject from = UserAccount.user(Db.s(o, "FamilyFromID"));
                out.add(Db.obj("FamilyFromID", Db.s(o, "FamilyFromID"), "FamilyTOID", uid, "Status", Db.s(o, "Status"),
                        "VGUID", Db.s(o, "VGUID"), "NickName", from == null ? null : from.get("NickName"),
                        "HeadPortrait", from == null ? null : from.get("HeadPortrait")));
            }
            return UserAccount.json(out);
        });
        Server.route("Family/AgreeToFamily", req -> answer(req, true));
        Server.route("Family/RefuseToFamily", req -> answer(req, false));
        Server.route("Family/GetMyFamilyPersonList", req -> {
            JsonArray out = new JsonArray();
            for (String id : members(req.any("UserId"))) {
                JsonObject p = UserAccount.user(id);
                out.add(Db.obj("UserId", id, "Name", p.get("Name"), "NickName", p.get("NickName"), "Gender", p.get("Gender"),
                        "HeadPortrait", p.get("HeadPortrait"), "PhoneNO", p.get("PhoneNO"), "TotalIntegral", Integral.total(id),
                        "UseTimes", LifeNucleardayData.count(id, Db.today()), "MaxUseNumOfTimes", UserAccount.usePlanNumber(id)));
            }
            return UserAccount.json(out);
        });
        Server.route("Family/RelieveFamilyRelation", req -> {
            String me = req.any("UserId");
            String other = req.str("FamilyPersonID", "");
            if (UserAccount.user(me) == null || UserAccount.user(other) == null) return Db.result(false, "用户不存在");
            synchronized (Db.class) {
                for (JsonObject o : Db.where("families", r -> Db.s(r, "UserId").equals(me) && Db.s(r, "FamilyPersonID").equals(other)
                        || Db.s(r, "UserId").equals(other) && Db.s(r, "FamilyPersonID").equals(me))) {
                    Db.table("families").remove(Db.s(o, "ID"));
                }
            }
            return Db.result(true, "已解除家人关系");
        });
        Server.route("Family/GetFamilyPersonDetail", req -> {
            JsonObject p = UserAccount.user(req.any("FamilyPersonId", "PersonId"));
            if (p == null) return Db.result(false, "用户不存在");
            JsonObject basic = Db.obj("ID", Db.s(p, "ID"), "HeadPortrait", p.get("HeadPortrait"), "NickName", p.get("NickName"),
                    "Name", p.get("Name"), "CountriesName", UserAccount.areaName(p, "Countries"),
                    "ProvinceName", UserAccount.areaName(p, "Province"), "CityName", UserAccount.areaName(p, "City"));
            return UserAccount.json(Db.obj("FamilyPersonBasicModel", basic,
                    "FamilyPersonHobbiesModelList", names(p, "Hobbies", "HobbiesName"),
                    "FamilyPersonFocusModelList", names(p, "Focus", "FocusName"), "TotalIntegral", Integral.total(Db.s(p, "ID"))));
        });
        Server.route("Family/GetFamilyPersonHeathData", req -> {
            String uid = req.any("UserId");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            String day = LifeNucleardayData.day(req.str("Time", Db.today()));
            JsonArray uses = new JsonArray();
            for (JsonObject o : LifeNucleardayData.uses(uid)) {
                if (Db.s(o, "PeriodTreatmentTime").startsWith(day)) {
                    uses.add(Db.obj("SerialNumber", Db.s(o, "SerialNumber"),
                            "PeriodTreatmentTime", Db.s(o, "PeriodTreatmentTime").replace(" ", "T")));
                }
            }
            JsonObject heart = latest(uid, "heart", day), blood = latest(uid, "bp", day);
            return Db.obj("FamilyPersonHeartModel", Db.obj("Value", (int) Db.d(heart, "HealthDatavalue1")),
                    "FamilyPersonBloodModel", Db.obj("MaxValue", (int) Db.d(blood, "HealthDatavalue2"),
                            "MinValue", (int) Db.d(blood, "HealthDatavalue1")),
                    "FamilyPersonStepModel", Db.obj("Value", HealthData.steps(uid, day)),
                    "FamilyPersonLifenuUseDataModelList", uses,
                    "FamilyPersonSleepModel", Db.obj("Value", (int) Db.d(latest(uid, "sleep", day), "HealthDatavalue1")));
        });
    }

    /** The user ids of the user's family, excluding the user. */
    public static List<String> members(String userId) {
        List<String> ids = new ArrayList<>();
        for (JsonObject o : Db.where("families", r -> Db.s(r, "UserId").equals(userId))) {
            if (UserAccount.user(Db.s(o, "FamilyPersonID")) != null) ids.add(Db.s(o, "FamilyPersonID"));
        }
        return ids;
    }

    /** The member's last HealthData record of a type ("heart", "bp", "sleep") on a day, or null (table "health"). */
    private static JsonObject latest(String userId, String type, String day) {
        JsonObject last = null;
        for (JsonObject r : Db.where("health", o -> Db.s(o, "UserId").equals(userId) && Db.s(o, "Type").equals(type)
                && Db.s(o, "Time").startsWith(day))) {
            if (last == null || Db.s(r, "Time").compareTo(Db.s(last, "Time")) >= 0) last = r;
        }
        return last;
    }

    static boolean related(String a, String b) {
        return Db.first("families", r -> Db.s(r, "UserId").equals(a) && Db.s(r, "FamilyPersonID").equals(b)) != null;
    }

    /** Agree (or refuse) the invitation the person sent me; agreeing relates us both ways. */
    private static Object answer(Req req, boolean agree) {
        JsonObject me = UserAccount.user(req);
        String from = req.str("PersonId", "");
        if (me == null || UserAccount.user(from) == null) return Db.result(false, "用户不存在");
        String to = Db.s(me, "ID");
        String status = agree ? "1" : "2";
        synchronized (Family.class) {
            JsonObject inv = invite(from, to, "0");
            if (inv == null) {
                if (invite(from, to, status) != null) return Db.result(true, agree ? "已同意" : "已拒绝");
                return Db.result(false, "邀请不存在或已处理");
            }
            inv.addProperty("Status", status);
            if (agree) {
                JsonObject back = invite(to, from, "0");
                if (back != null) back.addProperty("Status", "1");
                if (!related(from, to)) {
                    Db.insert("families", "FR", Db.obj("UserId", from, "FamilyPersonID", to, "VCRTTIME", Db.now()));
                    Db.insert("families", "FR", Db.obj("UserId", to, "FamilyPersonID", from, "VCRTTIME", Db.now()));
                }
            }
        }
        MessageNotification.notify(from, "家人邀请", name(me) + (agree ? "已同意成为您的家人" : "拒绝了您的家人邀请"));
        return Db.result(true, agree ? "已同意" : "已拒绝");
    }

    /** The latest invitation from one user to another in a status, or null. */
    private static JsonObject invite(String from, String to, String status) {
        List<JsonObject> l = Db.where("familyInvites", o -> Db.s(o, "FamilyFromID").equals(from)
                && Db.s(o, "FamilyTOID").equals(to) && Db.s(o, "Status").equals(status));
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /** A found person as the search screens read it; {"UserId":null} when there is none. */
    private static Object person(String me, JsonObject p) {
        if (p == null) return UserAccount.json(Db.obj("UserId", null, "Name", null, "NickName", null, "Gender", null,
                "HeadPortrait", null, "PhoneNO", null, "IsAlreadlyFamailyPerson", 0, "MaxUseNumOfTimes", 0, "UseTimes", 0,
                "TotalIntegral", 0, "Status", 0));
        String id = Db.s(p, "ID");
        return UserAccount.json(Db.obj("UserId", id, "Name", p.get("Name"), "NickName", p.get("NickName"),
                "Gender", p.get("Gender"), "HeadPortrait", p.get("HeadPortrait"), "PhoneNO", p.get("PhoneNO"),
                "IsAlreadlyFamailyPerson", related(me, id) ? 1 : 0, "MaxUseNumOfTimes", UserAccount.usePlanNumber(id),
                "UseTimes", LifeNucleardayData.count(id, Db.today()), "TotalIntegral", Integral.total(id),
                "Status", Db.s(p, "Status").equals("0") ? 0 : 1));
    }

    /** [{key: name}] of the member's hobbies or focus. */
    static JsonArray names(JsonObject u, String field, String key) {
        JsonArray out = new JsonArray();
        if (u != null && u.has(field)) {
            for (JsonElement e : u.getAsJsonArray(field)) out.add(Db.obj(key, Db.s(e.getAsJsonObject(), key)));
        }
        return out;
    }

    /** The member's nickname (or name, or phone) for notices. */
    static String name(JsonObject u) {
        for (String k : new String[]{"NickName", "Name", "PhoneNO"}) if (!Db.s(u, k).isEmpty()) return Db.s(u, k);
        return Db.s(u, "ID");
    }
}
