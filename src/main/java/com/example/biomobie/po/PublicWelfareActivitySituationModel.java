/*
 * Records how far one activity has progressed, as a Serializable bean made of an ID and four
 * Integer counters. No method relates the counters to each other: the rest values are stored as
 * given, not computed from the run or rescued amounts, so callers must set each pair consistently.
 */
package com.example.biomobie.po;

import java.io.Serializable;

/*活动完成情况*/
public class PublicWelfareActivitySituationModel implements Serializable {

    //活动ID
    private String PublicWelfareActivitiesID;
    //跑步里程
    private Integer RunMileage;
    //剩余公里数
    private Integer RestKilometers;
    //已救助老人数量
    private Integer RescueOldMan;
    //剩余老人数
    private  Integer RestOldMan;

    public String getPublicWelfareActivitiesID() {
        return PublicWelfareActivitiesID;
    }

    public void setPublicWelfareActivitiesID(String publicWelfareActivitiesID) {
        PublicWelfareActivitiesID = publicWelfareActivitiesID;
    }

    public Integer getRunMileage() {
        return RunMileage;
    }

    public void setRunMileage(Integer runMileage) {
        RunMileage = runMileage;
    }

    /**
     * Kept apart from RunMileage; setting one does not change the other.
     */
    public Integer getRestKilometers() {
        return RestKilometers;
    }

    public void setRestKilometers(Integer restKilometers) {
        RestKilometers = restKilometers;
    }

    public Integer getRescueOldMan() {
        return RescueOldMan;
    }

    public void setRescueOldMan(Integer rescueOldMan) {
        RescueOldMan = rescueOldMan;
    }

    public Integer getRestOldMan() {
        return RestOldMan;
    }

    public void setRestOldMan(Integer restOldMan) {
        RestOldMan = restOldMan;
    }
}
