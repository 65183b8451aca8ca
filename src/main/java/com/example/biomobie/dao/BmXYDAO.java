/*
 * Reads and writes blood-pressure readings in the xueya table, each with a user id, a source, two
 * integer pressure values and a timestamp adTime. One database handle is opened in the
 * constructor. Every query reuses the cursor field cs, maps columns by position into
 * BmBloodPressure and closes the cursor in finally. findByweek and findBymonth keep the last
 * reading of each run of rows whose adTime shares its first ten characters. The year, time and
 * list queries return every matching row.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmBloodPressure;

import java.util.ArrayList;
import java.util.List;

public class BmXYDAO implements IBmXYAO {
    private Context context;
    private DBhelper db;
    private SQLiteDatabase sdb;
    /**
     * Shared by every query on this instance; each call replaces it before use and closes it
     * before returning.
     */
    private Cursor cs;
    public BmXYDAO(Context context) {
        this.context = context;
        db =new DBhelper(context);
        sdb =db.getReadableDatabase();
    }

    @Override
    public boolean save(BmBloodPressure xy) {
        String sql = " insert into xueya(UserID,HealthDataSource,GxyValue,DxyValue,adTime) values(?,?,?,?,?)";
        try{
            // Both pressure values are bound as decimal strings via toString. A null value throws
            // NullPointerException, which escapes because only SQLException is caught.
            sdb.execSQL(sql,new String[]{
                    xy.getUserID(),
                    xy.getHealthDataSource(),
                    xy.getGxyValue().toString(),
                    xy.getDxyValue().toString(),
                    xy.getAdTime()
            });
            return true;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public BmBloodPressure findById(String id) {
        String sql ="select * from xueya where _id=?";
        cs =sdb.rawQuery(sql,new String[]{id});
        BmBloodPressure xy =null;
        // Only the first row matching the _id is read. Columns 3 and 4 must parse as integers,
        // otherwise the exception is logged and null is returned; with no match, null is returned
        // too.
        if (cs.moveToNext()){
            try{
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)
                );
            }catch (NumberFormatException e){
                e.printStackTrace();
            }finally {
                if (cs!=null){
                    cs.close();
                }
            }
        }
        cs.close();
        return xy;
    }

    @Override
    public boolean Update(BmBloodPressure team) {
        return false;
    }

    @Override
    public boolean delByAll() {
        // where 1=1 matches every row, so this removes all users' readings, not just one user's.
        String sql="delete from xueya where 1=1";
        try{
            sdb.execSQL(sql,new String[]{});
            return true;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<BmBloodPressure> findAll(String UserID) {
        // Newest first by _id; SfindAll runs the same query oldest first. A non-numeric pressure
        // ends the loop, and the rows read before it are returned.
        String sql = "select * from xueya where UserID=? order by _id desc";
        cs =sdb.rawQuery(sql,new String[]{UserID});
        List<BmBloodPressure> lsst = new ArrayList<BmBloodPressure>();
        try{
            while (cs.moveToNext()){
                BmBloodPressure xy;
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)

                );
                lsst.add(xy);

            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }finally {
            if (cs!=null){
                cs.close();
            }
        }
        return lsst;
    }

    @Override
    public void close() {

    }

    /**
     * 根据年份查血压表
     * @param time
     * @return
     */
    public List<BmBloodPressure> findByyears(String time, String UserID) {

        String sql = "select * from xueya where adTime like ? and UserID=?";
        // The trailing % makes this a prefix match on adTime, so every reading whose timestamp
        // starts with time is returned.
        cs =sdb.rawQuery(sql,new String[]{time+"%", UserID});
        List<BmBloodPressure> lsst = new ArrayList<BmBloodPressure>();
        try{
            while (cs.moveToNext()){
                BmBloodPressure xy;
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)
                );
                lsst.add(xy);
            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }finally {
            if (cs!=null){
                cs.close();
            }
        }
        return lsst;
    }

    public synchronized List<BmBloodPressure> findBymonth(String time, String UserID) {
        String sql = "select * from xueya where adTime like ? and UserID=?";
        // Unlike findByyears, % is on both sides, so time may match anywhere inside adTime, not
        // only at its start.
        cs= sdb.rawQuery(sql,new String[]{"%"+time+"%", UserID});
        List<BmBloodPressure> lsst = new ArrayList<BmBloodPressure>();
        String vcrtTime = "";
        List<BmBloodPressure> tempList = new ArrayList<>();

        BmBloodPressure xy = null;
        try {
            int i = 0;
            int length = cs.getCount();
            while (cs.moveToNext()) {
                i++;
                // adTime is looked up by name and its first ten characters are the day key. A
                // shorter string throws, is caught below, and the rows kept so far are returned.
                String saveTime = cs.getString(cs.getColumnIndex("adTime")).substring(0,10);
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)
                );
                tempList.add(xy);
                if (length==1){
                    lsst.add(xy);
                    Log.e("findByweek", "findByweek: 1" );
                    break;
                }

                // A day change means the previous row, at size()-2 of tempList, ended its run and
                // is kept. With days D1, D1, D2, D2: rows 1 and 2 add nothing, row 3 adds row 2,
                // and row 4 adds only itself as the last row, giving [row 2, row 4].
                if (!TextUtils.isEmpty(vcrtTime)&&!vcrtTime.equals(saveTime)){
                    lsst.add(tempList.get(tempList.size()-2));
                    Log.e("findByweek", "findByweek: 2" );
                }
                // The final row closes the last day's run, whether or not the day changed at it.
                if (i==length){
                    lsst.add(xy);
                    Log.e("findByweek", "findByweek: 3" );
                }
                vcrtTime = saveTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cs != null) {
                cs.close();
            }
        }
        return lsst;
    }

    /**
     * 根据时间查血压数据
     * @param time
     * @return
     */
    public List<BmBloodPressure> findByTime(String time, String UserID) {

        String sql = "select * from xueya where adTime like ?  and UserID=?";
        // Same prefix match as findByyears: every reading whose adTime begins with time is
        // returned, with no per-day reduction.
        cs =sdb.rawQuery(sql,new String[]{time+"%", UserID});
        List<BmBloodPressure> lsst = new ArrayList<BmBloodPressure>();
        try{
            while (cs.moveToNext()){
                BmBloodPressure xy;
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)

                );
                lsst.add(xy);

            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }finally {
            if (cs!=null){
                cs.close();
            }
        }
        return lsst;
    }

    public synchronized List<BmBloodPressure> findByweek(String UserID, String time1, String time2) {
        // between compares adTime as text, inclusive at both ends, so time1 and time2 must share
        // adTime's format for the range to follow calendar order. The query sets no order, so the
        // day runs below follow the cursor's row order.
        String sql = "select * from xueya where UserID=? and adTime between  ? and  ?";
        cs= sdb.rawQuery(sql,new String[]{UserID, time1, time2});
        List<BmBloodPressure> lsst = new ArrayList<BmBloodPressure>();
        String vcrtTime = "";
        List<BmBloodPressure> tempList = new ArrayList<>();

        BmBloodPressure xy = null;
        try {
            int i = 0;
            int length = cs.getCount();
            while (cs.moveToNext()) {
                i++;
                String saveTime = cs.getString(cs.getColumnIndex("adTime")).substring(0,10);
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)
                );
                tempList.add(xy);
                // A single row is added and the loop ends. With more rows, the first row only
                // records its day, because vcrtTime starts empty.
                if (length==1){
                    lsst.add(xy);
                    Log.e("findByweek", "findByweek: 1" );
                    break;
                }

                if (!TextUtils.isEmpty(vcrtTime)&&!vcrtTime.equals(saveTime)){
                    lsst.add(tempList.get(tempList.size()-2));
                    Log.e("findByweek", "findByweek: 2" );
                }
                // The final row closes the last day's run, whether or not the day changed at it.
                if (i==length){
                    lsst.add(xy);
                    Log.e("findByweek", "findByweek: 3" );
                }
                vcrtTime = saveTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(cs != null) {
                cs.close();
            }
        }
        return lsst;
    }

    public List<BmBloodPressure> SfindAll(String UserID) {
        // Oldest first by _id, the reverse of findAll, with the same mapping and error handling.
        String sql = "select * from xueya  where UserID=? order by _id asc";
        cs =sdb.rawQuery(sql,new String[]{UserID});
        List<BmBloodPressure> lsst = new ArrayList<BmBloodPressure>();
        try{
            while (cs.moveToNext()){
                BmBloodPressure xy;
                xy = new BmBloodPressure(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        Integer.valueOf(cs.getString(4)),
                        cs.getString(5)
                );
                lsst.add(xy);

            }

        }catch (NumberFormatException e){
            e.printStackTrace();
        }finally {
            if (cs!=null){
                cs.close();
            }
        }
        return lsst;
    }
}
