/*
 * Sends user feedback to a separate feedback endpoint. request() builds the app and game ids, a
 * title cut from the text, the text itself, and an fcontact string describing the device. It posts
 * them via post2 and returns the feedback id from "ret", or 0.
 */
package com.lanveria.bigtwopoker.net.php.request;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.PHPResult;
import com.lanveria.bigtwopoker.util.Util;

import java.util.TreeMap;

import org.json.JSONObject;

public class SendFeedbackRequest extends AbstractPHPRequest<Integer> {
	
	private String content;
	
	public SendFeedbackRequest(String content) {
		this.content = content;
	}

	@Override
	protected Integer request() {
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("appid", Config.FEEDBACK_APPID);
		param.put("game", Config.FEEDBACK_GAME);
		
		// The processed text replaces the field, so running request() again reprocesses already
		// processed content.
		content = Util.valideString(content);
		// The title is at most the first 8 characters. For example, "Cannot join table now" gives
		// "Cannot j", while "Hi" stays "Hi".
		String title = content.length() < 8 ? content : content.substring(0, 8);
		param.put("title", title);
		param.put("ftype", 1);
		param.put("fwords", content);
		// fcontact is a comma-separated key:value list: app version, model with SDK level and
		// release, screen, then optional telephony fields, and finally the IP.
		StringBuilder sb = new StringBuilder();
        sb.append("version:").append("1.5.4");
        sb.append(",osVersion:").append(Build.MODEL).append(",").append(Build.VERSION.SDK_INT).append(",").append(Build.VERSION.RELEASE);
        DisplayMetrics dm = App.res.getDisplayMetrics();
        String screen = "";
        // If there are no display metrics, screen is sent as an empty value.
        if (dm != null) {
            screen = dm.widthPixels+"*"+dm.heightPixels;
        }
        sb.append(",screen:").append(screen);
        TelephonyManager teleManager = (TelephonyManager)App.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Country, operator and network type are added only when the telephony service is
        // available, so those keys may be missing from fcontact.
        if (teleManager != null) {
            String country = teleManager.getNetworkCountryIso();
            String carrier = teleManager.getNetworkOperatorName();
            int netType = teleManager.getNetworkType();
            sb.append(",country:").append(country);
            sb.append(",operatorName:").append(carrier);
            sb.append(",networkType:").append(Util.getNetworkType(netType));
        }
        sb.append(",ip:").append(Util.getRealIp());
		param.put("fcontact", sb.toString());
		
		PHPResult result = post2("http://feedback.example/api/api.php", "Feedback.sendFeedback", param);
		// fid stays 0 if there is no json, no "ret" object or no "fid" key.
		int fid = 0;
		if (result.json != null) {
			JSONObject json = result.json.optJSONObject("ret");
			if (json != null) {
				fid = json.optInt("fid");
			}
		}
		return fid;
	}

}
