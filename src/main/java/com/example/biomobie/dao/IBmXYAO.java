/*
 * Declares storage for BmBloodPressure readings: save and Update return success flags, findAll and
 * findById look up by an ID string, and delByAll clears everything.
 */
package com.example.biomobie.dao;

import com.example.biomobie.po.BmBloodPressure;

import java.util.List;

public interface IBmXYAO {
    /**新增血压信息
     * @param xy
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(BmBloodPressure xy);
    /**查询所有血压信息
     */
    public List<BmBloodPressure> findAll(String ID);
    /**根据指定ID查询血压信息
     */
    public BmBloodPressure findById(String ID);
    /**删除所有血压信息
     */
    public boolean delByAll();
    /**关闭接口
     */
    public void close();
    public boolean Update(BmBloodPressure xy);
}
