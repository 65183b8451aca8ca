package com.example.biomobie.po;

/*
 * 功能说明：我的订单——订单列表项
 */
public class BmOrders {
    private String SerialNo;    //订单号
    private String CenterName;  //服务中心名称
    private String OrderTime;   //下单时间 "yyyy-MM-dd HH:mm:ss"
    /**
     * 0, 1 or 2: the three order tabs; the list adapter passes it on as extra "Status".
     */
    private int Status;         //订单状态

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getCenterName() {
        return CenterName;
    }

    public void setCenterName(String centerName) {
        CenterName = centerName;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
