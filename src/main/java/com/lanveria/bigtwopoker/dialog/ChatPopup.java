/*
 * Builds the in-room chat popup with two tabs: a pager of expression grids with a row of up to
 * four recently used expressions, and a list of preset phrases with a free-text box. Phrases and
 * typed text are prefixed with the player's nickname and sent over the room socket. Expressions
 * are mapped from button ids to local gif ids to server ids before sendFace. The last pager page,
 * the unsent text and the recent expression list are static, so they carry over to the next popup
 * instance. Most send paths dismiss the popup, and dismissal saves the text box contents.
 */
package com.lanveria.bigtwopoker.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.Game;
import com.lanveria.bigtwopoker.gif.ExpressionAction;
import com.lanveria.bigtwopoker.gif.ExpressionConstants;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.CircleNaviView;
import com.lanveria.bigtwopoker.util.ConfigUtil;
import com.lanveria.bigtwopoker.util.MarqueeTextView;
import com.lanveria.bigtwopoker.util.Queue;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatPopup extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	Context context;
	ListView listview;

	LinearLayout grid_common_exp;
	EditText et;
	ViewPager viewpager;
	LayoutInflater inflater;
	LinearLayout linear_pointers;
	Button bt_tab1, bt_tab2;
	private ImageView common1, common2, common3, common4;
	/**
	 * Static so a new popup reopens on the page last viewed; written in onPageSelected and read
	 * once in the constructor.
	 */
	private static int lastPageId = 0;
	/**
	 * Keeps the text box contents between popups; set in onDismiss, restored in the constructor,
	 * and null until the first dismissal.
	 */
	private static String oldText = null;

	/**
	 * Recently sent expression button resource ids, shared by all instances; created with 4,
	 * matching the four common slots, and filled through addCommExp.
	 */
	private static Queue<Integer> commonexps = new Queue<Integer>(4);

	/**
	 * Adds a button id only when it is not already present, so a repeated expression does not take
	 * a second slot. The row is redrawn only by applyCommonExp in the constructor, so a new entry
	 * appears the next time a popup is built.
	 */
	private void addCommExp(int gifbtid) {
		if (!commonexps.contains(gifbtid))
			commonexps.add(gifbtid);
	}

	/**
	 * Sets the four slots from the queue, with 0 as the fallback for a missing entry. It then
	 * shows the first size() slots and hides the rest with INVISIBLE, which keeps the row's
	 * layout; with two entries, slots 1 and 2 show and slots 3 and 4 are hidden. A size above 4
	 * leaves visibility unchanged.
	 */
	private void applyCommonExp() {
		common1.setImageResource(commonexps.opt(0, 0));
		common2.setImageResource(commonexps.opt(1, 0));
		common3.setImageResource(commonexps.opt(2, 0));
		common4.setImageResource(commonexps.opt(3, 0));
		switch (commonexps.size()) {
		case 0:
			common1.setVisibility(View.INVISIBLE);
			common2.setVisibility(View.INVISIBLE);
			common3.setVisibility(View.INVISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 1:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.INVISIBLE);
			common3.setVisibility(View.INVISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 2:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.VISIBLE);
			common3.setVisibility(View.INVISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 3:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.VISIBLE);
			common3.setVisibility(View.VISIBLE);
			common4.setVisibility(View.INVISIBLE);
			break;
		case 4:
			common1.setVisibility(View.VISIBLE);
			common2.setVisibility(View.VISIBLE);
			common3.setVisibility(View.VISIBLE);
			common4.setVisibility(View.VISIBLE);
			break;
		default:
			;
		}
	}

	public ChatPopup(Context context) {

		super(context);
		// Runs before the pager and grid adapters are built, since getCount and GridAdapter read
		// their expression data from ExpressionAction.
		ExpressionAction.init();
		MobclickAgent.onEvent(App.getHallActivity(), "room_chat_exptype", "q");
		this.context = context;
		Log.d(this, commonexps.toString());
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.room_chat, null);
		listview = (ListView) view.findViewById(R.id.listview);
		grid_common_exp = (LinearLayout) view
				.findViewById(R.id.chat_expression_common);
		et = (EditText) view.findViewById(R.id.chat_edittext);

		common1 = (ImageView) view.findViewById(R.id.common_exp1);
		common2 = (ImageView) view.findViewById(R.id.common_exp2);
		common3 = (ImageView) view.findViewById(R.id.common_exp3);
		common4 = (ImageView) view.findViewById(R.id.common_exp4);
		common1.setOnClickListener(this);
		common2.setOnClickListener(this);
		common3.setOnClickListener(this);
		common4.setOnClickListener(this);
		applyCommonExp();
		// Restores text left over from the previous popup; oldText is null before any dismissal.
		et.setText(oldText);
		// The IME send action and the Enter key below both send the whole text, clear the box and
		// dismiss. The box is cleared before dismiss, so onDismiss stores an empty string rather
		// than the sent text.
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					sendChat(et.getText().toString());
					et.setText("");
					dismiss();
					ret = true;
					break;
				default:
					break;
				}
				return ret;
			}

		});

		et.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Consumes only the Enter key code and leaves every other key to the EditText's
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					sendChat(et.getText().toString());
					et.setText("");
					dismiss();
					flag = true;
				}
				return flag;
			}
		});

		view.requestFocus();

		bt_tab1 = (Button) view.findViewById(R.id.bt_tab1);
		bt_tab2 = (Button) view.findViewById(R.id.bt_tab2);
		linear_pointers = (LinearLayout) view.findViewById(R.id.linearLayout2);
		ButtonTouchStateListener.$(bt_tab1, bt_tab2);
		bt_tab1.setOnClickListener(this);
		bt_tab2.setOnClickListener(this);
		final CircleNaviView circleNavi = (CircleNaviView) view
				.findViewById(R.id.circlenavi);
		circleNavi.setUnselectedDrawable(context.getResources().getDrawable(
				R.drawable.chat_pointer));
		circleNavi.setSelectedDrawable(context.getResources().getDrawable(
				R.drawable.chat_pointer_selected));
		// One dot per expression page, the same count the pager adapter reports.
		circleNavi.setCount(getCount());
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		viewpager.setAdapter(new ExpressionPagerAdapter());
		viewpager
				.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						circleNavi.setCurrent(position);
						lastPageId = position;
						// With Config.isChristExpShow set, positions 0 to 3 log christ, q, m and
						// b. Without it, positions 0, 1 and 2 log q, m and b, and position 3 also
						// logs b.
						switch (position) {
						case 0:
							if (Config.isChristExpShow) 
							{
								MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", "christ");
							}
							else 
							{
								MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", "q");
							}
							break;
						case 1:
							MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype",(Config.isChristExpShow)?"q":"m");
							break;
						case 2:
							MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype",(Config.isChristExpShow)?"m":"b");
							break;
						case 3:
							MobclickAgent.onEvent(App.getInstance(), "room_chat_exptype", "b");
							break;
						default:
							break;
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		// Called after the listener is attached, so moving to a saved non-zero page dispatches
		// onPageSelected and updates the dot indicator.
		viewpager.setCurrentItem(lastPageId);
		final String[] strs = this.context.getResources().getStringArray(
				R.array.common_language);
		// Adapter over the preset phrase array; each row is a MarqueeTextView, reused when the
		// list passes one back.
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return strs.length;
			}

			@Override
			public Object getItem(int pos) {
				return strs[pos];
			}

			@Override
			public long getItemId(int pos) {
				return 0;
			}

			@Override
			public View getView(int pos, View v, ViewGroup p) {
				if (v == null)
					v = new MarqueeTextView(ChatPopup.this.context);
				MarqueeTextView mtv = (MarqueeTextView)v;
				v.setPadding(0, 5, 0, 5);
				mtv.setTextColor(Color.BLACK);
				mtv.setText(strs[pos]);
				return v;
			}

		};
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				// Sends the phrase itself and ignores anything typed in the box.
				String str = (String) parent.getItemAtPosition(pos);
				sendChat(str);
				dismiss();
			}
		});
		listview.setCacheColorHint(0);
		setContentView(view);
		// Focusable so the EditText inside the popup can receive keyboard input.
		setFocusable(true);
		setTouchable(true);
		setWidth((int) context.getResources()
				.getDimension(R.dimen.layx400));
		setHeight((int) context.getResources().getDimension(
				R.dimen.layy460));
		// A non-null background lets touches outside the popup dismiss it.
		setBackgroundDrawable(new ColorDrawable());
		update();
		setOnDismissListener(this);
	}

	/**
	 * Joins nickname and text with a colon, so nickname "ace" and text "hi" become "ace:hi".
	 * Nothing is sent when the room socket is not alive.
	 */
	private void sendChat(String str) {
		String chat = Me.getInstance().mnick + ":" + str;

		if (App.roomSocketAlive())
			App.roomSocket.sendChat(chat);
	}

	public void show() {
		// Anchored to the game window's decor view, right-aligned and vertically centred, with an
		// x offset of ConfigUtil.getWidth(80).
		showAtLocation(Game.app.getWindow().getDecorView(), Gravity.RIGHT | Gravity.CENTER_VERTICAL, ConfigUtil.getWidth(80), 0);
	}

	public void addHistory(String history) {
	}

	@Override
	public void onClick(View v) {
		// Tab 1 shows the pager, dots and common row and hides the phrase list and text box; tab 2
		// does the reverse. INVISIBLE keeps both sets in their layout positions.
		switch (v.getId()) {
		case R.id.bt_tab1:
			bt_tab1.setBackgroundResource(R.drawable.chat_tab1_selected);
			bt_tab2.setBackgroundResource(R.drawable.chat_tab2);
			viewpager.setVisibility(View.VISIBLE);
			linear_pointers.setVisibility(View.VISIBLE);
			grid_common_exp.setVisibility(View.VISIBLE);
			listview.setVisibility(View.INVISIBLE);
			et.setVisibility(View.INVISIBLE);
			break;
		case R.id.bt_tab2:
			bt_tab1.setBackgroundResource(R.drawable.chat_tab1);
			bt_tab2.setBackgroundResource(R.drawable.chat_tab2_selected);
			listview.setVisibility(View.VISIBLE);
			et.setVisibility(View.VISIBLE);
			viewpager.setVisibility(View.INVISIBLE);
			linear_pointers.setVisibility(View.INVISIBLE);
			grid_common_exp.setVisibility(View.INVISIBLE);
			break;
		// A slot dismisses only when sendCommonExp succeeds. An empty slot yields 0, which sends
		// nothing but still dismisses.
		case R.id.common_exp1:
			if (sendCommonExp(commonexps.opt(0, 0))) {
				dismiss();
			}
			break;
		case R.id.common_exp2:
			if (sendCommonExp(commonexps.opt(1, 0))) {
				dismiss();
			}
			break;
		case R.id.common_exp3:
			if (sendCommonExp(commonexps.opt(2, 0))) {
				dismiss();
			}
			break;
		case R.id.common_exp4:
			if (sendCommonExp(commonexps.opt(3, 0))) {
				dismiss();
			}
			break;
		}

	}

	/**
	 * Converts a button id to a local gif id and then to a server id. Ids from 1048576 upward need
	 * hasSpringProps, and ids from 262144 up to below 1048576 need hasChrimasProps. Without the
	 * needed props it shows an alert and returns false, so the popup stays open. Any other id
	 * except -1 is sent while the socket is alive. For example, server id 300000 with
	 * hasChrimasProps false returns false.
	 */
	@SuppressWarnings("deprecation")
	private boolean sendCommonExp(int gifbtid) {
		int resid = gifbtid;
		if (resid != 0) {
			resid = ExpressionConstants.changeButtonId2GifId(resid);
			int gifid = ExpressionConstants.changeLocalGifIdToServer(resid);
			if (gifid >= 1048576 && !ExpressionAction.hasSpringProps()) {
				if (!ExpressionAction.hasSpringProps()) {
					Util.showAlert(App.getRoomActivity().getContext(),
							App.res.getString(R.string.room_chat_dlg_buyexp));
					return false;
				}
			} else if (gifid >= 262144 && gifid < 1048576
					&& !ExpressionAction.hasChrimasProps()) {
				if (!ExpressionAction.hasChrimasProps()) {
					Util.showAlert(App.getRoomActivity().getContext(),
							App.res.getString(R.string.room_chat_dlg_buyexp));
					return false;
				}
			} else if (gifid != -1) {
				if (App.roomSocketAlive())
					App.roomSocket.sendFace(gifid);
			}

		}
		return true;
	}

	@Override
	public void onDismiss() {
		// Saves what is left in the text box. Send paths clear the box first, so sent text is not
		// restored.
		oldText = et.getText().toString();
	}

	/**
	 * Builds each expression page on demand as a 4-column grid above a text line showing the
	 * page's expiry.
	 */
	private class ExpressionPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.d("ExpressionPagerAdapter", "destroyItem:" + position);
			View v = (View) object;
			container.removeView(v);
		}

		@Override
		public int getCount() {
			return ExpressionAction.getCount();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.d("ExpressionPagerAdapter", "instantiateItem:" + position);
			LinearLayout ll = new LinearLayout(context);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			ll.setLayoutParams(lp1);
			GridView gv = new GridView(context);
			gv.setNumColumns(4);
			gv.setVerticalSpacing(0);
			gv.setHorizontalSpacing(0);
			gv.setAdapter(new GridAdapter(position));
			gv.setPadding(0, 0, 0, 0);
			gv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> gvCur, View v, int pos,
						long id) {
					GridAdapter adapter = (GridAdapter) gvCur.getAdapter();
					// A page whose expiry time is exactly 0 shows the buy alert instead of
					// sending.
					if (adapter.isNeedBuy()) {
						Util.showAlert(App.getRoomActivity().getContext(),
								App.res.getString(R.string.room_chat_dlg_buyexp));

					} else {
						// getItem gives the local gif id, which is converted to a server id for
						// sending; getItemId gives the button id, which the common row stores.
						// Dismiss runs before addCommExp, so the new entry appears only in a later
						// popup.
						int pageId = (Integer) gvCur.getItemAtPosition(pos);

						int server_gif_id = ExpressionConstants
								.changeLocalGifIdToServer(pageId);
						if (App.roomSocketAlive())
							App.roomSocket.sendFace(server_gif_id);
						dismiss();
						addCommExp((int)gvCur.getItemIdAtPosition(pos));
					}

				}
			});
			ll.setOrientation(LinearLayout.VERTICAL);

			TextView tv = (TextView) LayoutInflater.from(context).inflate(
					R.layout.chat_popup_textview, null);
			LinearLayout.LayoutParams lpGridView = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
			// Height 0 with weight 1 lets the grid take all the space left over after the expiry
			// line.
			ll.addView(gv, lpGridView);
			ll.addView(tv);
			container.addView(ll);

			// A negative expiry hides the line; 0 and positive values are rendered by
			// setExpiredTimeView.
			long expiredTime = ExpressionAction.getExpiredTime(position);
			if (expiredTime >= 0) {
				setExpiredTimeView(tv, expiredTime);
			} else {
				tv.setVisibility(View.GONE);
			}
			return ll;
		}

		/**
		 * Treats the value as seconds, multiplying by 1000 for Date; 86400 formats as 1970-01-02
		 * in UTC. Zero shows the expired message instead.
		 */
		public void setExpiredTimeView(TextView view, long expiredTime) {
			if (expiredTime > 0) {
				String expireTime;
				Date date = new Date(expiredTime * 1000);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				expireTime = sdf.format(date);
				String expireTimeText = App.res
						.getString(R.string.room_chat_dlg_exp_expire_time);
				expireTimeText = String.format(expireTimeText, expireTime);
				view.setText(expireTimeText);
			} else {
				view.setText(R.string.room_chat_dlg_exp_expire);
			}

		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			return v == o;
		}

	}

	/**
	 * Copies the unit's button and gif arrays, both cut to gifs.length, so position i pairs button
	 * i with gif i. The buttons array must be at least that long, or arraycopy throws.
	 */
	private class GridAdapter extends BaseAdapter {
		int[] resbtid;
		int[] resid;
		int pagerPosition;

		public GridAdapter(int page) {
			this.pagerPosition = page;
			ExpressionAction.ExpressionUnit u = ExpressionAction.getExpressionUnit(page);
			int length = u.gifs.length;
			resbtid = new int[length];
			resid = new int[length];
			System.arraycopy(u.buttons, 0, resbtid, 0, length);
			System.arraycopy(u.gifs, 0, resid, 0, length);
		}

		@Override
		public int getCount() {
			return resbtid.length;
		}

		@Override
		public Object getItem(int pos) {
			return resid[pos];
		}

		/**
		 * Needs buying only when the expiry time is exactly 0; negative and positive values both
		 * pass.
		 */
		public boolean isNeedBuy() {
			boolean flag = false;
			long expiredTime = ExpressionAction.getExpiredTime(pagerPosition);
			if (expiredTime == 0) {
				// 需要购买
				flag = true;
			} else {
				// 不需要购买
				flag = false;
			}
			return flag;
		}

		@Override
		public long getItemId(int pos) {
			return resbtid[pos];
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = inflater.inflate(R.layout.room_chat_img, null);
			}
			ImageView iv = (ImageView) v.findViewById(R.id.imageview);
			iv.setImageResource(resbtid[position]);

			// Applied on every bind, so a recycled view does not keep the previous page's shading;
			// the flag passed is the inverse of isTipToBuy for this page.
			if (!ExpressionAction.isTipToBuy(pagerPosition)) {
				ButtonTouchStateListener.blackOrRestore(iv, true);
			} else {
				ButtonTouchStateListener.blackOrRestore(iv, false);
			}
			return v;
		}

	}

	/**
	 * Page count for the dot indicator, from the same source the pager adapter uses.
	 */
	public int getCount() {
		return ExpressionAction.getCount();
	}

}
