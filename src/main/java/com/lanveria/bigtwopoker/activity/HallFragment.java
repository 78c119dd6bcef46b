/*
 * Shows a grid of game rooms for one of two game types, chosen by flag. FLAG_CHU uses
 * HallData.chugames and any other value uses dagames, so setFlag must run before onActivityCreated
 * builds the grid. Each resume asks the hall socket for online counts of every level in both
 * lists. Replies reach onReceiveOnlineNums, which updates the matching games and rebuilds the
 * adapter. Tapping a room checks the drop limit and how the player's money fits, then either joins
 * behind a full-screen loading view or shows a guide dialog offering another room or the market.
 * The match status and time range survive recreation through the saved state.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.adapter.HallGameAdapter;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.bigtwopoker.data.HallData;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallOnlineNumsHandler;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallJoinGameImpl;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.GameLevelHelper;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HallFragment extends Fragment implements HallOnlineNumsHandler.HallOnlineNumsObserver {

	HallGameAdapter adapter;
	GridView grid;
	/**
	 * The click handler and the count update act only on these two values.
	 */
	public final static int FLAG_CHU = 1;
	public final static int FLAG_DA = 2;
	private int matchOpenStatus;
	private String matchTimeRange;
	
	int flag;
	
	public void setFlag(int flag) {
		this.flag = flag;
	}
	
	/**
	 * Must be called after onActivityCreated, because adapter is created there. The stored values
	 * are saved on state loss and reapplied whenever the adapter is rebuilt.
	 */
	public void setMatchOPenStatus(int openStatus, String range) {
		matchOpenStatus = openStatus;
		matchTimeRange = range;
		adapter.setMatchData(openStatus, range);
		adapter.notifyDataSetChanged();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(this, "HallFragment.onCreateView");
		Log.d(this, "" + savedInstanceState);
		// Restored here so that initGameHall, which runs later in onActivityCreated, applies them.
		if(savedInstanceState != null){
			matchOpenStatus = savedInstanceState.getInt("openStatus");
			matchTimeRange = savedInstanceState.getString("matchTimeRange");
		}
		return inflater.inflate(R.layout.hall_content, null);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("openStatus", matchOpenStatus);
		outState.putString("matchTimeRange", matchTimeRange);
		super.onSaveInstanceState(outState);
		Log.d(this, "onSaveInstanceState");
	}
	
	@Override
	public void onResume() {
		 super.onResume();
		 refreshOnlineNums();
	 }
	
	private void refreshOnlineNums() {
		// Without a live hall socket nothing is requested, and the shown counts stay as they were.
		if(App.hallSocketAlive()){
			List<Integer> list = new ArrayList<Integer>();
			// Both lists are locked in a fixed order, chugames then dagames. Levels are sent in
			// one request, with the chu levels first.
			synchronized (HallData.chugames) {
				synchronized (HallData.dagames) {
					for (Game game : HallData.chugames) {
						list.add(game.level);
					}
					for (Game game : HallData.dagames) {
						list.add(game.level);
					}
				}
			}
			Log.d("HallFragment", "大厅游戏场");
			Log.d("HallFragment", list.toArray(new Integer[10]));
			// The observer is registered before the request is sent, so an early reply can still
			// be delivered.
			HallOnlineNumsHandler.registObserver(this);
			App.hallSocket.sendRequestOnlineNums(list, null);
		}
	}

	private boolean isActivityAlive() {
		Activity act = getActivity();
		return (act != null) && (!act.isFinishing());
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		 super.onActivityCreated(savedInstanceState);
		 Log.d(getClass().getSimpleName(), "HallFragment.onActivityCreated");
		 Log.d(getClass().getSimpleName(), "flag:" + flag);
		 grid = (GridView) getView().findViewById(R.id.gridview);
		 initGameHall();
	 }

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	void initGameHall() {
		
		// Fills the lists before one of them is handed to the adapter.
		HallData.initGames();
		
		List<Game> games;
		if (flag == FLAG_CHU) {
			games = HallData.chugames;
		} else {
			games = HallData.dagames;
		}
		
		adapter = new HallGameAdapter(games);
		adapter.setMatchData(matchOpenStatus, matchTimeRange);
		grid.setAdapter(adapter);
		grid.setPadding(10, 10, 10, 10);
		grid.setHorizontalSpacing(0);

		// 隐藏水平滚动条
		grid.setHorizontalScrollBarEnabled(false);
		grid.setGravity(Gravity.CENTER);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Clears any private room id so that the join targets the public room of the
				// chosen level.
				RoomData.privateRoomId = null;
				Game game = null;
				if (flag == FLAG_CHU) {
					synchronized (HallData.chugames) {
						// The grid position indexes the same list the adapter was built from.
						game = HallData.chugames.get(arg2);
					}
				}
				if (flag == FLAG_DA) {
					synchronized (HallData.dagames) {
						game = HallData.dagames.get(arg2);
					}
				}
				Log.d(this, "flag:" + flag);
				Log.d(this, "" + game);
				if (game != null) {
					// The room is allowed when dropLimit is 0 or 100, or above the player's
					// dropPercent. For example, a limit of 30 passes with dropPercent 25 but shows
					// the alert with 40.
					if(game.dropLimit == 0 || game.dropLimit == 100 || game.dropLimit > Me.getInstance().dropPercent){
						MobclickAgent.onEvent(getActivity(), "hallgame_click", game.level + "");
						// A fit of 0 joins directly. Otherwise a preferred level of the same type
						// is looked up, passing whether fit differs from 1. If none is found, the
						// chosen room is joined anyway.
						int fit = GameLevelHelper.fit(game, Me.getInstance().money);
						if(fit == 0){
							enterGame(game);
						}else{
							Game prefer = GameLevelHelper.getPerperGameLevel(game.type, Me.getInstance().money, fit != 1);
							if(prefer != null){
								showGuideDialog(prefer, game);
							}else{
								enterGame(game);
							}
						}
					}else{
						Util.showAlert(getActivity(), getString(R.string.drop_too_much_txt));
					}
				}
			}


		});
		Log.d(this, "HallFragment.gridView初始化完成");
	}
	
	/**
	 * When the chosen room requires more than the player's money, "market" opens the market
	 * through the bottom bar and the other button enters preferGame. Otherwise the buttons become
	 * OK, which enters preferGame, and cancel, which does nothing.
	 */
	private void showGuideDialog(final Game preferGame, Game chooseGame){
		View.OnClickListener positive = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HallActivity hall = (HallActivity) getActivity();
				hall.bottomFragment.toMarket();
			}
		};
		View.OnClickListener negative = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enterGame(preferGame);
			}
		};
		
		String positiveText = getString(R.string.market);
		String negativeText = getString(R.string.didizhuchang);
		
		Resources res = App.res;
		String warn = null, msg = null;
		if(chooseGame.require > Me.getInstance().money){
			res.getString(R.string.hall_noenough);
			warn = "\t\t"+"需要 "+chooseGame.require + res.getString(R.string.hall_noenoughin) + chooseGame.spaceName + res.getString(R.string.hall_noenoughin2) + preferGame.value + " 底注" + res.getString(R.string.hall_noenoughplay);
			msg = warn+"。"+getString(R.string.bankrupt_guid_market);
		}else{
			res.getString(R.string.hall_exceed);
			warn = "\t\t"+res.getString(R.string.hall_exceed1) + chooseGame.uppermost + res.getString(R.string.gold1) + ")" + res.getString(R.string.hall_exceed2) + preferGame.value + " 底注(" + preferGame.spaceName + ")" + res.getString(R.string.hall_noenoughplay);
			msg = warn;
			positive = negative;
			negative = Util.newEmptyViewClickListener();
			positiveText = getString(R.string.ok);
			negativeText = getString(R.string.cancel);
		}

		Util.showAlert(getActivity(), true, null, msg, positiveText, positive, negativeText, negative);
	}
	
	/**
	 * If HallData.joinGame is false, a fresh loading screen is shown with a progress increaser.
	 * Otherwise the visible one is reused and only its cancel listener is swapped. The flag is
	 * cleared at the end either way.
	 */
	public void enterGame(Game game) {
		FullScreenLoading.setButtonVisible(true);
		// Cancel sets cancelLoginRoom, strips and closes the room socket, and drops the hall
		// socket's callbacks so a pending join reply is not handled.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoomData.cancelLoginRoom = true;
				if (App.roomSocketAlive()) {
					App.roomSocket.removeAllCallbacks();
					App.roomSocket.setSocketEvent(null);
					App.roomSocket.close();
				}
				if (App.hallSocketAlive()) {
					App.hallSocket.removeAllCallbacks();
				}
			}
		};
		if(!HallData.joinGame){
			FullScreenLoading.show(listener);
			FullScreenLoading.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(5));
		}else{
			FullScreenLoading.setButtonListener(listener);
		}
		FullScreenLoading.setText(getString(R.string.loading_room));
		FullScreenLoading.setProgress(40);
		int level = game.level;
		RoomData.roomLevel = level;
		// Cleared before sending so that a cancel from an earlier attempt does not abort this one.
		RoomData.cancelLoginRoom = false;
		if (App.hallSocketAlive()) {
			App.hallSocket.sendJoinGame(level, Me.getInstance().money, 0,
					new HallJoinGameImpl());
		} else {
			// With no hall socket, no join is sent; the activity is only asked to re-establish the
			// socket.
			HallActivity hallActivity = (HallActivity) getActivity();
			if(hallActivity != null){
				hallActivity.ensureHallSocket();
			}
		}
		HallData.joinGame = false;
	}

	@Override
	public void onReceiveOnlineNums(final int[] counts) {
		// counts is a flat list of level and count pairs, so empty or odd-length arrays are
		// ignored. For example, {3,20,5,7} sets level 3 to 120 and level 5 to 107, since each
		// count has 100 added.
		if (counts != null && counts.length != 0 && counts.length % 2 == 0) {
			App.post(new Runnable() {

				@Override
				public void run() {
					int length = counts.length;
					if (flag == FLAG_CHU) {
						synchronized (HallData.chugames) {
							for (Game game : HallData.chugames) {
								for (int i = 0; i < length / 2; i++) {
									if (game.level == counts[i * 2]) {
										game.onlinenums = counts[i * 2 + 1] + 100;
									}
								}
							}
						}
					}

					if (flag == FLAG_DA) {
						synchronized (HallData.dagames) {
							for (Game game : HallData.dagames) {
								for (int i = 0; i < length / 2; i++) {
									if (game.level == counts[i * 2]) {
										game.onlinenums = counts[i * 2 + 1] + 100;
									}
								}
							}
						}
					}
					
					List<Game> games;
					if (flag == FLAG_CHU) {
						games = HallData.chugames;
					} else {
						games = HallData.dagames;
					}
					// A new adapter is built, with the match data reapplied, rather than notifying
					// the old one.
					adapter = new HallGameAdapter(games);
					adapter.setMatchData(matchOpenStatus, matchTimeRange);
					grid.setAdapter(adapter);
				}
			});
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the registration in refreshOnlineNums so that replies stop reaching a
		// detached fragment.
		HallOnlineNumsHandler.unregistObserver(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d("HallFragment", "onHiddenChanged:" + hidden + ",flag:" + flag);
		if(isActivityAlive()){
			// Redraws the grid when it becomes visible again, so counts updated while it was
			// hidden appear.
			if(!hidden && adapter != null){
				adapter.notifyDataSetChanged();
			}
		}
	}

}
