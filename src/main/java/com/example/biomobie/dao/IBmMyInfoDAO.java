package com.example.biomobie.dao;

import com.example.biomobie.po.BmMyInfo;

import java.util.List;

/**
 * 用户个人信息接口
 * 增：save（）；
 * 删：delByID（）；
 * 改：Update（）；
 * 用户ID查：findById（）；
 * 查询：findAll（）；
 * 关闭：close（）；
 */
public interface IBmMyInfoDAO {
    /**新增用户个人信息
     * @param myInfo
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(BmMyInfo myInfo);
    /**根据指定ID删除信息
     */
    public boolean delByID(String ID);
    /**查询所有信息
     */
    public List<BmMyInfo> findAll();
    /**根据指定ID查询信息
     */
    public BmMyInfo findById(String ID);
    /**更新信息
     */
    public boolean Update(BmMyInfo myInfo);
    /**关闭接口
     */
    public void close();
}
