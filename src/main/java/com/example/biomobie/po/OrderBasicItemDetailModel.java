/*
 * Holds one line of an order: the order number, item type, product code, barcode and name, two
 * category codes, a price and a quantity. No line total is computed here, and price and quantity
 * are kept apart.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 订单交易详细
 */
public class OrderBasicItemDetailModel implements Serializable{
    /*
   订单编号
    */
    private String SerialNo;
    //    项目类别
    private String ItemType;
    //    商品编号
    private String PluCode;
    //    条码
    private String BarCode;
    //    商品名
    private String PluName;
    //    部类编码
    private String DepCode;
    //    分类编码
    private String ClsCode;
    //    价格
    private double PluPrice;
    //    数量
    private Double PluQty;

    public String getSerialNo() {
        return SerialNo;
    }

    public void setSerialNo(String serialNo) {
        SerialNo = serialNo;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String itemType) {
        ItemType = itemType;
    }

    public String getPluCode() {
        return PluCode;
    }

    public void setPluCode(String pluCode) {
        PluCode = pluCode;
    }

    public String getBarCode() {
        return BarCode;
    }

    public void setBarCode(String barCode) {
        BarCode = barCode;
    }

    public String getPluName() {
        return PluName;
    }

    public void setPluName(String pluName) {
        PluName = pluName;
    }

    public String getDepCode() {
        return DepCode;
    }

    public void setDepCode(String depCode) {
        DepCode = depCode;
    }

    public String getClsCode() {
        return ClsCode;
    }

    public void setClsCode(String clsCode) {
        ClsCode = clsCode;
    }

    /**
     * PluPrice is a primitive double and reads 0.0 when unset, while PluQty below is a boxed
     * Double that can be null.
     */
    public double getPluPrice() {
        return PluPrice;
    }

    public void setPluPrice(double pluPrice) {
        PluPrice = pluPrice;
    }

    /**
     * May return null. An expression like getPluPrice() * getPluQty() unboxes the result and
     * throws NullPointerException in that case; with 12.5 and 2.0 it gives 25.0.
     */
    public Double getPluQty() {
        return PluQty;
    }

    public void setPluQty(Double pluQty) {
        PluQty = pluQty;
    }
}
