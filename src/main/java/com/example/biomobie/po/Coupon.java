/*
 * Holds one of the user's coupons: its number, face value, description, validity window, category
 * and use status, each behind a plain getter and setter with no parsing or checks.
 */
package com.example.biomobie.po;

/*
 * 功能说明：我的优惠券
 */
public class Coupon {
    private String ID;
    private String CouponsNO;        //优惠券号码，也显示为二维码
    /**
     * Face value is kept as text, not as a number, so any arithmetic on it needs parsing first.
     */
    private String CouponsFacevalue; //面值
    private String CouponsDescribe;  //描述
    /**
     * Both validity bounds are text, and this class never compares them or derives expiry from
     * EndTime.
     */
    private String StartTime;        //有效期开始
    private String EndTime;          //有效期结束
    private String Type;             //类别
    /**
     * 0 unused, 1 used, 2 expired; each value has its own tab.
     */
    private int Status;              //状态

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCouponsNO() {
        return CouponsNO;
    }

    public void setCouponsNO(String couponsNO) {
        CouponsNO = couponsNO;
    }

    public String getCouponsFacevalue() {
        return CouponsFacevalue;
    }

    public void setCouponsFacevalue(String couponsFacevalue) {
        CouponsFacevalue = couponsFacevalue;
    }

    public String getCouponsDescribe() {
        return CouponsDescribe;
    }

    public void setCouponsDescribe(String couponsDescribe) {
        CouponsDescribe = couponsDescribe;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    /**
     * A new Coupon has Status 0, the unused value, until setStatus is called; any other int is
     * stored unchanged.
     */
    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
