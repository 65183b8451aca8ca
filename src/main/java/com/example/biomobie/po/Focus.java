/*
 * Pairs a user ID with one focus code and its name; the code is a nullable Integer, and the class
 * holds no logic beyond accessors.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class Focus implements Serializable {
    private String UserId;	//用户id
    private Integer FocusCode;	//关注码
    private String FocusName;//关注点

    public String getUserId() {
        return UserId;
    }

    /**
     * Returns null until setFocusCode is called.
     */
    public Integer getFocusCode() {
        return FocusCode;
    }

    public String getFocusName() {
        return FocusName;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setFocusCode(Integer focusCode) {
        FocusCode = focusCode;
    }

    public void setFocusName(String focusName) {
        FocusName = focusName;
    }
}
