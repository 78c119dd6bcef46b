/*
 * Experience-level entry: level id, the experience where it begins, and its title, with a one-line
 * debug string.
 */
package com.lanveria.bigtwopoker.bean;

public class Level {
	public int lid;//等级
	public int lexp;//该等级开始经验值
	public String title;//等级称号

	public String toString(){
		return "{lid:"+lid+",lexp:"+lexp+",title:"+title+"}";
	
	}
}
