/*
 * Creates the local level table, which maps a level number to the experience where it starts and
 * its title.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 等级表level：等级、该等级开始的经验值、等级称号。列名与LevelDbUtil读写的一致。
 */
public class LevelDbHelper extends SQLiteOpenHelper {

	public LevelDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table level(lid integer, lexp integer, title text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and creates it empty, so every stored level row is
		// lost.
		db.execSQL("drop table level");
		onCreate(db);
	}

}
