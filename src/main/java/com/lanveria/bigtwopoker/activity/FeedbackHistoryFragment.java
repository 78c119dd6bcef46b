/*
 * Shows the user's earlier feedback and the replies to it, fetched from the server with a PHP
 * request. A null list means nothing has loaded yet, so onActivityCreated and onHiddenChanged
 * fetch only while it is null. A failed fetch leaves the list null, so the next showing retries. A
 * local broadcast receiver, registered in onActivityCreated and removed in onDestroy, puts
 * feedback just submitted on the send tab at the top of the list without a new fetch.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.HistoryFeedbackRequest;
import com.lanveria.bigtwopoker.net.php.response.Feedback;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;

import java.util.List;

public class FeedbackHistoryFragment extends Fragment {
	
	ListView listview;
	LayoutInflater inflater;
	List<Feedback> list;
	Adapter adapter;
	View progressCotainer;
	LocalBroadcastManager mgr;
	/**
	 * Both start null: a null list marks the history as not loaded, and the adapter is created
	 * when the first fetch completes.
	 */
	public FeedbackHistoryFragment() {
		list = null;
		adapter = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.feedback_history, null);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listview = (ListView)getView().findViewById(R.id.listview);
		LinearLayout emptyView = (LinearLayout)getView().findViewById(R.id.emptyview);
		// The empty view starts hidden; once an adapter is set, the list view shows it whenever
		// getCount returns zero.
		listview.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		progressCotainer = getView().findViewById(R.id.progressContainer);
		mgr = LocalBroadcastManager.getInstance(getActivity());
		mgr.registerReceiver(receiver, filter);
		if(list == null)
			refresh();
	}
	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.d(this,"FeedbackHistoryFragment.onHiddenChanged:"+hidden);
		// FeedbackActivity switches tabs with show and hide, which calls this method. Showing the
		// tab while list is still null, for example after a failed fetch, starts a new fetch.
		if(!hidden){
			//界面显示的时候加载数据
			if(list == null)
				refresh();
		}
	}

	void refresh(){
		Log.d(this,"FeedbackHistoryFragment.refresh");
		// The progress container stays up until the callback runs, which hides it whether the
		// fetch succeeded or not.
		progressCotainer.setVisibility(View.VISIBLE);
		HistoryFeedbackRequest request = new HistoryFeedbackRequest();
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<List<Feedback>>() {
			@Override
			public void onPHPFinish(List<Feedback> re) {
				Log.d(this,"FeedbackHistoryFragment.refresh.onFinish");
				// The result replaces the list. A null result gives an empty list through getCount
				// and a network-failure toast.
				list = re;
				progressCotainer.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				if(adapter == null){
					adapter = new Adapter();
					listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				if(list == null){
					String show = getString(R.string.network_fail);
					Util.showToast(show);
				}else{
					list.size();
				}
				
			}
		});
		BaseActivity act = (BaseActivity)getActivity();
		if(act!=null){
			// The request is sent only while an activity is attached, and that activity must be a
			// BaseActivity for the cast to succeed.
			act.executePHPRequest(null, request, false);
		}
	}
	
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list==null?0:list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView = inflater.inflate(R.layout.feedback_common_list_item, null);
			}
			TextView tv1 = (TextView)convertView.findViewById(R.id.textView1);
			TextView tv2 = (TextView)convertView.findViewById(R.id.textView2);
			
			Feedback fb = list.get(position);
			tv1.setText(fb.content);
			tv2.setText(fb.reply);
			
			
			return convertView;
		}
		
	}
	
	
	/**
	 * The filter is static and shared by all instances, and it matches only the action that
	 * FeedbackSendFragment broadcasts after a successful submit.
	 */
	static final IntentFilter filter = new IntentFilter();
	static{
		filter.addAction("ACTION_SEND_FEEDBACK_SUCCESS");
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("ACTION_SEND_FEEDBACK_SUCCESS".equals(action)){
				// Broadcasts that arrive before the first successful fetch are dropped, because
				// there is no list yet to insert into.
				if(list==null)
					return;
				Feedback fb = intent.getParcelableExtra("data");
				// Index 0 places the new entry above the fetched history.
				list.add(0, fb);
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onActivityCreated, so the local broadcast manager stops
		// holding this receiver once the fragment is destroyed.
		mgr.unregisterReceiver(receiver);
	}
	
	
}
