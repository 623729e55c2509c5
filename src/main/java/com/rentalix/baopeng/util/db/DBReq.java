package com.rentalix.baopeng.util.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 登录用户的本地数据库: 登录时打开, 退出时关闭
 */
public class DBReq extends SQLiteOpenHelper {

	private static DBReq instance;

	private DBReq(Context context) {
		super(context.getApplicationContext(), "baopeng.db", null, 1);
	}

	public static synchronized DBReq getInstence(Context context) {
		if (instance == null) {
			instance = new DBReq(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}
}
