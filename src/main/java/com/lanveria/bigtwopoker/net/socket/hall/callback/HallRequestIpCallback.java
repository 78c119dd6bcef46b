/*
 * Receives the IP and port of a game server requested from the hall.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback;

public interface HallRequestIpCallback {

	void receiveIp(String ip, int port);
}
