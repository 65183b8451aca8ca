// Lifenucleususe controller of the backend stand-in: the registered R7 members.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Lifenucleususe: the R7 members an operator registered (seed "lifenucleususers"), looked up by phone. */
public class Lifenucleususe {
    public static void register() {
        Server.route("Lifenucleususe/GetLifenucleususer", req -> {
            String phone = req.str("PhoneNo", "");
            JsonArray list = new JsonArray();
            for (JsonElement e : Db.seed("lifenucleususers").getAsJsonArray()) {
                if (Db.s(e.getAsJsonObject(), "UserPhone").equals(phone)) list.add(e);
            }
            boolean badPhone = !phone.isEmpty() && !phone.matches("\\d{5,15}");
            return Db.obj("IsPhoneNo", badPhone ? "1" : "0", "Result", list.size() > 0 ? "0" : "1",
                    "LifenucleususerList", list);
        });
    }
}
