/*
 * Room listing record that can be sent between Android components as a Parcel. writeToParcel
 * writes six ints and then roomName, and createFromParcel reads them back in that same order;
 * toString joins the same values with commas, with roomName last.
 */
package com.lanveria.bigtwopoker.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Room implements Parcelable{

	public int roomId;
	public int roomType;
	public int serverId;
	public int baseChip;
	
	public String roomName;
	public int userCount;
	public int hasPassWord;
	
	public String toString(){
		String roomInfo = roomId+","+roomType+","+serverId+","+baseChip+","+userCount+","+hasPassWord+","+roomName;
		return roomInfo;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(roomId);
        dest.writeInt(roomType);
        dest.writeInt(serverId);
        dest.writeInt(baseChip);
        dest.writeInt(userCount);
        dest.writeInt(hasPassWord);
        // roomName is written last; any new field must be read at the matching position in
        // createFromParcel.
        dest.writeString(roomName);
	}
	
	public static Parcelable.Creator<Room> CREATOR = new Creator<Room>() {
		
		@Override
		public Room[] newArray(int size) {
			return new Room[size];
		}
		
		@Override
		public Room createFromParcel(Parcel source) {
			Room r = new Room();
			r.roomId = source.readInt();
			r.roomType=source.readInt();
			r.serverId=source.readInt();
			r.baseChip=source.readInt();
			r.userCount=source.readInt();
			r.hasPassWord=source.readInt();
			r.roomName=source.readString();
			return r;
		}
	};
}
