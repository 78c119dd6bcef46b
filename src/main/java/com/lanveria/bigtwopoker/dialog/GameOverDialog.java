/*
 * Builds and runs the end-of-hand result dialog for a card room. The constructor takes a GameOver
 * record, keeps its players, base chip and noTopId, inflates the layout and calls findviews and
 * then initValues: three rows for the other players, then the local player's panel. getMe and
 * getOtherUsers split the players by comparing each userId with Me.getInstance().mid. After the
 * fields are filled, the show type hides controls and may start a once-a-second countdown that
 * sends ready. Clicks go through onClick, and the dismiss override clears RoomData.isInPlay and
 * checks the private-room kick flag.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.ProgressDlg;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.TourRewardRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanTourReward;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.util.AlertBuilder;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.GameOverCardsView;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.ShareUtils;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GameOverDialog extends Dialog implements
		DialogInterface.OnDismissListener, View.OnClickListener {
	static final String TAG = "GameOverDialog";

	/**
	 * View holders for one other player's row, filled by findviews from the user1..user3
	 * containers and populated by initValues.
	 */
	class UserItem {
		ImageView icon;
		TextView name;
		ImageView pochan;
		TextView cardscount;
		ImageView win;
		ImageView taotai;
		LinearLayout line_money;
		TextView money;
		ImageView img_chao;
		GameOverCardsView cardsView;
		ImageView img_meidingda;
		TextView meidingda;
		TextView expTxt;
		ImageView startImgView;
		ImageView iv_oviplevel;
	}

	Resources res;

	/**
	 * Chooses which controls stay visible and whether sounds play; review and matchReview replay a
	 * finished hand, so no result sounds are played for them.
	 */
	public static enum ShowType {
		normal, // 正常结束
		review, // 查看对局
		tour, // 新手教程
		match,
		matchReview
	}

	/**
	 * Three slots for the other players; index i matches both the layout container "user(i+1)" and
	 * the i-th entry of getOtherUsers().
	 */
	UserItem[] userItesm = new UserItem[3];

	GameOverUserInfo[] users;

	int baseScore;
	/**
	 * User id compared against every player: the player whose id equals it gets img_meidingda, and
	 * when it is positive every other player gets the meidingda text.
	 */
	int noTopId;
	Button bt_close, bt_onemore;
	ImageView img_chao, myicon, mywin, bt_share;

	LinearLayout line_mymoney, layout_share;
	TextView myname, myallmoney, myMoney, meidingda, basechip, cardleft,
			task_title, task_title2, task, task2;

	TextView myExpTxt;

	ImageView myStartImg;

	ImageView mypochan;

	ImageView myTaotai;

	GameOverCardsView mycardsview;

	ImageView img_meidingda;

	Context context;

	GameOver go;

	ImageView iv_viplevel;

	/**
	 * Non-null only while the auto-ready countdown runs; onDismiss cancels it and resets it to
	 * null.
	 */
	Timer timer;

	private TextView tv_autoready;

	private ShowType showType;

	public GameOverDialog(final Context context, final GameOver go,
			ShowType showType) {
		super(context);
		this.showType = showType;
		res = context.getResources();
		this.go = go;
		this.context = context;
		this.users = go.users;
		this.baseScore = go.baseChip;
		this.noTopId = go.noTopId;
		// requestFeature must run before setContentView, or Android rejects the window feature
		// request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setContentView(R.layout.gameover_new);
		// findviews must run before initValues because initValues writes into the view fields it
		// assigns.
		findviews();
		initValues();
		if (showType == ShowType.review || showType == ShowType.matchReview) {
			MobclickAgent.onEvent(App.getInstance(), "room_gameover_review");
		}
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);

		Log.d(this, "gameOverDialog:wasAI:" + RoomData.wasAI + ",selfAI:"
				+ RoomData.selfAI);
		// This per-type hiding runs after initValues, so it overrides the share button that
		// initValues may have made visible for Sina, QQ or Renren logins.
		if (showType == ShowType.review) {
			// 回看对局
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			bt_share.setVisibility(View.INVISIBLE);
			findViewById(R.id.line_tour).setVisibility(View.INVISIBLE);
		} else if (showType == ShowType.tour) {
			// 新手教程
			bt_close.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			bt_share.setVisibility(View.INVISIBLE);
			findViewById(R.id.line_tour).setVisibility(View.VISIBLE);
			View bt_left = findViewById(R.id.bt_left);
			View bt_right = findViewById(R.id.bt_right);
			ButtonTouchStateListener.$(bt_left, bt_right);
			bt_left.setOnClickListener(this);
			bt_right.setOnClickListener(this);
		} else if (showType == ShowType.match) {
			// 自动匹配 比赛
			bt_share.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		} else if (showType == ShowType.matchReview) {
			// 自动匹配 比赛 回看对局
			bt_share.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		}
		// Decided after the show-type block: when the hand was AI-played but the local player is
		// not AI, the one-more button is shown whatever the show type; otherwise only a normal
		// dialog in a running room starts the countdown.
		if (RoomData.wasAI && !RoomData.selfAI) {
			tv_autoready.setVisibility(View.INVISIBLE);
			bt_onemore.setVisibility(View.VISIBLE);
		} else if (showType == ShowType.normal && RoomData.roomRunning) {
			autoReady();
		}
	}

	/**
	 * Runs a Timer task immediately and then every 1000 ms on a background thread, so every view
	 * change is posted to tv_autoready's UI thread. The counter starts at 10 and is decremented
	 * before it is shown, so the text reads 9, 8 … and the tenth run, with i at 0, closes the
	 * dialog and sends ready.
	 */
	private void autoReady() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int i = 10;

			@Override
			public void run() {
				// When the addiction counter reports the money limit or forbids play, the
				// countdown stops and its label is hidden, and the dialog stays open.
				if (App.getInstance().getAddictedCount().isOverMoney()
						|| !App.getInstance().getAddictedCount().isCanGame()) {
					tv_autoready.post(new Runnable() {
						@Override
						public void run() {
							tv_autoready.setVisibility(View.INVISIBLE);
						}
					});
					timer.cancel();
				} else {
					i--;
					tv_autoready.post(new Runnable() {
						
						@Override
						public void run() {
							tv_autoready.setText(i
									+ res.getString(R.string.gameover_prepare));
						}
					});
					if (i == 0) {
						timer.cancel();
						// onDismiss is called directly to cancel the timer, and the listener is
						// cleared so that dismiss() does not run that cleanup a second time.
						onDismiss(GameOverDialog.this);
						setOnDismissListener(null);
						dismiss();
						// Ready is sent only if the room socket is still alive and the room is
						// still running when the countdown ends.
						if (App.roomSocketAlive() && RoomData.roomRunning) {
							App.roomSocket.sendReady();
						}
					}
				}
			}
		}, 0, 1000);
	}

	/**
	 * Weights a remaining-card count: 13 cards count ×4 (52), 10–12 count ×3 (10 gives 30), 8–9
	 * count ×2 (8 gives 16), and 0–7 are returned unchanged.
	 */
	private int getMultiCount(int cardCount) {
		int _cardCount = cardCount;
		if (cardCount == 13) {
			_cardCount = _cardCount * 4;
		} else if (cardCount >= 8) {
			if (cardCount <= 9) {
				_cardCount = _cardCount * 2;
			} else {
				_cardCount = _cardCount * 3;
			}
		}
		return _cardCount;
	}

	/**
	 * Uses the same bands as getMultiCount to pick the multiplier marker drawable; fewer than 8
	 * cards returns 0, so no marker drawable is applied.
	 */
	private int getChao(int cardCount) {
		int resid = 0;
		if (cardCount == 13) {
			resid = R.drawable.pic_sichao;
		} else if (cardCount < 8) {
			resid = 0;
		} else if (cardCount <= 9) {
			resid = R.drawable.pic_shuangchao;
		} else {
			resid = R.drawable.pic_sanchao;
		}
		return resid;
	}

	/**
	 * Returns a signed weighted card figure for one player; in initValues a positive value is
	 * shown as a loss and zero or negative as a win.
	 */
	private int getLeftCardsCount(GameOverUserInfo info) {
		List<GameOverUserInfo> list = getOtherUsers();
		int wincards = 0;
		Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel);
		MatchGame matchGame = Prefs
				.getMatchGameByLevel(RoomData.roomLevel);
		boolean dingda = false;
		// The scoring mode is on when either the normal game or the match game configured for
		// RoomData.roomLevel has place == 1.
		if (game != null && game.place == 1) {
			dingda = true;
		}
		if (dingda || (matchGame != null && matchGame.place == 1)) {
			dingda = true;
		} else {
			dingda = false;
		}
		// The loop over the three others plus the final term for the local player add up (info −
		// player) for every player, with info's own term being 0. Example with weighted counts me
		// 0, A 5, B 16, C 10: for B, (16−5)+(16−16)+(16−10)+(16−0) = 33.
		if (dingda) {
			int myleftcount = info.cards.length;
			myleftcount = getMultiCount(myleftcount);
			for (int j = 0; j < 3; j++) {
				GameOverUserInfo other = list.get(j);
				int otherleft = other.cards.length;
				otherleft = getMultiCount(otherleft);
				wincards = wincards + (myleftcount - otherleft);
			}
			wincards = wincards
					+ (myleftcount - getMultiCount(getMe().cards.length));
		} else {
			int myleftcount = info.cards.length;
			myleftcount = getMultiCount(myleftcount);
			// A player with no cards left gets minus the weighted cards of everyone else. For
			// example, with A 0, B 16, C 10 and me 7, A gets −33; a player still holding cards
			// gets just their own weighted count.
			if (myleftcount == 0) {
				for (int j = 0; j < 3; j++) {
					GameOverUserInfo other = list.get(j);
					int otherleft = other.cards.length;
					otherleft = getMultiCount(otherleft);
					wincards = wincards + otherleft;
				}
				wincards = -(wincards + getMultiCount(getMe().cards.length));
			} else {
				wincards = myleftcount;
			}
		}
		return wincards;
	}

	private void initValues() {
		List<GameOverUserInfo> list = getOtherUsers();
		// Fills the three other-player rows in getOtherUsers order; list.get(i) assumes at least
		// three other players are present.
		for (int i = 0; i < 3; i++) {
			if (i < userItesm.length) {
				GameOverUserInfo info = list.get(i);
				UserItem item = userItesm[i];
				item.name.setTextColor(-1);// 白色
				item.expTxt.setText(info.exp + "");
				item.startImgView.setVisibility(View.INVISIBLE);
				if (info != null) {
					// isVip 1 shows the VIP level icon, a red name and, with positive exp, the
					// bonus star; isVip 2 shows the level icon greyed through
					// ButtonTouchStateListener.black.
					if (info.isVip == 1) {// VIP
						item.iv_oviplevel.setVisibility(View.VISIBLE);
						item.iv_oviplevel
								.setImageResource(VipLevels
										.getVipTitleIconByLevel(info.vipLevel));
						item.name.setTextColor(Color.RED);
						ButtonTouchStateListener.blackOrRestore(
								item.iv_oviplevel, false);
						if (info.exp > 0) {
							item.startImgView.setVisibility(View.VISIBLE);
						}
					} else if (info.isVip == 2) {// VIP过期
						item.iv_oviplevel.setVisibility(View.VISIBLE);
						item.iv_oviplevel
								.setImageResource(VipLevels
										.getVipTitleIconByLevel(info.vipLevel));
						ButtonTouchStateListener.black(item.iv_oviplevel);
					}
				}
				item.icon.setImageBitmap(info.icon);
				if (noTopId != info.userId && noTopId > 0) {
					item.meidingda.setVisibility(View.VISIBLE);
				} else {
					item.meidingda.setVisibility(View.INVISIBLE);
				}
				item.name.setText(info.name);

				// The pochan mark depends on the player's total below 200, and it is never shown
				// in the match types.
				if (info.allScore < 200 && showType != ShowType.match
						&& showType != ShowType.matchReview) {
					item.pochan.setVisibility(View.VISIBLE);
				} else {
					item.pochan.setVisibility(View.INVISIBLE);
				}

				item.taotai.setVisibility(View.INVISIBLE);
				// The taotai mark appears only in match types when matchStatus is 1 and
				// RoomData.matchRound is not 3.
				if ((showType == ShowType.match || showType == ShowType.matchReview)
						&& info.matchStatus == 1
						&& RoomData.matchRound != 3) {
					item.taotai.setVisibility(View.VISIBLE);
				}

				if (info.score > 0) {
					item.win.setImageResource(R.drawable.win);
				} else {
					item.win.setImageResource(R.drawable.lose);
				}

				int chaopic = getChao(info.cards.length);
				item.img_chao.setBackgroundResource(chaopic);

				String lastcards1 = res
						.getString(R.string.gameover_lastcard1);
				String lastcards2 = res
						.getString(R.string.gameover_lastcard2);
				String win = res.getString(R.string.user_win1);
				String lose = res.getString(R.string.user_lose);
				int wincount = getLeftCardsCount(info);
				// Same sign rule as the local player's panel: a positive figure uses the lose
				// string, and zero or below uses the win string with the absolute value.
				if (wincount > 0) {
					item.cardscount.setText(lose + wincount + lastcards2);
				} else {
					item.cardscount.setText(win + Math.abs(wincount)
							+ lastcards2);
				}

				// The row is cleared first so the digit images from parseInt2ResId are not
				// appended to leftovers.
				item.line_money.removeAllViews();
				List<Integer> reslist = parseInt2ResId(info.score);
				for (Integer integer : reslist) {
					int res = integer;
					ImageView iv = new ImageView(context);
					iv.setImageResource(res);
					item.line_money.addView(iv);
				}
				// The colour is changed only for zero or negative scores; positive scores keep the
				// layout's colour.
				if (info.score <= 0) {
					item.money.setTextColor(0xff3fa7e9);
				}
				item.money.setText(info.score + "");
				item.cardsView
						.setCards(info.cards.length == 0 ? info.lastCards
								: info.cards);
				// The marker's left margin grows with the number of cards shown: (layy45 / 117 ×
				// 86 × (cards + 1)) / 4 − layx32, cast to int.
				int middle = (int) (((context.getResources().getDimension(
						R.dimen.layy45) / 117 * 86 * (item.cardsView
						.getCards().length + 1)) / 4) - context.getResources()
						.getDimension(R.dimen.layx32));
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) item.img_chao
						.getLayoutParams();
				params.leftMargin = middle;
				item.img_chao.setLayoutParams(params);

				if (noTopId == info.userId) {
					item.img_meidingda.setVisibility(View.VISIBLE);
				} else {
					item.img_meidingda.setVisibility(View.INVISIBLE);
				}
			} else {
				Log.e(TAG, new IndexOutOfBoundsException("这里有点问题。。。"));
			}
		}
		// getMe() returns null when no player matches Me.mid, and the code below dereferences it
		// without a check.
		GameOverUserInfo me = getMe();
		if (showType != ShowType.review && showType != ShowType.matchReview) {
			if (me.score > 0) {
				SoundManager.play(SoundManager.WIN);
			} else {
				SoundManager.play(SoundManager.LOSE);
			}
		}
		// On a win in normal, tour or match, an extra voice clip plays: the B clip when the hand
		// is empty, otherwise the S clip, with sex 0 choosing the M variant and any other value
		// the FM variant.
		if ((showType == ShowType.match || showType == ShowType.normal || showType == ShowType.tour)
				&& me.score > 0) {
			if (me.cards == null || me.cards.length == 0) {
				if (Me.getInstance().sex == 0) {
					SoundManager.play(SoundManager.MBWIN);
				} else {
					SoundManager.play(SoundManager.FMBWIN);
				}
			} else {
				if (Me.getInstance().sex == 0) {
					SoundManager.play(SoundManager.MSWIN);
				} else {
					SoundManager.play(SoundManager.FMSWIN);
				}
			}
		}
		String lastStr = "";
		if (showType != ShowType.match && showType != ShowType.matchReview) {
			lastStr = res.getString(R.string.gameover_lastmoney);
		}
		myallmoney.setText(lastStr + Util.formatMoney(me.allScore));

		// Unlike the other rows, the local pochan mark uses the live Me money, not the GameOver
		// total, and it is also suppressed in the tour type.
		if (Me.getInstance().money < 200 && showType != ShowType.match
				&& showType != ShowType.matchReview && showType != ShowType.tour) {
			mypochan.setVisibility(View.VISIBLE);
		} else {
			mypochan.setVisibility(View.INVISIBLE);
		}

		myTaotai.setVisibility(View.INVISIBLE);
		if ((showType == ShowType.match || showType == ShowType.matchReview)
				&& me.matchStatus == 1 && RoomData.matchRound != 3) {
			myTaotai.setVisibility(View.VISIBLE);
		}

		myicon.setImageBitmap(Me.getInstance().bmp_big);
		myname.setText(Me.getInstance().mnick);

		if (me.score > 0) {
			mywin.setImageResource(R.drawable.win);
		} else {
			mywin.setImageResource(R.drawable.lose);
		}

		if (noTopId != me.userId && noTopId > 0) {
			meidingda.setVisibility(View.VISIBLE);
		} else {
			meidingda.setVisibility(View.INVISIBLE);
		}

		if (noTopId == me.userId) {
			img_meidingda.setVisibility(View.VISIBLE);
		} else {
			img_meidingda.setVisibility(View.INVISIBLE);
		}
		int resid = getChao(me.cards.length);
		img_chao.setImageResource(resid);
		basechip.setText(go.baseChip + "");

		myname.setTextColor(Color.WHITE);
		myExpTxt.setText(me.exp + "");
		myStartImg.setVisibility(View.INVISIBLE);
		vipTogoldProcess(me);
		// Each task row shows "x" and its times count, with 0 shown as 1. When neither task
		// exists, rel_task1 is reused with the no_task title and "x1".
		if (go.hasTask) {
			findViewById(R.id.rel_task2).setVisibility(View.VISIBLE);
			int i = go.taskTimes == 0 ? 1 : go.taskTimes;
			task2.setText(new StringBuilder("x").append(i).toString());
		} else {
			findViewById(R.id.rel_task2).setVisibility(View.GONE);
		}
		if (go.hasZDTask) {
			findViewById(R.id.rel_task1).setVisibility(View.VISIBLE);
			int i = go.zdTaskTimes == 0 ? 1 : go.zdTaskTimes;
			task.setText(new StringBuilder("x").append(i).toString());
		} else {
			findViewById(R.id.rel_task1).setVisibility(View.GONE);
		}

		if (!go.hasTask && !go.hasZDTask) {
			findViewById(R.id.rel_task1).setVisibility(View.VISIBLE);
			task_title.setText(R.string.no_task);
			task.setText("x1");
		}

		String lastcards1 = res.getString(R.string.gameover_lastcard1);
		String lastcards2 = res.getString(R.string.gameover_lastcard2);
		String win = res.getString(R.string.user_win1);
		String lose = res.getString(R.string.user_lose);
		// The panel figure and the blank-layout figure below come from the same
		// getLeftCardsCount(me) computation; the blank label picks the win text only for a
		// strictly negative value, so 0 shows the lose text.
		int wincount = getLeftCardsCount(me);
		if (wincount > 0) {
			cardleft.setText(lose + wincount + lastcards2);
		} else {
			cardleft.setText(win + Math.abs(wincount) + lastcards2);
		}

		int count = getLeftCardsCount(me);
		blankLeftCard.setText(Math.abs(count)+"");
		if(count<0){
			blankLeft.setText(R.string.gameover_wincards);		
		}else{
			blankLeft.setText(R.string.gameover_losecards);		
		}
		List<Integer> reslist = parseInt2ResId(me.score);
		line_mymoney.removeAllViews();
		for (Integer integer : reslist) {
			int res = integer;
			ImageView iv = new ImageView(context);
			iv.setImageResource(res);
			line_mymoney.addView(iv);
		}
		if (me.score <= 0) {
			myMoney.setTextColor(0xff3fa7e9);
		}
		myMoney.setText(me.score + "");
		mycardsview.setCards(me.cards.length == 0 ? me.lastCards : me.cards);
		int middle = (int) (((context.getResources().getDimension(R.dimen.layy45) / 117 * 86 * (mycardsview
				.getCards().length + 1)) / 4) - context.getResources()
				.getDimension(R.dimen.layx32));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) img_chao
				.getLayoutParams();
		params.leftMargin = middle;
		img_chao.setLayoutParams(params);

		bt_close.setOnClickListener(this);
		bt_onemore.setOnClickListener(this);
		layout_share.setOnClickListener(this);
		if (showType == ShowType.review) {
			bt_onemore.setVisibility(View.INVISIBLE);
			tv_autoready.setVisibility(View.INVISIBLE);
		}
		// Only Sina, QQ and Renren logins get a share drawable, and only then is the share button
		// made visible here; other roles keep their earlier visibility.
		int bt_resid = 0;
		switch (Me.getInstance().loginRole) {
		case Me.LOGINROLE_SINA:
			bt_resid = R.drawable.share_sina;
			break;
		case Me.LOGINROLE_QQ:
			bt_resid = R.drawable.share_qq;
			break;
		case Me.LOGINROLE_RR:
			bt_resid = R.drawable.share_renren;
			break;
		default:
			bt_resid = 0;
			break;
		}
		if (bt_resid > 0) {
			bt_share.setVisibility(View.VISIBLE);
			bt_share.setBackgroundResource(bt_resid);
		}
	}

	/**
	 * Collects every player whose userId differs from the local id, in the order of the users
	 * array; duplicates of the local id are all excluded.
	 */
	private List<GameOverUserInfo> getOtherUsers() {
		List<GameOverUserInfo> list = new ArrayList<GameOverUserInfo>();
		for (GameOverUserInfo user : users) {
			if (user.userId != Me.getInstance().mid) {
				list.add(user);
			}
		}
		return list;
	}

	/**
	 * Returns the first player whose userId equals the local id, or null if there is none.
	 */
	GameOverUserInfo getMe() {
		for (GameOverUserInfo user : users) {
			if (user.userId == Me.getInstance().mid)
				return user;
		}
		return null;
	}

	void findviews() {
		// Container ids are looked up by name ("user1".."user3") with getIdentifier, so renaming
		// those layout ids breaks the lookup at runtime.
		for (int i = 1; i <= 3; i++) {
			int id = context.getResources()
					.getIdentifier("user" + i, "id",
							context.getPackageName());
			View view = findViewById(id);
			UserItem user = new UserItem();
			user.icon = (ImageView) view.findViewById(R.id.icon);
			user.name = (TextView) view.findViewById(R.id.name);

			user.pochan = (ImageView) view.findViewById(R.id.pochan);
			user.win = (ImageView) view.findViewById(R.id.win_or_lose);

			user.line_money = (LinearLayout) view
					.findViewById(R.id.linearLayout_money);
			user.money = (TextView) view.findViewById(R.id.money);

			user.expTxt = (TextView) view.findViewById(R.id.experience_txt);
			user.startImgView = (ImageView) view
					.findViewById(R.id.vip_double_view);

			user.taotai = (ImageView) view.findViewById(R.id.taotai);
			user.meidingda = (TextView) view.findViewById(R.id.meidingda);
			user.cardsView = (GameOverCardsView) view
					.findViewById(R.id.cardsView);
			user.cardscount = (TextView) view.findViewById(R.id.cardscount);
			user.img_meidingda = (ImageView) view
					.findViewById(R.id.img_meidingda);
			user.img_chao = (ImageView) view.findViewById(R.id.img_chao);

			user.iv_oviplevel = (ImageView) view.findViewById(R.id.iv_oviplevel);
			// VIP icons start GONE, and initValues or vipTogoldProcess reveals them only for VIP
			// or expired-VIP players.
			user.iv_oviplevel.setVisibility(View.GONE);

			userItesm[i - 1] = user;
		}

		iv_viplevel = (ImageView) findViewById(R.id.iv_viplevel);

		img_chao = (ImageView) findViewById(R.id.myimg_chao);
		myicon = (ImageView) findViewById(R.id.myicon);
		myname = (TextView) findViewById(R.id.myname);
		mypochan = (ImageView)findViewById(R.id.mypochan);

		myallmoney = (TextView) findViewById(R.id.myallmoney);

		line_mymoney = (LinearLayout) findViewById(R.id.linearLayout_mymoney);
		myMoney = (TextView) findViewById(R.id.mymoney);

		myExpTxt = (TextView) findViewById(R.id.myexperience_txt);
		myStartImg = (ImageView) findViewById(R.id.myvip_double_view);

		myTaotai = (ImageView) findViewById(R.id.mytaotai);
		mycardsview = (GameOverCardsView) findViewById(R.id.mycards);
		img_meidingda = (ImageView) findViewById(R.id.myimg_meidingda);
		meidingda = (TextView) findViewById(R.id.mymeidingda);
		mywin = (ImageView) findViewById(R.id.mywin);
		basechip = (TextView) findViewById(R.id.basechip);

		task_title = (TextView) findViewById(R.id.task_title);
		task_title2 = (TextView) findViewById(R.id.task_title2);
		task = (TextView) findViewById(R.id.task);
		task2 = (TextView) findViewById(R.id.task2);

		cardleft = (TextView) findViewById(R.id.leftcards);

		bt_close = (Button) findViewById(R.id.bt_close);
		bt_onemore = (Button) findViewById(R.id.bt_onemore);

		tv_autoready = (TextView) findViewById(R.id.textView2);
		bt_share = (ImageView) findViewById(R.id.bt_share);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);

		iv_viplevel.setVisibility(View.GONE);
		// goMarket's listener is registered here, not in initValues with the other buttons, so it
		// works in every show type.
		goMarket = (Button) findViewById(R.id.go_market_btn);
		goMarket.setOnClickListener(this);
		blankLeft = (TextView) findViewById(R.id.blank_tv_my_left);
		blankLeftCard = (TextView) findViewById(R.id.blank_leftcards);
		ButtonTouchStateListener.$(bt_close, bt_onemore, layout_share, goMarket);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Stops any running countdown so no ready is sent after the dialog closes; it is safe to
		// call repeatedly because the timer is reset to null.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Converts a score into drawable ids: a sign image (nyp for positive, nbm for zero or
	 * negative), then one "n" + ("y" or "b") + digit drawable per digit of the absolute value. For
	 * example, −35 gives nbm, nb3, nb5. getIdentifier yields 0 for a missing name.
	 */
	private static List<Integer> parseInt2ResId(int score) {
		List<Integer> list = new ArrayList<Integer>();

		if (score > 0) {
			list.add(R.drawable.nyp);
		} else {
			list.add(R.drawable.nbm);
		}
		String str = String.valueOf(Math.abs(score));
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			list.add(App.res.getIdentifier("n"
					+ (score > 0 ? "y" : "b") + c, "drawable", App
							.getInstance().getPackageName()));
		}
		return list;
	}

	private void vipTogoldProcess(GameOverUserInfo me) {
		// Reads VIP state from Me.getInstance().vipInfo rather than the isVip flags on the
		// GameOverUserInfo row.
		if (Me.getInstance().vipInfo.isVipUser()) {
			// 显示会员图标
			iv_viplevel.setVisibility(View.VISIBLE);
			// 根据当前会员等级显示出对应的会员图标
			myname.setTextColor(Color.RED);
			iv_viplevel.setImageResource(VipLevels
					.getVipTitleIconByLevel(Me.getInstance().vipInfo
							.getLevel()));
			if (me.exp > 0) {
				myStartImg.setVisibility(View.VISIBLE);
			}
		} else if (Me.getInstance().vipInfo.isExpiredVipUser()) {
			// 显示为兑换过VIP但是过期了
			iv_viplevel.setVisibility(View.VISIBLE);
			iv_viplevel.setImageResource(VipLevels
					.getVipTitleIconByLevel(Me.getInstance().vipInfo
							.getLevel()));
			// 过期的会员图标，默认去色
			ButtonTouchStateListener.black(iv_viplevel);
		}
	}

	private Button goMarket;
	private TextView blankLeft;
	private TextView blankLeftCard;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:
			dismiss();
			break;
		case R.id.go_market_btn:
			// Posted through App so the activity is looked up when it runs: the hall activity is
			// preferred, then the login activity, and if neither exists nothing opens.
			App.post(new Runnable() {
				
				@Override
				public void run() {
					HallActivity hallActivity = App.getHallActivity();
					if (hallActivity != null) {
						toMarket(hallActivity);
	
					} else {
						LoginActivity loginActivity = App.getLoginActivity();
						
						if (loginActivity != null) {
							toMarket(loginActivity);
						}
					}
				}
			});
		
			break;
		case R.id.layout_share:
			Log.d(TAG, "点击了分享");
			layout_share.setVisibility(View.INVISIBLE);
			share();
			break;
		// Cancels the countdown and closes without re-running the listener. Under the money limit
		// it shows a toast and returns, skipping the trailing kick check that dismiss() has
		// already done. Otherwise it sends ready on a live socket, or requests a new room when
		// RoomData.shouldChangeRoom is set.
		case R.id.bt_onemore:
			onDismiss(this);
			setOnDismissListener(null);
			dismiss();
			if(App.getInstance().getAddictedCount().isOverMoney()){
				AlertHelper.showToast(R.string.addicted_max_win_lose_txt);
				return;
			}else{
				if (App.roomSocketAlive()) {
					App.roomSocket.sendReady();
				} else if (RoomData.shouldChangeRoom) {
					ButtonReady.requestNewRoom();
				}
			}
			break;
		case R.id.bt_left:
			// 取消领取奖励
			dismiss();
			RoomInterface room = App.getRoomActivity();
			room.getTourManager().reset();
			break;
		case R.id.bt_right:
			// 领取奖励
			if (Me.getInstance().loginRole == 0) {
				// 游客先提示登录
				Util.showAlert(App.getRoomActivity().getContext(), false, null,
						getContext().getString(R.string.tour_requestaward_login),
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								App.getRoomActivity().exit();
							}
						});
			} else {
				requestTourReward();
			}
			break;
		default:
			break;
		}
		// Runs after every handled click, including those that do not close the dialog, so a
		// pending private-room kick exits the room.
		isPrivateRoomKicked();
	}

	/**
	 * Shows a cancellable progress dialog whose cancel also cancels the request, then handles the
	 * result in the callback.
	 */
	private void requestTourReward() {
		final TourRewardRequest request = new TourRewardRequest();
		final ProgressDlg dlg = new ProgressDlg(getContext());
		dlg.setMessage("正在领取奖励");
		dlg.setCancelable(true);
		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				request.cancel();
			}
		});
		dlg.show();

		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanTourReward>() {

			@Override
			public void onPHPFinish(ResultBeanTourReward t) {
				dlg.dismiss();
				Dialog dlg1 = null;
				String title = "", message = "";
				// Code 1 closes this dialog and adds 1000 to the locally cached money. Code −1
				// closes it with an already-completed message. Any other code shows a failure
				// alert, leaves this dialog open and, because dlg1 is then set, skips the
				// follow-up dialog.
				if (t.code == 1) {
					dismiss();
					// 领取成功
					Me.getInstance().money += 1000;
					title = "领取奖励";
					message = "恭喜您，完成了新手教程，获得1000金币奖励！学会了锄大地规则马上开始游戏？";
				} else if (t.code == -1) {
					dismiss();
					// 已经领取过奖励
					title = "完成新手教程";
					message = "恭喜您，已经学会了锄大地的游戏规则，马上开始游戏吧！";
				} else {
					AlertBuilder builder = new AlertBuilder(getContext());
					builder.setMessage("对不起，请求失败。");
					dlg1 = builder.show();
				}
				if (dlg1 == null) {
					AlertBuilder builder = new AlertBuilder(getContext());
					builder.setCancelable(false);
					builder.setTitle(title);
					builder.setMessage(message);
					
					builder.setPositiveText("开始游戏");
					builder.setPositiveListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Starting play closes and exits the room. A non-guest with an open
							// hall activity only sets HallData.joinGame, and without one the login
							// activity starts the game.
							dismiss();
							App.getRoomActivity().exit();
							if (Me.getInstance().loginRole != 0) {
								HallActivity hall = App.getHallActivity();
								if (hall != null) {
									HallData.joinGame = true;
								} else {
									App.getLoginActivity().startGame();
								}
							}
						}
					});
					builder.setNegativeText("再学一次");
					builder.setNegativeListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Learning again only resets the tour manager and leaves the room
							// activity open.
							RoomInterface room = App.getRoomActivity();
							room.getTourManager().reset();
						}
					});
					builder.show();
				}
			}
		});
		request.execute();
	}

	private void share() {
		Log.d(TAG, "share");
		// Two login roles cannot share and only get a toast; every other role continues.
		if (Me.getInstance().loginRole == Me.LOGINROLE_GUEST
				|| Me.getInstance().loginRole == Me.LOGINROLE_LANVERIA_PASS) {
			// 这两种登录方式不支持分享
			AlertHelper.showToast(R.string.share_other_login);
		} else {
			AlertHelper.showToast(R.string.sharing);
			View view = findViewById(R.id.main_container);
			// The share image is the drawing cache of main_container, captured as the dialog
			// currently looks.
			view.setDrawingCacheEnabled(true);
			Bitmap bmp = view.getDrawingCache();

			Log.d(TAG, "图片获取成功:" + bmp.getHeight());

			StringBuilder sb = new StringBuilder();
			GameOverUserInfo me = getMe();
			int score = me.score;
			// Winning text includes the score, and losing text uses its absolute value; a link and
			// the current local date and time follow in both cases.
			if (score > 0) {
				sb.append("我在#星云纸牌#里手到擒来，获得胜利，赢得 ");
				sb.append(score);
				sb.append(" 金币，太爽了！来和我一起玩吧！");
			} else {
				sb.append("我在#星云纸牌#里不幸翻船，输掉了 ");
				sb.append(Math.abs(score));
				sb.append(" 金币，真郁闷。快来帮我赢回来吧！");
			}
			sb.append("  点击下载    http://poker.example/adp/?8   ");
			sb.append("     ");
			sb.append(new Date().toLocaleString());
			final String txt = sb.toString();
			Log.d(TAG, "准备分享，内容：" + txt);

			ShareUtils.ShareCallback callback = new ShareUtils.ShareCallback() {

				@Override
				public void onShareFinish(ShareUtils.ShareStatus status) {
					// Only success and the fail_txwb status produce a toast; any other status is
					// silent.
					if (status == ShareUtils.ShareStatus.success) {
						Util.showToast(R.string.share_success);
					} else if (status == ShareUtils.ShareStatus.fail_txwb) {
						Util.showToast("腾讯微博分享失败，请确认您是否开通了微博或者被禁止发言");
					}
				}
			};
			// Each supported role calls its own share method, and Sina adds a tag to the text. Any
			// role not listed gets the "sharing" toast but no share call.
			switch (Me.getInstance().loginRole) {
			case Me.LOGINROLE_SINA:
				ShareUtils.shareSINA(txt + "  (@星云纸牌 )", bmp, callback);
				break;
			case Me.LOGINROLE_QQ:
				ShareUtils.shareQQ(txt, bmp, "星云纸牌",
						"http://poker.example/adp/?8 p", callback);
				break;
			case Me.LOGINROLE_RR:
				ShareUtils.shareRR(txt, bmp, callback);
				break;
			case Me.LOGINROLE_FB:
				ShareUtils.shareFB(txt, bmp, callback);
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed cancels the dialog, which goes through the dismiss override; the
		// kick check then runs once more afterwards.
		super.onBackPressed();
		isPrivateRoomKicked();
	}
	
	@Override
	public void dismiss() {
		// Every close path clears RoomData.isInPlay and checks for a private-room kick before the
		// dialog window is removed.
		RoomData.isInPlay = false;
		isPrivateRoomKicked();
		super.dismiss();
	}
	
	// 判断是否私房被踢
	private void isPrivateRoomKicked(){
		// When the kick flag is set and a room activity is registered, that room is exited;
		// otherwise nothing happens.
		if(RoomData.isPrivateRoomKicked){
			RoomInterface room = App.getRoomActivity();
			if(room != null){
				room.exit();
			}
		}
	}
	
	private void toMarket(Activity activity) {
		// Opens the market screen only if Util.getMarketClass returns a class, and then uses the
		// right-to-left slide animations.
		Class clz = Util.getMarketClass();
		if (clz != null) {
			activity.startActivity(new Intent(activity, clz));
			Util.overridePendingTransition(activity,
					R.anim.activity_in_right2left,
					R.anim.activity_out_right2left);
		}
	}
}
