/*
 * Declares sleep-data storage for BmSleepDataClass records, which SleepDataDAO backs with the
 * sleep table holding shallow and deep sleep times.
 */
package com.example.biomobie.dao;

import com.example.biomobie.po.BmSleepDataClass;

import java.util.List;

public interface ISleepDAO {

    public boolean save(BmSleepDataClass bmSleepDataClass);

    public boolean delByID(String UserID, String MUserID);

    /**
     * 查询睡眠数据信息
     */
    public List<BmSleepDataClass> findByDateTime(String MUID, String s, String t);

    /**
     * SleepDataDAO matches IDD against DateTime and returns null if no row matches or if a sleep
     * value isn't numeric.
     */
    public BmSleepDataClass findById(String MUID, String IDD);

    public List<BmSleepDataClass> findByDate(String MUID, String s);

    public List<BmSleepDataClass> SfindAll(String ID);

    public List<BmSleepDataClass> JfindAll(String ID);

    /**更新睡眠数据信息
     */
    public boolean Update(BmSleepDataClass bmSleepDataClass);
    /**关闭接口
     */
    public void close();
}
