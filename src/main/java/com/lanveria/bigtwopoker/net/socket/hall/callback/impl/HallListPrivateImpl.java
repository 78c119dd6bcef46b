/*
 * Forwards the private-room list to the PrivateListFragment given at construction, posting
 * notifyListView through App.post.
 */
package com.lanveria.bigtwopoker.net.socket.hall.callback.impl;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.PrivateListFragment;
import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallListPrivateRoomCallback;

import java.util.List;

public class HallListPrivateImpl implements HallListPrivateRoomCallback {
	PrivateListFragment listFragment;

	public HallListPrivateImpl (PrivateListFragment listFragment) {
		this.listFragment = listFragment;
	}


	@Override
	public void listPrivateRoom(final List<Room> list) {
		// Throws if list is null, since size() is read before anything is posted.
		Log.d("" , "HallListPrivateImpl.listPrivateRoom:"+list.size());

		App.post(new Runnable() {
			@Override
			public void run() {
				listFragment.notifyListView(list);
			}
		});
	}
}
