/*
 * Pairs a user id with an integer total, either built empty and filled through the setters or
 * built in one step with the two-argument constructor; values are stored as given, including null.
 */
package com.example.biomobie.po;

import java.io.Serializable;

public class TotalIntegral implements Serializable{
    private String UserId;
    private Integer intergral;

    public String getUserId() {
        return UserId;
    }

    public TotalIntegral() {
    }

    public TotalIntegral(String userId, Integer intergral) {
        UserId = userId;
        this.intergral = intergral;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public Integer getIntergral() {
        return intergral;
    }

    public void setIntergral(Integer intergral) {
        this.intergral = intergral;
    }
}
