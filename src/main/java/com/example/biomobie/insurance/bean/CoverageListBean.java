/*
 * Data holder that pairs a standard rate string and a total insured amount with a list of
 * R7DataModelListBean entries.
 */
package com.example.biomobie.insurance.bean;

import java.util.List;

public class CoverageListBean {

    private String StandardRate;
    private float TotalAmountInsured;
    /**
     * This stays null until set, and neither the getter nor the setter checks for a missing list.
     */
    private List<R7DataModelListBean> R7DataModelList;

    public String getStandardRate() {
        return StandardRate;
    }

    public void setStandardRate(String StandardRate) {
        this.StandardRate = StandardRate;
    }

    public float getTotalAmountInsured() {
        return TotalAmountInsured;
    }

    public void setTotalAmountInsured(float TotalAmountInsured) {
        this.TotalAmountInsured = TotalAmountInsured;
    }

    public List<R7DataModelListBean> getR7DataModelList() {
        return R7DataModelList;
    }

    public void setR7DataModelList(List<R7DataModelListBean> R7DataModelList) {
        this.R7DataModelList = R7DataModelList;
    }

}
