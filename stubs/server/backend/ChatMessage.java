// ChatMessage controller: chat messages to a person, a family group, a team or a service agent, polled by the app.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * ChatMessage: each message (table "chatMessages") keeps its receivers, fixed when it is sent: the person (type 1),
 * the family group's members (2), the team's members (3) or the member talking to a service agent (5).
 * GetMessages hands a member the messages after its cursor (Millisecond, or else StartDateTime) and keeps on the member
 * the last one it delivered ("Delivered"), where the login answer places the cursor. Service agents are
 * seed data ("serviceAgents"); a message to one is answered by a stand-in of the agent ("serviceAgentReply").
 */
public class ChatMessage {
    private static long lastMillis;

    public static void register() {
        Server.route("ChatMessage/AddMessage", req -> {
            JsonObject from = UserAccount.user(req.any("FromUserId"));
            String to = req.str("SendUserID", ""), type = req.str("SendType", ""), text = req.str("Message", "");
            if (from == null) return Db.result(false, "用户不存在");
            if (text.trim().isEmpty()) return Db.result(false, "消息内容不能为空");
            String uid = Db.s(from, "ID");
            List<String> receivers = new ArrayList<>();
            JsonObject agent = null;
            switch (type) {
                case "1":
                    if (UserAccount.user(to) == null) return Db.result(false, "接收人不存在");
                    receivers.add(to);
                    break;
                case "2":
                case "3":
                    List<String> members = members(type, to);
                    if (!members.contains(uid)) return Db.result(false, type.equals("2") ? "您不在该家庭群中" : "您不在该团队中");
                    for (String m : members) if (!m.equals(uid)) receivers.add(m);
                    break;
                case "5":
                    agent = agent(to);
                    if (agent == null) return Db.result(false, "客服不存在");
                    break;
                default:
                    return Db.result(false, "消息类型有误");
            }
            JsonObject m = store(Db.s(from, "ID"), Db.s(from, "NickName"), Db.s(from, "Name"), Db.s(from, "HeadPortrait"),
                    to, type, text, receivers);
            if (agent != null) {
                String question = text.startsWith("http://") && text.contains(".jpg") ? "图片" : text.trim();
                if (question.length() > 30) question = question.substring(0, 30) + "…";
                String answer = Db.seed("serviceAgentReply").getAsString().replace("{agent}", Db.s(agent, "NickName"))
                        .replace("{user}", Db.s(from, "NickName")).replace("{question}", question);
                store(Db.s(agent, "ID"), Db.s(agent, "NickName"), Db.s(agent, "Name"), Db.s(agent, "HeadPortrait"),
                        uid, "5", answer, List.of(uid));
            }
            return Db.result(true, Db.s(m, "ID"));
        });
        Server.route("ChatMessage/AddChatMessageAT", req -> {
            String sender = req.str("SenderID", ""), group = req.str("GroupID", ""), type = req.str("ReceiverType", "");
            if (UserAccount.user(sender) == null) return Db.result(false, "用户不存在");
            if (!type.equals("2") && !type.equals("3")) return Db.result(false, "群类型有误");
            List<String> members = members(type, group);
            if (!members.contains(sender)) return Db.result(false, "您不在该群中");
            int n = 0;
            for (JsonObject r : req.items("ReceiveIdModelList")) {
                String to = Db.s(r, "ReceiverID");
                if (!members.contains(to)) continue;
                Db.insert("chatMentions", "AT", Db.obj("SenderID", sender, "GroupID", group, "ReceiverID", to,
                        "ReceiverType", type, "Content", req.str("Content"), "VCRTTIME", Db.now()));
                n++;
            }
            return Db.result(true, "已提醒" + n + "人");
        });
        Server.route("ChatMessage/GetMessages", req -> {
            String uid = req.any("UserId");
            if (uid == null) return new JsonArray();
            long after = cursor(req.str("Millisecond", ""), req.str("StartDateTime", ""));
            JsonArray list = new JsonArray();
            long last = -1;
            for (JsonObject m : Db.where("chatMessages", o -> Long.parseLong(Db.s(o, "Millisecond")) > after
                    && o.getAsJsonArray("Receivers").contains(new com.google.gson.JsonPrimitive(uid)))) {
                JsonObject out = m.deepCopy();
                out.remove("Receivers");
                list.add(out);
                last = Math.max(last, Long.parseLong(Db.s(m, "Millisecond")));
            }
            synchronized (Db.class) {
                JsonObject user = UserAccount.user(uid);
                if (user != null && last > place(user)) user.addProperty("Delivered", last);
            }
            return list;
        });
        Server.route("ChatMessage/GetChartMessageImg", req -> {
            if (UserAccount.user(req) == null) return Db.result(false, "用户不存在");
            String b64 = req.str("ImgBase64", "");
            byte[] data;
            try {
                data = Base64.getMimeDecoder().decode(b64.contains(",") ? b64.substring(b64.indexOf(',') + 1) : b64);
            } catch (IllegalArgumentException e) {
                return Db.result(false, "图片有误");
            }
            if (data.length == 0) return Db.result(false, "图片有误");
            int w = req.num("Width", 0), h = req.num("Height", 0);
            if (w <= 0 || h <= 0) {
                try {
                    BufferedImage img = javax.imageio.ImageIO.read(new ByteArrayInputStream(data));
                    if (img != null) {
                        w = img.getWidth();
                        h = img.getHeight();
                    }
                } catch (java.io.IOException ignored) {
                    // not an image the JDK reads: keep 0x0
                }
            }
            return Db.obj("imgURL", Files.put(req, data, "jpg") + "?" + w + "?" + h);
        });
        Server.route("ChatMessage/GetCustomerService", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Db.seed("serviceAgents").getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String id = Db.s(a, "ID");
                JsonObject out = Db.obj("ID", id, "PhoneNO", Db.s(a, "PhoneNO"), "Name", Db.s(a, "Name"),
                        "NickName", Db.s(a, "NickName"), "HeadPortrait", Db.s(a, "HeadPortrait"), "Gender", Db.s(a, "Gender"),
                        "MemberType", "9", "is_customerservice", 1, "Status", 1, "Loginstatus", 1, "NewmessageSet", 1,
                        "NewmessageVoiceSet", 1, "NewmessageVibrationSet", 1, "LogOutMilliSecond", 0,
                        "CurativeEffectNumber", 0, "RegisteredSource", 0, "MemberNOID", "M" + id.substring(1),
                        "Remark", Db.s(a, "Remark"),
                        "consult", Db.where("consults", o -> Db.s(o, "AgentId").equals(id) && o.get("Open").getAsBoolean()).size());
                list.add(out);
            }
            return list;
        });
        Server.route("ChatMessage/SAVEconsult", req -> {
            String uid = req.any("userid"), agentId = req.str("customerServiceID", "");
            if (UserAccount.user(uid) == null) return Db.result(false, "用户不存在");
            if (agent(agentId) == null) return Db.result(false, "客服不存在");
            boolean open = req.str("status", "0").equals("0");
            synchronized (Db.class) {
                JsonObject c = Db.first("consults", o -> Db.s(o, "UserId").equals(uid) && Db.s(o, "AgentId").equals(agentId));
                if (c == null) c = Db.insert("consults", "CS", Db.obj("UserId", uid, "AgentId", agentId));
                c.addProperty("Open", open);
                c.addProperty(open ? "OpenTime" : "CloseTime", Db.now());
            }
            return Db.result(true, open ? "已接入客服" : "已结束咨询");
        });
    }

    /** Stores a message for its receivers, timed after every earlier one. */
    private static JsonObject store(String sender, String nick, String name, String head, String to, String type,
                                    String content, List<String> receivers) {
        synchronized (Db.class) {
            long ms = lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
            JsonArray r = new JsonArray();
            for (String id : receivers) r.add(id);
            return Db.insert("chatMessages", "CM", Db.obj("SenderID", sender, "SenderNickName", nick,
                    "SenderName", name, "SenderHeadImg", head, "ReceiverID", to, "ReceiverType", type, "Content", content,
                    "Millisecond", String.valueOf(ms), "VCRTTIME", Db.dt(new Date(ms)), "Receivers", r));
        }
    }

    /** A member's place: just after the last message delivered to them, or else just before they registered. */
    static long place(JsonObject user) {
        return user.has("Delivered") ? user.get("Delivered").getAsLong() : user.get("Registered").getAsLong() - 1;
    }

    /** The last message seen: its Millisecond, or else the second of StartDateTime (DT or DTs), or nothing. */
    private static long cursor(String millis, String start) {
        if (millis.trim().matches("\\d{1,18}")) return Long.parseLong(millis.trim());
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start.replace("T", " ").trim()).getTime() - 1;
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The members of a family group (type "2") or a team (type "3"). */
    private static List<String> members(String type, String groupId) {
        List<String> out = new ArrayList<>();
        if (type.equals("2")) {
            var ids = FamliyTeam.memberIds(groupId);
            if (ids != null) for (Object id : ids) out.add(id instanceof JsonElement ? ((JsonElement) id).getAsString() : String.valueOf(id));
        } else {
            var ids = Team.memberIdsByTeam(groupId);
            if (ids != null) for (Object id : ids) out.add(id instanceof JsonElement ? ((JsonElement) id).getAsString() : String.valueOf(id));
        }
        return out;
    }

    static JsonObject agent(String id) {
        for (JsonElement e : Db.seed("serviceAgents").getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
