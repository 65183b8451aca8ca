/*
 * Holds one reading's text, image URL and take time, together with a list of CSRSubModel photo
 * entries. The list reference is stored as given and returned as the same reference.
 */
package com.example.biomobie.po;

import java.io.Serializable;
import java.util.List;

/**
 * 普通微循环
 */
public class Linmicrocirculation implements Serializable{
    /*
    微循环情报
     */
    private String CSRText;
    /*
    微循环图片地址
     */
    private String MicrocirculationImgUrl;
    /*
   照片信息浏览
     */
    private List<CSRSubModel> list;
    /*
    拍照时间
     */
    private String TakeTime;



    public List<CSRSubModel> getList() {
        return list;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list appear through
     * getList; null is accepted.
     */
    public void setList(List<CSRSubModel> list) {
        this.list = list;
    }

    public String getTakeTime() {
        return TakeTime;
    }

    public void setTakeTime(String takeTime) {
        TakeTime = takeTime;
    }

    public String getMicrocirculationImgUrl() {
        return MicrocirculationImgUrl;
    }

    public void setMicrocirculationImgUrl(String microcirculationImgUrl) {
        MicrocirculationImgUrl = microcirculationImgUrl;
    }

    public String getCSRText() {
        return CSRText;
    }

    public void setCSRText(String CSRText) {
        this.CSRText = CSRText;
    }


}
