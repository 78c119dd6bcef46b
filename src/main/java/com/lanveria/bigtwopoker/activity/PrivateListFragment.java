/*
 * Shows the hall's list of private rooms and lets the player filter, sort, create and enter them.
 * HallListPrivateImpl delivers rooms to notifyListView, which keeps only roomType 1 rooms and
 * replaces list. The adapter draws list itself, so every change to list is followed by
 * notifyDataSetChanged. Search moves non-matching rooms into list_free, header clicks re-sort the
 * visible rooms, and a row click fills RoomData and then sends an enter request behind
 * FullScreenLoading. Both lists are kept across recreation through the saved-state bundle.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.adapter.PrivateListAdapter;
import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.dialog.CreateRoomDialog;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.socket.hall.HallSocket;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallEnterPrivateRoomImpl;
import com.lanveria.bigtwopoker.net.socket.hall.callback.impl.HallListPrivateImpl;
import com.lanveria.bigtwopoker.net.socket.room.RoomSocket;
import com.lanveria.bigtwopoker.util.AlertHelper;
import com.lanveria.bigtwopoker.util.FullScreenLoading;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** 房间列表 */
public class PrivateListFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * The rooms the adapter shows. Search, sort and row clicks all index this same list, so a row
	 * position always matches a list index.
	 */
	private ArrayList<Room> list = new ArrayList<Room>();
	/**
	 * Rooms hidden by the current search. search puts them back into list before filtering again,
	 * so list and list_free together hold every loaded room.
	 */
	private ArrayList<Room> list_free = new ArrayList<Room>(); // 搜索时被过滤掉的房间
	Button bt_refresh, bt_createroom, bt_search;
	EditText et_search;
	TextView tv_id, tv_name, tv_basechip, tv_num, tv_roomtype, tv_pwd;
	private ListView listview;
	private PrivateListAdapter adapter;
	ProgressBar progressBar;

	/**
	 * Column of the last sort, null until the first header click. Together with asc it decides
	 * whether a click on a header flips the direction.
	 */
	private RoomComparator.BY currentBy = null;
	private boolean asc = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hall_private_content, null);
		listview = (ListView) view.findViewById(R.id.listview);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		bt_refresh = (Button) view.findViewById(R.id.bt_refresh);
		bt_createroom = (Button) view.findViewById(R.id.bt_createroom);
		bt_search = (Button) view.findViewById(R.id.bt_search);
		et_search = (EditText) view.findViewById(R.id.et_search);
		tv_id = (TextView) view.findViewById(R.id.room_id);
		tv_name = (TextView) view.findViewById(R.id.room_name);
		tv_basechip = (TextView) view.findViewById(R.id.tv_basechip);
		tv_num = (TextView) view.findViewById(R.id.room_usercount);
		tv_pwd = (TextView) view.findViewById(R.id.room_mima);
		tv_roomtype = (TextView) view.findViewById(R.id.room_type);
		// The room-type divider and icon are hidden in this layout, but tv_roomtype still gets a
		// click listener below.
		view.findViewById(R.id.line_roomtype).setVisibility(View.GONE);
		view.findViewById(R.id.iv_roomtype).setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d(this, "PrivateListFragment.onActivityCreated");
		addListeners();
		// The saved rooms are copied into the existing lists before the adapter is built, so the
		// adapter starts out showing the restored rooms.
		if (savedInstanceState != null) {
			List<Room> savedList = savedInstanceState
					.getParcelableArrayList("privateFragment_list");

			List<Room> savedListFree = savedInstanceState
					.getParcelableArrayList("privateFragment_free_list");

			if (savedList != null) {
				list.clear();
				list.addAll(savedList);
			}

			if (savedListFree != null) {
				list_free.clear();
				list_free.addAll(savedListFree);
			}
		}

		// The adapter wraps list itself rather than a copy, so later edits to list only need
		// notifyDataSetChanged.
		adapter = new PrivateListAdapter(getActivity(), list);
		listview.setAdapter(adapter);
	}

	private void addListeners() {
		ButtonTouchStateListener.$(bt_refresh, bt_createroom, bt_search);
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The list is filtered again on every edit. For example, typing "12" and then
				// "123" narrows the list with no refresh.
				search(s.toString());
			}
		});
		bt_refresh.setOnClickListener(this);
		bt_createroom.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		tv_basechip.setOnClickListener(this);
		tv_id.setOnClickListener(this);
		tv_name.setOnClickListener(this);
		tv_num.setOnClickListener(this);
		tv_pwd.setOnClickListener(this);
		bt_search.setOnClickListener(this);
		tv_roomtype.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Util.hideSoftKeyboard(getActivity());
		Room room = list.get(position);
		Resources res = App.res;
		// 设置全局数据
		RoomData.privateRoomId = String.valueOf(room.roomId);
		RoomData.serverId = room.serverId;
		RoomData.roomId = room.roomId;
		if (room.userCount >= 4) {
			String air = getString(R.string.private_roomfull);
			AlertHelper.showToast(air);
		} else if (room.baseChip * 200 > Me.getInstance().money) {
			Activity act = getActivity();
			if (act == null || act.isFinishing())
				return;
			AlertHelper.showAlert(act, true, "提示", "\t"
					+ res.getString(R.string.creatroom_failed)
					+ room.baseChip * 200
					+ res.getString(R.string.creatroom_failed4));
		} else {
			// 同一时间段内只允许一次进入请求
			if (room.hasPassWord == 1) {
				showPasswordDlg(room);
			} else if (!FullScreenLoading.getVisiable()) {
				enterPrivateRoom(room, "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		Util.hideSoftKeyboard(getActivity());
		switch (v.getId()) {
		case R.id.bt_createroom:
			CreateRoomDialog dialog = new CreateRoomDialog();
			// commitAllowingStateLoss lets the dialog be added even after the fragment's state has
			// been saved.
			getFragmentManager().beginTransaction().add(dialog, "create")
					.commitAllowingStateLoss();
			break;
		case R.id.bt_refresh:
			refreshPrivateList();
			break;

		case R.id.bt_search:
			search(et_search.getText().toString());
			Util.hideSoftKeyboard(getActivity());
			break;

		case R.id.room_id:
			sort(new RoomComparator(RoomComparator.BY.id));
			break;
		case R.id.room_name:
			sort(new RoomComparator(RoomComparator.BY.name));
			break;
		case R.id.tv_basechip:
			sort(new RoomComparator(RoomComparator.BY.basechip));
			break;
		case R.id.room_usercount:
			sort(new RoomComparator(RoomComparator.BY.num));
			break;
		case R.id.room_mima:
			sort(new RoomComparator(RoomComparator.BY.pwd));
			break;
		case R.id.room_type:
			sort(new RoomComparator(RoomComparator.BY.type));
			break;
		}

	}

	/**
	 * First restores every hidden room, then moves each room whose decimal id does not contain str
	 * into list_free. The iterator's remove allows deleting while walking the list. With "12",
	 * rooms 1203 and 512 stay and 130 is hidden. An empty str keeps every room. Restored rooms are
	 * appended at the end, so they lose their earlier sorted position.
	 */
	private void search(String str) {
		list.addAll(list_free);
		list_free.clear();
		Iterator<Room> i = list.iterator();
		while (i.hasNext()) {
			Room r = i.next();
			if (!String.valueOf(r.roomId).contains(str)) {// 不包含关键字的房间暂时移出列表
				list_free.add(r);
				i.remove();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void sort(RoomComparator comparator) {
		// A new column always starts ascending; clicking the same column again flips asc and
		// sorts the current list in the opposite direction.
		if (currentBy != comparator.by) { // 不同的排序
			asc = true;
			Collections.sort(list, comparator);
		} else { // 相同排序类型, 反向排序
			asc = !asc;
			Collections.sort(list, asc ? comparator : Collections.reverseOrder(comparator));
		}
		currentBy = comparator.by;

		adapter.notifyDataSetChanged();
		// Scrolls back to the first row.
		listview.setSelection(0); // 为了显示效果
		// 声明一个向下的箭头
		BitmapDrawable dn = (BitmapDrawable) getResources().getDrawable(R.drawable.triangle_btn_down);
		// 边界设为图片原始大小
		dn.setBounds(0, 0, dn.getBitmap().getWidth(), dn.getBitmap()
				.getHeight());
		// 声明一个向上的箭头
		BitmapDrawable up = (BitmapDrawable) getResources().getDrawable(R.drawable.triangle_btn_up);
		// 边界设为图片原始大小
		up.setBounds(0, 0, up.getBitmap().getWidth(), up.getBitmap()
				.getHeight());
		// The sorted column gets an up arrow when ascending and a down arrow when descending.
		// Every other header is reset to the down arrow.
		switch (comparator.by) {
		case id:
			setAllTvDrawableRight(dn, tv_id, asc ? up : dn);
			break;
		case name:
			setAllTvDrawableRight(dn, tv_name, asc ? up : dn);
			break;
		case type:
			setAllTvDrawableRight(dn, tv_roomtype, asc ? up : dn);
			break;
		case basechip:
			setAllTvDrawableRight(dn, tv_basechip, asc ? up : dn);
			break;
		case num:
			setAllTvDrawableRight(dn, tv_num, asc ? up : dn);
			break;
		case pwd:
			setAllTvDrawableRight(dn, tv_pwd, asc ? up : dn);
			break;
		default:
			break;
		}
	}

	/**
	 * All six headers get dn first, then l gets r. l is one of the six, so this last call has to
	 * come after the loop of resets to win.
	 */
	private void setAllTvDrawableRight(Drawable dn, TextView l, Drawable r) {
		// 通过设置drawableLeft, drawableTop, drawableRight,
		// drawableBottom来设置文字的显示位置。通过setCompoundDrawables来修改
		tv_id.setCompoundDrawables(null, null, dn, null);
		tv_name.setCompoundDrawables(null, null, dn, null);
		tv_basechip.setCompoundDrawables(null, null, dn, null);
		tv_num.setCompoundDrawables(null, null, dn, null);
		tv_pwd.setCompoundDrawables(null, null, dn, null);
		tv_roomtype.setCompoundDrawables(null, null, dn, null);
		l.setCompoundDrawables(null, null, r, null);
	}

	/**
	 * Confirm sends the typed text as the password. Cancel or a touch outside the dialog closes it
	 * without any request.
	 */
	void showPasswordDlg(final Room r) {
		final EditText et = new EditText(getActivity());
		// Stops the keyboard from opening its full-screen extract editor, which it can otherwise
		// do in landscape.
		et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		et.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.private_enter_psw)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								enterPrivateRoom(r, et.getText().toString());
							}
						}).setNegativeButton("取消", null).setView(et).create();
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}

	/**
	 * 进入私人房间
	 */
	private void enterPrivateRoom(final Room room, final String pass) {
		// Nothing happens, and nothing is shown, if the hall socket is not alive.
		if (App.hallSocketAlive()) {
			// Cancelling the loading screen sets cancelLoginRoom. It also fully tears down any
			// room socket, clearing its callbacks and events and nulling App.roomSocket, and
			// removes every callback on the hall socket.
			FullScreenLoading.show(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RoomData.cancelLoginRoom = true;
					// 关闭房间socket
					if (App.roomSocketAlive()) {
						RoomSocket socket = App.roomSocket;
						socket.removeAllCallbacks();
						socket.setRoomSocketCallback(null);
						socket.setSocketEvent(null);
						socket.close();
						App.roomSocket = null;
					}
					// 移除大厅socket的回调
					if (App.hallSocketAlive()) {
						HallSocket socket = App.hallSocket;
						socket.removeAllCallbacks();
					}
				}
			});
			String loadingStr = getString(R.string.private_loading);
			FullScreenLoading.setText(loadingStr);
			FullScreenLoading
					.setProgressIncreaser(new FullScreenLoading.FullLoadingProgressIncreaser(
							5));
			FullScreenLoading.setProgress(0);
			// Reset right before sending, so a cancellation from an earlier attempt does not
			// affect this request.
			RoomData.cancelLoginRoom = false;
			App.hallSocket.sendEnterPrivateRoom(room.serverId, room.roomId,
					pass, new HallEnterPrivateRoomImpl());
		}
	}

	void refreshPrivateList() {
		Log.d(this, "refresh");
		// The spinner replaces the list until notifyListView swaps them back. When the socket is
		// not connected, nothing changes.
		if (App.hallSocket != null && App.hallSocket.isConnected()) {
			progressBar.setVisibility(View.VISIBLE);
			listview.setVisibility(View.INVISIBLE);
			App.hallSocket.sendListPrivateRoom(new HallListPrivateImpl(this));
		}
	}

	/** 私人房间列表回调 */
	public void notifyListView(List<Room> list) {
		Log.d(this, "PrivateListFragment.notifyListView");
		// Clearing the search box fires the text watcher. Its search("") moves the hidden rooms
		// back into list, and the clear below then discards them, so list_free is empty after a
		// refresh.
		et_search.setText("");
		Iterator<Room> i = list.iterator();
		while (i.hasNext()) {
			Room r = i.next();
			// The caller's list is filtered in place; only rooms of roomType 1 stay.
			if (r.roomType != 1)
				i.remove();
		}
		this.list.clear();
		this.list.addAll(list);
		adapter.notifyDataSetChanged();

		listview.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(this, "PrivateListFragment.onHiddenChanged:" + hidden);
		// Refreshes only when list is empty. Because list excludes rooms hidden by search, a
		// search that hides every room also causes a refresh when the fragment is shown again.
		if (!hidden && list.size() == 0) {
			refreshPrivateList();
		}
		Util.hideSoftKeyboard(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onActivityCreated.
		outState.putParcelableArrayList("privateFragment_list", list);
		outState.putParcelableArrayList("privateFragment_free_list", list_free);
	}

	/**
	 * Orders rooms by the one field chosen at construction. Int fields go through the three-way
	 * helper, and names use String.compareTo. BY.roomtype falls to default and returns 0, which
	 * leaves the order as it is, because Collections.sort is stable.
	 */
	static class RoomComparator implements Comparator<Room> {
		enum BY {
			id, name, type, basechip, num, pwd, roomtype
		}

		/**
		 * sort compares this field with currentBy to tell a click on a new column from a repeat
		 * click on the same one.
		 */
		public BY by;

		public RoomComparator(BY by) {
			this.by = by;
		}

		@Override
		public int compare(Room lhs, Room rhs) {
			int result = 0;
			switch (by) {
			case id:
				result = compare(lhs.roomId, rhs.roomId);
				break;
			case name:
				result = lhs.roomName.compareTo(rhs.roomName);
				break;
			case type:
				result = compare(lhs.roomType, rhs.roomType);
				break;
			case basechip:
				result = compare(lhs.baseChip, rhs.baseChip);
				break;
			case num:
				result = compare(lhs.userCount, rhs.userCount);
				break;
			case pwd:
				result = compare(lhs.hasPassWord, rhs.hasPassWord);
				break;
			default:
				break;
			}
			return result;
		}

		private int compare(int lhs, int rhs) {
			// A three-way comparison with no subtraction, so values far apart, such as
			// Integer.MIN_VALUE and 1, cannot overflow.
			return lhs == rhs ? 0 : lhs > rhs ? 1 : -1;
		}
	}
}
