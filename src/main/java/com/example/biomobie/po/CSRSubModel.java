/*
 * Holds one photo entry: its image URL, project name and type name, the time it was taken as a
 * String, and an Integer rank. It has only getters and setters.
 */
package com.example.biomobie.po;

/**
 * 企业社会责任
 *
 */
public class CSRSubModel {
    /*
    *照片地址
    * */
    private String CSRImgUrl;
    /*
项目名称
     */
    private String ProjectName;
    /*
分类
     */
    private String TypeName;
    /*
    拍照时间
     */
    private String TakeTime;
    /*
    级差
     */
    private Integer Rank;

    /**
     * TakeTime is kept as a String, so no date parsing or format check happens on set or get.
     */
    public String getTakeTime() {
        return TakeTime;
    }

    public void setTakeTime(String takeTime) {
        TakeTime = takeTime;
    }

    public String getCSRImgUrl() {
        return CSRImgUrl;
    }

    public void setCSRImgUrl(String CSRImgUrl) {
        this.CSRImgUrl = CSRImgUrl;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String projectName) {
        ProjectName = projectName;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public Integer getRank() {
        return Rank;
    }

    public void setRank(Integer rank) {
        Rank = rank;
    }
}
