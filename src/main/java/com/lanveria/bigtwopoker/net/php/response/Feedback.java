/*
 * Parcelable feedback entry. writeToParcel and CREATOR move the same four fields in the same
 * order, so adding a field means changing both sides together.
 */
package com.lanveria.bigtwopoker.net.php.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条反馈和它的回复。发送成功后作为广播的extra传给历史列表，所以是Parcelable。
 */
public class Feedback implements Parcelable {
	public int id;
	public long time;//毫秒
	public String content;
	public String reply;

	@Override
	public int describeContents() {
		// Nothing special, such as a file descriptor, is written, so no content flags are set.
		return 0;
	}

	/**
	 * 写入顺序必须与createFromParcel的读取顺序一致
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeLong(time);
		dest.writeString(content);
		dest.writeString(reply);
	}

	public static final Parcelable.Creator<Feedback> CREATOR = new Creator<Feedback>() {

		@Override
		public Feedback[] newArray(int size) {
			return new Feedback[size];
		}

		@Override
		public Feedback createFromParcel(Parcel source) {
			Feedback fb = new Feedback();
			fb.id = source.readInt();
			fb.time = source.readLong();
			// readString gives back null where null was written, so a missing reply stays null
			// after the trip.
			fb.content = source.readString();
			fb.reply = source.readString();
			return fb;
		}
	};
}
