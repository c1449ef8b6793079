/*
 * Opens, or on first use creates, the SQLite file orderdinnerinfos.db at schema version 1, and
 * defines the infos table when the file is created.
 */
package com.talriza.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "orderdinnerinfos.db";
	
	private static final int DATABASE_VERSION = 1;

	public DBOpenHelper(Context context) { 
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * 建表
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite applies type affinity rather than the declared lengths, so the varchar columns,
		// including menuprice, hold text and one_count gets integer affinity.
		db.execSQL("CREATE TABLE infos (menuid varchar(20) primary key , menuname varchar(20), menuprice VARCHAR(20), one_count integer(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}


}
