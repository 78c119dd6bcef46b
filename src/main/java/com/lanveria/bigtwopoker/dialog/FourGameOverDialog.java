/*
 * Shows a four-player round's results as a dialog. It copies the players out of the GameOver
 * record, orders them from highest to lowest score, and lists them through the inner adapter with
 * rank badges, scores, card results, VIP marks and status icons. The constructor fills the player
 * list and the card array before building the layout, because the adapter reads both. Buttons
 * close the dialog, leave the room for the coin market, share a snapshot through the channel
 * matching the login role, or dismiss and ready up for the next round. Every dismissal through the
 * overridden dismiss calls isShowRoomSellet(false) on the room toolbar.
 */
package com.lanveria.bigtwopoker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.VIPInfo;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ShareUtils;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FourGameOverDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	private LinearLayout mShareLayout;
	private ImageView mSharedImg;
	private Button mMoreBtn;
	private String TAG = "GameOverDialog";

	private Context mContext;
	private Button clostBtn;
	private TextView dizhu;
	private LinearLayout task1, task2, task3;
	private TextView myGoldTxt;
	private ImageButton goMarketBtn;
	private ListView listView;
	private UserAdapter apAdapter;
	private GameOver go;
	private List<GameOverUserInfo> mUserInfos;
	/**
	 * Card results per player, in the same order as the sorted mUserInfos; filled by countCard,
	 * one slot per seat.
	 */
	private int[] cards = new int[4];
	private int baseScore;
	private int mGameStatus;
	/**
	 * Set only by autoReady; onDismiss cancels and clears it.
	 */
	private Timer timer;
	private TextView tilte;
	private GameOver mGameOver;

	public FourGameOverDialog(Context context, GameOver go, GameOverDialog.ShowType showtype, int gamestatus) {
		super(context);
		this.mContext = context;
		baseScore = go.baseChip;
		this.mGameOver = go;
		this.mGameStatus = gamestatus;
		// Must run before initView, since the adapter and the card array read the sorted list.
		initUserInfo();
		// Android requires window features to be requested before setContentView adds content.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable());
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// The dialog is its own dismiss listener, so back presses and outside touches also stop
		// any countdown.
		setOnDismissListener(this);
		setContentView(R.layout.four_gameover);
		initView();
		setOnClickListener();
		ButtonTouchStateListener.$(mMoreBtn, clostBtn, mShareLayout, goMarketBtn);
	}

	private void initUserInfo() {
		mUserInfos = new ArrayList<GameOverUserInfo>();
		GameOverUserInfo[] userInfos = mGameOver.users;
		if (userInfos != null) {
			for (int i = 0; i < userInfos.length; i++) {
				mUserInfos.add(userInfos[i]);
			}
		}

		// Ascending by score, with equal scores comparing as 0; the reverse below makes it
		// descending. Example: scores 30, -10, 50 sort to -10, 30, 50 and reverse to 50, 30, -10,
		// so position 0 is the top scorer.
		Collections.sort(mUserInfos, new Comparator<GameOverUserInfo>() {
			@Override
			public int compare(GameOverUserInfo lhs, GameOverUserInfo rhs) {
				try {
					if (lhs.score > rhs.score) {
						return 1;
					} else if (lhs.score < rhs.score) {
						return -1;
					}
				} catch (Exception e) {
				}
				return 0;
			}
		});
		Collections.reverse(mUserInfos);
		countCard();
	}
	
	/**
	 * Copies each sorted player's countCard into cards by the same index.
	 */
	private void countCard() {
		for (int i = 0; i < mUserInfos.size(); i++) {
			cards[i] = mUserInfos.get(i).countCard;
		}
	}
	
	/**
	 * Scales a card count: 13 becomes 52, 10 to 12 are tripled (10 gives 30), 8 and 9 are doubled
	 * (9 gives 18), and anything below 8, including negatives, is returned unchanged.
	 */
	private int getMultiCount(int cardCount) {
		int rtn = cardCount;
		if (cardCount == 13) {
			rtn *= 4;
		} else if (cardCount >= 8) {
			if (cardCount <= 9) {
				rtn *= 2;
			} else {
				rtn *= 3;
			}
		}
		return rtn;
	}

	private void initView() {
		tilte = (TextView) findViewById(R.id.game_over_title);
		listView = (ListView) findViewById(R.id.user_layout);
		dizhu = (TextView) findViewById(R.id.dizhu_txt);
		task1 = (LinearLayout) findViewById(R.id.task1_layout);
		task2 = (LinearLayout) findViewById(R.id.task2_layout);
		task3 = (LinearLayout) findViewById(R.id.task3_layout);
		myGoldTxt = (TextView) findViewById(R.id.my_money_txt);
		goMarketBtn = (ImageButton) findViewById(R.id.buy_money);

		mShareLayout = (LinearLayout) findViewById(R.id.four_share_layout);
		mSharedImg = (ImageView) findViewById(R.id.four_share_img);
		mMoreBtn = (Button) findViewById(R.id.four_more_bt);

		clostBtn = (Button) findViewById(R.id.bt_close);

		task1.setVisibility(View.INVISIBLE);
		task2.setVisibility(View.INVISIBLE);
		task3.setVisibility(View.INVISIBLE);
		
		dizhu.setText(baseScore + "");
		// Adds grouping separators with a minimum width of 3, e.g. 1234567 shows as "1,234,567".
		myGoldTxt.setText(String.format("%1$,3d", Me.getInstance().money));
		listView.setAdapter(new UserAdapter());
		
		// 0 means no share icon for this login role, which includes the Facebook case.
		int bt_resid = 0;
		switch (Me.getInstance().loginRole) {
		case Me.LOGINROLE_FB:// facebook
			break;
		case Me.LOGINROLE_QQ:// QQ
			bt_resid =R.drawable.share_qq;
			break;
		case Me.LOGINROLE_SINA:// 新浪
			bt_resid = R.drawable.share_sina;
			break;
		case Me.LOGINROLE_RR:// 人人
			bt_resid = R.drawable.share_renren;
			break;
		default:
			bt_resid = 0;
			break;
		}
		
		// With an icon the image keeps its space but stays invisible; without one it is removed
		// from the layout.
		if (bt_resid != 0) {
			mSharedImg.setVisibility(View.INVISIBLE);
			mSharedImg.setBackgroundResource(bt_resid);
		} else {
			mSharedImg.setVisibility(View.GONE);
		}

		String[] array = App.res.getStringArray(R.array.four_dialog_title_txt);

		// Statuses 1 to 3 pick entries 0 to 2 of the title array; any other status leaves the
		// layout's own title.
		switch (mGameStatus) {
		case 1:
			tilte.setText(array[0]);
			break;
		case 2:
			tilte.setText(array[1]);
			break;
		case 3:
			tilte.setText(array[2]);
			break;
		}
	}

	private void setOnClickListener() {

		ButtonTouchStateListener.$(goMarketBtn, mShareLayout,
				mMoreBtn, clostBtn);
		goMarketBtn.setOnClickListener(this);
		mShareLayout.setOnClickListener(this);
		mMoreBtn.setOnClickListener(this);
		clostBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_close:// 关闭
			dismiss();
			break;
		case R.id.buy_money:// 购买
			// The room activity exits first and the market is opened from a posted runnable, so it
			// runs after the exit; if no hall activity exists then, nothing opens.
			App.getRoomActivity().exit();
			App.post(new Runnable() {
				@Override
				public void run() {
					HallActivity hallActivity = App.getHallActivity();
					if (hallActivity != null) {
						toMarket(hallActivity);
					}
				}
			});
			break;
		case R.id.four_share_layout:
			Log.d("GameOverDialog", "点击了分享");
			// Nothing shows the share button again, so sharing is offered once per dialog.
			mShareLayout.setVisibility(View.INVISIBLE);
			share();
			break;

		case R.id.four_more_bt:// 继续游戏
			// Calls onDismiss directly to stop the countdown, then clears the listener so dismiss
			// does not run it a second time; the overridden dismiss still updates the toolbar.
			onDismiss(FourGameOverDialog.this);
			 setOnDismissListener(null);
			dismiss();
			// The addiction limit blocks readying with a toast; otherwise a live room socket sends
			// ready, otherwise a pending room change requests a new room, and otherwise nothing
			// happens.
			if (App.getInstance().getAddictedCount().isOverMoney()) {
				AlertHelper.showToast(R.string.addicted_max_win_lose_txt);
			} else if (App.roomSocketAlive()) {
				App.roomSocket.sendReady();
			} else if (RoomData.shouldChangeRoom) {
				ButtonReady.requestNewRoom();
			}
			break;
		}
	}

	/** 分享 **/
	private void share() {
		Log.d("FourGameOverDialog", "share");
		// Guest and pass logins have no share channel, so they get a toast and stop here.
		if (Me.getInstance().loginRole == Me.LOGINROLE_GUEST || Me.getInstance().loginRole == Me.LOGINROLE_LANVERIA_PASS) {
			AlertHelper.showToast(R.string.share_other_login);
			return;
		}
		AlertHelper.showToast(R.string.sharing);
		// The snapshot is read from the drawing cache of the main container after caching is
		// switched on, and that bitmap goes to the share call.
		View view = findViewById(R.id.main_container);
		view.setDrawingCacheEnabled(true); 
		Bitmap bmp = view.getDrawingCache();
		Log.d(TAG, "图片获取成功:"+bmp.getHeight());
		StringBuilder sb = new StringBuilder();
		// Looks up the local player by mid among this round's players.
		GameOverUserInfo me = getGameOverUserInfo(Me.getInstance().mid);
		int score = me.score;
		// A positive score gives the win text; zero or negative gives the loss text with the
		// absolute value, e.g. -120 is shown as 120.
		if (score > 0) {
			sb.append("我在#示例牌局#里手到擒来，获得胜利，赢得 ");
			sb.append(score);
			sb.append(" 金币，太爽了！来和我一起玩吧！");
		} else {
			sb.append("我在#示例牌局#里不幸翻船，输掉了 ");
			sb.append(Math.abs(score));
			sb.append(" 金币，真郁闷。快来帮我赢回来吧！");
		}
		sb.append("  点击下载    http://game.example/adp/?8   ");
		sb.append("     ");
		sb.append(new Date().toLocaleString());
		final String txt = sb.toString();
		Log.d(TAG, "准备分享，内容：" + txt);
		// Only success and the microblog failure produce a toast; other statuses are silent.
		ShareUtils.ShareCallback callback = new ShareUtils.ShareCallback() {

			@Override
			public void onShareFinish(ShareUtils.ShareStatus status) {
				if (status == ShareUtils.ShareStatus.success) {
					Util.showToast(R.string.share_success);
				} else if (status == ShareUtils.ShareStatus.fail_txwb) {
					Util.showToast("腾讯微博分享失败，请确认您是否开通了微博或者被禁止发言");
				}
			}
		};
		
		
		// The channel follows the login role, and the Sina post gets a mention appended. The
		// default case shares nothing, even though the "sharing" toast has already been shown.
		switch (Me.getInstance().loginRole) {
		case Me.LOGINROLE_FB:// facebook
			ShareUtils.shareFB(txt, bmp, callback);
			break;
		case Me.LOGINROLE_QQ:// QQ
			ShareUtils.shareQQ(txt, bmp, "示例牌局", "http://game.example/adp/?8 p", callback);
			break;
		case Me.LOGINROLE_SINA:// 新浪
			ShareUtils.shareSINA(txt + "  (@示例牌局 )", bmp, callback);
			break;
		case Me.LOGINROLE_RR:// 人人
			ShareUtils.shareRR(txt, bmp, callback);
			break;
		default:
			break;
		}
	}

	/** 获得某个id对应的GameOverUserInfo **/
	private GameOverUserInfo getGameOverUserInfo(int userid) {
		// Linear scan that returns the first player whose userId matches, or null when none does.
		GameOverUserInfo info = null;
		for (int i = 0; i < mUserInfos.size(); i++) {
			if (mUserInfos.get(i).userId == userid) {
				info = mUserInfos.get(i);
				break;
			}
		}
		return info;
	}

	/**
	 * One row per sorted player, so the list position is also the rank.
	 */
	private class UserAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mUserInfos != null ? mUserInfos.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mUserInfos != null ? mUserInfos.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below sets visibility explicitly rather than
			// relying on the inflated defaults.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.four_gameover_useritem, null);
			}
			GameOverUserInfo userInfo = mUserInfos.get(position);

			ImageView rank = (ImageView) convertView.findViewById(R.id.rank);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ImageView vipLevel = (ImageView) convertView.findViewById(R.id.iv_oviplevel);
			ImageView startView = (ImageView) convertView.findViewById(R.id.vip_double_view);
			TextView expTxt = (TextView) convertView.findViewById(R.id.experience_txt);
			TextView cardCount = (TextView) convertView.findViewById(R.id.cardscount);
			ImageView nomoney = (ImageView) convertView.findViewById(R.id.four_no_money_view);
			ImageView disConnection = (ImageView) convertView.findViewById(R.id.four_disconnection_view);

			TextView money = (TextView) convertView.findViewById(R.id.money);
			money.setText(userInfo.score + "");
			
			// Only positions that have a slot in cards get a card text.
			if (position < cards.length) {
				cardCount.setText(getCardStr(cards[position]));
			}
			
			if (userInfo.isOnline) {
				disConnection.setVisibility(View.INVISIBLE);
			} else {
				disConnection.setVisibility(View.VISIBLE);
			}
			
			// A total below 200 shows the no-money icon and hides the disconnection icon, so it
			// takes precedence over the offline state.
			if (userInfo.allScore < 200) {
				disConnection.setVisibility(View.INVISIBLE);
				nomoney.setVisibility(View.VISIBLE);
			} else {
				nomoney.setVisibility(View.INVISIBLE);
			}
			
			expTxt.setText(userInfo.exp+"");
			startView.setVisibility(View.INVISIBLE);
			
			// Positions 0 to 2 use badges found by name, friend_ranklist1 to friend_ranklist3.
			if (position < 3) {// 设置排行标志
				int resid = App.res.getIdentifier("friend_ranklist" + (position + 1), "drawable", App.getInstance().getPackageName());
				rank.setBackgroundResource(resid);
			} else {
				rank.setBackgroundDrawable(null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			// The local player's row takes its name, icon, sex and VIP data from Me rather than
			// the record, and gets the highlight background.
			if (userInfo.userId == Me.getInstance().mid) {
				if (Me.getInstance().bmp_big != null) {
					icon.setImageBitmap(Me.getInstance().bmp_big);
				} else {
					setHeadIcon(icon, Me.getInstance().sex);
				}
				convertView.findViewById(R.id.main_bg).setBackgroundResource(R.drawable.four_item_bg);
				name.setText(Me.getInstance().mnick);
				VIPInfo vipInfo = Me.getInstance().vipInfo;
				// A default VIPInfo stands in when none is loaded, so getLevel and isVIP can still
				// be read.
				if (vipInfo == null) {
					vipInfo = new VIPInfo();
				}
				setTextView(vipInfo.getLevel(), name);
				int vip = VipLevels.getVipTitleIconByLevel(vipInfo.getLevel());
				if (vip == 0) {
					vipLevel.setVisibility(View.INVISIBLE);
				} else {
					vipLevel.setVisibility(View.VISIBLE);
					vipLevel.setBackgroundResource(vip);
				}
				// A value of 1 with positive exp shows the star; a value of 2 applies black to the
				// level icon.
				if (vipInfo.isVIP()==1) {
					if(userInfo.exp > 0){
						startView.setVisibility(View.VISIBLE);
					}
				} else if (vipInfo.isVIP()==2){
					ButtonTouchStateListener.black(vipLevel);
				}
			} else {
				convertView.findViewById(R.id.main_bg).setBackgroundDrawable(null);
				icon.setImageBitmap(userInfo.icon);
				name.setText(userInfo.name);
				int vip =VipLevels.getVipTitleIconByLevel(userInfo.vipLevel);
				if (vip == 0) {
					vipLevel.setVisibility(View.INVISIBLE);
				} else {
					vipLevel.setVisibility(View.VISIBLE);
					vipLevel.setBackgroundResource(vip);
				}
				
				// Other players' vipLevel is read the same way: 1 with positive exp shows the star
				// and 2 darkens the icon.
				if (userInfo.vipLevel == 1) {
					if(userInfo.exp > 0){
						startView.setVisibility(View.VISIBLE);
					}
				} else if (userInfo.vipLevel == 2){
					ButtonTouchStateListener.black(vipLevel);
				}
				setTextView(userInfo.vipLevel, name);
			}
			return convertView;
		}

		private void setHeadIcon(ImageView icon, int sex) {
			// 0 男 1 女
			if (sex == 0) {
				icon.setImageResource(R.drawable.icon_default_man);
			} else {
				icon.setImageResource(R.drawable.icon_default_women);
			}

		}

		/**
		 * Positive counts read as won and zero or negative as lost, by absolute value; e.g. -5
		 * gives "输5张" and 0 gives "输0张".
		 */
		private String getCardStr(int cardNumber) {
			String cardStr;
			if (cardNumber > 0) {
				cardStr = "赢" + cardNumber + "张";
			} else {
				cardStr = "输" + Math.abs(cardNumber) + "张";
			}
			return cardStr;
		}

		/**
		 * Red for a value of 1, white for anything else.
		 */
		private void setTextView(int isVip, TextView txt) {
			if (isVip == 1) {
				txt.setTextColor(Color.RED);
			} else {
				txt.setTextColor(Color.WHITE);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Nulling the field means a second call does nothing.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@SuppressWarnings("unused")
	private void autoReady() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			int i = 10;

			@Override
			public void run() {
				i--;
				if (i == 0) {
					timer.cancel();
					onDismiss(FourGameOverDialog.this);
					setOnDismissListener(null);
					dismiss();
					if (App.roomSocketAlive() && RoomData.roomRunning) {
						App.roomSocket.sendReady();
					}
				}
			}
		}, 0, 1000);
	}
	
	/**
	 * 购买金币
	 */
	public void toMarket(Activity activity) {
		// When no market class is available, nothing starts; otherwise the market opens with a
		// right-to-left slide.
		Class<?> clz = Util.getMarketClass();
		if (clz != null) {
			activity.startActivity(new Intent(activity, clz));
			Util.overridePendingTransition(activity, R.anim.activity_in_right2left,
					R.anim.activity_out_right2left);
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// The room activity may already be gone, as after the buy button's exit, so it is
		// null-checked.
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().isShowRoomSellet(false);
		}
	}
}
