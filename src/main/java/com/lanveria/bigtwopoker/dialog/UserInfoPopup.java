/*
 * Shows a player's profile card as a popup in the game room, with add-friend and VIP kick actions
 * for that player. The constructor inflates the layout and fixes the size. init(User) must run
 * before show() or currentUserId(), because both read the stored user; it fills every field and
 * picks which buttons are visible from room state and the local player's permissions. show()
 * places the card next to that player's seat frame. Clicks go to onClick, which sends a friend
 * request through a static helper or a kick through the room socket, and a successful friend add
 * is reported to a single static listener.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.bean.User;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.UserManager;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendAddRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendAdd;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

public class UserInfoPopup extends PopupWindow implements View.OnClickListener {
	User user;
	Resources res;
	Button bt_addfriend;
	Button bt_kick;

	/**
	 * Root view whose background drawable init swaps so the card's shape matches the seat it
	 * points at.
	 */
	View bg;
	TextView tv_name;
	TextView tv_money;
	TextView tv_level;
	TextView tv_ante;
	TextView tv_money_title;
	TextView tv_winrate;
	ImageView iv_icon;
	private ImageView iv_vip;
	/**
	 * Pixel size read once from dimension resources; show() uses width and height to offset the
	 * popup from the seat frame.
	 */
	int width;
	int height;
	ImageView iv_sex;

	public UserInfoPopup(Context context) {
		super(context);
		res = context.getResources();
		View view = LayoutInflater.from(context).inflate(R.layout.userinfo,
				null);
		this.setContentView(view);
		// A background drawable together with setOutsideTouchable lets a touch outside the card
		// dismiss it, and setFocusable(false) leaves input focus with the room.
		this.setBackgroundDrawable(new ColorDrawable());
		this.setFocusable(false);
		this.setTouchable(true);
		this.setOutsideTouchable(true);

		height = context.getResources().getDimensionPixelSize(R.dimen.layx310);
		width = context.getResources().getDimensionPixelSize(R.dimen.layx491);
		this.setWidth(width);
		this.setHeight(height);

		this.update();

		bt_addfriend = (Button) view.findViewById(R.id.bt_addfriend);
		bt_kick = (Button) view.findViewById(R.id.bt_kick);
		// Hidden by default; only init can make it visible, when the local player may kick.
		bt_kick.setVisibility(View.GONE);
		ButtonTouchStateListener.$(bt_addfriend,bt_kick);


		bg = view.findViewById(R.id.bg);
		tv_money_title = (TextView) view.findViewById(R.id.tv_money_title);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_level = (TextView) view.findViewById(R.id.tv_level);
		tv_ante = (TextView) view.findViewById(R.id.tv_ante);
		tv_winrate = (TextView) view.findViewById(R.id.tv_winrate);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
		iv_vip = (ImageView) view.findViewById(R.id.iv_vip);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.d(this, "UserInfoPopup.width:" + getWidth());
				Log.d(this, "UserInfoPopup.height:" + getHeight());
				// Returns false so the touch is only logged and still reaches the child views.
				return false;
			}
		});
		bt_addfriend.setOnClickListener(this);
		bt_kick.setOnClickListener(this);
	}

	public void init(User user) {
		this.user = user;
		// Visibility rules are applied in order, so later checks win: viewing yourself hides both
		// buttons, tournament rooms hide both, and match rooms hide kick even if it was just
		// shown.
		if (user.userId == Me.getInstance().mid) {
			bt_addfriend.setVisibility(View.GONE);
			bt_kick.setVisibility(View.GONE);
		} else {
			bt_addfriend.setVisibility(View.VISIBLE);
			if (Me.getInstance().kickUser == 1) {
				bt_kick.setVisibility(View.VISIBLE);
			}
		}
		if (RoomData.isTour) {
			bt_addfriend.setVisibility(View.GONE);
			bt_kick.setVisibility(View.GONE);
		}
		if (RoomData.isMatch) {
			tv_money_title.setText("积分：");
			bt_kick.setVisibility(View.GONE);
		} else {
			tv_money_title.setText(R.string.gold);
		}
		// 加入VIP相关的
		iv_vip.setImageResource(VipLevels.getVipResByLevel(user.vipLevel));
		iv_vip.setVisibility(View.VISIBLE);
        // isVip 1 means an active VIP (red name, VIP frame, normal badge), 2 means an expired VIP
        // (badge drawn blackened), and any other value hides the badge.
        if (user.isVip==1) {// vip用户
        	tv_name.setTextColor(Color.RED);
			iv_icon.setBackgroundResource(R.drawable.vipframe);
			ButtonTouchStateListener.blackOrRestore(iv_vip,false);
        }else{
        	if(user.isVip==2){// 曾是VIP的用户，vip过期了
        		ButtonTouchStateListener.black(iv_vip);
        	}else{// 本身就不是VIP用户
        		iv_vip.setVisibility(View.INVISIBLE);
        	}
        	tv_name.setTextColor(Color.WHITE);
			iv_icon.setBackgroundResource(R.drawable.userinfo_icon_bg);
        }
        
		tv_name.setText(user.nickName);

		iv_sex.setImageResource(user.sex == 0 ? R.drawable.sex_male
				: R.drawable.sex_female);
		// Match rooms show the match score under the same money view whose title was changed
		// above.
		if (RoomData.isMatch) {
			tv_money.setText(Util.formatMoney(user.matchScore));
		} else {
			tv_money.setText(Util.formatMoney(user.money));
		}

		Level level = Levels.getLevel(user.level);
		// Level 5 with a known title shows as "5(title)"; if Levels has no entry it shows just
		// "5".
		tv_level.setText(user.level
				+ (level != null ? ("(" + level.title + ")") : ""));

		tv_ante.setText(user.winCount + res.getString(R.string.user_win)
				+ user.loseCount + res.getString(R.string.user_lose));

		String winrate;
		// Integer percentage that rounds down: 3 wins and 1 loss give 300 / 4 = "75%", 2 wins and
		// 1 loss give "66%". No games played, or no losses, shows "100%" and so avoids dividing by
		// zero.
		if (user.loseCount + user.winCount == 0) {
			winrate = "100%";
		} else{
			if(user.loseCount==0){
				winrate = "100%";
			}else{
				winrate = user.winCount * 100
						/ (user.winCount + user.loseCount) + "%";
			}
		}
		tv_winrate.setText(winrate);

		iv_icon.setImageBitmap(user.bmp_big);
		// Only seats 0 to 3 have a background; any other seat keeps the one from the previous
		// init.
		switch (user.clientSeatId) {
		case 0:
			bg.setBackgroundResource(R.drawable.userinfo_bg_right);
			break;
		case 1:
			bg.setBackgroundResource(R.drawable.userinfo_bg_top);
			break;
		case 2:
			bg.setBackgroundResource(R.drawable.userinfo_bg_left);
			break;
		case 3:
			bg.setBackgroundResource(R.drawable.userinfo_bg_bottom);
			break;
		}
		// The button state comes from user.isAdd, which addFriend sets, so reopening the card for
		// the same user keeps it disabled.
		if (user.isAdd) {
			bt_addfriend.setText("已添加");
			bt_addfriend.setEnabled(false);
			ButtonTouchStateListener.black(bt_addfriend);
		} else {
			bt_addfriend.setEnabled(true);
			bt_addfriend.setText(App.res.getString(R.string.room_userinfo_dlg_addfriend_text));
			ButtonTouchStateListener.restore(bt_addfriend);
		}
	}

	/**
	 * 获取当前UserInfoPopup内容所属的用户id。
	 */
	public int currentUserId () {
		return user.userId;
	}
	
	public void show() {
		int locationX = 0;
		int locationY = 0;

		// Coordinates are offsets from the room's top-left corner, because showAtLocation is
		// called with TOP|LEFT gravity; a seat other than 0 to 3 leaves the popup at (0, 0).
		switch (user.clientSeatId) {
		case 0:
			// Seat 0: the card's right edge meets the frame's left edge.
			locationX = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					- width;
			locationY = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId]
					- ConfigUtil.getHeight(20);
			break;
		case 1:
			// Seat 1: centred under the frame. With frame x 300, frame width 100 and card width
			// 491: 300 - 245 + 50 = 105.
			locationX = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					- width / 2 + UserManager.USER_FRAMES_SIZE_WIDTH / 2;
			locationY = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_HEIGHT;
			break;
		case 2:
			locationX = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_WIDTH;
			locationY = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId]
					- ConfigUtil.getHeight(20);
			break;
		case 3:
			locationX = UserManager.USER_FRAMES_SIZE_X[user.clientSeatId]
					+ UserManager.USER_FRAMES_SIZE_WIDTH;
			locationY = UserManager.USER_FRAMES_SIZE_Y[user.clientSeatId]
					- height+ConfigUtil.getHeight(100);
			break;
		}
		this.showAtLocation(App.getRoomActivity()
				.getDecorView(), Gravity.TOP | Gravity.LEFT, locationX,
				locationY);
	}

	@Override
	public void onClick(View v) {
		if (v == bt_addfriend) {
			MobclickAgent.onEvent(App.getInstance(),
					"room_userinfo_addfriend");
			addFriend();
		}
		if (v == bt_kick){
			MobclickAgent.onEvent(App.getInstance(),
					"room_vip_kickuser");
			// Only a VIP may kick. A target already in kickUsers is refused, and nothing is sent
			// while the room socket is down.
			if(Me.getInstance().vipInfo.isVipUser()){
				if(App.getRoomActivity().getUserManager().kickUsers.containsKey(user.userId)){//您已踢过这个用户,不需要再踢
					Util.showToast(App.res.getString(R.string.vip_kicked_haskick));
				}else{
					if(App.roomSocketAlive()){
						// When both kickUser and unkick are 1, a target with a higher active VIP
						// level is refused; otherwise the kick goes through directly.
						if(Me.getInstance().kickUser==1&&Me.getInstance().unkick==1){//免踢点正常
							if(user.isVip==1&&user.vipLevel>Me.getInstance().vipInfo.getLevel()){//对方的VIP等级比你高
								AlertHelper.showToast(App.res.getString(R.string.vip_kicked_high));
							}else{
								// The entry is added under the map's lock and notifyAll wakes any
								// thread waiting on kickUsers before the kick is sent.
								synchronized (App.getRoomActivity().getUserManager().kickUsers) {
									App.getRoomActivity().getUserManager().kickUsers.put(user.userId,user.nickName);
									Log.d("", "kickUser add  " + App.getRoomActivity().getUserManager().kickUsers.get(user.userId));
									App.getRoomActivity().getUserManager().kickUsers.notifyAll();
								}
								App.roomSocket.sendVipKickUser(user.userId);
							}
						}else{//免踢点用光，直接踢
							App.getRoomActivity().getUserManager().kickUsers.put(user.userId,user.nickName);
							App.roomSocket.sendVipKickUser(user.userId);
						}
					}
				}
				
			}else{
				// Non-VIP players get the dialog closed first and then the explanation toast.
				App.getRoomActivity().getDialogManager().dismissUserInfoDialog();
				AlertHelper.showToast(App.res.getString(R.string.vip_kicked_notvip));
			}
		}
	}

	/**
	 * The button is disabled and isAdd set right away, before the server replies, so a second tap
	 * cannot send a repeat request.
	 */
	private void addFriend() {
	    addFriend_inner(user.userId);
		bt_addfriend.setText("已添加");
		bt_addfriend.setEnabled(false);
		ButtonTouchStateListener.black(bt_addfriend);
		user.isAdd = true;
	}
	
	/**
	 * 添加用户为好友。
	 */
	private static void addFriend_inner (int userid) {
		FriendAddRequest request = new FriendAddRequest(userid);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanFriendAdd>() {
			@Override
			public void onPHPFinish(ResultBeanFriendAdd t) {
				Log.d("UserInfoPopup", "onPHPFinish:"+t.success()+","+t.user);
				RoomInterface room = App.getRoomActivity();
				// Only a success with a returned friend, while a room is still open, updates the
				// invite list and calls the listener.
				if (room != null && t.success() && t.user != null) {
					String base = App.res.getString(R.string.friend_room_add_success);
					Util.showToast(String.format(base, t.user.mnick));
					FriendInviteDialog.friends.add(t.user);

					if (addFriendListener != null) {
						addFriendListener.onAddFriendSuccess(t.user);
					}
				}
			}
		});
		request.execute();
        // This toast is posted as soon as the request is started, whatever the later result.
        App.post(new Runnable() {
            
            @Override
            public void run() {
                Util.showToast(R.string.friend_room_add_requested);
            }
        });
	}
	
	/**
	 * Static, so one listener serves every popup; setting a new one replaces the old one, and
	 * passing null stops the callbacks.
	 */
	private static OnAddFriendListener addFriendListener;
	
	/**
	 * 添加好友的回调接口。
	 */
	public static interface OnAddFriendListener {
		void onAddFriendSuccess(ResultBeanFriendList.FriendInfo friend);
	}
	
	/**
	 * 添加好友回调监听。
	 */
	public static void setOnAddFriendListener (OnAddFriendListener listener) {
		addFriendListener = listener;
	}
}
