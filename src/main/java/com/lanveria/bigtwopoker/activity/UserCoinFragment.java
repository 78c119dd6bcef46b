/*
 * Shows the player's coins, level and win/loss figures together with a list of coin-gain entries.
 * Views are looked up in onActivityCreated, after onCreateView has inflated the layout, so
 * initCoinValues only works after that point. initCoinValues fills the head image, money and level
 * from Me, then either reuses cached entries or calls refreshCoinDatas. refreshCoinDatas runs both
 * requests on a background runner and passes the results to showWinInfos when it finishes.
 */
package com.lanveria.bigtwopoker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.adapter.UserCoinInfoAdapter;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.CoinInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.WinInfoRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanCoinInfo;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanWinInfo;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

/**
 * 我的积分
 */
public class UserCoinFragment extends Fragment {
	ListView coin_list;
	ImageView coin_headimg;

	TextView coin_tv_coin;
	TextView coin_tv_level;
	LinearLayout progress;
	TextView tv_win_sum;
	ImageView iv_winorlose;
	TextView tv_win_win;
	TextView tv_win_lose;
	TextView tv_win_money;

	/**
	 * Coin-gain entries from the last successful coin request; when this is null or empty,
	 * initCoinValues fetches again.
	 */
	private String strings[];
	/**
	 * Last successful win/loss result; a later failed request leaves it unchanged.
	 */
	private ResultBeanWinInfo winInfo;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findViews();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.usercoin_content, null);
	}

	private void findViews() {
		findViewById(R.id.usercoin).setBackgroundDrawable(null);

		iv_winorlose = (ImageView) findViewById(R.id.iv_winorlose);
		progress = (LinearLayout) findViewById(R.id.progressContainer);
		// Hidden until a fetch starts and hidden again in onFinish.
		progress.setVisibility(View.INVISIBLE);

		coin_headimg = (ImageView) findViewById(R.id.coin_headimg);
		coin_tv_coin = (TextView) findViewById(R.id.coin_show);
		coin_tv_level = (TextView) findViewById(R.id.coin_level);

		tv_win_sum = (TextView) findViewById(R.id.tv_win_sum);
		tv_win_win = (TextView) findViewById(R.id.tv_win_win);
		tv_win_lose = (TextView) findViewById(R.id.tv_win_lose);
		tv_win_money = (TextView) findViewById(R.id.tv_win_money);

		coin_list = (ListView) findViewById(R.id.listView1);

	}

	/**
	 * Resolves ids against the fragment's root view, so it needs onCreateView to have returned
	 * that view.
	 */
	private View findViewById(int id) {
		return getView().findViewById(id);
	}

	@SuppressWarnings("deprecation")
	public void initCoinValues() {
		coin_list.setOnItemClickListener(null);

		Level level = Levels.getLevel(Me.getInstance().level);
		String level1 = App.res.getString(R.string.user_level);
		level1 += "Lv.";
		coin_headimg.setImageBitmap(Me.getInstance().bmp_big);
		coin_tv_coin.setText(Util.formatMoney(Me.getInstance().money) + "");
		// With level 5 and a matching Level, the text is the user_level string followed by
		// "Lv.5(title)"; when no Level is found, the parenthesis is left out.
		coin_tv_level.setText(level1 + Me.getInstance().level
				+ (level == null ? "" : "(" + level.title + ")"));

		// Only an empty cache triggers a network fetch; otherwise the cached entries are bound
		// directly.
		if (strings == null || strings.length <= 0) {
			progress.setVisibility(View.VISIBLE);
			refreshCoinDatas();
		} else {
			coin_list.setAdapter(new UserCoinInfoAdapter(strings));
		}

	}

	private void showWinInfos() {
		if (strings != null) {
			coin_list.setAdapter(new UserCoinInfoAdapter(strings));
		}

		/** 胜负情况 */
		if (winInfo != null) {
			tv_win_lose.setText("" + winInfo.loss);
			tv_win_win.setText("" + winInfo.win);
			tv_win_money.setText("" + winInfo.money);
			tv_win_sum.setText("" + winInfo.sum);

			// The sign of the net money picks the icon: 300 shows win, -300 shows lose, and 0
			// hides the icon.
			if (winInfo.money > 0) {
				iv_winorlose.setImageResource(R.drawable.win);
				iv_winorlose.setVisibility(View.VISIBLE);
			} else if (winInfo.money < 0) {
				iv_winorlose.setImageResource(R.drawable.lose);
				iv_winorlose.setVisibility(View.VISIBLE);
			} else {
				iv_winorlose.setVisibility(View.GONE);
			}
		}

	}

	public void refreshCoinDatas() {
		AsyncRunner runner = new AsyncRunner() {
			// Filled on the background thread and read in onFinish; null means that request
			// returned nothing.
			ResultBeanCoinInfo info = null;
			ResultBeanWinInfo lwinInfo = null;

			@Override
			public void onFinish() {
				progress.setVisibility(View.INVISIBLE);
				boolean success = true;
				// Each result is checked on its own, so one can update while the other fails.
				// Either failure shows the toast, but showWinInfos still draws whatever is cached.
				if (info != null && info.success()) {

					strings = new String[info.gain_coins.length];
					strings = info.gain_coins;

				} else {
					success = false;
				}
				if (lwinInfo != null && lwinInfo.success()) {
					winInfo = lwinInfo;

				} else {
					success = false;
				}
				showWinInfos();
				if (!success) {
					Util.showToast(App.res.getString(R.string.update_failed));
				}

			}

			@Override
			public void doInBackground() {
				// Both blocking requests run one after the other on the runner's background
				// thread, before onFinish.
				info = new CoinInfoRequest().executeBlock();
				lwinInfo = new WinInfoRequest().executeBlock();
			}
		};
		runner.execute();
	}

}
