/*
 * Receives the online-friends reply as a list of Object arrays whose layout the implementer must
 * know.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

import java.util.List;

public interface HallQueryOnlineFriendsCallback {
	void onOnlineFriendsResponse(List<Object[]> objs);
}
