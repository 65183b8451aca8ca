/*
 * Pairs a user ID with one hobby code and its name, and gives a toString that lists all three
 * fields.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class Hobbies implements Serializable {
        private String UserId;	//用户id
        private Integer HobbiesCode;	//爱好码
        private String HobbiesName;//爱好点

    public String getUserId() {
        return UserId;
    }

    public Integer getHobbiesCode() {
        return HobbiesCode;
    }

    public String getHobbiesName() {
        return HobbiesName;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setHobbiesCode(Integer hobbiesCode) {
        HobbiesCode = hobbiesCode;
    }

    public void setHobbiesName(String hobbiesName) {
        HobbiesName = hobbiesName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and the code is not. With UserId u1, code 3
        // and name run, the result is Hobbies{UserId='u1', HobbiesCode=3, HobbiesName='run'}, and
        // a null field prints as null.
        return "Hobbies{" +
                "UserId='" + UserId + '\'' +
                ", HobbiesCode=" + HobbiesCode +
                ", HobbiesName='" + HobbiesName + '\'' +
                '}';
    }
}
