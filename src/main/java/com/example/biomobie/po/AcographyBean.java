/*
 * Mutable holder for a user ID, a serial number, a log_data string and an update flag. Each field
 * is read and written through a getter/setter pair that does no checking or conversion, and every
 * field is null until set.
 */
package com.example.biomobie.po;

//{ "UserID": "用户id",  "Serial_Number": "耳机SN号",  "log_data": "健康数据(Json)"}
public class AcographyBean {
    public static final String UPDATE = "1";// 有更新
    public static final String NO_UPDATE = "0";// 无更新
    private String UserID;
    private String Serial_Number;
    private String log_data;
    /**
     * UPDATE ("1") and NO_UPDATE ("0") are the two values this class defines for the flag, but
     * setIsUpdate stores any string, null included.
     */
    private String isUpdate;
    public String getUserID() {
        return UserID;
    }
    public void setUserID(String userID) {
        UserID = userID;
    }
    public String getSerial_Number() {
        return Serial_Number;
    }
    public void setSerial_Number(String serial_Number) {
        Serial_Number = serial_Number;
    }
    public String getLog_data() {
        return log_data;
    }
    public void setLog_data(String log_data) {
        this.log_data = log_data;
    }
    public String getIsUpdate() {
        return isUpdate;
    }
    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

}
