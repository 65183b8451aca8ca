/*
 * Holds the main record of one order: the delivery name, phone and address, four money amounts,
 * the order number and time, the centre name and a remark. The amounts are separate doubles with
 * no formula between them, so TotalPay is stored as given and not derived here from Total, Deposit
 * or TotalDsc.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 订单交易主信息
 */
public class OrderBasicDetailModel implements Serializable{
    //    送货人
    private String SendName;
    //    电话号码
    private String SendTele;
    //    地址
    private String SendAddr;
    //    总金额
    private double Total;
    //    定金金额
    private double Deposit;
    //    折扣及免金额
    private double TotalDsc;
    //    应收金额
    private double TotalPay;
    //    订单编号
    private String SerialNo;
    //    订单日期
    private String OrderTime;
    //    受注店铺	 中心名称
    private String CenterSetUpName;
    /*
    备注
     */
    private String Remark;

    public String getSendName() {
        return SendName;
    }

    public void setSendName(String sendName) {
        SendName = sendName;
    }

    public String getSendTele() {
        return SendTele;
    }

    public void setSendTele(String sendTele) {
        SendTele = sendTele;
    }

    public String getSendAddr() {
        return SendAddr;
    }

    public void setSendAddr(String sendAddr) {
        SendAddr = sendAddr;
    }

    /**
     * Amounts are primitive doubles, so an unset amount reads 0.0. Binary floating point can't
     * hold most decimal cents exactly; for example, 0.1 + 0.2 gives 0.30000000000000004.
     */
    public double getTotal() {
        return Total;
    }

    public void setTotal(double total) {
        Total = total;
    }

    public double getDeposit() {
        return Deposit;
    }

    public void setDeposit(double deposit) {
        Deposit = deposit;
    }

    public double getTotalDsc() {
        return TotalDsc;
    }

    public void setTotalDsc(double totalDsc) {
        TotalDsc = totalDsc;
    }

    public double getTotalPay() {
        return TotalPay;
    }

    public void setTotalPay(double totalPay) {
        TotalPay = totalPay;
    }

    /**
     * SerialNo is also a field of OrderBasicItemDetailModel and OrderBasicPayDetailModel, so item
     * and payment rows can be matched to this order by equal strings.
     */
    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getCenterSetUpName() {
        return CenterSetUpName;
    }

    public void setCenterSetUpName(String centerSetUpName) {
        CenterSetUpName = centerSetUpName;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
