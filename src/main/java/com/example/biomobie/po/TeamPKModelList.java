package com.example.biomobie.po;

/*
 * 功能说明：团队PK每日结果——两队当天的百分比
 */
public class TeamPKModelList {
    /**
     * The day as the server sends it, with "-" or "/" as separator.
     */
    private String Date;
    private int T1;     //一队当天完成人数百分比
    private int T2;     //二队当天完成人数百分比

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public int getT1() {
        return T1;
    }

    public void setT1(int t1) {
        T1 = t1;
    }

    public int getT2() {
        return T2;
    }

    public void setT2(int t2) {
        T2 = t2;
    }
}
