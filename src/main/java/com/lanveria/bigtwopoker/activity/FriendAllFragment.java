/*
 * Shows the current player's friend list with a detail panel for the checked friend, and lets the
 * player add, delete, send gold to and trace friends. Friend data comes from PHP requests run
 * through the host BaseActivity, and online state comes from a hall socket query. Both write into
 * friendsList, which backs AllFriendsAdapter. The checked row of the pull-to-refresh list drives
 * getCurrentSelectedFriend. After each change, notifyFriendsList re-sorts and redraws the list,
 * and showCurrentUserInfo repaints the panel and button states. Views are looked up in
 * onActivityCreated, so the other methods assume it has already run.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest.PHPRequestCallback;
import com.lanveria.bigtwopoker.net.php.request.FriendAddRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendDelRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendListRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendSearchRquest;
import com.lanveria.bigtwopoker.net.php.request.FriendSendGoldRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendAdd;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendDel;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendList.FriendInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendSearch;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendSendGold;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.HallQueryOnlineFriendsCallback;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallFriendTrackImpl;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.PullRefreshListView;
import com.lanveria.bigtwopoker.util.PullRefreshListView.OnRefreshListener;
import com.lanveria.bigtwopoker.util.PullRefreshListView.PullAdapter;
import com.lanveria.bigtwopoker.util.SocketHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import zzp.common.android.CachedListImageUrlLoader;
import zzp.common.android.ListImageLoader;
import zzp.common.android.ListImageLoader.OnLoadCallback;

public class FriendAllFragment extends Fragment implements OnClickListener, OnItemClickListener {
	/**
	 * Backing data for the adapter, where friend at index i is drawn at list position i + 1.
	 * Request callbacks, the online-state query and the refresh methods below all mutate it in
	 * place, so the adapter never needs a new list.
	 */
	private List<FriendInfo> friendsList = new ArrayList<FriendInfo>();
	AllFriendsAdapter adapter;
	PullRefreshListView list_allfriends;
	private View view_main;
	Button bt_add, bt_del, bt_gift, bt_trace;
	EditText et_search;
	TextView tv_level, tv_loginRole, tv_winrate, tv_nick;
	View tv_empty;
	ImageView friend_icon, iv_vip;
	LinearLayout linearShow; // 朋友资料显示
	private View progress_container; // 资料进度条
	/**
	 * Created in onActivityCreated with a cache folder named icon under the app cache dir, used by
	 * the list rows and the add dialog, and disposed in onDetach.
	 */
	private ListImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the child with id main is kept, because onResume and onStop swap its background.
		View view = inflater.inflate(R.layout.friend_myfriends, null);
		view_main = view.findViewById(R.id.main);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 图像处理 */
		imageLoader = new CachedListImageUrlLoader(getActivity().getCacheDir()
				.getAbsolutePath()
				+ "/icon", getActivity());
		findViews();
		addListener();
		// The list stays hidden behind the progress container until the first friend list response
		// arrives, and refreshFriendsList's callback reverses both visibilities.
		list_allfriends.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.VISIBLE);
		
		refreshFriendsList();
		showCurrentUserInfo();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onStop, so the large background drawable is only attached while the fragment
		// is in the foreground.
		view_main.setBackgroundResource(R.drawable.friend_bg);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Dropping the drawable while stopped lets it be released, and onResume sets it again.
		view_main.setBackgroundDrawable(null);
	}

	/**
	 * 监听器
	 */
	private void addListener() {
		bt_add.setOnClickListener(this);
		bt_del.setOnClickListener(this);
		bt_gift.setOnClickListener(this);
		bt_trace.setOnClickListener(this);
		// Button state helper applied to all four action buttons; the same helper later greys or
		// restores bt_trace and bt_gift.
		ButtonTouchStateListener.$(bt_add, bt_trace, bt_del, bt_gift);

		adapter = new AllFriendsAdapter();
		// Single choice mode is what makes getCheckedItemPosition meaningful; every selection read
		// in this class depends on it.
		list_allfriends.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list_allfriends.setAdapter(adapter);
		// Position 1 is the first friend row, because indices are shifted by one against
		// friendsList throughout this class.
		list_allfriends.setSelection(1);
		list_allfriends.setItemChecked(1, true);
		list_allfriends.setOnItemClickListener(this);
	}

	/**
	 * 找控件
	 */
	private void findViews() {
		list_allfriends = (PullRefreshListView) (getView()
				.findViewById(R.id.friends_list));
		bt_add = (Button) getView().findViewById(R.id.bt_add);
		bt_del = (Button) getView().findViewById(R.id.bt_del);
		bt_gift = (Button) getView().findViewById(R.id.bt_givegift);
		bt_trace = (Button) getView().findViewById(R.id.bt_trace);
		et_search = (EditText) getView().findViewById(R.id.ed_entryId);
		friend_icon = (ImageView) getView().findViewById(R.id.friend_icon);
		linearShow = (LinearLayout) getView().findViewById(R.id.linearshow);
		tv_level = (TextView) getView().findViewById(R.id.tv_level);
		tv_loginRole = (TextView) getView().findViewById(R.id.tv_loginrole);
		tv_nick = (TextView) getView().findViewById(R.id.tv_nick);
		tv_winrate = (TextView) getView().findViewById(R.id.tv_winrate);
		progress_container = getView().findViewById(R.id.progress_container);
		tv_empty = getView().findViewById(R.id.tv_empty);
		iv_vip = (ImageView) getView().findViewById(R.id.iv_vip);
		iv_vip.setVisibility(View.GONE);

		/* 下拉刷新 */
		list_allfriends.setPullAdapter(new FriendPullAdapter());
		// A pull gesture reruns the same request used at start-up, and that request's callback
		// calls onRefreshComplete to close the header.
		list_allfriends.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				MobclickAgent.onEvent(getActivity(), "friend_listpullrefresh_btn");
				refreshFriendsList();
			}
		});
		list_allfriends
				.setHeaderBackgroundResource(R.drawable.friend_list_headerbg);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_add:// 添加好友
			// The search text is trimmed, so input of only spaces counts as empty and forces the
			// soft keyboard open with a toast.
			String tomid = et_search.getText().toString().trim();
			InputMethodManager mgrInputMethodManager = (InputMethodManager) App
					.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (TextUtils.isEmpty(tomid)) {
				Util.showToast(R.string.alert_search_friend_no_content);
				mgrInputMethodManager.showSoftInput(et_search,
						InputMethodManager.SHOW_FORCED);

			} else {				
				// The player's own mid is turned into a string and compared with the typed text,
				// so searching for yourself only shows an alert and sends no request.
				if(new StringBuilder().append(Me.getInstance().mid).toString().equals(tomid)){
					getBaseActivity().showAlert(R.string.friend_add_alert_self);
				}else{
					MobclickAgent.onEvent(getActivity(), "friend_add_btn");
					searchFriend(tomid);					
					// The field is cleared right after the search is sent; searchFriend has
					// already captured the id as a parameter.
					et_search.setText("");
				}				
				Util.hideSoftKeyboard(getBaseActivity());
			}
			break;
		case R.id.bt_del:
			MobclickAgent.onEvent(getActivity(), "friend_mydel_btn");

			// The delete request is only sent from the confirm listener; the cancel listener only
			// logs an analytics event.
			Util.showAlert(getActivity(), true,
					getString(R.string.alert_del_friend_title),
					getString(R.string.alert_del_friend_txt), null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "friend_mydelok_btn");

							// 删除好友
							delFriend();
						}
					},
					null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(getActivity(), "friend_mydelcancel_btn");

						}
					});
			break;
		case R.id.bt_givegift:
			MobclickAgent.onEvent(getActivity(), "friend_givegift_btn");

			sendGold();
			break;
		case R.id.bt_trace:
			MobclickAgent.onEvent(getActivity(), "friend_trace_btn");

			trace();
			break;
		}
	}

	/**
	 * 追踪好友
	 */
	private void trace() {
		// Tracing needs a live activity, a checked friend and an existing hall socket; if any is
		// missing, the tap does nothing.
		if (alive()) {
			final FriendInfo info = getCurrentSelectedFriend();
			if (info != null) {
				final HallSocket hallSocket = App.hallSocket;
				if (hallSocket != null) {
					// Cancelling the progress dialog removes the pending track callback and
					// cancels room login, so a late track reply cannot move the player after they
					// backed out.
					getBaseActivity().setProgressDialogOnCancelgListener(
							new OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									hallSocket.removeTrackCallback();
									SocketHelper.cancelLoginRoom();
								}
							});
					getBaseActivity().showProgressDialog(
							getString(R.string.friend_tracing), true);
					// The result of the track request is handled by HallFriendTrackImpl with the
					// activity, not by this fragment.
					hallSocket.sendTrackFriend(info.mid,
							new HallFriendTrackImpl(getBaseActivity()));
				}
			}
		}
	}

	/**
	 * Checked by request and socket callbacks before touching the UI, since they can finish after
	 * the activity is gone or finishing.
	 */
	public boolean alive() {
		Activity act = getActivity();
		return act != null && !act.isFinishing();
	}

	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	/**
	 * 当前选择的好友
	 */
	private FriendInfo getCurrentSelectedFriend() {
		// List positions are one higher than friendsList indices. For example, checked position 3
		// gives index 2, while position 0 or INVALID_POSITION (-1) gives a negative index and
		// returns null, as does any index past the end.
		int position = list_allfriends.getCheckedItemPosition() - 1;
		return position >= 0 && position < friendsList.size() ? friendsList
				.get(position) : null;
	}

	/**
	 * 刷新好友列表
	 */
	private void refreshFriendsList() {
		tv_empty.setVisibility(View.INVISIBLE);
		FriendListRequest listRequest = new FriendListRequest();
		listRequest
				.setCallback(new PHPRequestCallback<ResultBeanFriendList>() {

					@Override
					public void onPHPFinish(ResultBeanFriendList t) {
						// On success the whole list is replaced with the server data, not merged,
						// so any local userState values are lost until refreshFriendsOnlineState
						// answers again.
						if (t.success()) {
							friendsList.clear();
							friendsList.addAll(t.datas);
							if(friendsList.size()>0){
								// Selection 1 scrolls to the first friend row, and -1 is passed
								// when there are no friends.
								list_allfriends.setSelection(1);								
							}else{
								list_allfriends.setSelection(-1);
							}
							notifyFriendsList();
							// 显示当前选择的好友信息
							showCurrentUserInfo();
							// Online state is queried after the list is drawn, so rows first show
							// whatever userState the server data carries.
							refreshFriendsOnlineState();
						} else {
							Util.showToast(getString(R.string.friend_refresh_failed));
						}
						// Runs on success and failure alike, so the pull header always closes and
						// the list becomes visible.
						list_allfriends.onRefreshComplete();
						progress_container.setVisibility(View.INVISIBLE);
						list_allfriends.setVisibility(View.VISIBLE);
					}
				});
		if (alive()) {
			// Passing true and a null message to executePHPRequest; the callback above is only
			// attached here and is triggered by the activity.
			getBaseActivity().executePHPRequest(null, listRequest, true);
		}
	}

	/**
	 * 通知好友列表
	 */
	private void notifyFriendsList() {
		if (alive()) {
			// Sorting uses FriendInfo's own ordering. The checked position is kept by index, so
			// after a sort the panel shows whichever friend now sits at that row.
			Collections.sort(friendsList);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				adapter = new AllFriendsAdapter();
				list_allfriends.setAdapter(adapter);
			}
			progress_container.setVisibility(View.INVISIBLE);
			list_allfriends.setVisibility(View.VISIBLE);
			// The empty view appears only when the list is empty after a draw; refreshFriendsList
			// hides it again before each request.
			if (friendsList.size() == 0) {
				tv_empty.setVisibility(View.VISIBLE);
			} else {
				tv_empty.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 刷新好友状态
	 */
	private void refreshFriendsOnlineState() {
		// Returns at once for an empty list, so no socket query is sent with no ids.
		final List<FriendInfo> list = friendsList;
		if (list == null || list.size() == 0)
			return;
		// Null entries are skipped when collecting ids, so the id list can be shorter than
		// friendsList.
		List<Integer> mids = new ArrayList<Integer>();
		for (int i = 0; i < list.size(); i++) {
			FriendInfo user = list.get(i);
			if (user != null)
				mids.add(user.mid);
		}
		if (App.hallSocketAlive()) {
			App.hallSocket.sendQueryOnlineFriends(mids,
					new HallQueryOnlineFriendsCallback() {
						@Override
						public void onOnlineFriendsResponse(
								final List<Object[]> friends) {
							if (alive())
								App.post(new Runnable() {
									@Override
									public void run() {
										for (Iterator<Object[]> it = friends
												.iterator(); it.hasNext();) {
											Object[] obj = it.next();
											// Each reply entry is read as an Object array holding
											// the friend id at index 0 and the state value at
											// index 1, which is stored in userState.
											int id = (Integer) obj[0];
											int level = (Integer) obj[1];
											Log.d("FriendAllFragment", id + ","
													+ level);
											// Each entry is removed from the reply list once read,
											// so the list is empty after the loop.
											it.remove();
											// A linear search per reply entry; the first friend
											// with a matching mid is updated, and ids not in the
											// list are ignored.
											for (FriendInfo info : friendsList) {
												if (info.mid == id) {
													info.userState = level;
													break;
												}
											}
										}
										// Both the rows and the detail panel depend on userState,
										// so both are redrawn after the loop.
										notifyFriendsList();
										showCurrentUserInfo();
									}
								});
						}
					});
		}
	}

	/**
	 * Rows are drawn straight from friendsList. The adapter position equals the friendsList index,
	 * and the list view adds one for its header row.
	 */
	private class AllFriendsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return friendsList == null ? 0 : friendsList.size();
		}

		@Override
		public Object getItem(int position) {
			// No bounds check here; callers pass positions within getCount.
			return friendsList == null ? null : friendsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused when convertView is given, so every view state below is reset on
			// each call rather than assumed.
			if (convertView == null) {
				convertView = LayoutInflater.from(App.getInstance()).inflate(
						R.layout.friend_myfrienditem, null);
			}
			TextView tv_nick = (TextView) convertView
					.findViewById(R.id.item_nick);
			TextView tv_money = (TextView) convertView
					.findViewById(R.id.item_money);
			ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
			ImageView img_gender = (ImageView) convertView
					.findViewById(R.id.img_gender);
			TextView tv_online = (TextView) convertView
					.findViewById(R.id.item_online);
			RelativeLayout relative_press = (RelativeLayout) convertView
					.findViewById(R.id.relative_press);
			ImageView iv_friendvip = (ImageView) convertView
					.findViewById(R.id.iv_vipicon);
			// 如果是选中的列表项
			if (list_allfriends.getCheckedItemPosition() - 1 == position) {
				if (position == 0)
					relative_press
							.setBackgroundResource(R.drawable.friend_press1);
				else
					relative_press
							.setBackgroundResource(R.drawable.friend_press2);
			} else {
				relative_press.setBackgroundDrawable(null);
			}

			FriendInfo data = friendsList.get(position);
			tv_nick.setText(data.mnick);
			// 默认头像
			icon.setImageResource(data.sex == 0 ? R.drawable.icon_default_man
					: R.drawable.icon_default_women);
			// Besides the row icon, a loaded bitmap also replaces the detail panel icon, but only
			// if this row is still the checked one when loading ends and the bitmap is non-null.
			imageLoader.load(icon, data.icon, new OnLoadCallback() {

				@Override
				public void onLoadFinish(String url, Bitmap bmp) {
					if (list_allfriends.getCheckedItemPosition() - 1 == position
							&& bmp != null) {
						friend_icon.setImageBitmap(bmp);
					}
				}
			});

			// 查看VIP权限
			iv_friendvip.setVisibility(View.GONE);
			tv_nick.setTextColor(Color.WHITE);
			int id = VipLevels.getVipTitleIconByLevel(data.vipLevel);
			if (id != 0) {
				iv_friendvip.setVisibility(View.VISIBLE);
				iv_friendvip.setImageResource(id);
				if (data.isVip == 1) {
					tv_nick.setTextColor(Color.RED);
				} else if (data.isVip == 2) {
					// 灰色
					ButtonTouchStateListener.black(iv_friendvip);
				} else
					iv_friendvip.setVisibility(View.GONE);
			}

			// A state that maps to a Game shows that game's spaceName. Otherwise -2, 0 and 1 pick
			// fixed strings, and 1 and all other values both show friend_onlined.
			Game game = GameLevelHelper.getGameByLevel(data.userState);
			if (game != null) {
				String str = game.spaceName;
				tv_online.setText(str);
			} else if (data.userState == -2) {
				tv_online.setText(R.string.friend_offlined);
			} else if (data.userState == 0) {
				tv_online.setText(R.string.friend_private_chu);
			} else if (data.userState == 1) {
				tv_online.setText(R.string.friend_onlined);
			} else {
				tv_online.setText(R.string.friend_onlined);
			}
			tv_money.setText(Util.formatMoney(data.money));
			img_gender.setImageResource(data.sex == 0 ? R.drawable.sex_male
					: R.drawable.sex_female);
			return convertView;
		}
	}

	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// In single choice mode the clicked row is already checked here, so the panel reads the
		// new friend, and the list redraw moves the highlight.
		showCurrentUserInfo();
		Log.d("FriendAllFragment", "click:" + position);
		Log.d("FriendAllFragment",
				"checked:" + list_allfriends.getCheckedItemPosition());
		notifyFriendsList();
	}

	/**
	 * 显示当前好友的信息
	 */
	private void showCurrentUserInfo() {
		FriendInfo currentSelectedFriend = getCurrentSelectedFriend();
		// With nothing checked, the panel shows friend_no_bg and hides both the info block and the
		// action buttons.
		if (currentSelectedFriend == null) {
			linearShow.setBackgroundResource(R.drawable.friend_no_bg);
			linearShow.findViewById(R.id.relativeLayout1).setVisibility(
					View.INVISIBLE);
			linearShow.findViewById(R.id.friend_action_layout).setVisibility(
					View.INVISIBLE);
		} else {
			linearShow.setBackgroundDrawable(null);
			linearShow.findViewById(R.id.relativeLayout1).setVisibility(
					View.VISIBLE);
			linearShow.findViewById(R.id.friend_action_layout).setVisibility(
					View.VISIBLE);

			Level level = Levels.getLevel(currentSelectedFriend.level);
			tv_nick.setText(currentSelectedFriend.mnick);
			tv_loginRole.setText(Util
					.getLoginRoleStringBySid(currentSelectedFriend.sid));
			// An unknown level from Levels.getLevel shows an empty title rather than failing.
			tv_level.setText(level == null ? "" : level.title);
			String sheng = new StringBuilder()
					.append(currentSelectedFriend.wintimes)
					.append(getString(R.string.user_win))
					.append(currentSelectedFriend.losetimes)
					.append(getString(R.string.user_lose)).toString();
			tv_winrate.setText(sheng);
			friend_icon
					.setImageResource(currentSelectedFriend.sex == 0 ? R.drawable.icon_default_man
							: R.drawable.icon_default_women);

			// 查看VIP权限
			int id = VipLevels
					.getVipResByLevel(currentSelectedFriend.vipLevel);
			tv_nick.setTextColor(Color.WHITE);
			if (id != 0) {
				iv_vip.setVisibility(View.VISIBLE);
				iv_vip.setImageResource(id);
				if (currentSelectedFriend.isVip == 1) {
					tv_nick.setTextColor(Color.RED);
				} else if (currentSelectedFriend.isVip == 2) {
					ButtonTouchStateListener.black(iv_vip);
				} else
					iv_vip.setVisibility(View.GONE);
			} else {
				iv_vip.setVisibility(View.GONE);
			}

			// Trace is enabled only when userState maps to a Game or equals 0. The states -2, -1,
			// 1 and every other value disable it and grey the button.
			Game game = GameLevelHelper
					.getGameByLevel(currentSelectedFriend.userState);
			if (game != null) {
				ButtonTouchStateListener.restore((Button) bt_trace);
				bt_trace.setEnabled(true);
			} else if (currentSelectedFriend.userState == -2) {
				bt_trace.setEnabled(false);
				ButtonTouchStateListener.black((Button) bt_trace);
			} else if (currentSelectedFriend.userState == -1) {
				bt_trace.setEnabled(false);
				ButtonTouchStateListener.black((Button) bt_trace);
			} else if (currentSelectedFriend.userState == 0) {
				bt_trace.setEnabled(true);
				ButtonTouchStateListener.restore((Button) bt_trace);
			} else if (currentSelectedFriend.userState == 1) {
				bt_trace.setEnabled(false);
				ButtonTouchStateListener.black(bt_trace);
			} else {
				bt_trace.setEnabled(false);
				ButtonTouchStateListener.black(bt_trace);
			}
			// An issend of 0 shows friend_has_gifted and disables the gift button; any other value
			// shows the give text and enables it.
			if (currentSelectedFriend.issend == 0) {
				bt_gift.setText(getString(R.string.friend_has_gifted));
				bt_gift.setEnabled(false);
				ButtonTouchStateListener.blackOrRestore((Button) bt_gift, true);
			} else {
				bt_gift.setText(getString(R.string.friend_give_giftbtn));
				bt_gift.setEnabled(true);
				ButtonTouchStateListener.blackOrRestore((Button) bt_gift, false);
			}
		}
	}

	/**
	 * 查找好友
	 */
	private void searchFriend(final String tomId) {
		// The lookup runs only while the activity is alive. The progress dialog is dismissed first
		// in the callback, whatever the result.
		if (alive()) {
			FriendSearchRquest searchRquest = new FriendSearchRquest(tomId);
			searchRquest
					.setCallback(new PHPRequestCallback<ResultBeanFriendSearch>() {

						@Override
						public void onPHPFinish(final ResultBeanFriendSearch t) {
							getBaseActivity().dismissProgressdialog();
							if (t.success()) {
								if (t.isExistUser()) {
									FriendAlert alert = new FriendAlert(
											getActivity(), t.member);
									alert.setOkListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											MobclickAgent.onEvent(getActivity(), "friend_myensure_btn");

											// The found member is only added when friendsList does
											// not already contain it, which depends on FriendInfo
											// equality. Confirming an existing friend just closes
											// the dialog.
											if (friendsList.contains(t.member)) {

											} else {
												addFriend(t.member.mid);
											}
										}
									});
									alert.setCancelListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											MobclickAgent.onEvent(getActivity(), "friend_myencancel_btn");

										}
									});
									alert.show();
								} else {
									getBaseActivity()
											.showAlert(
													getString(R.string.friend_notexist));
								}

							} else if(t.status() == 2){
								getBaseActivity().showAlert(t.msg);
							}
						}
					});
			getBaseActivity().executePHPRequest("正在搜索", searchRquest, true);
		}
	}

	/**
	 * 添加好友
	 */
	private void addFriend(int tomId) {
		if (alive()) {
			FriendAddRequest addRequest = new FriendAddRequest(tomId);
			addRequest.setCallback(new PHPRequestCallback<ResultBeanFriendAdd>() {

				@Override
				public void onPHPFinish(ResultBeanFriendAdd t) {
					getBaseActivity().dismissProgressdialog();
					// The returned user is appended without re-checking for a duplicate. If it is
					// the only friend, row 1 is checked so the panel has a selection before the
					// redraw.
					if (t.success() && friendsList != null) {
						if(t.user!=null){
							friendsList.add(t.user);
						}
						if (friendsList.size() == 1) {
							list_allfriends.setItemChecked(1, true);
							showCurrentUserInfo();
						}
						notifyFriendsList();
						// A new friend starts without live state, so the online query runs again
						// for the whole list.
						refreshFriendsOnlineState();
					}
				}
			});
			getBaseActivity().executePHPRequest("正在添加好友", addRequest, true);
		}
	}

	/**
	 * 删除好友
	 */
	private void delFriend() {
		if (alive()) {
			// The checked position is captured before the request, because the reply arrives later
			// and the list may change in between.
			final int selectedPosition = list_allfriends
					.getCheckedItemPosition();
			final FriendInfo currentSelectedFriend = getCurrentSelectedFriend();
			// With no friend checked the request is sent with id 0, and removing a null friend on
			// success leaves friendsList unchanged.
			final int i = currentSelectedFriend != null ? currentSelectedFriend.mid
					: 0;
			FriendDelRequest delRequest = new FriendDelRequest(i);
			delRequest
					.setCallback(new PHPRequestCallback<ResultBeanFriendDel>() {

						@Override
						public void onPHPFinish(final ResultBeanFriendDel t) {
							getBaseActivity().dismissProgressdialog();
							if (t.success()) {
								friendsList.remove(currentSelectedFriend);
								System.out.println("上次位置：" + selectedPosition);
								if (friendsList.size() > 0) {
									// Moves the check up one row but never above row 1. For
									// example, deleting from checked position 4 checks 3, and
									// deleting from 1 or 2 checks 1.
									int i = selectedPosition - 1 < 1 ? 1
											: selectedPosition - 1;
									list_allfriends.setSelection(i);
									list_allfriends.setItemChecked(i, true);
								} else {
									// An emptied list clears both the check and the selection with
									// INVALID_POSITION, so the panel falls back to its no-friend
									// state.
									list_allfriends
											.setItemChecked(
													AdapterView.INVALID_POSITION,
													true);
									list_allfriends
											.setSelection(AdapterView.INVALID_POSITION);
								}
								notifyFriendsList();
								showCurrentUserInfo();
							}
						}
					});
			getBaseActivity().executePHPRequest(getString(R.string.friend_deling),
					delRequest, true);
		}
	}

	/**
	 * 送金币
	 */
	private void sendGold() {
		final FriendInfo info = getCurrentSelectedFriend();
		// An issend of 0 means a gift was already sent, so an alert is shown and no request goes
		// out.
		if (info.issend == 0) {
			getBaseActivity().showAlert(getString(R.string.friend_has_gift));
			return;
		}
		final String tomId = new StringBuilder().append(info.mid).toString();
		// The friend id is sent as a decimal string with an empty second argument.
		FriendSendGoldRequest sendGoldRequest = new FriendSendGoldRequest(
				tomId, "");
		sendGoldRequest
				.setCallback(new PHPRequestCallback<ResultBeanFriendSendGold>() {

					@Override
					public void onPHPFinish(ResultBeanFriendSendGold t) {
						getBaseActivity().dismissProgressdialog();
						if (t.success()) {
							int status = t.status;
							// Status 1 marks the friend as gifted and greys the button at once.
							// Status 0 also sets issend to 0, but only shows the failure alert and
							// leaves the button as it was.
							if (status == 1) {
								info.issend = 0;
								Util.showAlert(
										getActivity(),
										getString(R.string.friend_send_gold_alert_success));
								bt_gift.setEnabled(false);
								bt_gift.setText(getString(R.string.friend_has_gifted));
								// 变灰色
								ButtonTouchStateListener.blackOrRestore(
										(Button) bt_gift, true);
							} else if (status == 0) {
								info.issend = 0;
								Util.showAlert(getActivity(),
										getString(R.string.friend_send_gold_alert_failure));
							}
						}
					}
				});
		getBaseActivity().executePHPRequest("", sendGoldRequest, true);
	}

	/**
	 * A confirm dialog showing a searched player's profile. OK and cancel both dismiss it and then
	 * call the listener set by the caller, if one was set.
	 */
	private class FriendAlert extends Dialog {
		private Button ok, cancel;
		private View.OnClickListener okListener;
		private View.OnClickListener cancelListener;
		private ImageView friend_icon, iv_vipLevel;
		private TextView tv_level, tv_gold, tv_nick, tv_winrate;
		private FriendInfo info;

		public void setOkListener(View.OnClickListener okListener) {
			this.okListener = okListener;
		}

		public void setCancelListener(View.OnClickListener cancelListener) {
			this.cancelListener = cancelListener;
		}

		public FriendAlert(Context context, FriendInfo info) {
			super(context);
			this.info = info;
			// 点击"返回按钮"不能让此dialog消失
			setCancelable(false);
			initView();
		}

		private void initView() {
			// Android requires window features before content is set, so this must stay ahead of
			// setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// An empty ColorDrawable makes the window background transparent, so only the layout's
			// own background shows.
			getWindow().setBackgroundDrawable(new ColorDrawable());
			setContentView(R.layout.friend_dialog_add_info_layout);
			findviews();
			setListeners();
			initValues();
		}

		private void findviews() {
			friend_icon = (ImageView) findViewById(R.id.friend_icon);
			tv_level = (TextView) findViewById(R.id.tv_level);
			tv_gold = (TextView) findViewById(R.id.tv_gold);
			tv_nick = (TextView) findViewById(R.id.tv_nick);
			tv_winrate = (TextView) findViewById(R.id.tv_winrate);
			iv_vipLevel = (ImageView) findViewById(R.id.iv_vipLevel);
			cancel = (Button) findViewById(R.id.bt_cancel);
			ok = (Button) findViewById(R.id.bt_ok);

			ok.setText(App.res.getString(R.string.ok));
			cancel.setText(App.res.getString(R.string.cancel));
			ButtonTouchStateListener.$(ok, cancel);
		}

		private void setListeners() {
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (cancelListener != null)
						cancelListener.onClick(v);

				}
			});

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismiss runs before the listener, so a listener that opens another dialog or
					// request does not sit under this one.
					dismiss();
					if (okListener != null)
						okListener.onClick(v);
				}
			});
		}

		private void initValues() {
			Level level = Levels.getLevel(info.level);
			tv_nick.setText(info.mnick);
			tv_gold.setText(Util.formatMoney(info.money));
			tv_level.setText(level == null ? "" : level.title);

			// 查看VIP权限
			int id = VipLevels.getVipResByLevel(info.vipLevel);
			tv_nick.setTextColor(Color.WHITE);
			if (id != 0) {
				iv_vipLevel.setImageResource(id);
				if (info.isVip == 1) {
					tv_nick.setTextColor(Color.RED);
				} else if (info.isVip == 2) {
					ButtonTouchStateListener.black(iv_vipLevel);
				} else
					iv_vipLevel.setVisibility(View.GONE);
			} else {
				iv_vipLevel.setVisibility(View.GONE);
			}
			// The win/loss text here uses inline literals, unlike showCurrentUserInfo, which takes
			// the words from string resources.
			String sheng = new StringBuilder().append(info.wintimes)
					.append("胜/").append(info.losetimes).append("负").toString();

			friend_icon
					.setImageResource(info.sex == 0 ? R.drawable.icon_default_man
							: R.drawable.icon_default_women);
			tv_winrate.setText(sheng);

			// The default icon set above stays visible until the load finishes; no callback is
			// needed, because the image view is updated directly.
			imageLoader.load(friend_icon, info.icon, null);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 移除大厅网络的所有回调。
		HallSocket socket = App.hallSocket;
		// All hall socket callbacks are removed, not just this fragment's, so a pending online or
		// trace reply cannot reach a detached fragment.
		if (socket != null)
			socket.removeAllCallbacks();
		imageLoader.dispose(true);
	}

	/**
	 * 刷新好友添加
	 */
	protected void refreshFriendAdd(FriendInfo user) {
		// Ignores null and friends already in the list, by FriendInfo equality, so repeated add
		// notices do not duplicate rows.
		if (user != null && !friendsList.contains(user)) {
			friendsList.add(user);
			notifyFriendsList();
			// The check is set after the redraw, only when this is the first friend, so an
			// existing selection is kept otherwise.
			if (friendsList.size() == 1) {
				list_allfriends.setItemChecked(1, true);
				showCurrentUserInfo();
			}
		}
	}

	/**
	 * 刷新好友赠送
	 */
	protected void refreshFriendsState(int mid) {
		// Every entry with this mid is marked as gifted. The gift button is updated only if the
		// checked friend is that one, because the button always reflects the checked friend.
		for (int i = 0; i < friendsList.size(); i++) {
			if (friendsList.get(i).mid == mid) {
				friendsList.get(i).issend = 0;
				FriendInfo info = getCurrentSelectedFriend();
				if (info != null && info.mid == mid) {
					bt_gift.setEnabled(false);
					bt_gift.setText(getString(R.string.friend_has_gifted));
					ButtonTouchStateListener.blackOrRestore((Button) bt_gift,
							true);
				}
			}
		}
		notifyFriendsList();
	}

	/**
	 * Builds the pull header once and switches its text, arrow animation and progress bar as the
	 * list reports each pull state. Being static, it uses the App context rather than the
	 * fragment's.
	 */
	public static class FriendPullAdapter implements PullAdapter {
		final Animation down, up;
		final View view;
		final TextView tv;
		final ProgressBar bar;
		final ImageView iv;

		public FriendPullAdapter() {
			down = AnimationUtils.loadAnimation(App.getInstance(),
					R.anim.list_refresh_head_down);
			up = AnimationUtils.loadAnimation(App.getInstance(),
					R.anim.list_refresh_head_up);
			view = LayoutInflater.from(App.getInstance()).inflate(
					R.layout.friend_myfriends_list_header, null);
			tv = (TextView) view.findViewById(R.id.textView1);
			bar = (ProgressBar) view.findViewById(R.id.bar);
			iv = (ImageView) view.findViewById(R.id.imageView1);
		}

		@Override
		public void onReleaseToRefresh() {
			tv.setText(App.getInstance().getString(
					R.string.friend_refresh_pulldown));
			iv.startAnimation(down);
		}

		@Override
		public void onRefreshing() {
			// Swaps the arrow for the progress bar while the request runs; onPullToRefresh
			// reverses this.
			tv.setText(R.string.pullrefreshlistview_refreshing);
			bar.setVisibility(View.VISIBLE);
			iv.clearAnimation();
			iv.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onRefreshDone() {

		}

		@Override
		public void onPullToRefresh() {
			// Returns the header to its resting look: progress bar hidden, arrow visible with no
			// animation running.
			bar.setVisibility(View.INVISIBLE);
			tv.setText("下拉以刷新");
			iv.setVisibility(View.VISIBLE);
			iv.clearAnimation();
		}

		@Override
		public void onCancelReleaseToRefresh() {
			// The running animation is cleared before the up animation, so the arrow starts from
			// its base state.
			iv.clearAnimation();
			iv.startAnimation(up);
		}

		@Override
		public View createHeaderView() {
			return view;
		}
	}
}
