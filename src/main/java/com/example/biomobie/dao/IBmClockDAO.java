package com.example.biomobie.dao;

import com.example.biomobie.po.BmClock;

import java.util.List;

/**
 * 用户闹钟信息接口
 * 增：save（）；
 * 删：delByID（）；
 * 改：Update（）；
 * 用户ID查：findById（）；
 * 查询：findAll（）；
 * 关闭：close（）；
 */
public interface IBmClockDAO {
    /**新增闹钟信息
     * @param clock
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(BmClock clock);
    /**根据指定ID删除闹钟信息
     */
    public boolean delByID(String ID);
    /**查询所有闹钟信息
     */
    public List<BmClock> findAll();
    /**根据指定ID查询闹钟信息
     */
    public BmClock findById(String ID);
    /**更新闹钟信息
     */
    public boolean Update(BmClock clock);
    /**关闭接口
     */
    public void close();
}
