/*
 * Stores and reads rows of the acography table for one user at a time, each row holding a serial
 * number, a Log_Data value and an isUpdate flag. The constructor opens one writable database that
 * every method shares until close() releases it. Rows are written through save or insert and read
 * either by user and Log_Data range or by flag. findNoUpdate and update work as a pair: the first
 * lists a user's rows still flagged "0", the second turns all of them to "1".
 */
package com.example.biomobie.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.AcographyBean;

import java.util.ArrayList;
import java.util.List;

public class AcographyDao implements IAcographyDao {

    private static final String TAG = "AcographyDaoTag";

    private Context context;
    private DBhelper db;
    private SQLiteDatabase sdb;
    /**
     * Holds the cursor of the most recent query; both query methods overwrite it.
     */
    private Cursor cs;

    public AcographyDao(Context context) {
        this.context = context;
        this.db = new DBhelper(context);
        // Opened once here and used by every method, so close() ends the instance's use of it.
        this.sdb = db.getWritableDatabase();
    }

    @Override
    public boolean close() {
        if (sdb != null) {
            sdb.close();
        }
        if (db != null) {
            db = null;
        }
        return true;
    }

    @Override
    public boolean save(AcographyBean acographyBean) {
        // With "or replace", a row that clashes with a uniqueness constraint on the table is
        // deleted and the new one takes its place; insert below keeps the old row instead.
        String sql = "insert or replace into acography(UserID,Serial_Number,Log_Data,isUpdate) values(?,?,?,?)";
        try {
            this.sdb.execSQL(sql, new String[]{acographyBean.getUserID(),
                    acographyBean.getSerial_Number(),acographyBean.getLog_data(),acographyBean.getIsUpdate()});
            Log.w(TAG, "save: true");
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            Log.w(TAG, "save: false");
            return false;

        }
    }

    @Override
    public boolean insert(AcographyBean acographyBean) {
        // With "or ignore", a clashing row is left as it is and nothing is written, yet true is
        // still returned because no exception is raised.
        String sql = "insert or ignore into acography (UserID,Serial_Number,Log_Data,isUpdate) values (?,?,?,?)";
        try {
            this.sdb.execSQL(sql, new String[]{acographyBean.getUserID(),
            acographyBean.getSerial_Number(),acographyBean.getLog_data(),acographyBean.getIsUpdate()});
            Log.w(TAG, "save: true");
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            Log.w(TAG, "save: false");
            Log.w(TAG, "save: " + e);
            return false;
        }
    }

    @Override
    public boolean update(String user_id) {
        ContentValues values = new ContentValues();
        values.put("isUpdate", "1");
        // Only rows still "0" for this user change, so repeating the call changes nothing more;
        // the changed-row count from update is dropped and true is returned regardless.
        this.sdb.update("acography", values,"UserID=? and isUpdate=?", new String[]{user_id, "0"});
        return true;
    }

    @Override
    public List<AcographyBean> findTimes(String user_id,
                                         String datetime_start, String datetime_end) {
        try {
            // Start is inclusive and end exclusive, so back-to-back ranges never return the same
            // row twice.
            String sql = "select * from acography where UserID=? " +
                    "and Log_Data>=? and Log_Data<?";
            this.cs = this.sdb.rawQuery(sql,
                    new String[]{user_id,datetime_start,datetime_end});
            List<AcographyBean> lsst = new ArrayList<AcographyBean>();
            while (this.cs.moveToNext()) {
                AcographyBean acographyBean = new AcographyBean();
                // Column 0 is skipped; columns 1 to 4 fill the bean in the same order as the
                // insert column list.
                acographyBean.setUserID(this.cs.getString(1));
                acographyBean.setSerial_Number(this.cs.getString(2));
                acographyBean.setLog_data(this.cs.getString(3));
                acographyBean.setIsUpdate(this.cs.getString(4));
                lsst.add(acographyBean);
            }
            if (this.cs!=null) this.cs.close();
            return lsst;
        }catch (SQLException e) {
            // Null signals a query error, while an empty list means no rows matched.
            return null;
        }
    }

    @Override
    public List<AcographyBean> findNoUpdate(String user_id) {
        try {
            String sql = "select * from acography where UserID=? and isUpdate=?";
            this.cs = this.sdb.rawQuery(sql,
                    new String[]{user_id,"0"});
            List<AcographyBean> lsst = new ArrayList<AcographyBean>();
            while (this.cs.moveToNext()) {
                AcographyBean acographyBean = new AcographyBean();
                acographyBean.setUserID(this.cs.getString(1));
                acographyBean.setSerial_Number(this.cs.getString(2));
                acographyBean.setLog_data(this.cs.getString(3));
                acographyBean.setIsUpdate(this.cs.getString(4));
                lsst.add(acographyBean);
            }
            return lsst;
        }catch (Exception e) {
            return null;
        }finally {
            // Runs on both return paths, so the cursor is closed even when null is returned.
            if (this.cs!=null) this.cs.close();
        }
    }
}
