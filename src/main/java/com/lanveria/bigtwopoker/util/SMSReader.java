package com.lanveria.bigtwopoker.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class SMSReader {
	public final static String SMS_CHANNEL = "'106571203830158','10657120380705260', '106550773995460', '1065905760798460','1065902569958460'";
	private static Cursor cursor;

	public static class SMSInfo {
		public long id;
		public long threadid;
		public long person;
		public String address;
		public String subject;
		public String body;
		public long date;
		public long read;// 由"type"列填充

		@Override
		public String toString() {

			String str = "address:" + address + "|date" + date + "|body:"
					+ body;
			return str;
		}
	}

	public static String[] columns = { "_id", "address", "person", "body",
			"date", "type" };

	public static String SMS_CHANNEL_IN_NET = null;
	public static Uri SMS_URI = Uri.parse("content://sms/inbox");

	public static synchronized List<SMSInfo> readLanveriaSMS(Activity context) {
		List<SMSInfo> msgs = new ArrayList<SMSInfo>();
		if (context != null) {
			cursor = context
					.managedQuery(SMS_URI, columns,
							"address in ("
									+ (SMS_CHANNEL_IN_NET != null ? SMS_CHANNEL_IN_NET
											: SMS_CHANNEL) + ")", null,
							"date desc");
			if (cursor == null) {
				return msgs;
			}
			int[] columnsIndex = new int[columns.length];
			for (int i = 0; i < columnsIndex.length; i++) {
				columnsIndex[i] = cursor.getColumnIndex(columns[i]);
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SMSInfo smsInfo = new SMSInfo();
					smsInfo.id = cursor.getLong(columnsIndex[0]);
					smsInfo.address = cursor.getString(columnsIndex[1]);
					smsInfo.person = cursor.getLong(columnsIndex[2]);
					smsInfo.body = cursor.getString(columnsIndex[3]);
					smsInfo.date = cursor.getLong(columnsIndex[4]);
					smsInfo.read = cursor.getLong(columnsIndex[5]);
					msgs.add(smsInfo);
				}
			}
			cursor.close();
			closeLanveriaSMS(context);
		}
		return msgs;
	}

	/**
	 * 停止管理cursor
	 * 
	 * @param activity
	 */
	public static void closeLanveriaSMS(Activity activity) {
		if (activity != null && cursor != null) {
			activity.stopManagingCursor(cursor);
		}
	}
}
