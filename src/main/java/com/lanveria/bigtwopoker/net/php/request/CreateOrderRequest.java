/*
 * Creates an order with a plain GET instead of the signed post. goodsid and sitemid go into the
 * query string, and the JSON reply provides the order and a URL.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import zzp.common.net.HttpRequest;
import zzp.common.net.HttpResponse;
import zzp.common.net.HttpUtils;
import zzp.common.net.Method;

public class CreateOrderRequest extends AbstractPHPRequest<String[]> {

	private static final String TAG = "CreateOrderRequest";

	String sitemid;
	String goodsid;
	
	public CreateOrderRequest(String sitemid,String goodsid){
		this.sitemid = sitemid;
		this.goodsid = goodsid;
	}
	
	@Override
	protected String[] request() {
		// Returns {ORDER, URL} only when the reply parses and RET is 0. A failed fetch, text that
		// will not parse, a missing RET (read as -1) or any other RET value all give null.
		String[] rtn = null;
		String httpUrl = "http://pay.example/create_order.php?id="+goodsid+"&sitemid="+sitemid;
		Log.i("createOrder httpUrl:"+httpUrl);
		HttpRequest request;
		String txt = null;
		try {
			request = new HttpRequest(httpUrl);
			request.setMethod(Method.GET);
			HttpResponse response = request.exeute();
			txt = HttpUtils.getString(response);
			Log.d(TAG, "请求结果:"+txt);
			
		} catch (IOException e) {

			Log.e(TAG,e);
		}
		
		JSONObject jObj = null;
		try{
			jObj = new JSONObject(txt);
			
		}catch(JSONException e){
			Log.e(TAG,e);
		}catch(Exception e){
			
		}
		if(jObj != null){
			int ret = jObj.optInt("RET", -1);
			if(ret ==0){
				// optString returns an empty string when ORDER or URL is missing, so neither array
				// entry is null.
				rtn = new String[] { jObj.optString("ORDER"), jObj.optString("URL") }; 
			}else{
				rtn = null;
			}
		}
		
		return rtn;
	}

}
