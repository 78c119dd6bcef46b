/*
 * Creates the local task table that holds everything in a Task except status and schedule.
 */
package com.lanveria.bigtwopoker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地任务库，表task。列名与TaskDbUtil读写的一致。
 */
public class TaskDbHelper extends SQLiteOpenHelper {

	public TaskDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// taskid is text, matching the String id in Task, while the remaining numeric fields are
		// stored as integers.
		db.execSQL("create table task(taskid text, category integer, level integer, type integer,"
				+ " achieve integer, award integer, image text, title text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时清空任务库，之后从服务器重新下载
		db.execSQL("drop table task");
		onCreate(db);
	}

}
