/*
 * Declares heart-rate storage for BmHeartRate readings: save and Update, per-user listings, month,
 * week and year lookups, lookup by ID, bulk delete and close.
 */
package com.example.biomobie.dao;

import com.example.biomobie.po.BmHeartRate;

import java.util.List;

public interface IBmXLAO {
    /**
     * 新增心率信息
     *
     * @param xl
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(BmHeartRate xl);

    /**
     * 查询用户心率所有信息
     */
    public List<BmHeartRate> findAll(String ID);
    public List<BmHeartRate> sfindAll(String ID);


    /**
     * 按月、周、年查询用户心率信息
     */

    public List<BmHeartRate> findBymonth(String ID, String s);
    /**
     * Unlike the month and year lookups, which take one string after the user ID, the week lookup
     * takes two, s and t.
     */
    public List<BmHeartRate> findByweek(String ID, String s, String t);
    public List<BmHeartRate> findByyears(String ID, String s);

    //    根据指定ID查询心率
    public BmHeartRate findById(String ID);

    //    删除所有心率
    public boolean delByAll();

    /**
     * 关闭接口
     */
    public void close();
    public boolean Update(BmHeartRate xl);

}
