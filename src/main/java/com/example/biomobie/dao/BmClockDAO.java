/*
 * Saves, reads, updates and deletes alarm-clock rows in the clock table, mapping each row to a
 * BmClock. The constructor opens one database handle shared by all methods, and close() does
 * nothing. Reads parse columns 0, 5, 7 and 8 as integers, matching the numeric fields that save
 * and Update write as text.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmClock;

import java.util.ArrayList;
import java.util.List;

public class BmClockDAO implements IBmClockDAO {

	private Context context;// 上下文
	private DBhelper db;// 创建对象生成器
	private SQLiteDatabase sdb;// SQL操作对象
	private Cursor cs;// 游标

	public BmClockDAO(Context context) {
		this.context = context;
		this.db = new DBhelper(context);
		this.sdb = db.getReadableDatabase();
	}

	@Override
	public void close() {
	}

	@Override
	// 保存
	public boolean save(BmClock co) {
		String sql = "insert into clock("
				+ " _id, HH, MM, repeat, bell, bellID, note, shake, onoff)"
				+ " values(?,?,?,?,?,?,?,?,?)";
		try {
			// The caller supplies _id through getCid, so no id is generated here; if the insert
			// fails, for instance on a constraint, false is returned.
			this.sdb.execSQL(sql, new String[] { co.getCid().toString(),
					co.getHH(), co.getMM(), co.getRepeat(), co.getBell(), co.getBellID().toString(),
					co.getNote(), co.getShake().toString(),
					co.getOnoff().toString() });
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	@Override
	//删除
	public boolean delByID(String _id) {
		String sql="delete from clock where _id=?";
		try {
			// Returns true even when no row matched, since execSQL reports no count.
			this.sdb.execSQL(sql, new String[]{_id});
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} 
		return true;
	}

	@Override
	//查询
	public BmClock findById(String _id) {
		BmClock co = null;
		String sql = "select * from clock where _id=?";
		this.cs = this.sdb.rawQuery(sql, new String[] { _id });
		// Only the first matching row is read; null comes back when no row matches or a number
		// fails to parse.
		if (this.cs.moveToNext()) {
			try {
				co = new BmClock(Integer.parseInt(this.cs.getString(0)),
						this.cs.getString(1), this.cs.getString(2),
						this.cs.getString(3), this.cs.getString(4),
						Integer.parseInt(this.cs.getString(5)),
						this.cs.getString(6),
						Integer.parseInt(this.cs.getString(7)),
						Integer.parseInt(this.cs.getString(8)));

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} finally {
				if (this.cs != null)
					this.cs.close();
			}
		} else {
			// Closes the cursor on the empty path, since the finally above only runs when a row
			// was found.
			this.cs.close();
		}
		return co;
	}
	
	@Override
	//更新
	public boolean Update(BmClock co) {
		// _id is used only to find the row, so a clock's id never changes through this method;
		// every other column is overwritten.
		String sql="update clock set HH=?,MM=?,repeat=? "
				+",bell=?,  " 
				+ "bellID=?,note=?,shake=?,onoff=? "
				+"where _id=?";
		try {
			this.sdb.execSQL(sql, new String[] { co.getHH(),
					co.getMM(), co.getRepeat(), co.getBell(),
					co.getBellID().toString(), co.getNote(), co.getShake().toString(), co.getOnoff().toString(),
					co.getCid().toString()});
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	@Override
	//查询
	public List<BmClock> findAll() {
		// Ordered by _id descending, so the largest id comes first; a row with a bad number ends
		// reading, and the rows before it are returned.
		String sql="select * from clock order by _id desc";
		this.cs=this.sdb.rawQuery(sql,null);
		List<BmClock> lsst = new ArrayList<BmClock>();
		try {
			while (this.cs.moveToNext()) {
				BmClock co = new BmClock(Integer.parseInt(this.cs.getString(0)),
						this.cs.getString(1), this.cs.getString(2),
						this.cs.getString(3), this.cs.getString(4),
						Integer.parseInt(this.cs.getString(5)),
						this.cs.getString(6),
						Integer.parseInt(this.cs.getString(7)),
						Integer.parseInt(this.cs.getString(8)));
				lsst.add(co);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		finally {
			if (this.cs != null)
				this.cs.close();
		}
		return lsst;
	}

}
