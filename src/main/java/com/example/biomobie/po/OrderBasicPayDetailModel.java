/*
 * Holds one payment for an order: the order number, a double amount and a pay-code String. The
 * PayFlag field is declared after the accessors that use it, which Java allows for fields.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 订单付款
 */
public class OrderBasicPayDetailModel implements Serializable {
    /*
  订单编号
  */
    private String SerialNo;
    //    付款金额
    private double PayAmount;

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getPayFlag() {
        return PayFlag;
    }

    public void setPayFlag(String payFlag) {
        PayFlag = payFlag;
    }

    //        付款码
    private String PayFlag;

    public double getPayAmount() {
        return PayAmount;
    }

    public void setPayAmount(double payAmount) {
        PayAmount = payAmount;
    }

}
