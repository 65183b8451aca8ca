/*
 * Declares storage operations for AcographyBean records: save and insert, per-user queries by time
 * range or by not-yet-updated state, update by a time string, and close.
 */
package com.example.biomobie.dao;

import com.example.biomobie.po.AcographyBean;

import java.util.List;

public interface IAcographyDao {

    public boolean save(AcographyBean acography);
    public List<AcographyBean> findTimes(String Usernum,String mintime,String maxtime);
    public List<AcographyBean> findNoUpdate(String Usernum);
    public boolean update(String time);
    public boolean close();
    public boolean insert(AcographyBean acography);

}
