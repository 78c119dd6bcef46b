/*
 * Purchase order record that Android can pass between components as a Parcel. writeToParcel and
 * CREATOR handle the fields in the same order (title, price, orderid, mid, type, time), so the two
 * must change together.
 */
package com.lanveria.bigtwopoker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class MarketOrder implements Parcelable {
	
	public static final int TYPE_GOLD = 1;
	public static final int TYPE_PROPS = 2; 
	
	public static final String ORDERID = "orderid";
	public static final String PRICE = "price";
	public static final String TITLE = "title";
	public static final String TIME = "time";
	public static final String TYPE = "type";

	public float price;
	public Date time;
	public String orderid;
	public String title;
	public int mid;
	/**
	 * New orders default to the gold kind; TYPE_PROPS is the only other defined kind.
	 */
	public int type = TYPE_GOLD;
	
	@Override
	public String toString() {
		
		return "orderid:"+orderid+",price:"+price+",time:"+time+",title,"+title+",mid:"+mid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeFloat(price);
		dest.writeString(orderid);
		dest.writeInt(mid);
		dest.writeInt(type);
		// time travels as epoch milliseconds and must be set before writing, because getTime is
		// called on it.
		dest.writeLong(time.getTime());
	}
	
	public static Parcelable.Creator<MarketOrder> CREATOR = new Creator<MarketOrder>() {
		
		@Override
		public MarketOrder[] newArray(int size) {
			return new MarketOrder[size];
		}
		
		@Override
		public MarketOrder createFromParcel(Parcel source) {
			MarketOrder mo = new MarketOrder();
			mo.title = source.readString();
			mo.price = source.readFloat();
			mo.orderid = source.readString();
			mo.mid = source.readInt();
			mo.type = source.readInt();
			// Rebuilds the Date from the millisecond value that was written last.
			mo.time = new Date(source.readLong());
			return mo;
		}
	};
}
