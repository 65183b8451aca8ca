/*
 * Stores and reads per-user step records in the SQLite table runsport and turns each row into a
 * BmRunDataClass. The constructor opens the database once through DBhelper, and the query and
 * write methods all run against that handle. Rows are read by position from select *, so the
 * table's first five columns must line up with the BmRunDataClass constructor arguments, with the
 * fifth holding an integer string.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmRunDataClass;

import java.util.ArrayList;
import java.util.List;

public class RunDataDAO implements IRunDAO {
    private Context context;
    private DBhelper db;
    private SQLiteDatabase sdb;
    /**
     * Holds only the cursor of the query now running; each query method reassigns it and closes it
     * before returning, so one instance handles one query at a time.
     */
    private Cursor cs;

    public RunDataDAO(Context context) {
        this.context = context;
        db = new DBhelper(context);
        // save and Update also write through this handle; getReadableDatabase returns a writable
        // database unless the file can only be opened read-only.
        sdb = db.getReadableDatabase();
    }

    @Override
    public boolean save(BmRunDataClass BmRunDataClass) {
        Log.e("RunDataDAO", "save:1 ");
        String sql = "insert into runsport(UserID,MUserID,DateTime,step) values(?,?,?,?)";
        try {
            // Every value, step included, is bound as a string; a null step makes toString throw
            // NullPointerException, which escapes because only SQLException is caught.
            sdb.execSQL(sql, new String[]{
                    BmRunDataClass.getUserID(),
                    BmRunDataClass.getMUserID(),
                    BmRunDataClass.getDateTime(),
                    BmRunDataClass.getStep().toString()
            });
            Log.e("RunDataDAO", "save: ");
        } catch (SQLException e) {
            Log.e("RunDataDAO", "database: ");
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
    public BmRunDataClass findById(String usid, String datetime) {
        String sql = "select * from runsport where UserID=? and DateTime=?";

        cs = sdb.rawQuery(sql, new String[]{usid, datetime});
        // Only the first matching row is used, so if several rows share the UserID and DateTime,
        // the rest are ignored.
        if (cs.moveToNext()) {
            try {
                // Column 4 must hold an integer string: "12" gives 12, while "abc" or a NULL
                // column throws NumberFormatException, which is caught so the method ends with
                // null.
                BmRunDataClass BmRunDataClass = new BmRunDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.valueOf(Integer.parseInt(cs.getString(4))));
                return BmRunDataClass;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } finally {
                if (cs != null) {
                    cs.close();
                }
            }
        }
        // Reached when no row matched, or after a parse failure whose finally block has already
        // closed the cursor.
        cs.close();
        return null;
    }

    @Override
    public List<BmRunDataClass> findByDateTime(String Userid, String date1, String date2) {
        // BETWEEN includes both ends in SQLite ordering, so rows equal to date1 or date2 are
        // returned, and a date1 that sorts after date2 gives an empty list.
        String sql = "select * from runsport where UserID =? and DateTime between ? and ?";

        cs = sdb.rawQuery(sql, new String[]{Userid, date1, date2});
        List<BmRunDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmRunDataClass BmRunDataClass = new BmRunDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.valueOf(Integer.parseInt(cs.getString(4))));
                lsdata.add(BmRunDataClass);
            }
            return lsdata;
        } catch (NumberFormatException e) {
            // A bad step value ends the loop early, and the rows read before it are still
            // returned: if the third row fails, the caller gets the first two.
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return lsdata;
    }

    @Override
    public List<BmRunDataClass> findByDate(String Userid, String date) {
        String sql = "select * from runsport where UserID =? and DateTime like?";
        // The appended % makes this a prefix match: date "ab" matches DateTime "ab" and "abc" but
        // not "xab", and any % or _ inside date also acts as a wildcard.
        cs = sdb.rawQuery(sql, new String[]{Userid, date + "%"});
        List<BmRunDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmRunDataClass BmRunDataClass = new BmRunDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.valueOf(Integer.parseInt(cs.getString(4))));
                lsdata.add(BmRunDataClass);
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
    public boolean Update(BmRunDataClass BmRunDataClass) {
        // Rows are chosen by DateTime alone, so every row with that DateTime is overwritten
        // whatever its UserID, and DateTime is set to the value it already matched.
        String sql = "update runsport set UserID=?,MUserID=?,DateTime=?,step=? where DateTime=?";
        try {
            sdb.execSQL(sql, new String[]{
                    BmRunDataClass.getUserID(),
                    BmRunDataClass.getMUserID(),
                    BmRunDataClass.getDateTime(),
                    BmRunDataClass.getStep().toString(),
                    BmRunDataClass.getDateTime()
            });
            // execSQL reports no row count, so true comes back even when no row matched.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public List<BmRunDataClass> SfindAll(String Userid) {
        // Ascending _id order; JfindAll runs the same query in descending order.
        String sql = "select * from runsport where UserID=? order by _id asc";

        cs = sdb.rawQuery(sql, new String[]{Userid});
        List<BmRunDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmRunDataClass BmRunDataClass = new BmRunDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.valueOf(Integer.parseInt(cs.getString(4))));
                lsdata.add(BmRunDataClass);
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
    public List<BmRunDataClass> JfindAll(String Userid) {
        String sql = "select * from runsport where UserID=? order by _id desc";

        cs = sdb.rawQuery(sql, new String[]{Userid});
        List<BmRunDataClass> lsdata = new ArrayList<>();
        try {
            while (cs.moveToNext()) {
                BmRunDataClass BmRunDataClass = new BmRunDataClass(
                        cs.getString(0),
                        cs.getString(1),
                        cs.getString(2),
                        cs.getString(3),
                        Integer.valueOf(Integer.parseInt(cs.getString(4))));
                lsdata.add(BmRunDataClass);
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
