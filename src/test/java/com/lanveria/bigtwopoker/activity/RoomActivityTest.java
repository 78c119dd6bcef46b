package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.PacketClient;
import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.ChatPopup;
import com.lanveria.bigtwopoker.dialog.DayTaskPopup;
import com.lanveria.bigtwopoker.dialog.FourGameOverDialog;
import com.lanveria.bigtwopoker.dialog.FriendInviteDialog;
import com.lanveria.bigtwopoker.dialog.GameOverDialog;
import com.lanveria.bigtwopoker.dialog.RoomDialyTaskGain;
import com.lanveria.bigtwopoker.engine.GameSurfaceView;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.manager.CardSelector;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.ui.Card;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.tencent.tauth.TencentOpenAPI;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.Room;
import stubserver.Store;

/**
 * The table: hands against the stand-in room's three bots, played from the table's own buttons
 * and touches, with the engine drawing and taking touches on its own thread.
 */
@Config(qualifiers = "w1024dp-h640dp-land-mdpi", shadows = { ShadowGameSurface.class, ShadowGameSurface.RealSleep.class })
public class RoomActivityTest extends ServerTest {

	/** Hands to deal: the lowest card (0x03), the highest (0x32) and low cards; 6s to 9; the other high cards in two. */
	private static final int[] LOWEST = { 0x03, 0x32, 0x13, 0x23, 0x33, 0x04, 0x14, 0x24, 0x34, 0x05, 0x15, 0x25, 0x35 },
			MIDDLE = { 0x06, 0x16, 0x26, 0x36, 0x07, 0x17, 0x27, 0x37, 0x08, 0x18, 0x28, 0x38, 0x09 },
			HIGH = { 0x19, 0x0A, 0x2A, 0x0B, 0x2B, 0x0C, 0x2C, 0x0D, 0x2D, 0x01, 0x21, 0x02, 0x22 },
			HIGHER = { 0x29, 0x39, 0x1A, 0x3A, 0x1B, 0x3B, 0x1C, 0x3C, 0x1D, 0x3D, 0x11, 0x31, 0x12 };

	private ActivityController<LoginActivity> start;
	private ActivityController<HallActivity> lobby;
	private HallActivity hall;
	private ActivityController<RoomActivity> table;
	private RoomActivity room;
	private GameSurfaceView surface;
	private Room.Table at;
	private int mid;
	/** where the table's background work runs while the table is made (null: as always) */
	private Executor tableWork;

	@Before
	public void quickBots() {
		server.room.timeDeal = 1;
		server.room.botDelayMs = 50;
		server.room.botsAfterMs = 100;
	}

	/** The app keeps its screens in statics: they go, the table first, as the user's back key takes them. */
	@After
	public void closeTheScreens() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// a game-over dialog counts down on a timer of its own
			d.dismiss();
		}
		for (ActivityController<?> c : Arrays.asList(table, lobby, start)) {
			if (c != null) {
				if (!c.get().isFinishing()) {
					c.get().finish();
				}
				c.pause().stop().destroy();
			}
		}
	}

	/** Logs in as a guest, opens the hall and takes a seat at its 初级场, the level 3000 coins fit. */
	private void sitDown() {
		sitDown(R.id.bt_guest_login, 3);
	}

	/** The same for a new player of a login button (guest, QQ, Sina), at the level (the grid lists them from 2 up). */
	private void sitDown(int loginButton, int level) {
		start = Robolectric.buildActivity(LoginActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
		LoginActivity login = start.get();
		until("the version check", () -> !login.isProgressDialogShowing());
		login.findViewById(loginButton).performClick();
		lobby = Robolectric.buildActivity(HallActivity.class, started(login, HallActivity.class)).setup();
		hall = lobby.get();
		mid = Me.getInstance().mid;
		GridView levels = (GridView) hall.getSupportFragmentManager().findFragmentByTag("cdd").getView()
				.findViewById(R.id.gridview);
		until("the levels", () -> levels.getAdapter() != null && levels.getAdapter().getCount() > 1);
		levels.performItemClick(levels.getAdapter().getView(level - 2, null, levels), level - 2, 0);
		Intent next = started(hall, RoomActivity.class);
		if (tableWork != null) {
			ShadowPausedAsyncTask.overrideExecutor(tableWork);
		}
		table = Robolectric.buildActivity(RoomActivity.class, next).setup();
		ShadowPausedAsyncTask.reset();
		room = table.get();
		at = server.room.table(RoomData.roomId);
		assertEquals(level, at.level);
		surface = find(room.getWindow().getDecorView(), GameSurfaceView.class);
	}

	/** What the screen starts next (a first login asks about the tour first: not now). */
	private static Intent started(BaseActivity from, Class<?> what) {
		Intent[] next = new Intent[1];
		until(what.getSimpleName(), () -> {
			Fragment tour = from.getSupportFragmentManager().findFragmentByTag("user_guiding");
			if (tour != null && tour.getView() != null && tour.isVisible()) {
				tour.getView().findViewById(R.id.bt_no).performClick();
			}
			Intent i = shadowOf(from).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(what.getName())) {
				next[0] = i;
			}
			return next[0] != null;
		});
		return next[0];
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A finger on the table: the engine's draw thread takes it on its next frame. */
	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A tap where the table shows something: once it has been drawn there (hit tests use the last frame). */
	private void tap(float x, float y) {
		ShadowGameSurface.Holder screen = ((ShadowGameSurface) Shadow.extract(surface)).holder;
		int frame = screen.frames;
		until("a frame drawn", () -> screen.frames > frame + 1);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void tap(UIView v) {
		tap(v.getX() + v.getWidth() / 2, v.getY() + v.getHeight() / 2);
	}

	/** Taps a card of my hand on its left edge, the part the next card leaves in sight. */
	private void tapCard(byte card) {
		for (Card c : hand()) {
			if (c.cardvalue == card) {
				// the hand takes no touch while it is laid out
				until("the hand laid out", () -> !c.hasAction() && !RoomData.isGenerCards);
				boolean up = c.isUp();
				tap(c.getX() + 5, c.getY() + c.getHeight() / 2);
				until("the card to move", () -> c.isUp() != up);
				return;
			}
		}
		throw new AssertionError("no card " + card);
	}

	/** A view the table's managers keep to themselves. */
	@SuppressWarnings("unchecked")
	private static <T> T view(Object manager, String name) {
		try {
			Field f = manager.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(manager);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** My hand as the table lays it out, lowest first. */
	private List<Card> hand() {
		return new ArrayList<Card>(RoomActivityTest.<List<Card>> view(room.getCardManager(), "mycards"));
	}

	/** The words the table showed in its last frame. */
	private List<String> screenTexts() {
		return ((ShadowGameSurface) Shadow.extract(surface)).holder.texts;
	}

	private boolean myTurn() {
		return RoomData.currentTurn == mid && room.getActionManager().bt_outcard.isvisible();
	}

	private void readyAndWaitForTheDeal() {
		tap(room.getActionManager().bt_ready);
		until("the three others at the table and the deal",
				() -> room.getUserManager().getUserCounts() == 4 && room.getCardManager().getMyCardsBytes().size() == 13);
	}

	/** The next deal: mine, then the seats after me in turn (the last one plays just before me). */
	private void deal(int[]... hands) {
		byte[][] deal = new byte[4][];
		int seat = at.seatOf(mid);
		for (int i = 0; i < 4; i++) {
			deal[(seat + i) % 4] = new byte[13];
			for (int j = 0; j < 13; j++) {
				deal[(seat + i) % 4][j] = (byte) hands[i][j];
			}
		}
		server.room.nextDeal = deal;
	}

	private int heard(int cmd) {
		int n = 0;
		for (Room.Heard h : server.room.heard) {
			n += h.mid == mid && h.cmd == cmd ? 1 : 0;
		}
		return n;
	}

	private GameOverDialog gameOver() {
		return shown(GameOverDialog.class);
	}

	private static <T extends Dialog> T shown(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		return null;
	}

	/** My turn from the table's controls: lead my lowest card, or play what the hint raises, or let the hint pass. */
	private void playMyTurn() {
		if (RoomData.lastCards == null) {
			tapCard(hand().get(0).cardvalue);
			until("play allowed", () -> room.getActionManager().bt_outcard.isEnabled());
			tap(room.getActionManager().bt_outcard);
		} else {
			tap(room.getActionManager().bt_tip);
			until("the hint", () -> !room.getCardManager().getUpCards().isEmpty() || RoomData.currentTurn != mid);
			if (RoomData.currentTurn == mid) {
				until("play allowed", () -> room.getActionManager().bt_outcard.isEnabled());
				tap(room.getActionManager().bt_outcard);
			}
		}
		until("the turn to move on", () -> RoomData.currentTurn != mid || gameOver() != null);
	}

	@Test
	public void aHandPlayedFromTheTableEndsInTheGameOverDialogWithTheMoneyTheRoomScored() {
		server.room.random = new Random(5);
		sitDown();
		int before = Me.getInstance().money;
		readyAndWaitForTheDeal();
		while (gameOver() == null) {
			until("my turn or the end", () -> myTurn() || gameOver() != null);
			if (gameOver() == null) {
				playMyTurn();
			}
		}
		Store.User me = server.store.user(mid);
		assertEquals(1, me.hands.size());
		int change = me.hands.get(0)[2];
		assertEquals(before + change, me.money);
		assertEquals(me.money, Me.getInstance().money);
		GameOverDialog over = gameOver();
		assertEquals(String.valueOf(change), ((TextView) over.findViewById(R.id.mymoney)).getText().toString());
		assertEquals(over.getContext().getString(R.string.gameover_lastmoney) + Util.formatMoney(me.money),
				((TextView) over.findViewById(R.id.myallmoney)).getText().toString());

		// one more: ready again, and a new hand is dealt
		over.findViewById(R.id.bt_onemore).performClick();
		until("the next deal", () -> heard(0x2001) == 2 && at.playing && room.getCardManager().getMyCardsBytes().size() == 13);
	}

	@Test
	public void theGameOverShareOfAQqPlayerHandsQqThePictureAndTextTheDialogMade() {
		server.room.cooldown = 1;
		server.room.trusteeAfter = 1;
		sitDown(R.id.bt_qq_login, 3);
		readyAndWaitForTheDeal();
		// my turns run out: the room plays the hand for me
		until("the end of the hand", () -> gameOver() != null);
		GameOverDialog over = gameOver();
		int change = Integer.parseInt(((TextView) over.findViewById(R.id.mymoney)).getText().toString());
		over.findViewById(R.id.layout_share).performClick();

		until("the answer", () -> ShadowToast.showedToast(App.res.getString(R.string.share_success)));
		assertTrue(TencentOpenAPI.uploaded.getString("photodesc").contains(" " + Math.abs(change) + " 金币"));
		byte[] picture = TencentOpenAPI.uploaded.getByteArray("picture");
		Bitmap shot = BitmapFactory.decodeByteArray(picture, 0, picture.length);
		View screen = over.findViewById(R.id.main_container);
		assertEquals(screen.getWidth(), shot.getWidth());
		assertEquals(screen.getHeight(), shot.getHeight());
	}

	@Test
	public void aPlayAgainstTheRulesIsRefusedOnTheTableAndNeverSent() {
		sitDown();
		// I hold the lowest card, so I lead, and the lead must hold it
		deal(LOWEST, MIDDLE, HIGH, HIGHER);
		readyAndWaitForTheDeal();
		until("my lead", this::myTurn);

		tapCard((byte) 0x04);
		assertFalse(room.getActionManager().bt_outcard.isEnabled());
		// dragged up from the hand to play it all the same
		Card four = room.getCardManager().getUpCards().get(0);
		float x = four.getX() + 5, y = four.getY() + four.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, CardSelector.TOUCH_Y - 60);
		touch(MotionEvent.ACTION_MOVE, x, CardSelector.TOUCH_Y - 120);
		touch(MotionEvent.ACTION_UP, x, CardSelector.TOUCH_Y - 120);
		until("the reason", () -> ShadowToast.showedToast(App.res.getString(R.string.game_card_rule)));
		assertEquals(0, heard(0x2003));
		assertEquals(13, room.getCardManager().getMyCardsBytes().size());
		assertEquals(13, at.seat(mid).hand.size());

		// with the lowest card it goes
		tapCard((byte) 0x03);
		until("play allowed", () -> room.getActionManager().bt_outcard.isEnabled());
		tap(room.getActionManager().bt_outcard);
		until("the play", () -> heard(0x2003) == 1 && at.seat(mid).hand.size() == 12);
	}

	@Test
	public void theHintRaisesWhatBeatsTheTableOrPassesWhenNothingDoesAndPassSkipsATurn() {
		sitDown();
		// the player before me leads the lowest card and later tops the trick with the highest
		deal(MIDDLE, HIGH, HIGHER, LOWEST);
		readyAndWaitForTheDeal();
		int before = at.seats[(at.seatOf(mid) + 3) % 4].mid;
		until("my turn", this::myTurn);
		assertEquals(before, RoomData.landlordUserId);
		assertArrayEquals(new byte[] { 0x03 }, RoomData.lastCards);

		tap(room.getActionManager().bt_tip);
		until("the hint", () -> room.getCardManager().getUpCards().size() == 1);
		byte hint = room.getCardManager().getUpCardBytes().get(0);
		assertTrue(GameLogic.compareCard(hint, (byte) 0x03));
		tap(room.getActionManager().bt_reselect);
		until("reselected", () -> room.getCardManager().getUpCards().isEmpty());
		tap(room.getActionManager().bt_tip);
		until("the hint again", () -> room.getCardManager().getUpCards().size() == 1);
		until("play allowed", () -> room.getActionManager().bt_outcard.isEnabled());
		tap(room.getActionManager().bt_outcard);
		until("the play", () -> heard(0x2003) == 1 && at.seat(mid).hand.size() == 12);

		// the player before me tops it with the highest card: nothing beats it, the hint passes
		until("my turn again", this::myTurn);
		assertArrayEquals(new byte[] { 0x32 }, RoomData.lastCards);
		tap(room.getActionManager().bt_tip);
		until("the pass", () -> heard(0x2004) == 1 && RoomData.currentTurn != mid);
		assertEquals(12, at.seat(mid).hand.size());

		// a new trick from the player before me; I pass it
		until("my turn in the next trick", this::myTurn);
		tap(room.getActionManager().bt_noout);
		until("the pass", () -> heard(0x2004) == 2 && RoomData.currentTurn != mid);
		assertFalse(room.getActionManager().bt_outcard.isvisible());
		assertEquals(12, at.seat(mid).hand.size());
	}

	@Test
	public void autoPlayComesOnWhenTheTurnRunsOutOrFromItsButtonAndPlaysForThePlayer() {
		server.room.cooldown = 1;
		server.room.trusteeAfter = 1;
		sitDown();
		deal(LOWEST, MIDDLE, HIGH, HIGHER);
		readyAndWaitForTheDeal();
		until("my lead", this::myTurn);
		UIView cancel = view(room.getCancelAIManager(), "bt_cancelai"), types = view(room.getTipsManager(), "bt_tip3");
		// I let my lead's time run out: the room plays for me, and the card type buttons slide off
		// the bottom edge, over the cancel button, which takes touches once they are gone
		until("auto-play", () -> cancel.isvisible() && room.getCardManager().getMyCardsBytes().size() < 13
				&& !types.hasAction());
		server.room.cooldown = 30;
		tap(cancel);
		until("auto-play off", () -> heard(0x2006) == 1 && !cancel.isvisible() && room.getToolBarManager().bt_ai.isEnabled());
		assertFalse(at.seat(mid).ai);
		int left = room.getCardManager().getMyCardsBytes().size();

		tap(room.getToolBarManager().bt_ai);
		until("auto-play on", () -> heard(0x2006) == 2 && cancel.isvisible());
		until("a play made for me", () -> room.getCardManager().getMyCardsBytes().size() < left || gameOver() != null);
		assertTrue(at.seat(mid).ai || gameOver() != null);
	}

	@Test
	public void theDailyTasksShowOnTheTableWhenTheTaskLibraryIsAlreadyStored() throws Exception {
		// an earlier visit stored the task library: this one asks only for the player's tasks
		Me.getInstance().xml = "http://mobile.example/config/task.gz";
		new RoomDialyTaskGain().resolveTaskLib();
		// and the table's background work is done before the table has registered itself
		tableWork = Runnable::run;
		sitDown();
		until("the day's tasks", () -> dayTasks() != null && dayTasks().isShowing());
		dayTasks().dismiss();
		assertTrue(room.getToolBarManager().bt_dialyTask.isvisible());
	}

	private DayTaskPopup dayTasks() {
		WeakReference<DayTaskPopup> tasks = view(room.getDialogManager(), "roomdailytask_weak");
		return tasks == null ? null : tasks.get();
	}

	@Test
	public void aChatPhraseGoesThroughTheRoomAndComesBackToTheTable() {
		sitDown();
		tap(room.getToolBarManager().bt_chat);
		until("the chat", () -> chatPopup() != null && chatPopup().isShowing());
		PopupWindow chat = chatPopup();
		chat.getContentView().findViewById(R.id.bt_tab2).performClick();
		AdapterView<?> phrases = (AdapterView<?>) chat.getContentView().findViewById(R.id.listview);
		String phrase = App.res.getStringArray(R.array.common_language)[0];
		phrases.performItemClick(null, 0, 0);
		until("the phrase on the table", () -> screenTexts().contains(phrase));
		assertFalse(chat.isShowing());
		assertEquals(Arrays.asList(Me.getInstance().mnick + ":" + phrase), chats());
	}

	/** The chat popup the table opened (the daily tasks may open a popup over it). */
	private ChatPopup chatPopup() {
		WeakReference<ChatPopup> chat = view(room.getDialogManager(), "chat_weak");
		return chat == null ? null : chat.get();
	}

	private List<String> chats() {
		List<String> texts = new ArrayList<String>();
		for (Room.Heard h : server.room.heard) {
			if (h.mid == mid && h.cmd == 0x1003) {
				texts.add(h.arg);
			}
		}
		return texts;
	}

	@Test
	public void leavingIsRefusedDuringAHandAndAfterItGoesBackToTheHall() {
		sitDown();
		readyAndWaitForTheDeal();
		// the exit is greyed during a hand, and the back key says why
		assertFalse(room.getToolBarManager().bt_exit.isEnabled());
		room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until("the refusal", () -> ShadowToast.showedToast(App.res.getString(R.string.game_notout)));
		assertFalse(room.isFinishing());

		// the room plays my hand out
		until("auto-play allowed", () -> room.getToolBarManager().bt_ai.isEnabled());
		tap(room.getToolBarManager().bt_ai);
		until("the end of the hand", () -> gameOver() != null);
		gameOver().findViewById(R.id.bt_close).performClick();
		tap(room.getToolBarManager().bt_exit);
		until("are you sure", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
		until("back in the hall", () -> room.isFinishing() && heard(0x1002) == 1 && at.seat(mid) == null);
		assertTrue(App.getHallActivity() == hall);
	}

	@Test
	public void aReadyPlayerInvitesAnOnlineFriendToAnEmptySeatAndTheFriendIsSeatedThere() throws Exception {
		// the free seats wait for the friend
		server.room.botsAfterMs = 600000;
		Store.User friend = server.store.guest("friend-device", "小红");
		sitDown();
		server.store.user(mid).friends.add(friend.mid);
		server.store.newKey(friend);
		try (PacketClient friendsHall = PacketClient.hall(server.hallPort(), friend.mid)) {
			tap(room.getActionManager().bt_ready);
			until("ready", () -> room.getUserManager().getUserByUserId(mid).isReady);
			// the empty seat after mine
			tap(RoomActivityTest.<UIButton[]> view(room.getUserManager(), "ui_invites")[0]);
			until("the invite dialog", () -> shown(FriendInviteDialog.class) != null);
			ListView list = (ListView) shown(FriendInviteDialog.class).findViewById(R.id.fd_invite_list);
			View[] row = new View[1];
			until("小红 online in the list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1
					&& (row[0] = list.getAdapter().getView(0, null, list)).findViewById(R.id.bt_invite).getVisibility() == View.VISIBLE);
			assertEquals("小红", ((TextView) row[0].findViewById(R.id.tv_innick)).getText().toString());
			row[0].findViewById(R.id.bt_invite).performClick();

			// 小红's client gets the invite and, accepting, logs in at the table and seat it names
			DataPacket invite = friendsHall.next(0x2200);
			assertEquals(279, invite.readShort());
			assertEquals(friend.mid, invite.readInt());
			assertEquals(mid, invite.readInt());
			invite.readInt();
			invite.readInt();
			invite.readString();
			int roomId = invite.readInt();
			invite.readString();
			int port = invite.readShort();
			invite.readString();
			invite.readInt();
			int seat = invite.readByte();
			assertEquals((at.seatOf(mid) + 1) % 4, seat);
			String info = new JSONObject().put("nickName", "小红").put("money", friend.money).toString();
			try (PacketClient friendsRoom = PacketClient.room(port, roomId, friend.mid, friend.mtkey, info, seat)) {
				until("小红 in the seat", () -> room.getUserManager().getUserByClientSeatId(0) != null
						&& "小红".equals(room.getUserManager().getUserByClientSeatId(0).nickName));
				assertEquals(friend.mid, at.seats[seat].mid);
				assertEquals(2, room.getUserManager().getUserCounts());
			}
		}
	}

	@Test
	public void aSeriesAtTheFourRoundLevelIsPlayedToItsFourRoundGameOver() {
		server.store.startMoney = 1000000;
		// the room plays my turns when my time runs out
		server.room.cooldown = 1;
		server.room.trusteeAfter = 0;
		sitDown(R.id.bt_guest_login, 5);
		until("the series on the table", () -> screenTexts().contains(App.res.getString(R.string.fourth_round)));
		tap(room.getActionManager().bt_ready);
		Store.User me = server.store.user(mid);
		for (int hand = 1; hand <= 4; hand++) {
			// after the first, the table readies me itself while hands of the series remain
			int played = hand;
			until("hand " + hand, () -> me.hands.size() == played);
		}
		until("the series' end", () -> shown(FourGameOverDialog.class) != null);
		assertEquals(4, heard(0x2001));
		assertEquals(4, me.hands.size());
		int won = 0;
		for (int[] hand : me.hands) {
			won += hand[2];
		}
		FourGameOverDialog over = shown(FourGameOverDialog.class);
		assertEquals(App.res.getStringArray(R.array.four_dialog_title_txt)[0],
				((TextView) over.findViewById(R.id.game_over_title)).getText().toString());
		ListView users = (ListView) over.findViewById(R.id.user_layout);
		List<String> scores = new ArrayList<String>();
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			View row = users.getAdapter().getView(i, null, users);
			if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(Me.getInstance().mnick)) {
				scores.add(((TextView) row.findViewById(R.id.money)).getText().toString());
			}
		}
		assertEquals(Arrays.asList(String.valueOf(won)), scores);
		assertEquals(String.format("%1$,3d", me.money), ((TextView) over.findViewById(R.id.my_money_txt)).getText().toString());
	}
}
