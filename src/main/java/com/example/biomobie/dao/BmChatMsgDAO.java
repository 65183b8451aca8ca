/*
 * Keeps chat messages in the chatmsg table and turns its rows back into BmMassage objects. One
 * database handle, opened in the constructor, and one date format serve every method. save and
 * UpdateMessage write the creation time as "yyyy-MM-dd HH:mm:ss" text, and each query parses it
 * back with the same pattern, so the two must stay in step. The query methods share the cursor
 * field: each opens it, reads the rows into a list and closes it in finally. Deletes clear either
 * the messages for one receiver type and id, or the whole table.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmMassage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BmChatMsgDAO implements IBmChatMsgDAO {

	private Context context;// 上下文
	private DBhelper db;// 创建对象生成器
	private SQLiteDatabase sdb;// SQL操作对象
	private Cursor cs;// 游标
	private SimpleDateFormat simpleDateFormat;//日期格式化

	public BmChatMsgDAO(Context context) {
		this.context = context;
		this.db = new DBhelper(context);
		this.sdb = db.getReadableDatabase();
		// The same formatter instance writes dates in save and UpdateMessage and parses them in
		// every query.
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Does nothing; the database stays open for the life of the object.
	 */
	@Override
	public void close() {
	}

	@Override
	// 保存
	public boolean save(BmMassage co) {

		String sql = " insert into chatmsg"
				+ "(SenderID,SenderNickName,SenderName,SenderHeadImg,"
				+ "ReceiverID,ReceiverType,Content,VCRTTIME,Status)"
				+ " values(?,?,?,?,?,?,?,?,?)";
		try {
			// Status is written with toString, so a status of 1 is stored as "1" and later read
			// back with Integer.parseInt; a null VCRTTIME or Status throws before the insert,
			// outside the SQLException handler.
			this.sdb.execSQL(sql, new String[] { co.getSenderID(),
					co.getSenderNickName(), co.getSenderName(),
					co.getSenderHeadImg(), co.getReceiverID(),
					co.getReceiverType(), co.getContent(),
					this.simpleDateFormat.format(co.getVCRTTIME()),
					co.getStatus().toString() });

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	// 查询
	public List<BmMassage> findByType(String ReceiverType) {
		String sql = "select * from chatmsg where ReceiverType=?";
		this.cs = this.sdb.rawQuery(sql, new String[] { ReceiverType });

		List<BmMassage> lsst = new ArrayList<BmMassage>();

		try {
			// 任一行解析失败时停止读取
			while (this.cs.moveToNext()) {
				// Column 0 and column 9 are parsed as integers and column 8 as a date; columns 1
				// to 7 pass through as strings.
				BmMassage co = new BmMassage(
						Integer.parseInt(this.cs.getString(0)),
						this.cs.getString(1), this.cs.getString(2),
						this.cs.getString(3), this.cs.getString(4),
						this.cs.getString(5), this.cs.getString(6),
						this.cs.getString(7),
						this.simpleDateFormat.parse(this.cs.getString(8)),
						Integer.parseInt(this.cs.getString(9)));

				lsst.add(co);
			}
		} catch (NumberFormatException e) {
			// A bad number or date ends the loop, so the list holds only the rows read before it.
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			if (this.cs != null)
				this.cs.close();
		}
		return lsst;
	}

	@Override
	// 按类型和接收者查询
	public List<BmMassage> findByTypeAndgroupid(String ReceiverType,
			String ReceiverID) {
		String sql = "select * from chatmsg where ReceiverType=? and  ReceiverID=?";
		this.cs = this.sdb.rawQuery(sql, new String[] { ReceiverType,
				ReceiverID });

		List<BmMassage> lsst = new ArrayList<BmMassage>();

		try {
			while (this.cs.moveToNext()) {
				// In this and the following queries, a date that fails to parse leaves co null and
				// the null is still added, while a bad number ends the loop and the rows read so
				// far are returned.
				BmMassage co = null;
				try {
					co = new BmMassage(Integer.parseInt(this.cs.getString(0)),
							this.cs.getString(1), this.cs.getString(2),
							this.cs.getString(3), this.cs.getString(4),
							this.cs.getString(5), this.cs.getString(6),
							this.cs.getString(7),
							this.simpleDateFormat.parse(this.cs.getString(8)),
							Integer.parseInt(this.cs.getString(9)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				lsst.add(co);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (this.cs != null)
				this.cs.close();
		}
		return lsst;
	}

	@Override
	public List<BmMassage> findType(String ReceiverType) {
		// The IN test only drops rows whose SenderID is null; GROUP BY then gives one row per
		// sender, with SQLite free to pick which of that sender's rows, and the groups are listed
		// by that row's VCRTTIME, newest first.
		String sql = "select * from chatmsg where SenderID in(select distinct SenderID from chatmsg) and  ReceiverType=? "
				+ " GROUP BY (SenderID)" + " order by VCRTTIME DESC ";
		this.cs = this.sdb.rawQuery(sql, new String[] { ReceiverType });
		List<BmMassage> lsst = new ArrayList<BmMassage>();
		try {
			while (this.cs.moveToNext()) {
				BmMassage co = null;
				try {
					co = new BmMassage(Integer.parseInt(this.cs.getString(0)),
							this.cs.getString(1), this.cs.getString(2),
							this.cs.getString(3), this.cs.getString(4),
							this.cs.getString(5), this.cs.getString(6),
							this.cs.getString(7),
							this.simpleDateFormat.parse(this.cs.getString(8)),
							Integer.parseInt(this.cs.getString(9)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				lsst.add(co);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (this.cs != null)
				this.cs.close();
		}
		return lsst;
	}

	@Override
	public List<BmMassage> findAll() {
		// The always-true condition matches every row; the empty array is passed because there are
		// no placeholders.
		String sql = "select * from chatmsg where 1=1";
		this.cs = this.sdb.rawQuery(sql, new String[] {});
		List<BmMassage> lsst = new ArrayList<BmMassage>();
		try {
			while (this.cs.moveToNext()) {
				BmMassage co = null;
				try {
					co = new BmMassage(Integer.parseInt(this.cs.getString(0)),this.cs.getString(1), this.cs.getString(2),this.cs.getString(3), this.cs.getString(4),this.cs.getString(5), this.cs.getString(6),this.cs.getString(7),
							this.simpleDateFormat.parse(this.cs.getString(8)),
							Integer.parseInt(this.cs.getString(9)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				lsst.add(co);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (this.cs != null)
				this.cs.close();

		}
		return lsst;
	}

	@Override
	public List<BmMassage> findByTypeAndID(String ReceiverType,
			String LogUserID, String userID) {
		// AND binds tighter than OR, so this matches messages of this type from LogUserID to
		// userID, or from userID to LogUserID; the type is bound twice so that each branch checks
		// it.
		String sql = "select * from chatmsg where ReceiverType=?"
				+ " and"
				+ " (SenderID=? and ReceiverID=?) or (SenderID=? and ReceiverID=? and ReceiverType=?)";
		this.cs = this.sdb.rawQuery(
				sql,
				new String[] { ReceiverType, LogUserID, userID, userID,
						LogUserID, ReceiverType });
		List<BmMassage> lsst = new ArrayList<BmMassage>();

		try {
			while (this.cs.moveToNext()) {
				BmMassage co = null;
				try {
					co = new BmMassage(Integer.parseInt(this.cs.getString(0)),
							this.cs.getString(1), this.cs.getString(2),
							this.cs.getString(3), this.cs.getString(4),
							this.cs.getString(5), this.cs.getString(6),
							this.cs.getString(7),
							this.simpleDateFormat.parse(this.cs.getString(8)),
							Integer.parseInt(this.cs.getString(9)));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				lsst.add(co);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			if (this.cs != null)
				this.cs.close();
		}
		return lsst;
	}

	@Override
	// 删除对话框所有内容
	public boolean delALL(String ReceiverType, String ReceiverID) {
		// Only the receiver columns are tested, so messages sent by this ReceiverID to others stay
		// in the table.
		String sql = "delete from chatmsg where ReceiverType=? and ReceiverID=?";
		try {
			this.sdb.execSQL(sql, new String[] { ReceiverType, ReceiverID });

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	// 更新消息
	public boolean UpdateMessage(BmMassage co) {
		// Every column except _id is rewritten from co, and the row is found by co's _id, so co
		// must carry the id read back from a query.
		String sql = "update chatmsg set SenderID=?,SenderNickName=?,SenderName=? "
				+ ",SenderHeadImg=?,  " 
				+ "ReceiverID=?,ReceiverType=?,Content=?,VCRTTIME=? "
				+ ",Status=? "
				+ "where _id=?";
		try {
			this.sdb.execSQL(sql, new String[] { co.getSenderID(),
					co.getSenderNickName(), co.getSenderName(),
					co.getSenderHeadImg(), co.getReceiverID(),
					co.getReceiverType(), co.getContent(),
					this.simpleDateFormat.format(co.getVCRTTIME()),
					co.getStatus().toString(), co.get_id().toString() });
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	// 删除所有内容
	public boolean delALLno() {
		// Empties the table; true means no exception occurred, not that any rows existed.
		String sql = "delete from chatmsg where 1=1";
		try {
			this.sdb.execSQL(sql);

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
