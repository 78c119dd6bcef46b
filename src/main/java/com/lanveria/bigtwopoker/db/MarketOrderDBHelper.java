/*
 * Creates the local order table with the order id, price, time, title and type of each stored
 * order.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地订单记录，表marketorder。列名与MarketOrderUtil读写的一致。mid是整数列，
 * 所以按字符串参数"mid=?"查询时也能匹配以整数存入的mid。
 */
public class MarketOrderDBHelper extends SQLiteOpenHelper {

	public MarketOrderDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table marketorder(mid integer, orderid text, price real, time integer,"
				+ " title text, type integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, so all recorded orders are
		// discarded.
		db.execSQL("drop table marketorder");
		onCreate(db);
	}

}
