package com.lanveria.bigtwopoker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.bean.Room;
import com.lanveria.cdd.sc.R;

import java.util.List;

/**
 * Keeps the caller's list itself, not a copy. Changes to that list are read on the next getCount
 * or getView, and a null list makes getCount throw.
 */
public class PrivateListAdapter extends BaseAdapter{
	List<Room> list;
	private Context context;
	public PrivateListAdapter(Context context,List<Room> list) {
		this.list = list;
		this.context = context;
	}
	/**
	 * How many items are in the data set represented by this Adapter.
	 * 
	 * @return Count of items.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Get a View that displays the data at the specified position in the data
	 * set. You can either create a View manually or inflate it from an XML
	 * layout file. When the View is inflated, the parent View (GridView,
	 * ListView...) will apply layout parameters defined in the View's layout
	 * XML file.
	 * 
	 * @param position
	 *            The position of the item within the adapter's data set of the
	 *            item whose view we want.
	 * @param convertView
	 *            The old view to reuse, if possible. Note: You should check
	 *            that this view is non-null and of an appropriate type before
	 *            using. If it is not possible to convert this view to display
	 *            the correct data, this method can create a new view.
	 * @param parent
	 *            The parent that this view will eventually be attached to
	 * @return A View corresponding to the data at the specified position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every text and visibility is set on each call.
		if(convertView == null){
			convertView =LayoutInflater.from(context).inflate(R.layout.hall_list_item, null);
		}
		TextView tv_id = (TextView) convertView.findViewById(R.id.list_id);
		TextView tv_roomtype = (TextView) convertView.findViewById(R.id.tv_roomtype);
		TextView tv_name = (TextView) convertView.findViewById(R.id.list_name);
		TextView tv_ante = (TextView) convertView.findViewById(R.id.list_ante);
		TextView tv_num = (TextView) convertView.findViewById(R.id.list_num);
		ImageView iv_lock = (ImageView) convertView.findViewById(R.id.list_lock);
		Room room = list.get(position);
		// Appending "" turns the number into text. Passing an int straight to setText would treat
		// it as a string resource id.
		tv_id.setText(room.roomId + "");
		tv_name.setText(room.roomName); 
		tv_num.setText(room.userCount+"");
		tv_ante.setText(room.baseChip + "");
		tv_roomtype.setText(room.roomType == 1?R.string.text_cdd:R.string.text_bigtwo);
		// The room type text is set, but this view is always hidden.
		tv_roomtype.setVisibility(View.GONE);
		if(room.hasPassWord == 1){
			iv_lock.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE, unlike GONE, keeps the lock's space in the row for rooms without a
			// password.
			iv_lock.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
