/*
 * Creates and versions the app's local SQLite database, Biomobie.db, through SQLiteOpenHelper. On
 * first open, onCreate builds all nine tables in one fixed order: user info, points total, chat
 * messages, blood pressure, heart rate, alarms, daily steps, sleep and a data-upload log.
 * Upgrading from version 1 adds only the upload-log table. onCreate builds that table too, so a
 * fresh install and an upgraded one both end up with it.
 */
package com.example.biomobie.dbhepler;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBhelper extends SQLiteOpenHelper {

    private static final String name = "Biomobie.db"; // 数据库名称
    /**
     * Raising this number makes Android call onUpgrade with the stored version on the next open;
     * onUpgrade only acts when the stored version is 1.
     */
    private static final int version = 2; // 数据库版本

    public DBhelper(Context context) {
        // The null factory gives default cursors. The database file is only opened or created when
        // getReadableDatabase or getWritableDatabase is first called.
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //用户信息表
        String sql = "create table bminfo("+
        "Useid varchar(150), "+
        "MemberNOID varchar(150), " +
        "PhoneNO varchar(150), " +
        "Name varchar(150), " +
        "MemberType varchar(150), " +
        "HeadPortrait varchar(500), " +
        "NickName varchar(150), " +
        "Gender varchar(150), " +
        "Birthday Date(150), " +
        "Countries varchar(150), " +
        "Province varchar(150), " +
        "City varchar(150) )";


        String sqt = "create table totalIntegral( Userid varchar(150), intergral Integer(120) )";
        String chatmsg = "create table chatmsg( _id Integer primary key autoincrement, " +
                         "SenderID varchar(150), " +
                         "SenderNickName varchar(120), " +
                         "SenderName varchar(120), " +
                         "SenderHeadImg varchar(120), " +
                         "ReceiverID varchar(120), " +
                         "ReceiverType varchar(120), " +
                         "Content varchar(120), " +
                         "VCRTTIME Date, " +
                         "Status Integer(120) )";   //聊天

        //血压表
        String xueya = "create table xueya( _id Integer primary key autoincrement, " +
                "UserID varchar(120), " +
                "HealthDataSource varchar(120), " +
                "GxyValue Integer(120), " +
                "DxyValue Integer(120), " +
                "adTime Date )";   //血压

        String hertdata = "create table hertdata( _id Integer primary key autoincrement, " +
                "UserID varchar(120), " +
                "HealthDataSource varchar(120), " +
                "HealthDatavalue1 Integer(120), " +
                "VCRTTIME Date )";  //心率

        String sclock = "create table clock( _id Integer(150), " +
                "HH varchar(50), " +
                "MM varchar(50), " +
                "repeat varchar(120), " +
                "bell varchar(120), " +
                "bellID Integer(120), " +
                "note varchar(120), " +
                "shake Integer(20), " +
                "onoff Integer(20) )";  //闹钟

        // UNIQUE on DateTime allows one step row per DateTime value; inserting a repeated value
        // raises a constraint error unless the caller chooses a conflict strategy.
        String runsport = "create table runsport( _id Integer primary key autoincrement, " +
                "UserID varchar(120), " +
                "MUserID varchar(120), " +
                "DateTime Date UNIQUE, " +
                "step Integer(120) )";  //运动数据
        // Same one-row-per-DateTime rule as runsport, here holding shallow and deep sleep
        // durations.
        String sleep = "create table sleep( _id Integer primary key autoincrement, " +
                "UserID varchar(120), " +
                "MUserID varchar(120), " +
                "DateTime Date UNIQUE, " +
                "shallowSleepTime Integer(120), " +
                "deepSleepTime Integer(120) )";  //深睡潜睡数据

        //数据上传表
        String acography = "create table if not exists acography( _id Integer primary key autoincrement, " +
                "UserID varchar(120), " +
                "Serial_Number varchar(120), " +
                "Log_Data DateTime UNIQUE, " +
                "isUpdate varchar)";

        // The statements run in order, and a failing one stops the rest. Because the exception is
        // caught here, onCreate returns normally and the database is still recorded as version 2,
        // holding only the tables created before the failure.
        try {
            db.execSQL(sql);
            db.execSQL(sqt);
            db.execSQL(chatmsg);
            db.execSQL(xueya);
            db.execSQL(hertdata);
            db.execSQL(sclock);
            db.execSQL(runsport);
            db.execSQL(sleep);
            db.execSQL(acography);
            System.out.println("数据库和表创建成功！初始化完成!");
        } catch (SQLException e) {
            e.printStackTrace();
            System.out.println("数据库和表创建失败！初始失败!");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        System.out.println("删除表的结构......");
        // onUpgrade is only called when the stored version is below 2, and a stored version of 0
        // goes to onCreate instead, so with version 2 this is the only case that arrives here.
        if (oldVersion == 1) {
            upgradeDatabaseToVersion1(db);
            db.beginTransaction();
            try {
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    private void upgradeDatabaseToVersion1(SQLiteDatabase db) {
        // "if not exists" lets this statement run without error even when the table already
        // exists.
        String acography = "create table if not exists acography( _id Integer primary key autoincrement, " +
                "UserID varchar(120), " +
                "Serial_Number varchar(120), " +
                "Log_Data DateTime UNIQUE, " +
                "isUpdate varchar)";
        db.execSQL(acography);
    }
}
