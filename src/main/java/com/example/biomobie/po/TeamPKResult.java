/*
 * Holds the state of a PK between two teams as a Serializable bean: two team names, two icons, the
 * Integer fields T1 and T2, and the remaining seconds. Values are stored as given, with nothing
 * checked between the two sides and no winner or difference computed here.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*
*
*  团队PK结果
* */
public class TeamPKResult implements Serializable {
    //PK Id
    private String TeamPKID;
    //团队1队徽
    private String TeamIcon1;
    //队1里程数
    private Integer T1;
    //团队2队徽
    private String TeamIcon2;
    //队2里程数
    private Integer T2;
    //剩余秒数
    private Integer RestTotalSeconds;
    //队伍1名称
    private String TeamName1;
    //队伍2名称
    private String TeamName2;
    public String getTeamPKID() {
        return TeamPKID;
    }

    public void setTeamPKID(String teamPKID) {
        TeamPKID = teamPKID;
    }

    public String getTeamName1() {
        return TeamName1;
    }

    public void setTeamName1(String teamName1) {
        TeamName1 = teamName1;
    }

    public String getTeamIcon1() {
        return TeamIcon1;
    }

    public void setTeamIcon1(String teamIcon1) {
        TeamIcon1 = teamIcon1;
    }

    /**
     * Returns the boxed value, which is null until setT1 runs. Comparing T1 with T2 in calling
     * code needs both set first, or unboxing throws NullPointerException.
     */
    public Integer getT1() {
        return T1;
    }

    public void setT1(Integer t1) {
        T1 = t1;
    }

    public String getTeamName2() {
        return TeamName2;
    }

    public void setTeamName2(String teamName2) {
        TeamName2 = teamName2;
    }

    public String getTeamIcon2() {
        return TeamIcon2;
    }

    public void setTeamIcon2(String teamIcon2) {
        TeamIcon2 = teamIcon2;
    }

    public Integer getT2() {
        return T2;
    }

    public void setT2(Integer t2) {
        T2 = t2;
    }

    /**
     * Plural name RestTotalSeconds, matching the list and detail activity models rather than the
     * singular form in the result summary model.
     */
    public Integer getRestTotalSeconds() {
        return RestTotalSeconds;
    }

    public void setRestTotalSeconds(Integer restTotalSeconds) {
        RestTotalSeconds = restTotalSeconds;
    }
}
