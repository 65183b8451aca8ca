/*
 * Reads and writes heart-rate readings in the hertdata table, each row holding a user id, a
 * source, a numeric value and a timestamp string. The constructor opens the database once. Each
 * query then stores its cursor in the shared field cs, maps columns 0 to 4 by position into
 * BmHeartRate, and closes the cursor in a finally block. findByweek and findBymonth keep only the
 * last reading of each run of rows sharing the first ten characters of the timestamp; the other
 * reads return every matching row.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmHeartRate;

import java.util.ArrayList;
import java.util.List;

public class BmXLDAO implements IBmXLAO{
    private Context context;
    private DBhelper db;
    private SQLiteDatabase sdb;
    private Cursor cs;
    public BmXLDAO(Context context) {
        this.context = context;
        db =new DBhelper(context);
        sdb =db.getReadableDatabase();
    }


    @Override
    public boolean save(BmHeartRate bxl) {
        String sql = " insert into hertdata(UserID,HealthDataSource,HealthDatavalue1,VCRTTIME) values(?,?,?,?)";
        try{
            // The value is bound as its decimal string. A null value throws NullPointerException,
            // which escapes because only SQLException is caught.
            sdb.execSQL(sql,new String[]{bxl.getUserID(), bxl.getHealthDataSource() ,bxl.getHealthDatavalue1().toString(), bxl.getVCRTTIME()});
            return true;
        }catch (SQLException e){
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public BmHeartRate findById(String id) {
        String sql ="select * from hertdata where _id=?";
        cs =sdb.rawQuery(sql,new String[]{id});
        BmHeartRate xl =null;
        if (cs.moveToNext()){
            try{
                // Columns are read by position from select *, so they follow the table's column
                // order. Only the first row for this _id is read, and column 3 must parse as an
                // integer, otherwise the exception is logged and null is returned.
                xl = new BmHeartRate(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        cs.getString(4)
                );
            }catch (NumberFormatException e){
                e.printStackTrace();
            }finally {
                if (cs!=null){
                    cs.close();
                }
            }
        }else {
            cs.close();
        }
        return xl;
    }

    @Override
    public boolean Update(BmHeartRate bxl) {
        return false;
    }

    @Override
    public List<BmHeartRate> findAll(String Userid) {
        BmHeartRate bxl =null;
        // Newest first by _id; sfindAll runs the same query oldest first. A non-numeric column 3
        // ends the loop, and the rows read before it are still returned.
        String sql ="select * from hertdata where UserID=? order by _id desc";
        cs = sdb.rawQuery(sql,new String[]{Userid});
        List<BmHeartRate> lsst = new ArrayList<BmHeartRate>();
        try{
            while (cs.moveToNext()){
                bxl = new BmHeartRate(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        cs.getString(4)
                );
                lsst.add(bxl);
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
    public List<BmHeartRate> sfindAll(String Userid) {
        BmHeartRate bxl =null;
        String sql ="select * from hertdata where UserID=? order by _id asc";

        cs = sdb.rawQuery(sql,new String[]{Userid});
        List<BmHeartRate> lsst = new ArrayList<BmHeartRate>();
        try{
            while (cs.moveToNext()){
                bxl = new BmHeartRate(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        cs.getString(4)
                );
                lsst.add(bxl);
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
    public synchronized List<BmHeartRate> findByweek(String Userid, String date1, String date2) {
        // between compares the timestamp strings as text, inclusive at both ends, so date1 and
        // date2 must use VCRTTIME's format for the range to follow calendar order.
        String sql = "select * from hertdata where UserID =? and VCRTTIME between ? and ?";
        cs =sdb.rawQuery(sql,new String[]{Userid, date1, date2});
        String time ="";
        List<BmHeartRate> tempList = new ArrayList<> ();

        List<BmHeartRate> lsst = new ArrayList<BmHeartRate>();
        BmHeartRate bxl = null;
        try{
            // i counts rows read so far and length is the total, so i==length marks the last row.
            // time holds the previous row's day, and tempList keeps every row, so once the current
            // row is appended the previous one sits at size()-2.
            int i = 0;
            int length = cs.getCount();
            while (cs.moveToNext()){
                i++;
                // The first ten characters form the day key. A shorter string throws
                // StringIndexOutOfBoundsException, which is caught below, and the rows kept so far
                // are returned.
                String saveTime = cs.getString(4).substring(0,10);
                bxl = new BmHeartRate(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        cs.getString(4)
                );
                tempList.add(bxl);
                if (length==1){
                    lsst.add(bxl);
                    break;
                }

                // A day change means the previous row ended its day's run, so it is kept. With
                // days A, A, B: row 2 adds nothing, then row 3 adds row 2 here and itself as the
                // final row, giving [row 2, row 3]. Runs are of consecutive rows, so a day whose
                // rows are not adjacent yields one entry per run.
                if (!TextUtils.isEmpty(time)&&!time.equals(saveTime)){
                    lsst.add(tempList.get(tempList.size()-2));
                }
                // The final row closes the last day's run, whether or not the day changed at it.
                if (i==length){
                    lsst.add(bxl);
                }
                time = saveTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsst;
    }

    @Override
    public synchronized List<BmHeartRate> findBymonth(String date1, String Userid) {
        String sql ="select * from hertdata where VCRTTIME like ? and UserID=?";
        // % on both sides matches date1 anywhere in VCRTTIME, not only at its start. The rows then
        // get the same one-per-run reduction as findByweek.
        cs = sdb.rawQuery(sql,new String[]{"%"+date1+"%", Userid});
        List<BmHeartRate> lsst = new ArrayList<BmHeartRate>();
        List<BmHeartRate> tempList = new ArrayList<> ();
        String time ="";
        BmHeartRate bxl = null;
        try{
            int i = 0;
            int length = cs.getCount();
            while (cs.moveToNext()){
                i++;
                String saveTime = cs.getString(4).substring(0,10);
                bxl = new BmHeartRate(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        cs.getString(4)
                );
                tempList.add(bxl);
                if (length==1){
                    lsst.add(bxl);
                    break;
                }

                if (!TextUtils.isEmpty(time)&&!time.equals(saveTime)){
                    lsst.add(tempList.get(tempList.size()-2));
                }
                // The final row closes the last day's run, whether or not the day changed at it.
                if (i==length){
                    lsst.add(bxl);
                }
                time = saveTime;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsst;
    }
    @Override
    public List<BmHeartRate> findByyears(String date1, String Userid) {
        //xxxx-xx-xx
        String sql ="select * from hertdata where VCRTTIME like ? and UserID=?";
        // Here the pattern is a prefix match, so every timestamp starting with date1 is selected,
        // and all matching rows are returned with no per-day reduction.
        cs = sdb.rawQuery(sql,new String[]{date1+"%", Userid});
        List<BmHeartRate> lsst = new ArrayList<BmHeartRate>();
        try{
            BmHeartRate bxl =null;
            while (cs.moveToNext()){
                bxl = new BmHeartRate(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        Integer.valueOf(cs.getString(3)),
                        cs.getString(4)
                );
                lsst.add(bxl);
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

    @Override
    public boolean delByAll() {
        // where 1=1 matches every row, so this empties hertdata for all users, not just one.
        String sql="delete from hertdata where 1=1";
        try {
            sdb.execSQL(sql,new String[]{});
            return true;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return false;
    }

}
