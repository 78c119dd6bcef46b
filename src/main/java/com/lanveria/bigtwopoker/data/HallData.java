/*
 * Loads the game list once from the local database into two shared static lists, sorted by
 * Game.type. Type 2 goes to dagames, type 1 to chugames, and any other type is dropped.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.db.GameDbUtil;

import java.util.ArrayList;
import java.util.List;

public class HallData {
    public static final List<Game> chugames = new ArrayList<Game>();
    public static final List<Game> dagames = new ArrayList<Game>();
    public static final Object lock = new Object();
    public static boolean joinGame = false;

    public static void initGames() {
        Log.d(HallData.class.getSimpleName(), "initGames");
        // 已经初始化
        if (chugames.size() != 0 || dagames.size() != 0) {
            Log.d(HallData.class.getSimpleName(), "chugames和dagames都不为空，不更新");
            // Either list being non-empty counts as already loaded, so later calls return here and
            // never refresh the lists.
            return;
        }
        // Each mutation locks on the list it touches, not on the lock field.
        synchronized (dagames) {
            dagames.clear();
        }
        synchronized (chugames) {
            chugames.clear();
        }
        GameDbUtil db = new GameDbUtil();
        List<Game> games = db.getAll(false);
        // The whole result of getAll(false) is fetched and the connection closed before the lists
        // are filled.
        db.close();
        for (Game g : games) {
            if (g.type == 2) {
                synchronized (dagames) {
                    dagames.add(g);
                }
            } else if (g.type == 1) {
                synchronized (chugames) {
                    chugames.add(g);
                }
            }
        }
        Log.d(HallData.class.getSimpleName(),
                "initgames完成，da.size:" + dagames.size() + ",chu.size:" + chugames.size());
    }
}
