package com.lanveria.bigtwopoker.activity;

import static com.lanveria.bigtwopoker.activity.UserInfoActivityTest.alerts;
import static com.lanveria.bigtwopoker.activity.UserInfoActivityTest.guestInHall;
import static com.lanveria.bigtwopoker.activity.UserInfoActivityTest.open;
import static com.lanveria.bigtwopoker.activity.UserInfoActivityTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.cdd.sc.R;

import java.net.Socket;
import java.util.Arrays;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Friends;
import stubserver.Room;
import stubserver.Store;
import stubserver.StubServer;

/** The friends screen and the wealth ranking from the hall's bottom bar; the other players are made in the stand-in. */
public class FriendActivityTest extends ServerTest {

	private HallActivity hall;
	private Store.User me;

	/** Logs in, then makes another player. */
	private Store.User player(String nick, int money) {
		// Only the first call logs in and records this player's store entry; me stays null until
		// player has been called.
		if (hall == null) {
			hall = guestInHall();
			me = server.store.user(Me.getInstance().mid);
		}
		Store.User u = server.store.newUser(nick, nick);
		u.money = money;
		return u;
	}

	private FriendActivity openFriends() throws Exception {
		FriendActivity friends = open(hall, R.id.friend);
		until("the friends and messages", () -> friends.findViewById(R.id.friends_list).getVisibility() == View.VISIBLE
				&& friends.findViewById(R.id.dyna_list).getVisibility() == View.VISIBLE && !friends.isProgressDialogShowing());
		return friends;
	}

	/** The row of a list that shows the text, once the list shows it. */
	private static View row(View list, String text) {
		View[] row = new View[1];
		until(text, () -> {
			// The loop stops at the first match. Non-matching children set row[0] back to null, so
			// it holds a view only once a match is found, and each poll checks afresh.
			for (int i = 0; i < ((ViewGroup) list).getChildCount() && row[0] == null; i++) {
				row[0] = shows(((ViewGroup) list).getChildAt(i), text) ? ((ViewGroup) list).getChildAt(i) : null;
			}
			return row[0] != null;
		});
		return row[0];
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aFriendAddedByIdAppearsInTheListAndAnUnknownIdIsRefused() throws Exception {
		Store.User red = player("小红", 5000);
		FriendActivity friends = openFriends();
		EditText id = (EditText) friends.findViewById(R.id.ed_entryId);
		// 99999 is expected to match no player in the fresh store.
		id.setText("99999");
		friends.findViewById(R.id.bt_add).performClick();
		until("the refusal", () -> alerts(friends.getString(R.string.friend_notexist)));

		id.setText(String.valueOf(red.mid));
		friends.findViewById(R.id.bt_add).performClick();
		until("the player found", () -> alerts("小红"));
		Dialog found = ShadowDialog.getLatestDialog();
		// Confirming the dialog that shows the found player sends the add.
		found.findViewById(R.id.bt_ok).performClick();
		View list = friends.findViewById(R.id.friends_list);
		until("the new friend", () -> shows(list, "小红"));
		assertEquals("小红", text(friends.findViewById(R.id.linearshow), R.id.tv_nick));
		// Only my side of the store gains the friend. 小红 receives a message whose HTML content,
		// stripped, names me by the app's nick.
		assertEquals(Arrays.asList(red.mid), me.friends);
		assertEquals(Me.getInstance().mnick + "加您为好友", Html.fromHtml(red.messages.get(0).getString("content")).toString());
	}

	@Test
	public void pullingTheListDownFetchesItAgain() throws Exception {
		Store.User red = player("小红", 5000);
		FriendActivity friends = openFriends();
		// She is added to the store after the first fetch, so she can appear only if the pull
		// makes the list fetch again.
		me.friends.add(red.mid);
		View list = friends.findViewById(R.id.friends_list);
		// The finger goes down at y 10 and moves to 150, then 300, a travel of 290 px, before
		// lifting.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			// The arguments are downTime, eventTime, action, x, y and metaState; x stays at 100.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
		}
		until("the list fetched again", () -> shows(list, "小红"));
	}

	@Test
	public void deletingAFriendRemovesItFromTheList() throws Exception {
		Store.User red = player("小红", 5000);
		// She is set before opening, so hers is the only row, and findViewById on the activity
		// finds her delete button.
		me.friends.add(red.mid);
		FriendActivity friends = openFriends();
		friends.findViewById(R.id.bt_del).performClick();
		// The latest dialog is the delete confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		until("the friend gone", () -> friends.friendAllFragment.getView().findViewById(R.id.tv_empty).isShown());
		assertTrue(me.friends.isEmpty());
		assertFalse(shows(friends.findViewById(R.id.friends_list), "小红"));
	}

	@Test
	public void aGiftMovesTheCoins() throws Exception {
		Store.User red = player("小红", 5000);
		me.friends.add(red.mid);
		// Friends on both sides. Friends.give puts 小红's gift in my messages for the collecting
		// step below.
		red.friends.add(me.mid);
		Friends.give(server.store, red, me);
		FriendActivity friends = openFriends();

		// giving: once a day, to be collected by the friend
		Button give = (Button) friends.findViewById(R.id.bt_givegift);
		give.performClick();
		until("the gift", () -> alerts(friends.getString(R.string.friend_send_gold_alert_success)));
		assertEquals(friends.getString(R.string.friend_has_gifted), give.getText().toString());
		assertFalse(give.isEnabled());
		assertEquals(server.store.giftMoney, red.messages.get(0).getInt("money"));

		// collecting the friend's gift
		int money = me.money, gift = server.store.giftMoney;
		friends.findViewById(R.id.friend_tab2).performClick();
		View message = row(friends.findViewById(R.id.dyna_list), "小红赠送给您" + gift + "金币");
		message.findViewById(R.id.bt_confirm).performClick();
		until("the coins", () -> alerts(friends.getString(R.string.frienddy_gift) + gift + friends.getString(R.string.gold1)));
		assertEquals(money + gift, me.money);
		assertEquals(me.money, Me.getInstance().money);
		assertTrue(shows(message, "已领取"));
	}

	@Test
	public void acceptingAFriendRequestFromTheMessagesTabAddsTheFriend() throws Exception {
		Store.User red = player("小红", 5000);
		// Puts 小红's friend request in my messages, shown as "小红加您为好友".
		Friends.add(server.store, red, me);
		FriendActivity friends = openFriends();
		friends.findViewById(R.id.friend_tab2).performClick();
		row(friends.findViewById(R.id.dyna_list), "小红加您为好友").findViewById(R.id.bt_confirm).performClick();
		// "已添加" replaces the confirm action once the request is accepted.
		until("the request accepted", () -> shows(friends.findViewById(R.id.dyna_list), "已添加"));
		assertEquals(Arrays.asList(red.mid), me.friends);
		// and the message deleted
		row(friends.findViewById(R.id.dyna_list), "小红加您为好友").findViewById(R.id.bt_del).performClick();
		until("the message gone", () -> friends.friendsDynamicFragment.getView().findViewById(R.id.tv_empty).isShown());
		assertTrue(me.messages.isEmpty());

		// Back on the first tab, the list is fetched again and now includes her.
		friends.findViewById(R.id.friend_tab1).performClick();
		until("the new friend", () -> shows(friends.findViewById(R.id.friends_list), "小红"));
		assertEquals("小红", text(friends.findViewById(R.id.linearshow), R.id.tv_nick));
	}

	/** Sends a packet of a command, its body written by body, as a client does. */
	private static void send(Socket socket, int cmd, Consumer<DataPacket> body) throws Exception {
		// writeBegin and writeEnd bracket the body, as in PacketClient.send, though here the
		// stream is not flushed.
		DataPacket p = new DataPacket();
		p.writeBegin(cmd);
		body.accept(p);
		p.writeEnd();
		socket.getOutputStream().write(p.getBuffer(), 0, p.length());
	}

	@Test
	public void aFriendAtATableShowsItsRoomAndIsFollowedThere() throws Exception {
		Store.User red = player("小红", 5000);
		me.friends.add(red.mid);
		Room.Table table = server.room.tableFor(2);
		server.store.newKey(red);
		// A raw hall socket stands in for 小红's own client and is closed when the test ends.
		try (Socket redsHall = new Socket(StubServer.HOST, server.hallPort())) {
			// 小红's client logs in to the hall and tells it she sits at the table
			send(redsHall, 0x0116, p -> {
				p.writeInt(red.mid);
				p.writeShort(0);
				p.writeShort(1);
				p.writeInt(1);
			});
			send(redsHall, 0x0106, p -> {
				p.writeInt(red.mid);
				p.writeInt(table.id);
				p.writeShort(2);
			});
			// Waiting for the hall's seated map ensures the friends list fetched next sees her at
			// the table.
			until("小红 at the table", () -> server.hall.seated.containsKey(red.mid));
			FriendActivity friends = openFriends();
			until("her room", () -> shows(friends.findViewById(R.id.friends_list), "新手场"));

			friends.findViewById(R.id.bt_trace).performClick();
			until("the login at her table", () -> server.room.heard.stream()
					.anyMatch(h -> h.mid == me.mid && h.cmd == 0x1001 && h.arg.equals(String.valueOf(table.id))));
		}
	}

	@Test
	public void theWealthRankingShowsTheFriendsRichestFirstWithThePlayersOwnRank() throws Exception {
		// By coins the order is 8000, 5000, 3000 (me), 1000. The list of friends reads 小红, 小绿, 小蓝,
		// and my own rank is 3.
		for (Store.User f : new Store.User[] { player("小蓝", 1000), player("小红", 8000), player("小绿", 5000) }) {
			me.friends.add(f.mid);
		}
		me.money = 3000;
		FriendRankListActivity rank = open(hall, R.id.wealth);
		ViewGroup list = (ViewGroup) rank.findViewById(R.id.rank_list_view_id);
		until("the ranking", () -> list.getChildCount() == 3);
		String[] names = new String[3];
		for (int i = 0; i < 3; i++) {
			names[i] = text(list.getChildAt(i), R.id.friend_name);
		}
		assertEquals(Arrays.asList("小红", "小绿", "小蓝"), Arrays.asList(names));
		// 8000 is shown with a thousands separator.
		assertEquals("8,000", text(list.getChildAt(0), R.id.friend__gold));
		// 3000 coins: behind 小红 and 小绿
		assertEquals(String.format(rank.getString(R.string.friend_my_rank), 3), text(rank.getWindow().getDecorView(), R.id.my_rank_status));
	}
}
