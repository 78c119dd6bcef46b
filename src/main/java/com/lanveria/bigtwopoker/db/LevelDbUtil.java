/*
 * Stores Level rows, each with lid, lexp and title columns, in the "level" table of the "level"
 * database, which LevelDbHelper opens when this class is constructed. addAll batches add calls in
 * one transaction and getAll reads every row back. Unlike GameDbUtil, none of these methods is
 * synchronized.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Level;

import java.util.ArrayList;
import java.util.List;

public class LevelDbUtil {
	private LevelDbHelper helper = new LevelDbHelper(App.getInstance(), "level", null, 1);
	private SQLiteDatabase db = helper.getWritableDatabase();
	
	public long add(Level level){
		ContentValues cv = new ContentValues();
		cv.put("lid", level.lid);
		cv.put("lexp", level.lexp);
		cv.put("title", level.title);
		long id = db.insert("level", null, cv);
		Log.d("LevelDbUtil", "add:" + id + "." + level);
		return id;
	}
	
	public void addAll(final List<Level> list){
		db.beginTransaction();
		for(Level level : list){
			add(level);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public void deleteAll(){
		int n = db.delete("level", null, null);
		Log.d(this, "LevelDbUtil.clearAll:" + n);
	}
	
	public List<Level> getAll(){
		// There is no selection or ordering, so every row is returned in the order SQLite yields
		// it.
		Cursor c = db.query("level", null, null, null, null, null, null);
		List<Level> list = new ArrayList<Level>();
		while(c.moveToNext()){
			Level level = new Level();
			level.lid = c.getInt(c.getColumnIndex("lid"));
			level.lexp = c.getInt(c.getColumnIndex("lexp"));
			level.title = c.getString(c.getColumnIndex("title"));
			list.add(level);
		}
		c.close();
		return list;
	}
	
	public void close(){
		// db is closed before the helper that opened it.
		if(db != null){
			db.close();
		}
		if(helper != null){
			helper.close();
		}
	}
}
