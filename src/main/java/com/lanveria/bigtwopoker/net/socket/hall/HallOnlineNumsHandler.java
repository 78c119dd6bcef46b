/*
 * Keeps a static list of observers and passes each online-count array the hall receives to them in
 * registration order. Registering an observer that is already present, judged by equals, does
 * nothing. Every observer gets the same array instance, so a change made by one is seen by the
 * ones after it.
 */
package com.lanveria.bigtwopoker.net.socket.hall;

import java.util.ArrayList;
import java.util.List;

public class HallOnlineNumsHandler {
    private static List<HallOnlineNumsObserver> observers = new ArrayList<HallOnlineNumsObserver>();

    public static void registObserver(HallOnlineNumsObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregistObserver(HallOnlineNumsObserver observer) {
        observers.remove(observer);
    }

    public static void unregistAll() {
        observers.clear();
    }

    public static void onReceiveOnlineNums(int[] onlineNums) {
        for (int i = 0; i < observers.size(); i++) {
            HallOnlineNumsObserver o = observers.get(i);
            // A null registered once stays in the list, so it is skipped here.
            if (o != null) {
                o.onReceiveOnlineNums(onlineNums);
            }
        }
    }

    public static interface HallOnlineNumsObserver {
        void onReceiveOnlineNums(int[] onlineNums);
    }
}
