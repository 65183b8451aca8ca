// UserAccount controller of the backend stand-in: login, profile, plan, settings, area codes.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/** UserAccount: login by SMS code or by phone, the member's profile, plan, settings and area codes. */
public class UserAccount {
    private static final byte[] IV = {0x12, 0x34, 0x56, 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF};

    public static void register() {
        Server.route("UserAccount/GetSysConfig", req -> Db.seed("sysConfig"));
        Server.route("UserAccount/SendVerificationCodeForLoginV_2_0_New", req -> {
            String phone;
            try {
                phone = decrypt(req.str("PhoneNo", ""));
            } catch (Exception e) {
                return Db.result(false, "手机号码有误");
            }
            if (!phone.matches("\\d{5,15}")) return Db.result(false, "手机号码有误");
            Sms.send(req.str("area_code", "86"), phone);
            return Db.result(true, "验证码已发送");
        });
        Server.route("UserAccount/UserLoginV_2_0", req -> {
            String area = req.str("area_code", "86");
            String phone = req.str("PhoneNo", "");
            if (!Sms.check(area, phone, req.str("VerificationCode"))) return Db.result(false, "验证码错误");
            JsonObject user = login(area, phone, req);
            JsonObject r = Db.result(true, Db.s(user, "ID"));
            long place = ChatMessage.place(user); // where this member's messages resume
            r.addProperty("DateTime", Db.dt(new Date(place)));
            r.addProperty("MilliSecond", String.valueOf(place));
            return r;
        });
        Server.route("UserAccount/UserLoginforPhoneNo", req -> {
            String phone = req.str("PhoneNo", "");
            if (!phone.matches("\\d{5,15}")) return Db.result(false, "手机号码有误");
            return Db.result(true, Db.s(login(req.str("area_code", "86"), phone, req), "ID"));
        });
        Server.route("UserAccount/LoginByUserId", req -> {
            JsonObject user = user(req);
            if (user == null) return Db.result(false, "用户不存在");
            user.addProperty("PhoneModels", req.str("PhoneModels", ""));
            user.addProperty("RegistrationId", req.str("RegistrationId", ""));
            return Db.result(true, "");
        });
        Server.route("UserAccount/GetUserAccountDetail", req -> {
            JsonObject u = user(req);
            if (u == null) return Db.result(false, "用户不存在");
            JsonObject basic = Db.obj("ID", Db.s(u, "ID"), "HeadPortrait", u.get("HeadPortrait"),
                    "NickName", u.get("NickName"), "PhoneNO", u.get("PhoneNO"), "Name", u.get("Name"),
                    "Birthday", u.get("Birthday"), "Gender", u.get("Gender"), "HomeAddress", u.get("HomeAddress"),
                    "Countries", areaName(u, "Countries"), "Province", areaName(u, "Province"),
                    "City", areaName(u, "City"), "MemberNOID", u.get("MemberNOID"), "MemberType", u.get("MemberType"),
                    "NewmessageSet", u.get("NewmessageSet"));
            return json(Db.obj("MemberBasickInfo", basic, "TotalIntegral", Integral.total(Db.s(u, "ID")),
                    "WhetherAlreadyCheckIn", MemberSignin.checkedInToday(Db.s(u, "ID")),
                    "Hobbies", u.get("Hobbies"), "Focus", u.get("Focus")));
        });
        Server.route("UserAccount/GetCountry_area_code", req -> Db.seed("areaCodes"));
        Server.route("UserAccount/GetCountry_area_code_select", req -> {
            String text = req.str("selectdata", "").trim();
            JsonArray found = new JsonArray();
            for (JsonElement e : Db.seed("areaCodes").getAsJsonObject().getAsJsonArray("Country_area_code")) {
                JsonObject ac = e.getAsJsonObject();
                if (Db.s(ac, "CNName").contains(text) || Db.s(ac, "ENName").toLowerCase().contains(text.toLowerCase())
                        || Db.s(ac, "area_code").startsWith(text.replace("+", ""))) found.add(ac);
            }
            return found;
        });
        registerProfile();
        registerDevices();
    }

    /** The member's profile and settings, plan, pages and share links. */
    private static void registerProfile() {
        Server.route("UserAccount/GetUserPlan", req -> {
            JsonObject u = user(req);
            if (u == null) return Db.result(false, "用户不存在");
            JsonObject plan = plan(u);
            JsonObject model = Db.obj("UsePlanNumber", plan.get("UsePlanNumber"), "MorningA", plan.get("MorningA"),
                    "MorningB", plan.get("MorningB"), "NoonA", plan.get("NoonA"), "NoonB", plan.get("NoonB"),
                    "EveningA", plan.get("EveningA"), "EveningB", plan.get("EveningB"), "Remark", plan.get("Remark"));
            return json(Db.obj("UsePlanModel", model,
                    "HandToHandTeachVideoUrl", page(req, Db.s(plan, "HandToHandTeachVideoUrl")),
                    "BMDOfficialVideoUrl", page(req, Db.s(plan, "BMDOfficialVideoUrl"))));
        });
        Server.route("UserAccount/ChangeUserSix", req -> change(req, "Gender", req.str("NewSix", "").trim(),
                v -> v.matches("男|女|Male|Female|male|female") ? null : "性别有误"));
        Server.route("UserAccount/ChangeBirthday", req -> change(req, "Birthday", req.str("Birthday", "").trim(), v -> {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                return f.parse(v).after(new Date()) ? "生日不能晚于今天" : null;
            } catch (ParseException e) {
                return "日期格式有误";
            }
        }));
        Server.route("UserAccount/ChangeNickName", req -> change(req, "NickName", req.str("NewNickName", "").trim(),
                v -> v.isEmpty() ? "昵称不能为空" : v.length() > 20 ? "昵称不能超过20个字" : null));
        Server.route("UserAccount/ChangeUserName", req -> change(req, "Name", req.str("NewUserName", "").trim(),
                v -> v.isEmpty() ? "姓名不能为空" : v.length() > 20 ? "姓名不能超过20个字" : null));
        Server.route("UserAccount/ChangeUserWhetherToAcceptMessage", req -> change(req, "NewmessageSet",
                req.str("WhetherToAcceptMessage", ""), v -> v.matches("[01]") ? null : "参数有误"));
        Server.route("UserAccount/ChangeUserHeadImg", req -> {
            JsonObject u = user(req);
            if (u == null) return Db.result(false, "用户不存在");
            String img = req.str("HeadImg", "").trim();
            String url;
            try {
                if (img.isEmpty()) return Db.result(false, "请选择图片");
                url = Files.putBase64(req, img);
            } catch (IllegalArgumentException e) {
                return Db.result(false, "图片有误");
            }
            synchronized (Db.class) {
                u.addProperty("HeadPortrait", url);
            }
            return Db.result(true, url);
        });
        Server.route("UserAccount/ChangeUserRegion", req -> {
            JsonObject u = user(req);
            if (u == null) return Db.result(false, "用户不存在");
            String[] fields = {"Countries", "Province", "City"};
            String[] codes = new String[3];
            String parent = "0";
            for (int i = 0; i < 3; i++) {
                String code = req.str(fields[i], "").trim();
                if (code.isEmpty() || code.equals("null")) continue;
                JsonObject region = region(code);
                if (region == null || !Db.s(region, "ParentCode").equals(parent)) {
                    return Db.result(false, "地区有误");
                }
                codes[i] = code;
                parent = code;
            }
            if (codes[0] == null) return Db.result(false, "请选择国家");
            synchronized (Db.class) {
                for (int i = 0; i < 3; i++) Db.put(u, fields[i], codes[i]);
            }
            return Db.result(true, "修改成功");
        });
        Server.route("UserAccount/GetAllFocus", req -> Db.seed("focusList"));
        Server.route("UserAccount/GetAllHobbies", req -> Db.seed("hobbyList"));
        Server.route("UserAccount/ChangeUserFocus", req ->
                choices(req, req.items("VFocusModelList"), "focusList", "Focus", "FocusCode", "FocusName"));
        Server.route("UserAccount/ChangeUserHobbies", req ->
                choices(req, req.items("VHobbiesModel"), "hobbyList", "Hobbies", "HobbiesCode", "HobbiesName"));
        Server.route("UserAccount/SendVerificationCodeForChangeUserPhoneNoV_2_0", req -> {
            String area = req.any("areaCode", "area_code");
            area = area == null || area.isEmpty() ? "86" : area.replace("+", "");
            String phone = req.str("PhoneNo", "").trim();
            String error = phoneError(user(req), area, phone);
            if (error != null) return Db.result(false, error);
            Sms.send(area, phone);
            return Db.result(true, "验证码已发送");
        });
        Server.route("UserAccount/ChangeUserPhoneNoV_2_0", req -> {
            String area = req.any("area_code", "areaCode");
            area = area == null || area.isEmpty() ? "86" : area.replace("+", "");
            String phone = req.str("PhoneNo", "").trim();
            JsonObject u = user(req);
            synchronized (UserAccount.class) {
                String error = phoneError(u, area, phone);
                if (error != null) return Db.result(false, error);
                if (!Sms.check(area, phone, req.str("VerificationCode", "").trim())) return Db.result(false, "验证码错误");
                synchronized (Db.class) {
                    u.addProperty("PhoneNO", phone);
                    u.addProperty("area_code", area);
                }
            }
            return Db.result(true, "手机号修改成功");
        });
        Server.route("UserAccount/LoginOut", req -> {
            JsonObject u = user(req);
            if (u == null) return Db.result(false, "用户不存在");
            synchronized (Db.class) {
                u.addProperty("Loginstatus", 0);
                u.addProperty("LogoutTime", Db.now());
                u.addProperty("RegistrationId", "");
            }
            return Db.result(true, "已退出登录");
        });
        Server.route("UserAccount/GetOperationManualUrl", req ->
                Db.obj("OperationManualUrl", page(req, "files/operation_manual.txt")));
        Server.route("UserAccount/GetIntegralExchangeImg", req -> {
            JsonObject u = user(req);
            String html = Db.seed("integralExchangeHtml").getAsString()
                    .replace("{TotalIntegral}", String.valueOf(u == null ? 0 : Integral.total(Db.s(u, "ID"))))
                    .replace("{MemberNOID}", Db.s(u, "MemberNOID"));
            return Db.obj("IntegralExchangeImg", html);
        });
        Server.route("UserAccount/GetMemberAmountOfMoneyModel", req -> {
            JsonObject u = user(req);
            double plu = 0, cos = 0;
            for (JsonElement e : Db.seed("storedValueAccounts").getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                if (u != null && Db.s(a, "PhoneNO").equals(Db.s(u, "PhoneNO"))) {
                    plu += Db.d(a, "PluAccountOweTotal");
                    cos += Db.d(a, "CosAccountOweTotal");
                }
            }
            return Db.obj("PluAccountOweTotal", plu, "CosAccountOweTotal", cos);
        });
        Server.route("UserAccount/GetInvitationFrendsUrl", req -> {
            JsonObject u = user(req);
            if (u == null) return Db.obj("IsSuccess", false, "ResponseMessage", "用户不存在", "Url", "");
            JsonObject texts = Db.seed("invitationShareTexts").getAsJsonObject();
            String type = req.str("Type", "0");
            String text = Db.s(texts, texts.has(type) ? type : "0").replace("{NickName}", Db.s(u, "NickName"));
            for (String k : new String[]{"MyTeamName", "MyTeamRank", "MyRankInTeam", "PKTeamName", "MyRankInTeamPK",
                    "MyTeamPKResult", "PKTeamResult"}) {
                text = text.replace("{" + k + "}", req.str(k, "-"));
            }
            text += "\n\n邀请人会员号：" + Db.s(u, "MemberNOID");
            return Db.obj("Url", stored(req, "share:" + text, text));
        });
        Server.route("UserAccount/GetCountry", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Db.seed("regions").getAsJsonArray()) {
                JsonObject r = e.getAsJsonObject();
                if (Db.s(r, "ParentCode").equals("0")) list.add(Db.obj("AreaCode", r.get("AreaCode"), "AreaName", r.get("AreaName")));
            }
            return list;
        });
    }

    /** The R7 devices bound to the member: slot "LifeBox" (first kind) and "LifeBoxNew" (second kind). */
    private static void registerDevices() {
        Server.route("UserAccount/BindUserLifeBox", req -> bind(req, "LifeBox"));
        Server.route("UserAccount/BindUserLifeBoxForNewEquipment", req -> bind(req, "LifeBoxNew"));
        Server.route("UserAccount/UnBindUserLifeBox", req -> unbind(req, "LifeBox"));
        Server.route("UserAccount/UnBindUserLifeBoxForNewEquipment", req -> unbind(req, "LifeBoxNew"));
    }

    private static Object bind(Req req, String slot) {
        JsonObject u = user(req);
        if (u == null) return Db.result(false, "用户不存在");
        String serial = req.str("SerialNumber", "").trim();
        if (serial.isEmpty() || serial.equals("null")) return Db.result(false, "设备序列号为空");
        String end = req.str("EndDate", "").trim();
        try {
            end = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy-M-d").parse(end));
        } catch (ParseException e) {
            end = null;
        }
        JsonObject box = Db.obj("SerialNumber", serial, "CurativeEffectNumber", req.num("CurativeEffectNumber", 0),
                "EndDate", end, "BindTime", Db.now());
        synchronized (Db.class) {
            u.add(slot, box);
            if (slot.equals("LifeBox")) {
                u.addProperty("SerialNumber", serial);
                u.addProperty("CurativeEffectNumber", req.num("CurativeEffectNumber", 0));
                Db.put(u, "EndDate", end);
            }
        }
        return Db.result(true, "绑定成功");
    }

    private static Object unbind(Req req, String slot) {
        JsonObject u = user(req);
        if (u == null) return Db.result(false, "用户不存在");
        synchronized (Db.class) {
            u.remove(slot);
            if (slot.equals("LifeBox")) {
                for (String k : new String[]{"SerialNumber", "CurativeEffectNumber", "EndDate"}) u.remove(k);
            }
        }
        return Db.result(true, "解绑成功");
    }

    /** The device bound in a slot ("LifeBox" or "LifeBoxNew"): {SerialNumber, CurativeEffectNumber, EndDate}, or null. */
    public static JsonObject device(String userId, String slot) {
        JsonObject u = user(userId);
        return u == null || !u.has(slot) ? null : u.getAsJsonObject(slot);
    }

    /** The member's use plan (a copy of seed "defaultUsePlan" until an operator changes it). */
    static JsonObject plan(JsonObject u) {
        synchronized (Db.class) {
            if (!u.has("UsePlan")) u.add("UsePlan", Db.seed("defaultUsePlan"));
            return u.getAsJsonObject("UsePlan");
        }
    }

    /** The member's daily target number of treatments (the plan's UsePlanNumber). */
    public static int usePlanNumber(String userId) {
        JsonObject u = user(userId);
        JsonObject p = u == null ? Db.seed("defaultUsePlan").getAsJsonObject() : plan(u);
        return p.get("UsePlanNumber").getAsInt();
    }

    /** Sets one profile field after a check (which returns an error text, or null when the value is fine). */
    private static Object change(Req req, String field, String value, java.util.function.Function<String, String> check) {
        JsonObject u = user(req);
        if (u == null) return Db.result(false, "用户不存在");
        String error = check.apply(value);
        if (error != null) return Db.result(false, error);
        synchronized (Db.class) {
            u.addProperty(field, value);
        }
        return Db.result(true, "修改成功");
    }

    /** Replaces the member's focus or hobby set; codes are the catalogue's indices, names come from it. */
    private static Object choices(Req req, List<JsonObject> items, String catalogue, String field, String codeKey,
                                  String nameKey) {
        JsonObject u = user(req);
        if (u == null && !items.isEmpty()) u = user(Db.s(items.get(0), "UserId"));
        if (u == null) return Db.result(false, "用户不存在");
        JsonArray all = Db.seed(catalogue).getAsJsonArray();
        JsonArray chosen = new JsonArray();
        Set<Integer> seen = new HashSet<>();
        for (JsonObject item : items) {
            int code;
            try {
                code = (int) Double.parseDouble(Db.s(item, codeKey));
            } catch (NumberFormatException e) {
                return Db.result(false, "参数有误");
            }
            if (code < 0 || code >= all.size()) return Db.result(false, "参数有误");
            if (!seen.add(code)) continue;
            chosen.add(Db.obj("UserId", Db.s(u, "ID"), codeKey, code, nameKey, Db.s(all.get(code).getAsJsonObject(), nameKey)));
        }
        synchronized (Db.class) {
            u.add(field, chosen);
        }
        return Db.result(true, "保存成功");
    }

    /** Why a member can't move to that phone, or null. */
    private static String phoneError(JsonObject u, String area, String phone) {
        if (u == null) return "用户不存在";
        if (!phone.matches("\\d{5,15}")) return "手机号码有误";
        if (phone.equals(Db.s(u, "PhoneNO")) && area.equals(Db.s(u, "area_code"))) return "新手机号与原手机号相同";
        JsonObject other = Db.first("users", o -> Db.s(o, "PhoneNO").equals(phone) && Db.s(o, "area_code").equals(area));
        return other != null && other != u ? "该手机号已被注册" : null;
    }

    /** A region of seed "regions" by its AreaCode, or null. */
    static JsonObject region(String code) {
        for (JsonElement e : Db.seed("regions").getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "AreaCode").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static final Map<String, String> STORED = new ConcurrentHashMap<>();

    /** The absolute URL of a page of seed "userAccountPages" ("files/..."), stored once; other URLs as they are. */
    static String page(Req req, String url) {
        JsonObject pages = Db.seed("userAccountPages").getAsJsonObject();
        return pages.has(url) ? stored(req, url, Db.s(pages, url)) : url;
    }

    /** Stores a text once per key and answers its URL on this server. */
    static String stored(Req req, String key, String text) {
        String name = STORED.computeIfAbsent(key, k -> {
            String url = Files.put(req, text.getBytes(StandardCharsets.UTF_8), "txt");
            return url.substring(url.lastIndexOf('/') + 1);
        });
        return req.base() + "files/" + name;
    }

    private static final Gson NULLS = new GsonBuilder().serializeNulls().create();

    /** The JSON text of an answer with its null values kept (the callers read every key, null or not). */
    public static String json(JsonElement e) {
        return NULLS.toJson(e);
    }

    /** The member of the request's user id, or null. */
    public static JsonObject user(Req req) {
        return user(req.any("UserId", "FromUserId", "MembersID", "MemberIDFrom", "SenderID"));
    }

    public static JsonObject user(String id) {
        synchronized (Db.class) {
            return id == null ? null : Db.table("users").get(id);
        }
    }

    /** The member with that phone, created at its first login. */
    static synchronized JsonObject login(String area, String phone, Req req) {
        JsonObject u = Db.first("users", o -> Db.s(o, "PhoneNO").equals(phone) && Db.s(o, "area_code").equals(area));
        if (u == null) {
            u = Db.obj("ID", Db.newId("B"), "area_code", area, "PhoneNO", phone, "HeadPortrait", null,
                    "NickName", phone.length() > 4 ? "用户" + phone.substring(phone.length() - 4) : phone,
                    "Name", "", "Birthday", null, "Gender", null, "HomeAddress", "", "Countries", "",
                    "Province", "", "City", "", "MemberType", "0", "NewmessageSet", "1",
                    "Hobbies", new JsonArray(), "Focus", new JsonArray());
            u.addProperty("MemberNOID", "M" + Db.s(u, "ID").substring(1));
            u.addProperty("Registered", System.currentTimeMillis());
            Db.table("users").put(Db.s(u, "ID"), u);
        }
        u.addProperty("PhoneModels", req.str("PhoneModels", ""));
        u.addProperty("RegistrationId", req.str("RegistrationId", ""));
        return u;
    }

    /** The display name of a stored region code (seed "regions": AreaCode → AreaName). */
    static JsonElement areaName(JsonObject u, String field) {
        JsonElement code = u.get(field);
        if (code == null || code.isJsonNull()) return code;
        for (JsonElement e : Db.seed("regions").getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "AreaCode").equals(code.getAsString())) return e.getAsJsonObject().get("AreaName");
        }
        return code;
    }

    /** The login phone, DES/CBC encrypted by the app with the key GetSysConfig hands out. */
    static String decrypt(String base64) throws Exception {
        JsonObject c = Db.seed("sysConfig").getAsJsonObject();
        int start = c.get("startindex").getAsInt();
        String key = Db.s(c, "encryptkey").substring(start, start + c.get("encryplength").getAsInt());
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))), new IvParameterSpec(IV));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }
}
