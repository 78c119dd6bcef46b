/*
 * Writes and reads Game rows in the "game" table of the "lordland" database, which GameDbHelper
 * opens when this class is constructed. add maps every Game field to its column, and addAll runs a
 * batch of add calls inside one transaction. getAll filters and optionally sorts rows back into
 * Game objects, and close releases the connection. Every public method synchronizes on the
 * instance, so one shared instance serializes its callers.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;

import java.util.ArrayList;
import java.util.List;

public class GameDbUtil {
	/**
	 * Raising this version makes GameDbHelper.onUpgrade drop and recreate the table, discarding
	 * every saved row.
	 */
	private GameDbHelper helper = new GameDbHelper(App.getInstance(), "lordland", null, 5);
	/**
	 * Opening happens during field initialization, so constructing this class creates the database
	 * file and table if they do not exist yet.
	 */
	private SQLiteDatabase db = helper.getWritableDatabase();
	
	public synchronized long add(Game game){
		ContentValues cv = new ContentValues();
		cv.put(GameDbHelper.EXPEND, game.expend);
		cv.put(GameDbHelper.KUAISU, game.kuaisu);
		cv.put(GameDbHelper.LEVEL, game.level);
		cv.put(GameDbHelper.PLACE, game.place);
		cv.put(GameDbHelper.REACHNEXTROOM, game.reachnextroom);
		cv.put(GameDbHelper.REQUIRE, game.require);
		cv.put(GameDbHelper.SPACENAME, game.spaceName);
		cv.put(GameDbHelper.SPECIAL, game.special);
		cv.put(GameDbHelper.TIAOZHANMATCH, game.tiaozhanMatch);
		cv.put(GameDbHelper.TYPE, game.type);
		cv.put(GameDbHelper.UPPERMOST, game.uppermost);
		cv.put(GameDbHelper.VALUE, game.value);
		cv.put(GameDbHelper.XUNHUIMATCH, game.xunhuiMatch);
		cv.put(GameDbHelper.ZHADAN, game.zhadan);
		cv.put(GameDbHelper.FASTLOWER, game.fastlower);
		cv.put(GameDbHelper.FASTUPPER, game.fastupper);
		cv.put(GameDbHelper.BNEW, game.bNew);
		cv.put(GameDbHelper.DROPLIMIT, game.dropLimit);
		cv.put(GameDbHelper.BOPEN, game.bopen);
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
		long id = db.insert(GameDbHelper.TABLE, null, cv);
		Log.d("GameDbUtil", "add:" + id + "." + game);
		return id;
	}
	
	/**
	 * add is synchronized on the same instance, so the nested calls reenter the lock already held.
	 * A row whose insert fails gets -1 while the others still commit, and the method returns true
	 * either way.
	 */
	public synchronized boolean addAll(final List<Game> list){
		db.beginTransaction();
		for(Game game : list){
			add(game);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		return true;
	}

	public synchronized void deleteAll(){
		// A null where clause deletes every row and returns how many were removed.
		int n = db.delete(GameDbHelper.TABLE, null, null);
		Log.d("GameDbUtil", "deletaAll:" + n);
	}
	
	public synchronized List<Game> getAll(boolean isSort){
		List<Game> list = new ArrayList<Game>();
		// Drops rows with xunhuiMatch 1 and rows where kuaisu and type are both 1: kuaisu 1 with
		// type 0 is kept, while kuaisu 1 with type 1 is not. Under SQL null rules, a row whose
		// xunhuiMatch is NULL is also dropped.
		String selection = "xunhuiMatch!=1 and not(kuaisu=1 and type=1)";

		Cursor cursor = db.query(GameDbHelper.TABLE, null, selection, null, null, null, 
				isSort ? GameDbHelper.VALUE : null);
		while(cursor.moveToNext()){
			Game game = new Game();
			game.expend = cursor.getString(cursor.getColumnIndex(GameDbHelper.EXPEND));
			game.kuaisu = cursor.getInt(cursor.getColumnIndex(GameDbHelper.KUAISU));
			game.level = cursor.getInt(cursor.getColumnIndex(GameDbHelper.LEVEL));
			game.place = cursor.getInt(cursor.getColumnIndex(GameDbHelper.PLACE));
			game.reachnextroom = cursor.getInt(cursor.getColumnIndex(GameDbHelper.REACHNEXTROOM));
			game.require = cursor.getInt(cursor.getColumnIndex(GameDbHelper.REQUIRE));
			game.spaceName = cursor.getString(cursor.getColumnIndex(GameDbHelper.SPACENAME));
			game.special = cursor.getInt(cursor.getColumnIndex(GameDbHelper.SPECIAL));
			game.tiaozhanMatch = cursor.getInt(cursor.getColumnIndex(GameDbHelper.TIAOZHANMATCH));
			game.type = cursor.getInt(cursor.getColumnIndex(GameDbHelper.TYPE));
			game.uppermost = cursor.getInt(cursor.getColumnIndex(GameDbHelper.UPPERMOST));
			game.value = cursor.getInt(cursor.getColumnIndex(GameDbHelper.VALUE));
			game.xunhuiMatch = cursor.getInt(cursor.getColumnIndex(GameDbHelper.XUNHUIMATCH));
			game.zhadan = cursor.getInt(cursor.getColumnIndex(GameDbHelper.ZHADAN));
			game.fastlower = cursor.getInt(cursor.getColumnIndex(GameDbHelper.FASTLOWER));
			game.fastupper = cursor.getInt(cursor.getColumnIndex(GameDbHelper.FASTUPPER));
			game.bNew = cursor.getInt(cursor.getColumnIndex(GameDbHelper.BNEW));
			game.dropLimit = cursor.getInt(cursor.getColumnIndex(GameDbHelper.DROPLIMIT));
			// older databases may lack the bopen column; treat those rooms as open
			final int bopenindex = cursor.getColumnIndex(GameDbHelper.BOPEN);
			if (bopenindex != -1) {
				game.bopen = cursor.getInt(bopenindex);
			} else {
				game.bopen = 1;
			}
			list.add(game);
		}
		cursor.close();
		return list;
	}
	
	public synchronized void close(){
		try {
			db.close();
			helper.close();
		} catch (Exception e) {
			Log.e(this.getClass().getSimpleName(), e);
		}
	}
}
