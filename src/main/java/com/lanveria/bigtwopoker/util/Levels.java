/*
 * Loads every level row from the level database on the first lookup, then returns the entry whose
 * lid equals the requested number, or null when none does.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.db.LevelDbUtil;

import java.util.List;

public class Levels {

	private static List<Level> list = null;
	
	private static void ensureList(){
		if( list == null ){
			LevelDbUtil util = new LevelDbUtil();
			list = util.getAll();
			util.close();
		}
	}
	public static Level getLevel(int level){
		ensureList();
		for (Level l : list) {
			if(l.lid == level)
				return l;
		}
		return null;
	}
}
