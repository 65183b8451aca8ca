/*
 * One insurance project row. fastjson's parseArray in InsuranceListActivity fills it through the
 * setters below, and InsuranceListAdapter reads it for display. When a row is tapped, the activity
 * also passes ProjectId, R7SerialNumber and BillNo as extras.
 */
package com.example.biomobie.insurance.bean;

public class InsuranceBean {

    private String ProjectId;
    private String ProjectName;
    private String R7SerialNumber;
    /**
     * Kept as raw strings; the adapter joins start and end without reformatting them.
     */
    private String ServerStartDate;
    private String ServerEndDate;
    private String ProjectStartDate;
    private String ProjectEndDate;
    /**
     * Whole numbers that the list adapter shows with a per-day suffix.
     */
    private int RequirementUseTimes;
    private int StandardIntegral;
    private String BillNo;
    /**
     * The adapter compares this with the string "1" to choose between the active and ended labels,
     * so it is a String even though it holds a code.
     */
    private String Status;

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String ProjectId) {
        this.ProjectId = ProjectId;
    }

    public String getProjectName() {
        return ProjectName;
    }

    public void setProjectName(String ProjectName) {
        this.ProjectName = ProjectName;
    }

    public String getR7SerialNumber() {
        return R7SerialNumber;
    }

    public void setR7SerialNumber(String R7SerialNumber) {
        this.R7SerialNumber = R7SerialNumber;
    }

    public String getServerStartDate() {
        return ServerStartDate;
    }

    public void setServerStartDate(String ServerStartDate) {
        this.ServerStartDate = ServerStartDate;
    }

    public String getServerEndDate() {
        return ServerEndDate;
    }

    public void setServerEndDate(String ServerEndDate) {
        this.ServerEndDate = ServerEndDate;
    }

    public String getProjectStartDate() {
        return ProjectStartDate;
    }

    public void setProjectStartDate(String ProjectStartDate) {
        this.ProjectStartDate = ProjectStartDate;
    }

    public String getProjectEndDate() {
        return ProjectEndDate;
    }

    public void setProjectEndDate(String ProjectEndDate) {
        this.ProjectEndDate = ProjectEndDate;
    }

    public int getRequirementUseTimes() {
        return RequirementUseTimes;
    }

    public void setRequirementUseTimes(int RequirementUseTimes) {
        this.RequirementUseTimes = RequirementUseTimes;
    }

    public int getStandardIntegral() {
        return StandardIntegral;
    }

    public void setStandardIntegral(int StandardIntegral) {
        this.StandardIntegral = StandardIntegral;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getStatus() {
        return Status;
    }

    /**
     * The parameter name differs in case from the field, so the plain assignment without this
     * still targets the field.
     */
    public void setStatus(String status) {
        Status = status;
    }
}
