/*
 * Holds the type-1 game rooms read once from the game database when the class loads, and picks a
 * room for a player's money. getPerperGameLevel scans rooms in stored order, or reversed when
 * fromTop is true, and returns the first whose require..uppermost range holds the money, an
 * uppermost of 0 meaning no upper limit. getFastPerperGameLevel does the same with the
 * fastlower/fastupper bounds and falls back to the ordinary range when none matches; fit rates
 * money against one room.
 */
package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.db.GameDbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameLevelHelper {

	private static final List<Game> list = new ArrayList<Game>(20);

	static {
		init();
	}

	private static void init() {
		GameDbUtil util = new GameDbUtil();
		List<Game> games = util.getAll(true);
		// The helper is closed once the rows are read; rows of any other type are discarded, so
		// the list holds only type-1 games.
		util.close();
		for (Game game : games) {
			if (game.type == 1) {
				list.add(game);
			}
		}
		games.clear();
	}

	public static Game getGame(int value) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			Game game = list.get(i);
			if (game.value == value) {
				return game;
			}
		}
		return null;
	}

	public static Game getGameByLevel(int level) {
		int len = list.size();
		for (int i = 0; i < len; i++) {
			Game game = list.get(i);
			if (game.level == level) {
				return game;
			}
		}
		return null;
	}

	/** gameType:指定游戏类型，设为0则不指定 */
	public static Game getPerperGameLevel(int gameType, int money,
			boolean fromTop) {
		Game game = null;
		// Works on a copy so reversing does not reorder the shared static list.
		List<Game> local = new ArrayList<Game>(list);
		if (fromTop) {
			Collections.reverse(local);
		}
		for (Game g : local) {
			// Because the list holds only type-1 games, any gameType other than 0 or 1 matches
			// nothing and yields null.
			if (gameType != 0 && g.type != gameType)
				continue;
			// E.g. with require 1000 and uppermost 5000, money 4999 matches and 5000 does not;
			// with uppermost 0, any money from 1000 up matches.
			if (money >= g.require && money < g.uppermost && g.uppermost != 0) {
				game = g;
				break;
			} else if (money >= g.require && g.uppermost == 0) {
				game = g;
				break;
			}
		}
		return game;
	}

	public static Game getFastPerperGameLevel(int gameType, int money,
			boolean fromTop) {
		Game game = null;
		List<Game> local = new ArrayList<Game>(list);
		if (fromTop) {
			Collections.reverse(local);
		}
		for (Game g : local) {
			if (gameType != 0 && g.type != gameType)
				continue;
			// A room whose fast bounds are both 0 is never chosen here, so it can only be reached
			// through the fallback below.
			if (money >= g.fastlower && money < g.fastupper && g.fastupper != 0) {
				game = g;
				break;
			} else if (money >= g.fastlower && g.fastupper == 0
					&& g.fastlower != 0) {
				game = g;
				break;
			}
		}
		if (game == null) {
			game = getPerperGameLevel(gameType, money, fromTop);
		}
		return game;
	}

	/**
	 * 
	 * @param g
	 *            检测的游戏场次
	 * @param money
	 *            当前玩家金钱
	 * @return 适应结果(-1：场次为空或金钱不足，0：符合，1：超出上限)
	 */
	public static int fit(Game g, int money) {
		// A room with uppermost 0 never yields 1; e.g. with require 1000 and uppermost 5000, money
		// 999 gives -1, 3000 gives 0 and 5000 gives 1.
		if (g == null) {
			return -1;
		}
		if (money >= g.require && money < g.uppermost && g.uppermost != 0) {
			return 0;
		} else if (money >= g.require && g.uppermost == 0) {
			return 0;
		} else if (money >= g.uppermost && g.uppermost != 0) {
			return 1;
		} else if (money < g.require) {
			return -1;
		}
		return -1;
	}
}
