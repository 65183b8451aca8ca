package com.example.biomobie.guidance.bean;

import java.util.List;

/**
 * Answer of api/Lifenucleususe/GetLifenucleususer, parsed by Gson, so the fields carry the JSON
 * names: { IsPhoneNo:"0"|"1", Result:"0"|"1", LifenucleususerList:[{SerialNumber, Type, UserPhone}] }.
 * IsPhoneNo "1" means a wrong phone number; Result "0" means the phone is known.
 */
public class CheckLoginBean {
    private String Result;
    private String IsPhoneNo;
    private List<LifenucleususerListBean> LifenucleususerList;

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getIsPhoneNo() {
        return IsPhoneNo;
    }

    public void setIsPhoneNo(String isPhoneNo) {
        IsPhoneNo = isPhoneNo;
    }

    public List<LifenucleususerListBean> getLifenucleususerList() {
        return LifenucleususerList;
    }

    public void setLifenucleususerList(List<LifenucleususerListBean> lifenucleususerList) {
        LifenucleususerList = lifenucleususerList;
    }

    /**
     * One R7 bound to the phone. The list is also kept as JSON in the "member_info" preference.
     */
    public static class LifenucleususerListBean {
        //设备序列号
        private String SerialNumber;
        //设备类型："1" 或 "0"
        private String Type;
        private String UserPhone;

        public String getSerialNumber() {
            return SerialNumber;
        }

        public void setSerialNumber(String serialNumber) {
            SerialNumber = serialNumber;
        }

        public String getType() {
            return Type;
        }

        public void setType(String type) {
            Type = type;
        }

        public String getUserPhone() {
            return UserPhone;
        }

        public void setUserPhone(String userPhone) {
            UserPhone = userPhone;
        }
    }
}
