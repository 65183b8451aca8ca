/*
 * Stores and reads per-user sleep records in the SQLite table sleep, where each row carries
 * shallow and deep sleep times, and maps the rows into BmSleepDataClass. It follows RunDataDAO's
 * pattern: one database handle opened in the constructor, and a shared cs cursor field that each
 * query reassigns and closes before returning. Rows are read by position from select *, here six
 * columns, with the last two parsed as integers.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmSleepDataClass;

import java.util.ArrayList;
import java.util.List;

public class SleepDataDAO implements ISleepDAO {
    private Context context;
    private DBhelper db;
    private SQLiteDatabase sdb;
    private Cursor cs;

    public SleepDataDAO(Context context) {
        this.context = context;
        db = new DBhelper(context);
        // save and Update write through this same handle, which relies on getReadableDatabase
        // returning a writable database unless only read-only access is possible.
        sdb = db.getReadableDatabase();
    }

    @Override
    public boolean save(BmSleepDataClass BmSleepDataClass) {
        String sql = "insert into sleep(UserID,MUserID,DateTime,shallowSleepTime,deepSleepTime) values(?,?,?,?,?)";
        try {
            // Each sleep time is turned into text by concatenation with "", so a null value is
            // stored as the text "null" instead of throwing, and later reads of that row then fail
            // to parse.
            sdb.execSQL(sql, new String[]{
                    BmSleepDataClass.getUserID(),
                    BmSleepDataClass.getMUserID(),
                    BmSleepDataClass.getDateTime(),
                    BmSleepDataClass.getShallowSleepTime() + "",
                    BmSleepDataClass.getDeepSleepTime() + ""
            });
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public boolean delByID(String usid, String musid) {
        return false;
    }

    @Override
    public BmSleepDataClass findById(String usid, String datetime) {
        String sql = "select * from sleep where UserID=? and DateTime=?";

        cs = sdb.rawQuery(sql, new String[]{usid, datetime});
        // Only the first matching row is read; if both sleep columns parse, the bean is returned
        // and finally closes the cursor.
        if (cs.moveToNext()) {
            try {
                // Columns 4 and 5 must hold integer strings: "30" parses to 30, while text or NULL
                // throws NumberFormatException, and the method then falls through to return null.
                BmSleepDataClass BmSleepDataClass = new BmSleepDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.parseInt(cs.getString(4)),
                        Integer.parseInt(cs.getString(5)));
                return BmSleepDataClass;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
        } else {
            // Closes the cursor when nothing matched; the parse-failure path is closed by finally
            // instead, so every path closes it exactly once.
            cs.close();
        }
        return null;
    }

    @Override
    public List<BmSleepDataClass> findByDateTime(String Userid, String date1, String date2) {
        // Inclusive range on DateTime in SQLite ordering: a row whose DateTime equals date1 or
        // date2 is included, and a date1 that sorts after date2 yields an empty list.
        String sql = "select * from sleep where UserID =? and DateTime between ? and ?";

        cs = sdb.rawQuery(sql, new String[]{Userid, date1, date2});
        List<BmSleepDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmSleepDataClass BmSleepDataClass = new BmSleepDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.parseInt(cs.getString(4)),
                        Integer.parseInt(cs.getString(5)));
                lsdata.add(BmSleepDataClass);
            }
            return lsdata;
        } catch (NumberFormatException e) {
            // A parse failure in either sleep column stops the loop, and the rows read before it
            // are returned, so a failing fourth row leaves three.
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsdata;
    }

    @Override
    public List<BmSleepDataClass> findByDate(String Userid, String date) {
        String sql = "select * from sleep where UserID =? and DateTime like?";
        // The appended % makes date a prefix of DateTime, and any % or _ inside date keeps its
        // LIKE wildcard meaning.
        cs = sdb.rawQuery(sql, new String[]{Userid, date + "%"});
        List<BmSleepDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmSleepDataClass BmSleepDataClass = new BmSleepDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.parseInt(cs.getString(4)),
                        Integer.parseInt(cs.getString(5)));
                lsdata.add(BmSleepDataClass);
            }
            return lsdata;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsdata;
    }

    @Override
    public boolean Update(BmSleepDataClass BmSleepDataClass) {
        // The WHERE clause uses DateTime only, so every row sharing that DateTime is rewritten
        // with this bean's UserID and MUserID, whatever user it belonged to.
        String sql = "update sleep set UserID=?,MUserID=?,DateTime=?,shallowSleepTime=?,deepSleepTime=? where DateTime=?";
        try {
            sdb.execSQL(sql, new String[]{
                    BmSleepDataClass.getUserID(),
                    BmSleepDataClass.getMUserID(),
                    BmSleepDataClass.getDateTime(),
                    BmSleepDataClass.getShallowSleepTime() + "",
                    BmSleepDataClass.getDeepSleepTime() + "",
                    BmSleepDataClass.getDateTime()
            });
            // True is returned whenever the statement runs, including when no row matched.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<BmSleepDataClass> SfindAll(String Userid) {
        // Rows come in ascending _id order; JfindAll differs only in using descending order.
        String sql = "select * from sleep where UserID=? order by _id asc";

        cs = sdb.rawQuery(sql, new String[]{Userid});
        List<BmSleepDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmSleepDataClass BmSleepDataClass = new BmSleepDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.parseInt(cs.getString(4)),
                        Integer.parseInt(cs.getString(5)));
                lsdata.add(BmSleepDataClass);
            }

            return lsdata;
        } catch (NumberFormatException e) {
            // A bad row gives the same partial list as in findByDateTime.
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsdata;
    }

    @Override
    public List<BmSleepDataClass> JfindAll(String Userid) {
        String sql = "select * from sleep where UserID=? order by _id desc";

        cs = sdb.rawQuery(sql, new String[]{Userid});
        List<BmSleepDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmSleepDataClass BmSleepDataClass = new BmSleepDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.parseInt(cs.getString(4)),
                        Integer.parseInt(cs.getString(5)));
                lsdata.add(BmSleepDataClass);
            }
            return lsdata;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsdata;
    }

    @Override
    public void close() {

    }
}
