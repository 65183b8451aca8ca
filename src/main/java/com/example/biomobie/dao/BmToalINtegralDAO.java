/*
 * Keeps one running point total per user in the totalIntegral table, through a database handle
 * opened once in the constructor. save inserts a row and Update rewrites the total for a user id.
 * Update changes nothing when no row for that user exists yet, so a user's first total has to go
 * through save.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.TotalIntegral;

import java.util.List;

public class BmToalINtegralDAO implements IBmTotalIntegralDAO{
    private Context context;
    private DBhelper db;
    private SQLiteDatabase sdb;
    private Cursor cs;//游标
    public BmToalINtegralDAO(Context context) {
        this.context = context;
        db =new DBhelper(context);
        sdb =db.getReadableDatabase();
    }

    @Override
    public boolean save(TotalIntegral toin) {
        String sql ="insert into totalIntegral( Userid , intergral)values(?,?)";
        try{
            // Only SQLException is caught; a null total makes toString throw NullPointerException
            // out to the caller.
            sdb.execSQL(sql,new String[]{toin.getUserId(),toin.getIntergral().toString()});
            return true;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public TotalIntegral findById(String usid) {
        String sql ="select * from totalIntegral where Userid=?";
        cs =sdb.rawQuery(sql,new String[]{usid});
        TotalIntegral toin =null;
        try{
            // Returns on the first matching row, so with duplicate user rows only the first the
            // cursor yields is used, and the finally block still closes the cursor on that return.
            // A non-numeric total is logged and null is returned.
            while (cs.moveToNext()){
                toin = new TotalIntegral(
                        cs.getString(0),
                        Integer.valueOf(cs.getString(1))
                );
                return toin;
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }finally {
            if (cs!=null){
                cs.close();
            }
        }
        return null;
    }

    @Override
    public boolean Update(TotalIntegral toin) {
        String sql ="update totalIntegral set intergral=? where Userid=?";
        try {
            // execSQL reports no row count, so true only means the statement ran, not that a row
            // with this user id was changed.
            sdb.execSQL(sql,new String[]{toin.getIntergral().toString(),toin.getUserId()});
            return true;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public List<TotalIntegral> findAll() {
        return null;
    }

    @Override
    public void Close() {

    }
}
