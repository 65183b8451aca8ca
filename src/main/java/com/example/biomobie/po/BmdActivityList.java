/*
 * Describes one team PK entry for a list: its ID, image, name, remaining time in seconds, actual
 * and budgeted team counts, and a status code. Every numeric field is a nullable Integer, and the
 * class only stores and returns values.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/**
 * 大数据首页，行列排行榜
 */
public class BmdActivityList implements Serializable{
    private String TeamPKID;
    private String PKImg;
    private String TeamPKName;
    /**
     * This is an Integer count, so no fraction of a second can be held; a value of 3725 seconds
     * would show as 1:02:05 on a clock.
     */
    private Integer RestTotalSeconds;
    private Integer ActualTeamCount;
    /**
     * The actual and budgeted counts are separate fields, and nothing here checks one against the
     * other.
     */
    private Integer BudgetTeamCount;
    /*
    任务状态
     */
    private Integer Status;

    public String getTeamPKID() {
        return TeamPKID;
    }

    public void setTeamPKID(String teamPKID) {
        TeamPKID = teamPKID;
    }

    public String getPKImg() {
        return PKImg;
    }

    public void setPKImg(String PKImg) {
        this.PKImg = PKImg;
    }

    public String getTeamPKName() {
        return TeamPKName;
    }

    public void setTeamPKName(String teamPKName) {
        TeamPKName = teamPKName;
    }

    public Integer getRestTotalSeconds() {
        return RestTotalSeconds;
    }

    public void setRestTotalSeconds(Integer restTotalSeconds) {
        RestTotalSeconds = restTotalSeconds;
    }

    public Integer getActualTeamCount() {
        return ActualTeamCount;
    }

    public void setActualTeamCount(Integer actualTeamCount) {
        ActualTeamCount = actualTeamCount;
    }

    public Integer getBudgetTeamCount() {
        return BudgetTeamCount;
    }

    public void setBudgetTeamCount(Integer budgetTeamCount) {
        BudgetTeamCount = budgetTeamCount;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
