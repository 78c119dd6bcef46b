/*
 * Receives online player counts from the hall as one flat int array.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallRequestOnlineNumCallback {

	void onReceiveOnlineNums(int[] nums);
}
