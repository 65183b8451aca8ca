/*
 * Data for one cell in CoverageListAdapter, handed whole to ColorItemView.setInfo: a use-time
 * string, an achievement flag, an insured amount and two use counts.
 */
package com.example.biomobie.insurance.bean;

public class R7DataModelListBean {

    private String UseTime;
    private int ISAchieve;
    private float InsuredAmount;
    /**
     * NumberOfUse and TotalNumberOfTimes are stored independently, and no check keeps one within
     * the other.
     */
    private int NumberOfUse;
    private int TotalNumberOfTimes;

    /**
     * Despite the is prefix, this returns the stored int, not a boolean.
     */
    public int isISAchieve() {
        return ISAchieve;
    }

    public void setISAchieve(int ISAchieve) {
        this.ISAchieve = ISAchieve;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String UseTime) {
        this.UseTime = UseTime;
    }

    public float getInsuredAmount() {
        return InsuredAmount;
    }

    public void setInsuredAmount(float InsuredAmount) {
        this.InsuredAmount = InsuredAmount;
    }

    public int getNumberOfUse() {
        return NumberOfUse;
    }

    public void setNumberOfUse(int NumberOfUse) {
        this.NumberOfUse = NumberOfUse;
    }

    public int getTotalNumberOfTimes() {
        return TotalNumberOfTimes;
    }

    public void setTotalNumberOfTimes(int TotalNumberOfTimes) {
        this.TotalNumberOfTimes = TotalNumberOfTimes;
    }
}
