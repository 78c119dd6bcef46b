/*
 * Shows the current player's friend ranking. On create it fills the header with the player's own
 * nickname, money, avatar and VIP badge, then sends a rank-list PHP request. Its callback,
 * onPHPFinish, refills the shared data list, refreshes the adapter and asks the hall socket which
 * listed friends are online. The socket reply writes userState into matching entries, which
 * Holder.bindData turns into a status text and a visible or hidden track button. Tapping track
 * sends a friend-track request behind a cancellable progress dialog.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendRankListRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList.FriendInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendRankList;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallQueryOnlineFriendsCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallFriendTrackImpl;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import zzp.common.android.CachedListImageUrlLoader;
import zzp.common.android.ListImageLoader;

/**
 * Implements the PHP callback itself, so the rank-list response arrives in onPHPFinish on this
 * activity.
 */
public class FriendRankListActivity extends BaseActivity implements AbstractPHPRequest.PHPRequestCallback<ResultBeanFriendRankList>{

	private ListView myFriendRankList;
	/**
	 * Shared by the adapter, onPHPFinish and the online-status reply; the list index is the row
	 * position, so rank = index + 1.
	 */
	private List<ResultBeanFriendList.FriendInfo> data = new ArrayList<ResultBeanFriendList.FriendInfo>();
	private RankAdapter adapter;
	private ProgressBar loadBar;
	private ListImageLoader imageLoader;
	private ImageView myHeadImg;
	private TextView myMoneyTxt;
	private TextView tv_myrank;
	private ImageView iv_viplevel;
	private TextView tv_mynick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must exist before the adapter binds rows, because getView calls imageLoader for every
		// row; icons are cached under the app cache directory.
		imageLoader = new CachedListImageUrlLoader(getCacheDir().getAbsolutePath()+"/icon", this);
		setContentView(R.layout.friend_rank_list_layout);
		initView();
		initMeData();
		// Order matters: initView must run first because initMeData and requestRankListData write
		// into the views it looks up.
		requestRankListData();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Installed on every resume; onPause clears it only when the activity is finishing.
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}


	private void initView() {
		myFriendRankList = (ListView) findViewById(R.id.rank_list_view_id);
		loadBar = (ProgressBar) findViewById(R.id.rank_process_bar);
		myHeadImg = (ImageView) findViewById(R.id.rank_head_image);
		myMoneyTxt = (TextView) findViewById(R.id.friend_my_gold);
		tv_myrank = (TextView) findViewById(R.id.my_rank_status);
		iv_viplevel=(ImageView) findViewById(R.id.iv_vipicon);
		tv_mynick=(TextView) findViewById(R.id.friend_my_name);
		// Hidden by default; initMeData shows it only when the player's level maps to an icon.
		iv_viplevel.setVisibility(View.GONE);
		adapter = new RankAdapter();
		myFriendRankList.setAdapter(adapter);
	}

	private void initMeData() {
		loadMyImage();
		tv_mynick.setText(Me.getInstance().mnick);
		myMoneyTxt.setText(""+Util.formatMoney(Me.getInstance().money));
		int vip_id=VipLevels.getVipTitleIconByLevel(Me.getInstance().vipInfo
				.getLevel());
		tv_mynick.setTextColor(Color.WHITE);
		// A level icon id of 0 hides the badge. An active VIP also gets a red nickname, an expired
		// VIP gets a blackened badge, and any other state hides the badge even though an icon
		// exists.
		if(vip_id!=0){
			iv_viplevel.setImageResource(vip_id);
			iv_viplevel.setVisibility(View.VISIBLE);
			if ( Me.getInstance().vipInfo.isVipUser()) {
				tv_mynick.setTextColor(Color.RED);
			} else if (Me.getInstance().vipInfo.isExpiredVipUser()) {
				ButtonTouchStateListener.black(iv_viplevel);

			} else {
				iv_viplevel.setVisibility(View.GONE);
			}
		}else{
			iv_viplevel.setVisibility(View.GONE);
		}
	}

	private void loadMyImage() {
		// If the large avatar is not loaded yet it is fetched asynchronously; the callback checks
		// isFinishing so it does not touch views of a closing activity.
		if(Me.getInstance().bmp_big == null){
			Me.getInstance().loadMyIcon(new Me.OnLoadIconCallback() {
				@Override
				public void onIconLoadOK() {
					if(isFinishing())
						return;
					myHeadImg.setImageBitmap(Me.getInstance().bmp_big);
				}
			});

		}else
			myHeadImg.setImageBitmap(Me.getInstance().bmp_big);
	}


	private void requestRankListData() {
		// The list stays hidden behind the progress bar until onPHPFinish reverses both, on
		// success or failure.
		myFriendRankList.setVisibility(View.INVISIBLE);
		loadBar.setVisibility(View.VISIBLE);
		FriendRankListRequest request = new FriendRankListRequest();
		request.setCallback(this);
		executePHPRequest(null, request, true);
	}
	
	private void requestOnlineStatus(){
		final HallSocket hallSocket = App.hallSocket;
		// Without a hall socket no query is sent, and each friend's userState keeps the value from
		// the rank response.
		if(hallSocket==null)return;
		
		// Only non-null entries contribute their mid to the query.
		List<Integer> checkedMids = new ArrayList<Integer>();
		for(int i=0;i<data.size();i++){
			FriendInfo fi = data.get(i);
			if(fi!=null){
				checkedMids.add(fi.mid);
			}
		}
		
		App.hallSocket.sendQueryOnlineFriends(checkedMids, new HallQueryOnlineFriendsCallback() {
			@Override
			public void onOnlineFriendsResponse(
					final List<Object[]> friends) {
				// The update is handed to App.post as a Runnable instead of changing data and the
				// adapter directly inside the socket callback.
				App.post(new Runnable() {
					public void run() {
						Iterator<Object[]> iter = friends.iterator();
						while (iter.hasNext()) {
							Object[] obj = iter.next();
							int mid = (Integer) obj[0];
							int gid = (Integer) obj[1];
							// Consumed entries are removed from the reply list. A reply whose mid
							// matches no friend is ignored, and only the first friend with that
							// mid is updated.
							iter.remove();
							for (FriendInfo friend : data) {
								if (friend.mid == mid) {
									friend.userState = gid;
									break;
								}
							}
						}
						notifyFriendsList();
					}
				});
			}
		});
	}

	@Override
	public void onPHPFinish(ResultBeanFriendRankList result) {
		if(result.success()){
			// Ranks up to 1000 are shown with the formatted string; for example, 57 fills the
			// friend_my_rank format with 57. Anything higher shows a fixed no-rank text.
			if(result.myrank <= 1000){
				String tileFormat = getString(R.string.friend_my_rank);
				tv_myrank.setText(String.format(tileFormat, result.myrank));
			}else{
				tv_myrank.setText(R.string.friend_my_rank_no);
			}
			// Clear then addAll replaces the whole list, so rows from a previous response never
			// remain.
			data.clear();
			data.addAll(result.list);
			notifyFriendsList();
			// Called after data is filled because the query reads its mids from data.
			requestOnlineStatus();
		}else 
			Util.showToast(App.getInstance().getString(R.string.friend_refresh_failed));
		
		loadBar.setVisibility(View.INVISIBLE);
		myFriendRankList.setVisibility(View.VISIBLE);
	}

	private void notifyFriendsList() {
		if(isFinishing())
			return;
		// The adapter is normally created in initView; the else branch rebuilds it if it is
		// missing.
		if(adapter!=null) {
			adapter.notifyDataSetChanged();
		} else{
			adapter = new RankAdapter();
			myFriendRankList.setAdapter(adapter);
		}
	}

	private class RankAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Rows have no stable id, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Recycled rows reuse the Holder stored in the view tag instead of looking up the
			// child views again.
			if(convertView == null){
				convertView = LayoutInflater.from(FriendRankListActivity.this).inflate(R.layout.friend_rank_list_item,null);
				holder = Holder.createHoder(convertView);
				convertView.setTag(holder);
			}else
				holder = (Holder)convertView.getTag();


			final FriendInfo info = data.get(position);
			holder.bindData(info, position);
			// Default avatar by sex (0 means man) stays visible until imageLoader replaces it with
			// the friend's icon URL.
			holder.headImg.setImageResource(info.sex == 0 ? R.drawable.icon_default_man : R.drawable.icon_default_women);
			imageLoader.load(holder.headImg, info.icon, null);
			
			
			// A new listener is set on every bind so a recycled row tracks its current friend, not
			// the one it showed before.
			holder.statusBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(App.getInstance(), "friend_ranktrace_btn");
					track(info);
				}
			});

			return convertView;

		}


	}

	/**
	 * 快速加入好友
	 */
	private void track(final FriendInfo info) {
		final HallSocket hallSocket = App.hallSocket;
		// Without a hall socket the tap does nothing.
		if (hallSocket == null) return;
		this.setProgressDialogOnCancelgListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog drops the pending track callback and cancels any room
				// login started by the track.
				hallSocket.removeTrackCallback();
				SocketHelper.cancelLoginRoom();
			}
		});
		this.showProgressDialog(getString(R.string.friend_tracing), true);
		hallSocket.sendTrackFriend(info.mid, new HallFriendTrackImpl(this));
	}

	private static class Holder{
		public ImageView headImg;
		public TextView name;
		public TextView money;
		public TextView tv_status;
		public ImageView iv_friendvip;
		public Button statusBtn;
		public Button sortBtn;


		public static Holder createHoder(View contentView){
			Holder holder = new Holder();
			holder.sortBtn = (Button) contentView.findViewById(R.id.rank_list_sort_image);
			holder.headImg = (ImageView) contentView.findViewById(R.id.rank_list_head_image);
			holder.name = (TextView) contentView.findViewById(R.id.friend_name);
			holder.money = (TextView) contentView.findViewById(R.id.friend__gold);
			holder.statusBtn = (Button) contentView.findViewById(R.id.friend_rank_status);
			holder.tv_status=(TextView) contentView.findViewById(R.id.tv_status);
			holder.iv_friendvip=(ImageView) contentView.findViewById(R.id.iv_vipicon);
			ButtonTouchStateListener.$(holder.statusBtn);

			return holder;
		}



		public void bindData(FriendInfo info, int positoin) {
			setSortBtn(positoin);
			name.setText(info.mnick);
			money.setText(Util.formatMoney(info.money)+"");
			headImg.setImageResource(info.sex == 0 ? R.drawable.icon_default_man : R.drawable.icon_default_women);

			int vip_id=VipLevels.getVipTitleIconByLevel(info.vipLevel);
			iv_friendvip.setVisibility(View.GONE);
			name.setTextColor(Color.WHITE);
			if(vip_id!=0){
				iv_friendvip.setVisibility(View.VISIBLE);
				iv_friendvip.setImageResource(vip_id);
				// isVip 1 gives a red name, 2 blackens the badge, and any other value hides the
				// badge.
				if ( info.isVip==1) {
					name.setTextColor(Color.RED);
				} else if (info.isVip==2) {
					ButtonTouchStateListener.black(iv_friendvip);
				} else {
					iv_friendvip.setVisibility(View.GONE);
				}
			}

			
			// A userState that GameLevelHelper maps to a game shows that room name with the track
			// button. -2 is offline, 0 is private and trackable, and 1 or anything else shows
			// online without the button.
			Game game = GameLevelHelper.getGameByLevel(info.userState);
			if(game!=null) {
				String txt = game.spaceName;
				tv_status.setText(txt);
				statusBtn.setVisibility(View.VISIBLE);
			} else if (info.userState == -2){
				tv_status.setText(R.string.friend_offlined);
				statusBtn.setVisibility(View.INVISIBLE);
			} else if (info.userState == 0){
				tv_status.setText(R.string.friend_private_chu);
				statusBtn.setVisibility(View.VISIBLE);
			} else if (info.userState == 1){
				tv_status.setText(R.string.friend_onlined);
				statusBtn.setVisibility(View.INVISIBLE);
			} else {
				tv_status.setText(R.string.friend_onlined);
				statusBtn.setVisibility(View.INVISIBLE);
			}
			
		}

		public void setSortBtn(int position){
			// Text is cleared first so a recycled row reused for the top three does not keep an
			// old number.
			sortBtn.setText("");
			switch (position) {
			case 0:
				sortBtn.setBackgroundResource(R.drawable.friend_ranklist1);
				break;
			case 1:
				sortBtn.setBackgroundResource(R.drawable.friend_ranklist2);
				break;
			case 2:
				sortBtn.setBackgroundResource(R.drawable.friend_ranklist3);
				break;

			// From the fourth row on the background is removed and the 1-based rank is shown;
			// position 3 shows "4".
			default:
				sortBtn.setBackgroundDrawable(null);
				sortBtn.setText((position+1)+"");
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Finishes before applying the close transition so the animation plays on the way out.
		this.finish();
		Util.overridePendingTransitionClose(this);
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Only a finishing activity clears the invite observer and socket callbacks; a simple
		// pause keeps them so replies still reach this screen.
		if(isFinishing()){
			HallInviteHandler.setInviteObserver(null);
			if(App.hallSocketAlive())
				App.hallSocket.removeAllCallbacks();
		}
	}
}
