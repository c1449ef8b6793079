/*
 * Reads and writes rows of the infos table, one per dish keyed by menuid, through a DBOpenHelper
 * that each DAO instance creates. Each method opens the database from the helper and runs one
 * SQLite call. save adds a row, update changes only one_count, delete removes a row by menuid, and
 * find rebuilds a MenuBean from the matching row or returns null.
 */
package com.talriza.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talriza.bean.MenuBean;
import com.talriza.db.helper.DBOpenHelper;

public class MenuInfosDao {
	private DBOpenHelper helper;

	public MenuInfosDao(Context context) {
		helper = new DBOpenHelper(context);
	}


	/**
	 * 保存菜品信息
	 * @param menubean
	 */
	public void save(MenuBean menubean) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("menuname", menubean.getMenuname());
		values.put("menuid", menubean.getMenuid());
		values.put("menuprice", menubean.getMenuprice());
		values.put("one_count", menubean.getOne_count());

		// menuid is the primary key, so inserting an id already present fails;
		// SQLiteDatabase.insert reports this by returning -1 rather than throwing, and the
		// existing row is left unchanged.
		db.insert("infos", null, values);
	}

	/**
	 * 修改菜品数量
	 * @param menubean
	 * @param id
	 */
	public void update(MenuBean menubean, String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("one_count", menubean.getOne_count());

		// Only one_count is written; if no row has a menuid equal to id, zero rows change and
		// nothing signals it.
		db.update("infos", values, "menuid=?", new String[]{id});
	}

	/**
	 * 删除infos表中的记录
	 * @param id
	 */
	public void delete(Integer id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// The Integer is converted to text to compare with the varchar menuid column, and a null
		// id throws NullPointerException here.
		db.delete("infos", "menuid=?", new String[]{id.toString()});
	}

	/**
	 * 查询菜品信息
	 * @param id
	 * @return
	 */
	public MenuBean find(String id) {
		MenuBean menubean = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor=db.query("infos", 
				 new String[]{"menuid","menuname","menuprice","one_count"},  
				 "menuid=?", 
				 new String[]{id}, null, null, null);
		System.out.println(cursor);
		if(cursor.moveToFirst()){//判断是否有记录
			System.out.println("nnn");
			String menuid = cursor.getString((cursor.getColumnIndex("menuid")));
			String menuname = cursor.getString((cursor.getColumnIndex("menuname")));
			String menuprice = cursor.getString(cursor.getColumnIndex("menuprice"));
			Integer onecount = cursor.getInt((cursor.getColumnIndex("one_count")));
			
			menubean = new MenuBean(menuid,menuname, menuprice, onecount);
		}else{ 
			System.out.println("mmm");
		}
		cursor.close();
		// This is null when no row matched; because menuid is the primary key, at most one row can
		// match.
		return menubean;
	}
}
