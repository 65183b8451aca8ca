// SalesOrder controller: the member's orders (a list for the three order tabs, and one order's detail).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * SalesOrder: orders are operator data (seed "salesOrders"), each for one phone or for every member ("Phone":"*").
 * Totals are computed from the item lines; the consignee defaults to the member. Status 0/1/2 are the three tabs.
 */
public class SalesOrder {
    public static void register() {
        Server.route("SalesOrder/GetMyOrderList", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : orders(UserAccount.user(req.any("userId")))) {
                out.add(Db.obj("SerialNo", Db.s(o, "SerialNo"), "CenterName", Db.s(o, "CenterSetUpName"),
                        "OrderTime", Db.s(o, "OrderTime"), "Status", o.get("Status").getAsInt()));
            }
            return out;
        });
        Server.route("SalesOrder/GetOrderDetail", req -> {
            JsonObject user = UserAccount.user(req);
            String no = req.str("OrderNo", "");
            JsonObject order = null;
            for (JsonObject o : orders(user)) if (Db.s(o, "SerialNo").equals(no)) order = o;
            JsonArray items = new JsonArray();
            // no such order: the header is JSON null (the app tests "null"); written by hand as the server drops nulls
            if (order == null) return "{\"OrderBasicDetailModel\":null,\"OrderBasicItemDetailModelList\":[]}";
            double total = 0;
            for (JsonElement e : order.getAsJsonArray("Items")) {
                JsonObject i = e.getAsJsonObject();
                total += Db.d(i, "PluPrice") * Db.d(i, "PluQty");
                items.add(Db.obj("SerialNo", no, "ItemType", Db.s(i, "ItemType"), "PluCode", Db.s(i, "PluCode"),
                        "BarCode", Db.s(i, "BarCode"), "PluName", Db.s(i, "PluName"), "DepCode", Db.s(i, "DepCode"),
                        "ClsCode", Db.s(i, "ClsCode"), "PluPrice", Db.d(i, "PluPrice"), "PluQty", Db.d(i, "PluQty")));
            }
            double discount = Db.d(order, "TotalDsc");
            String name = Db.s(order, "SendName").isEmpty() ? (Db.s(user, "Name").isEmpty() ? Db.s(user, "NickName") : Db.s(user, "Name"))
                    : Db.s(order, "SendName");
            JsonObject basic = Db.obj("SerialNo", no, "SendName", name,
                    "SendTele", Db.s(order, "SendTele").isEmpty() ? Db.s(user, "PhoneNO") : Db.s(order, "SendTele"),
                    "SendAddr", Db.s(order, "SendAddr").isEmpty() ? Db.s(user, "HomeAddress") : Db.s(order, "SendAddr"),
                    "Total", round(total), "Deposit", Db.d(order, "Deposit"), "TotalDsc", discount,
                    "TotalPay", round(total - discount), "OrderTime", Db.s(order, "OrderTime"),
                    "CenterSetUpName", Db.s(order, "CenterSetUpName"), "Remark", Db.s(order, "Remark"));
            return Db.obj("OrderBasicDetailModel", basic, "OrderBasicItemDetailModelList", items);
        });
    }

    /** The member's orders, newest first ("OrderTime" is "yyyy-MM-dd HH:mm:ss"). */
    static List<JsonObject> orders(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        if (user == null) return out;
        for (JsonElement e : Db.seed("salesOrders").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (Db.s(o, "Phone").equals("*") || Db.s(o, "Phone").equals(Db.s(user, "PhoneNO"))) out.add(o);
        }
        out.sort((a, b) -> Db.s(b, "OrderTime").compareTo(Db.s(a, "OrderTime")));
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
