/*
 * Shows a popup window that ranks each player of a finished round by score, with win/lose money
 * and a card tally, and plays win or lose sounds for the local player. The constructor first
 * builds the sorted player list and the per-row card numbers from the GameOver data, then inflates
 * the layout and attaches the list adapter, which reads both. show and dismiss toggle the room
 * toolbar's settlement flag around the popup's lifetime.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.GameOverUserInfo;
import com.lanveria.bigtwopoker.bean.MatchGame;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.GameOver;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.SoundManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.VIPInfo;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FourSmallSelletDialog extends PopupWindow {



	/**
	 * 各个人牌数张数
	 */
	private int cards[]=new int[4];
	private Context mContext;
	private GameOver mGameOver;
	private ListView listView;
	private SelletItemAdapter adapter;
	/**
	 * Players sorted by score from highest to lowest; row order in the list and the index into
	 * cards both follow this order.
	 */
	private List<GameOverUserInfo> mUserInfos;
public FourSmallSelletDialog(Context context,GameOver  gameOver, GameOverDialog.ShowType showType) {
	super(context);
	this.mContext=context;
	this.mGameOver=gameOver;                                    
	// Must run before the adapter is attached, since getView reads mUserInfos and cards filled
	// here.
	initUserInfo();
	this.setAnimationStyle(R.style.taskpopup_animatinon_dialy); 
	RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.four_small_sellet_layout,null);
	this.setWidth((int) App.res.getDimension(R.dimen.layx597));
	this.setHeight((int) App.res.getDimension(R.dimen.layy298));
	this.setContentView(view);
	this.setTouchable(true);
	this.setOutsideTouchable(false);
	this.setBackgroundDrawable(new ColorDrawable());
	this.setFocusable(true);
	
	listView=(ListView)view.findViewById(R.id.rank_list_view);
	adapter=new SelletItemAdapter();
	listView.setAdapter(adapter);

	
	// The local player's entry; the sound choices below depend on its score and remaining cards.
	GameOverUserInfo userInfo = getGameOverUserInfo(Me.getInstance().mid);
	if(showType!=GameOverDialog.ShowType.review){
		if (userInfo.score > 0) {
			SoundManager.play(SoundManager.WIN);
		} else {
			SoundManager.play(SoundManager.LOSE);
		}
	}
	// An extra voice line plays on a win: one variant when the player has no cards left and
	// another otherwise, each chosen by sex.
	if (showType == GameOverDialog.ShowType.match || showType == GameOverDialog.ShowType.normal || showType == GameOverDialog.ShowType.tour) {
		if (userInfo.score > 0) {
			if (userInfo.cards == null || userInfo.cards.length == 0) {
				if (Me.getInstance().sex == 0) {
					SoundManager.play(SoundManager.MBWIN); // 男闷头胜
				} else {
					SoundManager.play(SoundManager.FMBWIN); // 女闷头胜
				}
			} else {
				if (Me.getInstance().sex == 0) {
					SoundManager.play(SoundManager.MSWIN);
				} else {
					SoundManager.play(SoundManager.FMSWIN);
				}
			}
		}
	}
	
}
/**
 * Linear scan by user id; if ids repeat, the last match wins, and null is returned when no entry
 * matches.
 */
private GameOverUserInfo getGameOverUserInfo(int userid) {
	GameOverUserInfo mmInfo = null;
	for (int i = 0; i < mUserInfos.size(); i++) {
		if (mUserInfos.get(i).userId == userid) {
			mmInfo = this.mUserInfos.get(i);
		}
	}
	return mmInfo;
}
private void initUserInfo() {// 处理玩家排名
	GameOverUserInfo[] userInfos = this.mGameOver.users;
	mUserInfos = new ArrayList<GameOverUserInfo>();
	if (userInfos != null) {
		for (int i = 0; i < userInfos.length; i++) {
			mUserInfos.add(userInfos[i]);
		}
	}
	// Sorts ascending by score and the reverse below makes it descending; because the sort is
	// stable, players with equal scores end up in the reverse of their order in the users array.
	Collections.sort(this.mUserInfos, new Comparator<GameOverUserInfo>() {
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
private void countCard() {
	// Weighted counting applies when either the normal game or the match game configured for the
	// current room level has place set to 1.
	Game game = GameLevelHelper.getGameByLevel(RoomData.roomLevel); // 一般场
	MatchGame matchGame = Prefs.getMatchGameByLevel(RoomData.roomLevel);
	boolean isPlacePoker = false;
	if ((game == null || game.place != 1)
			&& (matchGame == null || matchGame.place != 1)) {
		isPlacePoker =false;
	} else {
		isPlacePoker = true;
	}

	if (isPlacePoker) {
		// Weighted mode: every player's weighted count is summed, and each row gets that sum minus
		// four times its own weight. With 0, 5, 8 and 13 cards left, the weights are 0, 5, 16 and
		// 52, the sum is 73, and the rows get 73, 53, 9 and -135.
		int count = 0;
		for (int i = 0; i < this.mUserInfos.size(); i++) {
			count += getMultiCount(this.mUserInfos.get(i).cards.length);
		}
		for (int i = 0; i < this.mUserInfos.size(); i++) {
			cards[i] = count - getMultiCount(this.mUserInfos.get(i).cards.length) * 4;
		}
	} else {
		// Plain mode: a player holding cards is shown losing that many, and a player with no cards
		// is credited the total. With 0, 3, 5 and 10 cards, the rows get 18, -3, -5 and -10.
		int count = 0;
		for (int i = 0; i < this.mUserInfos.size(); i++) {
			count += this.mUserInfos.get(i).cards.length;
		}
		for (int i = 0; i < mUserInfos.size(); i++) {
			if (this.mUserInfos.get(i).cards.length != 0) {
				cards[i] = -this.mUserInfos.get(i).cards.length;
			} else {
				cards[i] = count;
			}
		}
	}
}

/**
 * Weights the cards left in hand: 13 cards count four times (52), 10 to 12 count three times (11
 * gives 33), 8 or 9 count twice (9 gives 18), and fewer than 8 count once.
 */
private int getMultiCount(int cardCount) {
	int rtn = cardCount;
	if (cardCount == 13) {
		rtn = cardCount * 4;
	} else if (cardCount >= 8) {
		if (cardCount <= 9) {
			rtn = cardCount * 2;
		} else{
			rtn = cardCount * 3;
		}
	}
	return rtn;
}
/**
 * The settlement flag is cleared at once, but the popup is posted to show later, anchored at the
 * left, vertically centred on the game window's decor view.
 */
public void show(){
	if( App.getRoomActivity() != null ){
		App.getRoomActivity().getToolBarManager().isShowRoomSellet(false);
	}
	App.post(new Runnable() {
		@Override
		public void run() {
			showAtLocation(com.lanveria.bigtwopoker.engine.Game.app.getWindow().getDecorView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
			
		}
	});
	
}
@Override
public void dismiss() {
	// Restores the toolbar settlement flag that show cleared before the window closes.
	if( App.getRoomActivity() != null ){
		App.getRoomActivity().getToolBarManager().isShowRoomSellet(true);
	}
	super.dismiss();
};
	
private class SelletItemAdapter extends BaseAdapter{

	@Override
	public int getCount() {
		return mUserInfos!=null?mUserInfos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mUserInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses recycled rows, so every branch below sets or clears each field it touches to
		// avoid showing data from an earlier row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.four_small_sellet_item,
					null);
		}
		ImageView rank = (ImageView) convertView
				.findViewById(R.id.four_rank_imgview);
		TextView usernameTxt = (TextView) convertView
				.findViewById(R.id.four_username_txt);
		ImageView vipLevel = (ImageView) convertView
				.findViewById(R.id.four_vip_level);
		TextView wlTxt = (TextView) convertView
				.findViewById(R.id.four_smalll_win_lose_tv);
		TextView wlTxt1=(TextView)convertView.findViewById(R.id.four_smalll_win_lose_tv1);

		GameOverUserInfo info = mUserInfos.get(position);
		// The local player's row takes name and VIP data from Me, with an empty VIPInfo when none
		// is loaded, and gets the highlighted background.
		if (info.userId == Me.getInstance().mid) {
			VIPInfo mVipInfo = Me.getInstance().vipInfo;
			if (mVipInfo == null) {
				mVipInfo = new VIPInfo();
			}
			Drawable drawable = App.res
					.getDrawable(R.drawable.four_small_item_bg);
			drawable.setBounds(0, 0, 0,
					(int) App.res.getDimension(R.dimen.layy50));
			convertView.findViewById(R.id.background).setBackgroundDrawable(
					drawable);
			usernameTxt.setText(Me.getInstance().mnick);
			setTextView(mVipInfo.isVIP(), usernameTxt);
			vipLevel.setBackgroundResource(VipLevels
					.getVipTitleIconByLevel(mVipInfo.getLevel()));

			if (mVipInfo.isVIP() == 2) {
				ButtonTouchStateListener.black(vipLevel);
			}

		} else {
			// For other players, the details come from the room's user manager. If the user is not
			// found there, the name from the game-over data is used and the VIP icon is removed.
			convertView.setBackgroundDrawable(null);
			User user = getUserByMid(info.userId);
			if (user != null) {
				usernameTxt.setText(user.nickName);
				vipLevel.setBackgroundResource(VipLevels
						.getVipTitleIconByLevel(user.vipLevel));
				if(user.isVip==2){
					ButtonTouchStateListener.black(vipLevel);
				}
				setTextView(user.isVip, usernameTxt);
			} else {
				usernameTxt.setText(info.name);
				vipLevel.setBackgroundDrawable(null);
			}
		}

		// The first three rows get the medal drawables looked up by name, friend_ranklist1 to
		// friend_ranklist3.
		if (position < 3) {
			int resid = App.res.getIdentifier("friend_ranklist"
					+ (position + 1), "drawable", App.getInstance()
					.getPackageName());
			rank.setBackgroundResource(resid);
		} else {
			rank.setBackgroundDrawable(null);
		}
		// cards holds four entries, so only the first four rows show a score and card tally.
		if (position < 4) {
			setWinLoseStatus(info.score, cards[position], wlTxt,wlTxt1);
		} else {
			wlTxt.setText("");
			wlTxt1.setText("");
		}

		return convertView;
	}
	

	private User getUserByMid(int mid) {// 得到用户信息
		User user = null;
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			user = room.getUserManager().getUserByUserId(mid);
		}
		return user;
	}
	private void setTextView(int isvip, TextView view) {// 设置颜色
		// Only isvip equal to 1 gives a red name; every other value, including 2, is white.
		if (isvip == 1) {
			view.setTextColor(Color.RED);
		} else {
			view.setTextColor(Color.WHITE);
		}
	}
	private void setWinLoseStatus(int money, int number, TextView view,TextView num) {// 设置每个玩家的赢或输
		String value = money + "";
		// Positive scores are drawn yellow; zero and negative scores use the same light blue as
		// the card tally.
		if (money > 0) {
			
			view.setTextColor(0xffffff00);
		} else {
			view.setTextColor(0xff94c4e4);

		}
		view.setText(value);
		num.setText(getCardStr(number));
		num.setTextColor(0xff94c4e4);
	}
	
	private String getCardStr(int number) {
		String rtn;
		// A positive number reads as cards won. Zero and negatives read as cards lost, with the
		// absolute value shown, so 0 appears as losing 0 cards.
		if (number > 0) {
			rtn = "(赢" + number + "张)";
		} else {
			rtn = "(输" + Math.abs(number) + "张)";
		}
		return rtn;
	}
}


}
