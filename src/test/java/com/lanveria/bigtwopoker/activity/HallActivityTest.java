/*
 * Drives the hall screen in Robolectric: each test logs in as a guest through LoginActivity,
 * builds HallActivity from the intent that login started, presses the hall's own controls, then
 * checks both the screen and the tables, seats and money held by the `server` of ServerTest. Other
 * players are PacketClient connections kept in `others`, and the @After method closes them
 * together with the room and hall controllers and the login screen. Every asynchronous step is
 * awaited through ServerTest's until, mostly via `started` and `dialogSaying`, and a test must
 * call openHall before it touches `hall` or `hallController`.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.PacketClient;
import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.UserStaticData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.HallGames;
import stubserver.HallPhp;
import stubserver.Room;
import stubserver.Store;
import stubserver.StubServer;

/** The hall's jobs from its own controls, after a guest login, against the stand-in servers. */
public class HallActivityTest extends ServerTest {

	/**
	 * The current test's login screen; it stays null only if a test never logs in, and is finished
	 * in the teardown.
	 */
	private LoginActivity login;
	/**
	 * Set by openHall; every test here opens the hall, so the teardown pauses, stops and destroys
	 * it each time.
	 */
	private ActivityController<HallActivity> hallController;
	private HallActivity hall;
	/**
	 * Set only by the test that builds RoomActivity itself; the other tests just check the room
	 * intent the hall started, so this stays null for them.
	 */
	private ActivityController<RoomActivity> roomController;
	/**
	 * Every connection made through client(...) is added here so the teardown can close it even
	 * when a test fails halfway.
	 */
	private final List<PacketClient> others = new ArrayList<PacketClient>();

	/** Bots take the free seats soon after the players there are ready. */
	@Before
	public void quickBots() {
		server.room.botsAfterMs = 100;
	}

	/** The app keeps its screens in statics: they go, as the user's back key takes them. */
	@After
	public void closeTheScreens() throws Exception {
		// The room goes before the hall; null controllers are skipped.
		for (ActivityController<?> c : Arrays.asList(roomController, hallController)) {
			if (c != null) {
				// Finish is called only when the screen is not already finishing, so a screen that
				// ended itself is not finished a second time.
				if (!c.get().isFinishing()) {
					c.get().finish();
				}
				// Drives the lifecycle down to destroyed so the activity's own teardown code runs
				// before the next test.
				c.pause().stop().destroy();
			}
		}
		if (login != null) {
			login.finish();
		}
		for (PacketClient c : others) {
			c.close();
		}
	}

	/** Starts the app and logs in as a guest; returns the hall screen the login asks for. */
	private Intent guestLogin() {
		// The launcher intent makes the login screen start as it would from the home screen.
		login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The guest button is pressed only once the version check's progress dialog has closed.
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(R.id.bt_guest_login).performClick();
		// The hall is not built here; the caller gets the intent and decides whether to open it.
		return started(login, HallActivity.class);
	}

	private HallActivity openHall(Intent intent) {
		// setup() runs create, start and resume, so the hall is live before the test reads `hall`.
		hallController = Robolectric.buildActivity(HallActivity.class, intent).setup();
		return hall = hallController.get();
	}

	/** Waits until the screen starts one of the class (a first login asks about the tour first: not now). */
	private static Intent started(BaseActivity from, Class<?> what) {
		// A one-element array lets the lambda hand the matching intent out of the wait.
		Intent[] found = new Intent[1];
		until(what.getSimpleName() + " to open", () -> {
			Fragment tour = from.getSupportFragmentManager().findFragmentByTag("user_guiding");
			// Whenever the tour fragment is showing, its no button is pressed so the wait does not
			// stall behind it.
			if (tour != null && tour.getView() != null && tour.isVisible()) {
				tour.getView().findViewById(R.id.bt_no).performClick();
			}
			// Robolectric's getNextStartedActivity removes each intent it returns, so intents for
			// other classes are dropped while waiting.
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(what.getName())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The dialog on the screen that says the words. */
	static Dialog dialogSaying(String words) {
		Dialog[] found = new Dialog[1];
		until("a dialog saying " + words, () -> {
			// Every dialog shown so far is scanned and only those still showing count; if two
			// match, the later one in the list wins.
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(words)) {
					found[0] = d;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static String texts(View v) {
		// Builds the text depth-first: a view's own text if it is a TextView, then "|" and each
		// child's text, so a layout holding TextViews "A" and "B" gives "|A|B".
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append('|').append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** Another player, logged in over PHP (a session key) and to the hall. */
	private PacketClient otherPlayer(Store.User u) throws Exception {
		// A session key is made for the user first, then the hall connection for its mid; the
		// client is registered for closing.
		server.store.newKey(u);
		return client(PacketClient.hall(server.hallPort(), u.mid));
	}

	private PacketClient client(PacketClient c) {
		others.add(c);
		return c;
	}

	private Store.User me() {
		// The server's record for the mid the app logged in as; tests change its money directly.
		return server.store.user(Me.getInstance().mid);
	}

	@Test
	public void aLevelTheMoneyDoesNotReachOffersTheFittingOneWhichOpensTheRoom() throws Exception {
		// someone plays at 初级场 (level 3)
		Store.User other = server.store.guest("other-device", "小明");
		// The other player's packet carries its mid, the id of a level-3 table and the level as a
		// short.
		PacketClient hallOther = otherPlayer(other);
		DataPacket enter = PacketClient.packet(0x0106);
		enter.writeInt(other.mid);
		enter.writeInt(server.room.tableFor(3).id);
		enter.writeShort(3);
		hallOther.send(enter);

		openHall(guestLogin());
		// The level grid lives in the fragment tagged "cdd".
		GridView grid = (GridView) hall.getSupportFragmentManager().findFragmentByTag("cdd").getView()
				.findViewById(R.id.gridview);
		// the count shown is the hall's +100
		until("the online counts", () -> texts(grid.getAdapter().getView(1, null, grid)).contains("在线:101人"));
		assertTrue(texts(grid.getAdapter().getView(1, null, grid)).contains("初级场"));
		// Item 0 shows no one beyond the 100 added to every count.
		assertTrue(texts(grid.getAdapter().getView(0, null, grid)).contains("在线:100人"));

		// 高级场 needs 50000 coins: the guide offers the level that fits 3000
		grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 0);
		Dialog guide = dialogSaying("需要 50000金币才能进入高级场");
		// Pressing this button is what opens the room at the level the guide offers.
		guide.findViewById(R.id.bt_cancel).performClick();

		started(hall, RoomActivity.class);
		assertEquals(3, RoomData.roomLevel);
		// The app's room id and level are checked against the server's table, and the player must
		// hold a seat there.
		Room.Table table = server.room.table(RoomData.roomId);
		assertEquals(3, table.level);
		assertNotNull(table.seat(Me.getInstance().mid));
	}

	@Test
	public void quickStartFromTheLoginScreenJoinsTheLevelTheMoneyFits() {
		// The hall intent from the guest login is ignored; the quick start button starts a second
		// one.
		guestLogin();
		login.findViewById(R.id.bt_start_game).performClick();
		openHall(started(login, HallActivity.class));

		started(hall, RoomActivity.class);
		// 3000 coins fit 初级场 (1000 to 100000) best
		assertEquals(3, server.room.table(RoomData.roomId).level);
		// The hall server records each seated player; index 1 of the stored array is the level.
		until("the hall to know where the player sits", () -> server.hall.seated.containsKey(Me.getInstance().mid));
		assertEquals(3, server.hall.seated.get(Me.getInstance().mid)[1]);
	}

	@Test
	public void theTableOfAHandLeftUnfinishedIsResumedAfterTheNextLogin() throws Exception {
		guestLogin();
		int mid = Me.getInstance().mid;
		// the player sits at a table and the hand starts; then the connection drops
		server.room.botDelayMs = 600000;
		Room.Table table = server.room.tableFor(2);
		// The room connection uses the app's own mid, key and user info but runs outside the app,
		// so the app never learns of the seat.
		PacketClient room = client(PacketClient.room(server.room.port(), table.id, mid, Me.getInstance().mtkey,
				Me.getInstance().getUserInfo(), -1));
		room.send(PacketClient.packet(0x2001));
		room.next(0x4001);
		room.close();
		// HallPhp.unfinished gives the table the server keeps for the mid, or null once the player
		// is back.
		until("the seat left to the hand", () -> HallPhp.unfinished(server, mid) == table);

		login.finish();
		// Me is cleared as at a fresh start, so the second login fills it anew.
		Me.reset();
		login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// No button is pressed: the second start goes on to the hall by itself.
		openHall(started(login, HallActivity.class));
		assertEquals(table.id, Me.getInstance().tid);
		// Advances the main looper one second so delayed hall work runs before the room is
		// awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		started(hall, RoomActivity.class);
		assertEquals(table.id, RoomData.roomId);
		until("the player back at the table", () -> HallPhp.unfinished(server, mid) == null);
		assertNotNull(table.seat(mid));
	}

	@Test
	@Config(qualifiers = "w1024dp-h640dp-land-mdpi", shadows = { ShadowGameSurface.class, ShadowGameSurface.RealSleep.class })
	public void whenTheTablesConnectionDropsMidHandTheHallOffersToReconnect() {
		server.room.botDelayMs = 600000;
		openHall(guestLogin());
		int mid = Me.getInstance().mid;
		GridView grid = (GridView) hall.getSupportFragmentManager().findFragmentByTag("cdd").getView()
				.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// The room screen is built here so its socket is live and the hand can start.
		roomController = Robolectric.buildActivity(RoomActivity.class, started(hall, RoomActivity.class)).setup();
		Room.Table table = server.room.table(RoomData.roomId);
		// App.roomSocket is the static socket the room screen opened.
		App.roomSocket.sendReady();
		until("the hand", () -> RoomData.gameState == RoomData.GameState.playing);

		// the line drops
		App.roomSocket.close();
		until("the server to keep the seat", () -> HallPhp.unfinished(server, mid) == table);
		// The hall shows this dialog once the socket is gone; its OK button starts the reconnect.
		dialogSaying("房間連接斷開").findViewById(R.id.bt_ok).performClick();

		started(hall, RoomActivity.class);
		assertEquals(table.id, RoomData.roomId);
		until("the player back at the table", () -> HallPhp.unfinished(server, mid) == null);
	}

	@Test
	public void aPrivateRoomIsListedAndEnteredWithItsPasswordOnly() throws Exception {
		Store.User other = server.store.guest("other-device", "小明");
		PacketClient hallOther = otherPlayer(other);
		// The other player creates a private room named 小明的房间 with password "8888".
		DataPacket create = PacketClient.packet(0x010B);
		create.writeInt(1);
		create.writeInt(10);
		create.writeString("小明的房间");
		create.writeString("8888");
		hallOther.send(create);
		// The reply's first int must be 1, the second is skipped and the third is the room id.
		DataPacket created = hallOther.next(0x0206);
		assertEquals(1, created.readInt());
		created.readInt();
		int roomId = created.readInt();

		openHall(guestLogin());
		// The third tab shows the fragment tagged "private".
		hall.findViewById(R.id.hall_tab3).performClick();
		ListView list = (ListView) hall.getSupportFragmentManager().findFragmentByTag("private").getView()
				.findViewById(R.id.listview);
		until("the private rooms", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		// The trailing "|" makes the id match as a whole cell, not as part of a longer number.
		assertTrue(texts(row).contains(roomId + "|") && texts(row).contains("小明的房间"));

		// A wrong password first: the error dialog must show and is closed before the right one is
		// tried.
		enterWithPassword(list, row, "1234");
		dialogSaying(hall.getString(R.string.game_room_pswerror)).findViewById(R.id.bt_ok).performClick();
		enterWithPassword(list, row, "8888");
		started(hall, RoomActivity.class);
		assertEquals(roomId, RoomData.roomId);
		assertNotNull(server.room.table(roomId).seat(Me.getInstance().mid));
	}

	private void enterWithPassword(ListView list, View row, String password) {
		// Clicks the row, fills the first EditText found in the password dialog and presses the
		// positive button.
		list.performItemClick(row, 0, 0);
		AlertDialog dlg = (AlertDialog) dialogSaying(hall.getString(R.string.private_enter_psw));
		EditText et = (EditText) find(dlg.getWindow().getDecorView(), EditText.class);
		et.setText(password);
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static View find(View v, Class<?> type) {
		// Depth-first search that returns the first view of the type, the view itself included, or
		// null when none is found.
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aPrivateRoomIsCreatedWithABaseChipTheMoneyAllows() {
		openHall(guestLogin());
		hall.findViewById(R.id.hall_tab3).performClick();
		hall.getSupportFragmentManager().findFragmentByTag("private").getView().findViewById(R.id.bt_createroom)
				.performClick();
		View[] dialog = new View[1];
		until("the create dialog", () -> {
			Fragment f = hall.getSupportFragmentManager().findFragmentByTag("create");
			// The fragment has no view until it is created, so the wait also captures the view.
			return f != null && (dialog[0] = f.getView()) != null;
		});
		((EditText) dialog[0].findViewById(R.id.et_roompass)).setText("6666");
		// base chip 100 needs 20000 coins
		dialog[0].findViewById(R.id.textView5).performClick();
		// The first create must be refused with the money dialog.
		dialog[0].findViewById(R.id.bt_create).performClick();
		dialogSaying("需要至少20000金币才能创建该底注的房间").findViewById(R.id.bt_ok).performClick();
		// the dialog moved to the base chip 3000 coins allow: 10
		dialog[0].findViewById(R.id.bt_create).performClick();

		started(hall, RoomActivity.class);
		Room.Table table = server.room.table(RoomData.roomId);
		// The server table must be private with base chip 10, password "6666" and the player's
		// nickname as its name.
		assertEquals(HallGames.PRIVATE, table.level);
		assertEquals(10, table.baseChip);
		assertEquals("6666", table.password);
		assertEquals(Me.getInstance().mnick, table.name);
		assertNotNull(table.seat(Me.getInstance().mid));
	}

	@Test
	public void anInviteIsDeclinedOrAcceptedAndAcceptingJoinsTheFriendsTable() throws Exception {
		openHall(guestLogin());
		int mid = Me.getInstance().mid;
		// a friend at a table of 初级场 invites the player
		Store.User friend = server.store.guest("friend-device", "小红");
		PacketClient friendHall = otherPlayer(friend);
		// The friend holds a seat at a level-3 table through its own room connection.
		Room.Table table = server.room.tableFor(3);
		// The invite carries the friend's nickname and money as JSON.
		String friendInfo = new JSONObject().put("nickName", "小红").put("money", friend.money).toString();
		client(PacketClient.room(server.room.port(), table.id, friend.mid, friend.mtkey, friendInfo, -1));

		invite(friendHall, mid, friend.mid, table, friendInfo);
		dialogSaying("好友小红邀请您一起游戏").findViewById(R.id.bt_cancel).performClick();
		// The friend receives the answer; its short, the mid and the byte 2 are checked, while the
		// int between them is skipped.
		DataPacket answer = friendHall.next(0x2200);
		assertEquals(561, answer.readShort());
		answer.readInt();
		assertEquals(mid, answer.readInt());
		assertEquals(2, answer.readByte());

		// A second invite, this time accepted, must start the room at the friend's table.
		invite(friendHall, mid, friend.mid, table, friendInfo);
		dialogSaying("好友小红邀请您一起游戏").findViewById(R.id.bt_ok).performClick();
		started(hall, RoomActivity.class);
		assertEquals(table.id, RoomData.roomId);
		until("the player at the friend's table", () -> table.seat(mid) != null);
	}

	private void invite(PacketClient from, int to, int fromMid, Room.Table table, String info) throws Exception {
		// Writes the invite fields in this order: short 279, target and sender mids, 1, the
		// table's base chip, an empty string, table id, host, port, the info JSON, level and byte
		// -1.
		int port = server.room.port();
		DataPacket p = PacketClient.packet(0x2200);
		p.writeShort(279);
		p.writeInt(to);
		p.writeInt(fromMid);
		p.writeInt(1);
		p.writeInt(table.baseChip);
		p.writeString("");
		p.writeInt(table.id);
		p.writeString(StubServer.HOST);
		p.writeShort(port);
		p.writeString(info);
		p.writeInt(table.level);
		p.writeByte((byte) -1);
		from.send(p);
	}

	@Test
	public void underTheLineTheHallGivesReliefOnceADay() {
		// as at a fresh start of the app
		UserStaticData.shouldCheckBankRupt = true;
		openHall(guestLogin());
		TextView money = (TextView) hall.findViewById(R.id.money);

		// back in the hall after losing all but 100 coins
		me().money = 100;
		// Both the server record and the app's copy go to 100, so the hall's check sees a balance
		// under the line.
		Me.getInstance().money = 100;
		// Pausing and resuming runs the hall's check on return.
		hallController.pause().resume();
		dialogSaying("您的金币不足，系统赠送您1000金币，今天还可以领取0次").findViewById(R.id.bt_cancel).performClick();
		// 100 plus the 1000 given makes 1100, both on the server and in the money label.
		assertEquals(1100, me().money);
		assertEquals(Util.formatMoney(1100), money.getText().toString());

		me().money = 100;
		Me.getInstance().money = 100;
		// The second time the same day, no coins are given.
		hallController.pause().resume();
		dialogSaying("今天的破产补助已经领完了").findViewById(R.id.bt_cancel).performClick();
		assertEquals(100, me().money);
		// After the refusal the hall stops checking until the flag is set again.
		assertFalse(UserStaticData.shouldCheckBankRupt);
	}

	@Test
	public void backFromTheMarketTheHallShowsTheBalanceOfTheServer() {
		openHall(guestLogin());
		hall.findViewById(R.id.market).performClick();
		Intent market = started(hall, MarketActivitySC.class);
		// The balance changes on the server while the market is open.
		me().money = 4321;
		// Even a cancelled result from the market must make the hall read the server's balance.
		shadowOf(hall).receiveResult(market, android.app.Activity.RESULT_CANCELED, null);
		TextView money = (TextView) hall.findViewById(R.id.money);
		until("the new balance", () -> money.getText().toString().equals(Util.formatMoney(4321)));
		assertEquals(4321, Me.getInstance().money);
	}
}
