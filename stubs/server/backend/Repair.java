// Repair controller: equipment repair requests (and the team screens' complaints), with their photos.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Repair: the repair types are seed data ("repairTypes" {value, text}); requests are kept in table "repairs". */
public class Repair {
    public static void register() {
        Server.route("Repair/GetRepairTypeList", req -> Db.seed("repairTypes"));
        Server.route("Repair/AddRepair", req -> {
            JsonObject user = UserAccount.user(req);
            if (user == null) return Db.result(false, "用户不存在");
            String typeValue = req.str("RepairType", "").replaceAll("\\.0+$", "");
            JsonObject type = null;
            for (JsonElement e : Db.seed("repairTypes").getAsJsonArray()) {
                if (Db.s(e.getAsJsonObject(), "value").equals(typeValue)) type = e.getAsJsonObject();
            }
            if (type == null) return Db.result(false, "请选择报修类型");
            String remark = req.str("Remark", "").trim();
            if (remark.isEmpty() || remark.equals("null")) return Db.result(false, "请填写问题描述");
            JsonArray images = new JsonArray();
            JsonElement body = req.json();
            JsonElement list = body != null && body.isJsonObject() ? body.getAsJsonObject().get("ImgList") : null;
            if (list != null && list.isJsonArray()) {
                for (JsonElement img : list.getAsJsonArray()) {
                    try {
                        images.add(Files.putBase64(req, img.getAsString()));
                    } catch (IllegalArgumentException e) {
                        return Db.result(false, "图片有误");
                    }
                }
            }
            JsonObject r = Db.insert("repairs", "RP", Db.obj("UserId", Db.s(user, "ID"), "R7SerialNumber", req.str("R7SerialNumber", ""),
                    "RepairType", Db.s(type, "value"), "RepairTypeName", Db.s(type, "text"), "Remark", remark, "ImgList", images,
                    "Name", req.str("Name", ""), "PhoneNo", req.str("PhoneNo", ""), "Address", req.str("Address", ""),
                    "Status", 0, "VCRTTIME", Db.now()));
            return Db.result(true, "您的" + Db.s(type, "text") + "已提交（单号 " + Db.s(r, "ID") + "），我们会尽快与您联系");
        });
    }
}
