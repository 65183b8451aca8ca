/*
 * Declares step-count storage for BmRunDataClass records, which RunDataDAO backs with the runsport
 * table.
 */
package com.example.biomobie.dao;

import com.example.biomobie.po.BmRunDataClass;

import java.util.List;

/**
 * 用户运动数据信息接口
 * 增：save（）；
 * 删：delByID（）；
 * 改：Update（）；
 * 用户ID查：findById（）；
 * 查询：findByDateTime（）findByDate（）SfindAll（）JfindAll（）；
 * 关闭：close（）；
 */
public interface IRunDAO {
    /**新增运动数据信息
     * @param bmRunDataClass
     * @return true表示保存成功，反之，false表示保存失败
     */
    public boolean save(BmRunDataClass bmRunDataClass);
    /**根据指定ID删除运动数据信息
     */
    public boolean delByID(String ID,String MUID);
    /**查询运动数据信息
     */
    public List<BmRunDataClass> findByDateTime(String MUID,String s,String t);
    /**
     * In RunDataDAO the second argument is matched against DateTime, and null comes back when no
     * row matches.
     */
    public BmRunDataClass findById(String MUID,String IDD);
    /**
     * RunDataDAO matches s as a prefix of DateTime.
     */
    public List<BmRunDataClass> findByDate(String MUID,String s);
    /**
     * In RunDataDAO, SfindAll sorts by ascending _id and JfindAll by descending _id.
     */
    public List<BmRunDataClass> SfindAll(String ID);
    public List<BmRunDataClass> JfindAll(String ID);

    /**更新运动数据信息
     */
    public boolean Update(BmRunDataClass bmRunDataClass);
    /**关闭接口
     */
    public void close();
}
