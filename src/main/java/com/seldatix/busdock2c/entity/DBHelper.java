/*
 * Opens or creates the local SQLite file busdock2.db at schema version 1, and creates the address,
 * ticket, place and time tables the first time the file is made. onUpgrade is empty, so raising
 * the version keeps an existing schema as it was first created. DBManager relies on the column
 * order set here.
 */
package com.seldatix.busdock2c.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "busdock2.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		// CursorFactory设置为null,使用默认值
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 数据库第一次被创建时onCreate会被调用
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS address("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, address VARCHAR, lat REAL, log REAL)");
		// DBManager inserts tickets by position with a leading null for id, so the column order
		// here must match its twelve placeholders.
		db.execSQL("CREATE TABLE IF NOT EXISTS ticket(" + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "no VARCHAR, num VARCHAR, price INTEGER, state VARCHAR, usetime VARCHAR,"
				+ "acntid VARCHAR,orderid VARCHAR,busid VARCHAR,mobile VARCHAR,banciid VARCHAR,distance REAL,"
				+ "lineid VARCHAR)");
		// place has no key, so the same point can be stored twice; rows are grouped and replaced
		// only through lineid.
		db.execSQL("CREATE TABLE IF NOT EXISTS place(lat REAL,log REAL,myindex INTEGER,"
				+ "sitename VARCHAR,sitetype INTEGER,"
				+ "lineid INTEGER,postime VARCHAR)");
		// One row per lineid and times value, with no key, so a line can have any number of time
		// rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS time("
				+ "lineid INTEGER ,times VARCHAR)");
	}

	// 如果DATABASE_VERSION值被改为2,系统发现现有数据库版本不同,即会调用onUpgrade
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
