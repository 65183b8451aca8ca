package com.example.biomobie.dao;

import com.example.biomobie.po.TotalIntegral;

import java.util.List;

/**
 * 用户积分信息接口
 * 增：save（）；
 * 改：Update（）；
 * 用户ID查：findById（）；
 * 查询：findAll（）；
 * 关闭：Close（）；
 */
public interface IBmTotalIntegralDAO {
    /**新增积分信息
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(TotalIntegral BmTotalIntegral);
    /**查询所有积分信息
     */
    public List<TotalIntegral> findAll();
    /**根据指定ID查询积分信息
     * @param ID 用户ID
     */
    public TotalIntegral findById(String ID);
    /**更新积分信息
     */
    public boolean Update(TotalIntegral BmTotalIntegral);
    /**关闭接口
     */
    public void Close();
}
