/*
 * Holds one item for a PK that was sent or received. The ID, launch date, people count and day
 * count are all Strings in a Serializable bean.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
*  所发起的或接受其他队的PK的Item实体对象
* */
public class  TeamPKReciveShow implements Serializable{
    //PK Id
    private String TeamPKID;
    //开始日期
    private String TeamPKLaunchTime;
    //参与人数
    private String TeamPKPeopleNumber;
    //持续天数
    private String TeamPKDays;

    public String getTeamPKID() {
        return TeamPKID;
    }

    public void setTeamPKID(String teamPKID) {
        TeamPKID = teamPKID;
    }

    public String getTeamPKLaunchTime() {
        return TeamPKLaunchTime;
    }

    public void setTeamPKLaunchTime(String teamPKLaunchTime) {
        TeamPKLaunchTime = teamPKLaunchTime;
    }

    /**
     * The people and day counts are Strings, so arithmetic or numeric sorting needs parsing by the
     * caller; the setters accept any text.
     */
    public String getTeamPKPeopleNumber() {
        return TeamPKPeopleNumber;
    }

    public void setTeamPKPeopleNumber(String teamPKPeopleNumber) {
        TeamPKPeopleNumber = teamPKPeopleNumber;
    }

    public String getTeamPKDays() {
        return TeamPKDays;
    }

    public void setTeamPKDays(String teamPKDays) {
        TeamPKDays = teamPKDays;
    }
}
