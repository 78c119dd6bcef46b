/*
 * Caches task definitions in the "task" table of the "task" database, which TaskDbHelper opens
 * when this class is constructed. getAll returns every row as a map keyed by task id, and add and
 * addAll insert rows. Both deleteData and close shut the connection and leave db and helper null.
 * After that, getAll returns an empty map and add returns -1.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskDbUtil {

	private TaskDbHelper helper = new TaskDbHelper(App.getInstance(), "task", null, 1);
	private SQLiteDatabase db = helper.getWritableDatabase();
	
	public void deleteData(){
		db.delete("task", null, null);
		close();
	}
	
	public synchronized Map<String, Task> getAll(){
		Map<String, Task> map = new HashMap<String, Task>();
		if(db != null){
			String table = "task";
			// The cursor reads below go by position, so they depend on this column order, from
			// index 0 for taskid through index 7 for title.
			String[] columns = new String[]{"taskid", "category", 
					"level", "type", "achieve", 
					"award", "image", "title"};
			String selection = null;
			String[] selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;
			Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
			while(cursor.moveToNext()){
				Task temp = new Task();
				temp.id = cursor.getString(0);
				temp.category = cursor.getInt(1);
				temp.level = cursor.getInt(2);
				temp.type = cursor.getInt(3);
				temp.achieve = cursor.getInt(4);
				temp.award = cursor.getInt(5);
				temp.image = cursor.getString(6);
				temp.title = cursor.getString(7);
				// Rows that share a taskid collapse to one entry, which holds the last of them
				// read.
				map.put(temp.id, temp);
			}
			cursor.close();
		}
		return map;
	}
	
	public synchronized long add(Task task){
		long id = -1;
		if(db != null){
			ContentValues cv = new ContentValues();
			cv.put("taskid", task.id);
			cv.put("category", task.category);
			cv.put("level", task.level);
			cv.put("type", task.type);
			cv.put("achieve", task.achieve);
			cv.put("image", task.image);
			cv.put("title", task.title);
			cv.put("award", task.award);
			id = db.insert("task", null, cv);
			Log.d("TaskDbUtil", task.toString());
		}
		return id;
	}
	
	public synchronized void addAll(final List<Task> list){
		db.beginTransaction();
		for(Task task : list){
			add(task);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	public synchronized void close(){
		if(db != null){
			db.close();
		}
		if(helper != null){
			helper.close();
		}
		// Setting both fields to null is what makes the null checks in getAll and add skip their
		// work after closing.
		db = null;
		helper = null;
	}
}
