// Booking controller: the member's bookings at a centre (for self or for someone else), the centres, periods and hotline.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Booking: bookings (table "bookings"); centres, periods and the hotline are seed data. Status 1 booked, 2 cancelled, 3 arrived. */
public class Booking {
    static final String[] STATUS = {"", "已预约", "已取消", "已到店"};

    public static void register() {
        Server.route("Booking/GetCustomerPhoneNo", req -> {
            JsonObject phones = Db.seed("customerPhoneNo").getAsJsonObject();
            String area = Db.s(UserAccount.user(req), "area_code");
            return Db.obj("CustomerPhoneNo", Db.s(phones, phones.has(area) ? area : "default"));
        });
        Server.route("Booking/GetBookingPeriodTimeForDropDownList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Db.seed("bookingPeriods").getAsJsonArray()) {
                list.add(Db.obj("ID", Db.s(e.getAsJsonObject(), "ID"), "Time", Db.s(e.getAsJsonObject(), "Time")));
            }
            return list;
        });
        Server.route("Booking/GetCenterSetUpForDropDownList", req -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : Db.seed("bookingCenters").getAsJsonArray()) {
                JsonObject c = e.getAsJsonObject();
                list.add(Db.obj("ID", Db.s(c, "ID"), "CenterSetUpName", Db.s(c, "CenterSetUpName"),
                        "Address", Db.s(c, "Address")));
            }
            return list;
        });
        Server.route("Booking/AddBooking", req -> add(req, false));
        Server.route("Booking/AddBookingForOther", req -> add(req, true));
        Server.route("Booking/GetMyBookingRecordList", req -> {
            String uid = req.any("userId");
            List<JsonObject> list = Db.where("bookings", o -> Db.s(o, "UserId").equals(uid));
            list.sort((a, b) -> (Db.s(b, "BookingDate") + Db.s(b, "VCRTTIME")).compareTo(Db.s(a, "BookingDate") + Db.s(a, "VCRTTIME")));
            JsonArray out = new JsonArray();
            for (JsonObject o : list) {
                JsonObject b = o.deepCopy();
                b.remove("UserId");
                out.add(b);
            }
            return out;
        });
        Server.route("Booking/UpdateBooking", req -> {
            synchronized (Db.class) {
                JsonObject b = find(req);
                if (b == null) return Db.result(false, "预约不存在");
                if (b.get("BookingStatus").getAsInt() != 1) return Db.result(false, "该预约" + Db.s(b, "BookingStatusName") + "，不能修改");
                String error = fill(b, req, Db.s(b, "ID"));
                if (error != null) return Db.result(false, error);
                b.addProperty("VMDFTIME", Db.now());
                return Db.result(true, "修改预约成功");
            }
        });
        Server.route("Booking/CancelBooking", req -> {
            synchronized (Db.class) {
                JsonObject b = find(req);
                if (b == null) return Db.result(false, "预约不存在");
                int status = b.get("BookingStatus").getAsInt();
                if (status == 3) return Db.result(false, "已到店的预约不能取消");
                setStatus(b, 2);
                return Db.result(true, "取消预约成功");
            }
        });
    }

    private static JsonObject add(Req req, boolean forOther) {
        JsonObject user = UserAccount.user(req);
        if (user == null) return Db.result(false, "用户不存在");
        synchronized (Db.class) {
            JsonObject b = Db.obj("UserId", Db.s(user, "ID"), "BookingSource", forOther ? 2 : 1,
                    "BookingSourceName", forOther ? "代人预约" : "本人预约", "VCRTTIME", Db.now(), "VMDFTIME", Db.now());
            String error = fill(b, req, null);
            if (error != null) return Db.result(false, error);
            String id = Db.newId("BK");
            b.addProperty("ID", id);
            b.addProperty("BookingID", id);
            b.addProperty("VGUID", java.util.UUID.randomUUID().toString());
            setStatus(b, 1);
            Db.insert("bookings", "BK", b);
            return Db.result(true, "预约成功");
        }
    }

    /** Copies and checks the form fields into the booking; an error text or null. */
    private static String fill(JsonObject b, Req req, String selfId) {
        String name = text(req, "UserName"), phone = text(req, "PhoneNo"), sex = text(req, "Sex");
        if (name == null) return "请输入预约人姓名";
        if (phone == null || !phone.matches("[+\\d][\\d -]{4,19}")) return "请输入正确的手机号码";
        if (sex == null || !sex.matches("男|女")) return "请选择性别";
        JsonObject center = seedItem("bookingCenters", text(req, "BookingCenter"));
        if (center == null) return "请选择预约中心";
        JsonObject period = seedItem("bookingPeriods", text(req, "BookingPeriodTime"));
        if (period == null) return "请选择预约时间段";
        String date = text(req, "BookingDate");
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd").parse(date == null ? "" : date);
        } catch (ParseException e) {
            return "请选择预约日期";
        }
        date = new SimpleDateFormat("yyyy-MM-dd").format(day);
        String start = Db.s(period, "Time").split("-")[0].trim();
        if (date.compareTo(Db.today()) < 0 || (date.equals(Db.today())
                && start.compareTo(new SimpleDateFormat("HH:mm").format(new Date())) <= 0)) return "该时间段已过，请重新选择";
        String centerId = Db.s(center, "ID"), periodId = Db.s(period, "ID"), day2 = date;
        List<JsonObject> taken = Db.where("bookings", o -> o.get("BookingStatus").getAsInt() == 1
                && !Db.s(o, "ID").equals(selfId) && Db.s(o, "BookingCenter").equals(centerId)
                && Db.s(o, "BookingDate").equals(day2) && Db.s(o, "BookingPeriodTime").equals(periodId));
        for (JsonObject o : taken) {
            if (Db.s(o, "MobilephoneNumber").equals(phone)) return "该时间段已有此人的预约";
        }
        if (taken.size() >= period.get("Capacity").getAsInt()) return "该时间段预约已满，请选择其他时间段";
        String age = text(req, "Age");
        b.addProperty("BookingName", name);
        b.addProperty("MobilephoneNumber", phone);
        b.addProperty("Bookingsex", sex);
        b.addProperty("BookingCenter", centerId);
        b.addProperty("CenterTypeName", Db.s(center, "CenterSetUpName"));
        b.addProperty("BookingDate", date);
        b.addProperty("BookingPeriodTime", periodId);
        b.addProperty("bookingperiodtimes", Db.s(period, "Time"));
        b.addProperty("Age", age != null && age.matches("\\d{1,3}") ? Integer.parseInt(age) : 0);
        for (String k : new String[]{"BookingRemark", "HealthConsultant", "HealthConsultantPhoneNo"}) {
            b.addProperty(k, text(req, k) == null ? "" : text(req, k)); // the server drops JSON nulls: send ""
        }
        return null;
    }

    /** The caller's booking named by BookingId (its BookingID or ID). */
    private static JsonObject find(Req req) {
        String uid = req.any("UserId"), id = req.str("BookingId", "");
        return Db.first("bookings", o -> Db.s(o, "UserId").equals(uid)
                && (Db.s(o, "BookingID").equals(id) || Db.s(o, "ID").equals(id)));
    }

    private static void setStatus(JsonObject b, int status) {
        b.addProperty("BookingStatus", status);
        b.addProperty("BookingStatusName", STATUS[status]);
    }

    /** A form value, null when absent, empty or the text "null" (what org.json makes of a null). */
    private static String text(Req req, String name) {
        String v = req.str(name);
        return v == null || v.trim().isEmpty() || v.equals("null") ? null : v.trim();
    }

    private static JsonObject seedItem(String list, String id) {
        if (id == null) return null;
        for (JsonElement e : Db.seed(list).getAsJsonArray()) {
            if (Db.s(e.getAsJsonObject(), "ID").equals(id)) return e.getAsJsonObject();
        }
        return null;
    }
}
