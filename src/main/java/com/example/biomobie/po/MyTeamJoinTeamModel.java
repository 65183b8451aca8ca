/*
 * Holds one joined PK entry: its ID, a name, an Integer status and the remaining hours.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 参加的PK赛信息
 *
 */
public class MyTeamJoinTeamModel implements Serializable{
    /*
   比赛ID
     */
    private String TeamPKId;
    /*
   PK赛名
     */
    private String VSTeamName;
    /*
    状态
     */
    private Integer Status;
    /*
 剩余时间
     */
    private float RestTotalHours;

    public String getTeamPKId() {
        return TeamPKId;
    }

    public void setTeamPKId(String teamPKId) {
        TeamPKId = teamPKId;
    }

    public String getVSTeamName() {
        return VSTeamName;
    }

    public void setVSTeamName(String VSTeamName) {
        this.VSTeamName = VSTeamName;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }

    /**
     * RestTotalHours is a float, so parts of an hour can be held, for example 1.5 for 90 minutes;
     * it reads 0.0 when never set.
     */
    public float getRestTotalHours() {
        return RestTotalHours;
    }

    public void setRestTotalHours(float restTotalHours) {
        RestTotalHours = restTotalHours;
    }
}
