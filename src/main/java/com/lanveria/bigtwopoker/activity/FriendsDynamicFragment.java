/*
 * Shows a pull-to-refresh list of friend messages loaded from a PHP backend, and lets the user act
 * on or delete each one. onActivityCreated wires the list and starts the first refresh. refresh
 * replaces the shared messages list from the server reply, and notifyList sorts it, creates or
 * notifies the adapter, and switches between the empty, progress and list views. Each row's
 * confirm button sends a FriendMsgRequest and updates that message in place; its delete button
 * sends a FriendDelMsgRequest and removes the message.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendDelMsgRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendMsgListRequest;
import com.lanveria.bigtwopoker.net.php.request.FriendMsgRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendDelMsg;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendMsg;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanFriendMsgList;
import com.lanveria.bigtwopoker.util.PullRefreshListView;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzp.common.android.CachedListImageUrlLoader;
import zzp.common.android.ListImageLoader;

/**
 * 好友动态
 */
public class FriendsDynamicFragment extends Fragment
{
	private PullRefreshListView list_dy;
	private DynamicAdapter adapter;
	/**
	 * Shared by every path: refresh replaces its contents, delete removes from it, confirm changes
	 * entries in place, and the adapter reads it by position. Collections.sort in notifyList
	 * requires its elements to be Comparable.
	 */
	private List<ResultBeanFriendMsgList.Message> messages = new ArrayList<ResultBeanFriendMsgList.Message>();
	private ListImageLoader imageLoader;
	private View progress_container;
	private View empteview;
	private View view_main;
	
	/**
	 * Holds the last mark returned by a confirm request; it is only read inside that request's
	 * callback.
	 */
	private ResultBeanFriendMsg.MarkMessage mark = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.friend_dynamic, null);
		// Kept so the background can be set in onResume and cleared in onStop.
		view_main=view.findViewById(R.id.main);
		return view;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		view_main.setBackgroundResource(R.drawable.friend_bg1);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Dropping the background while stopped releases the reference to the drawable until the
		// fragment resumes.
		view_main.setBackgroundDrawable(null);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Avatars are cached under the activity's cache directory in "icon"; the loader is
		// disposed in onDetach.
		imageLoader = new CachedListImageUrlLoader(getActivity().getCacheDir().getAbsolutePath() + "/icon", getActivity());
		empteview = getView().findViewById(R.id.tv_empty);
		list_dy = (PullRefreshListView) getView().findViewById(R.id.dyna_list);
		list_dy.setPullAdapter(new FriendAllFragment.FriendPullAdapter());
		list_dy.setonRefreshListener(new PullRefreshListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				MobclickAgent.onEvent(getActivity(), "friend_dypullrefresh_btn");
				refresh();
			}
		});
		list_dy.setHeaderBackgroundResource(R.drawable.friend_dongtai_list_headerbg);
		progress_container = getView().findViewById(R.id.progress_container);
		// The spinner shows and the list stays hidden until the first reply arrives; the request
		// callback and notifyList reverse this.
		progress_container.setVisibility(View.VISIBLE);
		list_dy.setVisibility(View.INVISIBLE);
		refresh();
	}
	
	private void notifyList()
	{
		// Sorting before the adapter reads positions makes the row order follow the messages' own
		// ordering, not arrival order.
		Collections.sort(messages);
		// The adapter is created on the first notify; after that the same adapter is only told its
		// data changed.
		if (adapter == null)
		{
			adapter = new DynamicAdapter();
			list_dy.setAdapter(adapter);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
		// For example, deleting the only remaining message makes getCount 0, so the empty view
		// appears.
		if (adapter != null && adapter.getCount() == 0)
		{
			empteview.setVisibility(View.VISIBLE);
		}
		else
		{
			empteview.setVisibility(View.INVISIBLE);
		}
		list_dy.setVisibility(View.VISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
	}
	
	private void refresh()
	{
		if (alive())
		{
			// The empty view is hidden while a request is in flight; notifyList decides again when
			// data arrives.
			empteview.setVisibility(View.INVISIBLE);
			FriendMsgListRequest request = new FriendMsgListRequest();
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanFriendMsgList>()
			{
				@Override
				public void onPHPFinish(ResultBeanFriendMsgList t)
				{
					// Stops the pull indicator before the alive check, so it stops even when the
					// reply arrives after the activity is gone.
					list_dy.onRefreshComplete();
					if (alive())
					{
						list_dy.setVisibility(View.VISIBLE);
						progress_container.setVisibility(View.INVISIBLE);
						// On failure, or a status other than 1, the current messages stay as they
						// are; only status 1 replaces them.
						if (!t.success())
						{
							Util.showToast(getString(R.string.frienddy_request_fail));
						}
						else
						{
							if(t.status==1)
							{
								messages.clear();
								messages.addAll(t.msges);
								notifyList();
							}
						}
					}
				}
			});
			// Passes no progress text, unlike the row actions, which pass a string and later
			// dismiss the dialog.
			getBaseActivity().executePHPRequest(null, request, true);
		}
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		imageLoader.dispose();
	}
	
	private BaseActivity getBaseActivity()
	{
		return (BaseActivity) getActivity();
	}

	/**
	 * False once the fragment is detached or the activity is finishing, so late replies update no
	 * views.
	 */
	private boolean alive()
	{
		Activity act = getActivity();
		return act != null && !act.isFinishing();
	}

	/**
	 * Reads the fragment's messages directly; getItem returns null and getItemId returns 0, so
	 * rows can't be looked up through the adapter.
	 */
	private class DynamicAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return messages == null ? 0 : messages.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return null;
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Captured as final, so the listeners set below act on the message bound in this call,
			// even when the row view is recycled.
			final ResultBeanFriendMsgList.Message msg = messages.get(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.friend_dynamicitem, null);
				ImageView img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				TextView tv_gift = (TextView) convertView.findViewById(R.id.tv_gift);
				TextView tv_success = (TextView)convertView.findViewById(R.id.tv_success);
				Button bt_confirm = (Button) convertView.findViewById(R.id.bt_confirm);
				Button bt_del = (Button) convertView.findViewById(R.id.bt_del);
				ViewHolder holder = new ViewHolder();
				holder.bt_confirm = bt_confirm;
				holder.bt_del = bt_del;
				holder.icon = img_icon;
				holder.tv_success=tv_success;
				holder.tv_gift = tv_gift;
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Resets to the default avatar before the async load, so a recycled row doesn't keep
			// showing the previous user's icon.
			holder.icon.setImageResource(R.drawable.icon_default_man);
			imageLoader.load(holder.icon, msg.icon, null);
			final int friendId = msg.mid;
			holder.tv_success.setVisibility(View.INVISIBLE);
			holder.bt_confirm.setVisibility(View.INVISIBLE);
			holder.tv_gift.setText(Html.fromHtml(msg.content));
			// Only isClick 1 shows an actionable button; any other value shows btntitle as plain
			// text instead.
			if(msg.isClick==1)
			{
				holder.bt_confirm.setText(msg.btntitle);
				holder.bt_confirm.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.tv_success.setText(msg.btntitle);
				holder.tv_success.setVisibility(View.VISIBLE);
				holder.bt_confirm.setVisibility(View.INVISIBLE);
			}
			// Touch feedback is attached to both buttons on every bind, because the views may be
			// recycled.
			ButtonTouchStateListener.$(holder.bt_confirm, holder.bt_del);
			holder.bt_confirm.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Map<String, String> map = new HashMap<String, String>();
					map.put("m", msg.m);
					map.put("p", msg.p);
					map.put("action", msg.action);
					MobclickAgent.onEvent(App.getInstance(), "friend_dy_btn", map);
					final BaseActivity act = (BaseActivity) FriendsDynamicFragment.this.getActivity();
					// The friend id is sent as a string, for example mid 42 becomes "42".
					FriendMsgRequest request = new FriendMsgRequest(msg.m, msg.p, friendId + "",
							msg.action, msg.msgId);
					request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanFriendMsg>()
					{
						@Override
						public void onPHPFinish(ResultBeanFriendMsg t)
						{
							if(alive())
							{
								act.dismissProgressdialog();
								if (!t.success())
								{
									// A non-empty server error is shown as an alert; a null or
									// empty error falls back to the generic failure toast.
									if(t.error!=null&&!t.error.equals("")){
										Util.showAlert(getActivity(), t.error);
										System.out.println("结果："+t.error);
									}else{
										Util.showToast(getString(R.string.frienddy_request_fail));
									}
								}
								else
								{
									if(t.status==1)
									{
										if(t.user!=null)
										{
											// The cast requires the host activity to be a
											// FriendActivity, otherwise it throws
											// ClassCastException.
											FriendActivity activity=(FriendActivity) getActivity();
											activity.friendAllFragment.refreshFriendAdd(t.user);
										}
										if(t.money>0)
										{
											// Adds the gift to the local balance, for example 500
											// plus t.money 100 gives 600, then shows the amount in
											// an alert.
											Me.getInstance().money+=t.money;
											Util.showAlert(act, getString(R.string.frienddy_gift)+t.money+App.getInstance()
													.getResources().getString(R.string.gold1));
										}
										if(t.isSend==0){
											FriendActivity activity=(FriendActivity) getActivity();
											activity.friendAllFragment.refreshFriendsState(msg.mid);
										}
										// The new object is replaced at once by t.msg. Its title,
										// status and isClick are copied into the row's message, so
										// the next bind may turn the button into text.
										mark=new ResultBeanFriendMsg.MarkMessage();
										mark=t.msg;
										msg.btntitle=mark.btntitle;
										msg.status=mark.status;
										msg.isClick=mark.isClick;
										notifyList();
									}
									else if(t.status==0)
									{
										Util.showToast(getString(R.string.frienddy_request_fail));
									}
								}
							}
						}
					});
					act.executePHPRequest(getString(R.string.frienddy_requesting), request, true);
				}
			});
			holder.bt_del.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					FriendDelMsgRequest request = new FriendDelMsgRequest(msg.msgId);
					final BaseActivity act = (BaseActivity) FriendsDynamicFragment.this.getActivity();
					request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanFriendDelMsg>()
					{
						@Override
						public void onPHPFinish(ResultBeanFriendDelMsg t)
						{
							// Returns early when the activity is gone, so the progress dialog is
							// not dismissed in that case.
							if (!alive()) return;
							act.dismissProgressdialog();
							if (!t.success())
							{
								Util.showToast(getString(R.string.frienddy_request_fail));
							}
							else
							{
								if(t.status==1)
								{
									// Removes this row's message from the shared list; if it was
									// the last one, notifyList shows the empty view.
									messages.remove(msg);
									notifyList();
									Util.showToast(getString(R.string.frienddy_del_success));
								}
								else
								{
									Util.showToast(getString(R.string.frienddy_del_failed));
								}
							}
						}
					});
					act.executePHPRequest(getString(R.string.frienddy_deling), request, true);
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches each inflated row's child views so getView looks them up only once per row view.
	 */
	private static class ViewHolder
	{
		ImageView icon;
		TextView tv_gift;
		TextView tv_success;
		Button bt_confirm;
		Button bt_del;
	}
	
	
}
