/*
 * Saves and lists purchase orders in the "marketorder" table of the "order" database, grouping
 * them by an mid value. getAll returns the orders for one mid. The two save overloads build the
 * same row and differ only in whether mid comes from the argument or from the order itself. The
 * order time is stored as epoch milliseconds and rebuilt into a Date when read.
 */
package com.lanveria.bigtwopoker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.MarketOrder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MarketOrderUtil {

	private MarketOrderDBHelper helper = new MarketOrderDBHelper(App.getInstance(), "order", null, 1);
	private SQLiteDatabase db = helper.getWritableDatabase();
	
	/**
	 * Returns null when db or the cursor is null; otherwise returns a list, which is empty if no
	 * row matches.
	 */
	public List<MarketOrder> getAll(String mid){
		
		List<MarketOrder> list = null;
		
		if(db != null){
			String[] columns = null;
			String selection = "mid=?";
			// mid is bound to the ? placeholder rather than spliced into the SQL text.
			String[] selectionArgs = new String[]{mid};
			String groupBy = null;
			String having = null;
			String orderBy = null;
			Cursor c = db.query("marketorder", columns, selection, selectionArgs, groupBy, having, orderBy);
			if(c != null){
				list = new ArrayList<MarketOrder>();
				while(c.moveToNext()){
					MarketOrder order = new MarketOrder();
					order.orderid = c.getString(c.getColumnIndex("orderid"));
					order.title = c.getString(c.getColumnIndex("title"));
					order.time = new Date(c.getLong(c.getColumnIndex("time")));
					order.price = c.getFloat(c.getColumnIndex("price"));
					order.type = c.getInt(c.getColumnIndex("type"));
					Log.i(order);
					list.add(order);
				}
				c.close();
			}
		}
		return list;
	}
	
	public void save(MarketOrder order, String mid){		
		Log.i("插入order"+order);
		if(db != null){
			ContentValues cv = new ContentValues();
			cv.put("mid", mid);
			cv.put("orderid", order.orderid);
			cv.put("price", order.price);
			// order.time must be non-null, or getTime throws a NullPointerException before
			// anything is inserted.
			cv.put("time", order.time.getTime());
			cv.put("title", order.title);
			cv.put("type", order.type);
			long id = db.insert("marketorder", null, cv);
			Log.i("插入结果：" + id);
		}
	}
	
	public void save(MarketOrder order){
		Log.i("插入order:"+order);
		if(db != null){
			ContentValues cv = new ContentValues();
			cv.put("mid", order.mid);
			cv.put("orderid", order.orderid);
			cv.put("price", order.price);
			cv.put("time", order.time.getTime());
			cv.put("title", order.title);
			cv.put("type", order.type);
			long id = db.insert("marketorder", null, cv);
			Log.i("插入结果：" + id);
		}
	}
	
	/**
	 * Each close has its own try, so a failure while closing db still lets the helper close.
	 */
	public void close(){
		if(db != null){
			try {
				db.close();
			} catch (Exception e) {
				Log.e(this, e);
			}
		}
		if(helper != null){
			try {
				helper.close();
			} catch (Exception e) {
				Log.e(this, e);
			}
		}
	}
}
