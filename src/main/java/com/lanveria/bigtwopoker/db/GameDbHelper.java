/*
 * Defines the SQLite table "game" that holds room settings, and the column-name constants the rest
 * of the db package uses to write and read it. onCreate builds a CREATE TABLE statement from those
 * constants and runs it. onUpgrade drops the table and calls onCreate again, so any change to the
 * version passed to the constructor wipes every stored row. The column order in the statement need
 * not match the order of the constants, because readers look columns up by name.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanveria.bigtwopoker.Log;

public class GameDbHelper extends SQLiteOpenHelper {

	public GameDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public static final String PLACE = "place";
	public static final String TABLE = "game";
	public static final String LEVEL = "level";
	public static final String VALUE = "value";
	public static final String REQUIRE = "require";
	public static final String TYPE = "type";
	public static final String BOPEN = "bopen";
	public static final String EXPEND = "expend";
	public static final String UPPERMOST = "uppermost";
	public static final String REACHNEXTROOM = "reachnextroom";
	public static final String SPACENAME = "spaceName";
	public static final String SPECIAL = "special";
	public static final String XUNHUIMATCH = "xunhuiMatch";
	public static final String TIAOZHANMATCH = "tiaozhanMatch";
	public static final String ZHADAN = "zhadan";
	public static final String KUAISU = "kuaisu";
	public static final String FASTLOWER = "fastlower";
	public static final String FASTUPPER = "fastupper";
	public static final String BNEW = "bNew";
	public static final String DROPLIMIT = "dropLimit";

	@Override
	public void onCreate(SQLiteDatabase db) {		
		// Columns are declared without types, so SQLite gives them no type affinity and keeps each
		// value in the form it was inserted.
		StringBuilder sb = new StringBuilder();
		sb.append("create table ").append(TABLE).append("(");
		sb.append(LEVEL).append(",");
		sb.append(VALUE).append(",");
		sb.append(REQUIRE).append(",");
		sb.append(TYPE).append(",");
		sb.append(EXPEND).append(",");
		sb.append(UPPERMOST).append(",");
		sb.append(REACHNEXTROOM).append(",");
		sb.append(PLACE).append(",");		
		sb.append(SPECIAL).append(",");
		sb.append(SPACENAME).append(",");
		sb.append(XUNHUIMATCH).append(",");
		sb.append(TIAOZHANMATCH).append(",");
		sb.append(ZHADAN).append(",");
		sb.append(BOPEN).append(",");
		sb.append(FASTLOWER).append(",");
		sb.append(FASTUPPER).append(",");
		sb.append(BNEW).append(",");
		sb.append(DROPLIMIT).append(",");		
		// The last column takes no trailing comma, so a new column has to go before this line.
		sb.append(KUAISU);
		 
		sb.append(");");
		Log.d(this, sb.toString());
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	   db.execSQL("drop table " + TABLE);
	   onCreate(db);
	}

}
