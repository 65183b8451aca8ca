/*
 * Stores user profiles in the bminfo table, looked up and deleted by Useid, with the birthday kept
 * as "yyyy-MM-dd" text that save and Update write and findById parses back. One database handle
 * opened in the constructor serves every method, and close() leaves it open. findAll returns null
 * instead of reading the table.
 */
package com.example.biomobie.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.example.biomobie.dbhepler.DBhelper;
import com.example.biomobie.po.BmMyInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class BmMyInfoDAO implements IBmMyInfoDAO {

	private Context context;// 上下文
	private DBhelper db;// 创建对象生成器
	private SQLiteDatabase sdb;// SQL操作对象
	private Cursor cs;// 游标

	public BmMyInfoDAO(Context context) {
		this.context = context;
		this.db = new DBhelper(context);
		this.sdb = db.getReadableDatabase();
	}

	@Override
	public void close() {
	}

	@Override
	// 保存
	public boolean save(BmMyInfo bm) {
		String sql = "insert into bminfo(" + " Useid , MemberNOID ,"
				+ " PhoneNO, Name , MemberType , HeadPortrait,"
				+ " NickName, Gender, Birthday, Countries, Province, City)"
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?)";
		try {
			// A fresh "yyyy-MM-dd" formatter is made for the birthday on each call; a null
			// birthday throws while the arguments are built, outside the SQLException handler.
			this.sdb.execSQL(
					sql,
					new String[] { bm.getUseid(),
							bm.getMemberNOID(), bm.getPhoneNO(), bm.getName(),
							bm.getMemberType(), bm.getHeadPortrait(),
							bm.getNickName(), bm.getGender(),
							new SimpleDateFormat("yyyy-MM-dd").format(bm
									.getBirthday()),//新建date格式对象
							bm.getCountries(), bm.getProvince(), bm.getCity()

					});

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	// 删除
	public boolean delByID(String Useid) {
		// Removes every row with this Useid and reports true even when none matched.
		String sql = "delete from bminfo where Useid=?";
		try {
			this.sdb.execSQL(sql, new String[] { Useid });

		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public List<BmMyInfo> findAll() {
		// Always null, so callers must not iterate the result.
		return null;
	}

	@Override
	// 查询
	public BmMyInfo findById(String userId) {
		BmMyInfo bmMyInfo = null;
		String sql = "select * from bminfo where Useid=?";
		this.cs = this.sdb.rawQuery(sql, new String[] { userId });

		// Only the first row with this Useid is used; null is returned when there is none.
		if (this.cs.moveToNext()) {
			try {
				// Column 8 is the only one converted, into a date; the other eleven columns are
				// read as strings in order, and a birthday that fails to parse leaves the result
				// null.
				bmMyInfo = new BmMyInfo(this.cs.getString(0),
						this.cs.getString(1), this.cs.getString(2),
						this.cs.getString(3), this.cs.getString(4),
						this.cs.getString(5), this.cs.getString(6),
						this.cs.getString(7),
						new SimpleDateFormat("yyyy-MM-dd").parse(this.cs
								.getString(8)),
						this.cs.getString(9), this.cs.getString(10),
						this.cs.getString(11));

			} catch (ParseException e) {
				e.printStackTrace();
			} finally {
				if (this.cs != null)
					this.cs.close();
			}
		} else {
			this.cs.close();
		}
		return bmMyInfo;

	}

	@Override
	public boolean Update(BmMyInfo bm) {
		// Useid is both set and matched to the same value, so a profile's id cannot change through
		// this method; every other column is overwritten, and true is returned even when no row
		// matched.
		String sql = "update bminfo set Useid=?,MemberNOID=?,PhoneNO=?,Name=?,"
				+ "MemberType=?,HeadPortrait=?,NickName=?,Gender=?,"
				+ "Birthday=?,Countries=?,Province=?,City=? where Useid=?";
		try {
			this.sdb.execSQL(
					sql,
					new String[] { bm.getUseid(),
							bm.getMemberNOID(), bm.getPhoneNO(), bm.getName(),
							bm.getMemberType(), bm.getHeadPortrait(),
							bm.getNickName(), bm.getGender(),
							new SimpleDateFormat("yyyy-MM-dd").format(bm
									.getBirthday()),
							bm.getCountries(), bm.getProvince(), bm.getCity(),
							bm.getUseid() });
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
