/*
 * Shows a fixed array of strings in a list, one plain TextView per row.
 */
package com.lanveria.bigtwopoker.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 获取积分的途径，每行一条文字
 */
public class UserCoinInfoAdapter extends BaseAdapter {
	private String[] lines;

	public UserCoinInfoAdapter(String[] lines) {
		this.lines = lines;
	}

	@Override
	public int getCount() {
		return lines.length;
	}

	@Override
	public Object getItem(int position) {
		return lines[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row from this adapter is already a TextView, so only its text is replaced; a
		// new view is built only when none is offered.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(parent.getContext());
		}
		tv.setText(lines[position]);
		return tv;
	}
}
