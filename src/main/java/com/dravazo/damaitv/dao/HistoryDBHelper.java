/*
 * Owns the SQLite database of HistoryBean rows through ORMLite. One shared helper is created
 * lazily. The table is created if missing both on first create and on any upgrade. The DAO is
 * cached until close.
 */
package com.dravazo.damaitv.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dravazo.damaitv.bean.HistoryBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
*播放历史记录本地数据库
*/
public class HistoryDBHelper  extends OrmLiteSqliteOpenHelper{
	private static final String DB_NAME = "history.db";
	private static final int DATABASE_VERSION = 1;
	private static HistoryDBHelper mDbHelper = null;
	private Dao<HistoryBean,Integer> mHistoryDao;

	/**
	 * Only the first call's context is used; later calls ignore their argument and return the same
	 * helper.
	 */
	public static synchronized HistoryDBHelper getInstance(Context context) {
		if (mDbHelper == null) {
			mDbHelper = new HistoryDBHelper(context);
		}
		return mDbHelper;
	}
	
	private HistoryDBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase  database, ConnectionSource source) {		
		try {
			TableUtils.createTableIfNotExists(source, HistoryBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 *DB 升级后触发方法创建表
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource source, int oldVersion,
			int newVersion) {
		try {
			// Only a missing table is created here; an existing table keeps its columns and rows
			// as they are.
			TableUtils.createTableIfNotExists(source, HistoryBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public Dao<HistoryBean,Integer> getHistoryDao() throws SQLException {
		if (mHistoryDao == null) {
			mHistoryDao = getDao(HistoryBean.class);
		}
		return mHistoryDao;
	}
	
	@Override
	public void close() {
		super.close();
		// Clearing the cached DAO makes the next getHistoryDao call look it up again through
		// getDao.
		mHistoryDao = null;
	}

}
