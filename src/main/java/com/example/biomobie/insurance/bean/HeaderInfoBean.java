/*
 * Plain data holder for a header summary: R7 serial number, service start and end dates, a total
 * standard rate, day counts, accumulated and maximum insured amounts, today's use count against a
 * maximum, and today's increase. Each getter and setter stores or returns its value unchanged,
 * with no checks between related fields.
 */
package com.example.biomobie.insurance.bean;

public class HeaderInfoBean {


    private String R7SerialNumber;
    private String ServerStartDate;
    private String ServerEndDate;
    /**
     * Kept as text, unlike the numeric fields below, so formatting is left to whatever displays
     * it.
     */
    private String TotalStandardRate;
    /**
     * ReachTheStandardDays and PastDays are independent ints, and nothing here keeps one at or
     * below the other.
     */
    private int ReachTheStandardDays;
    private int PastDays;
    /**
     * The accumulated amount is a float while the maximum is an int, so comparing the two promotes
     * the int to float.
     */
    private float CurrentAccumulativeTotalAmountInsured;
    private int MaxAmountInsured;
    /**
     * An int flag rather than a boolean, stored exactly as given.
     */
    private int IsReachTheStandardToday;
    /**
     * TodayUseTimes may exceed MaxUseTimes, since neither setter checks the other.
     */
    private int TodayUseTimes;
    private int MaxUseTimes;
    private float IncreaseInsuranceToday;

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

    public String getTotalStandardRate() {
        return TotalStandardRate;
    }

    public void setTotalStandardRate(String TotalStandardRate) {
        this.TotalStandardRate = TotalStandardRate;
    }

    public int getReachTheStandardDays() {
        return ReachTheStandardDays;
    }

    public void setReachTheStandardDays(int ReachTheStandardDays) {
        this.ReachTheStandardDays = ReachTheStandardDays;
    }

    public int getPastDays() {
        return PastDays;
    }

    public void setPastDays(int PastDays) {
        this.PastDays = PastDays;
    }

    public float getCurrentAccumulativeTotalAmountInsured() {
        return CurrentAccumulativeTotalAmountInsured;
    }

    public void setCurrentAccumulativeTotalAmountInsured(float CurrentAccumulativeTotalAmountInsured) {
        this.CurrentAccumulativeTotalAmountInsured = CurrentAccumulativeTotalAmountInsured;
    }

    public int getMaxAmountInsured() {
        return MaxAmountInsured;
    }

    public void setMaxAmountInsured(int MaxAmountInsured) {
        this.MaxAmountInsured = MaxAmountInsured;
    }

    public int getIsReachTheStandardToday() {
        return IsReachTheStandardToday;
    }

    public void setIsReachTheStandardToday(int IsReachTheStandardToday) {
        this.IsReachTheStandardToday = IsReachTheStandardToday;
    }

    public int getTodayUseTimes() {
        return TodayUseTimes;
    }

    public void setTodayUseTimes(int TodayUseTimes) {
        this.TodayUseTimes = TodayUseTimes;
    }

    public int getMaxUseTimes() {
        return MaxUseTimes;
    }

    public void setMaxUseTimes(int MaxUseTimes) {
        this.MaxUseTimes = MaxUseTimes;
    }

    public float getIncreaseInsuranceToday() {
        return IncreaseInsuranceToday;
    }

    public void setIncreaseInsuranceToday(float IncreaseInsuranceToday) {
        this.IncreaseInsuranceToday = IncreaseInsuranceToday;
    }
}
