/*
 * Base for signed POST calls to a PHP backend. A subclass implements request(), usually through
 * one of the post overloads. Callers either run it inline with executeBlock() or through an
 * AsyncRunner with execute(), which hands the value to the stored callback. Every post overload
 * ends in the six-argument post, which sends one JSON string as the "api" form field, plus "m" and
 * "p" when module and procedure are given. The last HttpRequest is kept in a field so cancel() and
 * close() can close it.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Joins;
import com.lanveria.bigtwopoker.net.php.Md5;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.MyJson;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.TreeMap;

import zzp.common.net.HttpRequest;
import zzp.common.net.Method;

public abstract class AbstractPHPRequest<T>{
	
	private static final boolean DEBUG_SIGN = false;
	static final String TAG = "AbstractPHPRequest";

	public interface PHPRequestCallback<T>{
		void onPHPFinish(T result);
	}
	
	/**
	 * Cleared by cancel(), and onFinish checks it for null, so a result that arrives after
	 * cancellation is dropped.
	 */
	private PHPRequestCallback<T> callback;
	private AsyncRunner runner;
	private HttpRequest request;
	
	
	public AbstractPHPRequest(PHPRequestCallback<T> callback){
		
		this.callback = callback;
	}

	
	/**
	 * Empty hook for subclasses; the runner built in execute() calls it from its own onCancel
	 * after the runner's handling.
	 */
	protected void onCancel(){
		
	}
	
	public AbstractPHPRequest(){
	}
	
	
	public void setCallback(PHPRequestCallback<T> callback){
		
		this.callback = callback;
	}
	
	/**
	 * Runs request() on the caller's thread and returns its value directly; the callback is not
	 * used.
	 */
	public T executeBlock(){
		
		return request();
	}
	
	/**
	 * 启动线程请求接口（有回调）
	 */
	public void execute(){
		
		runner = new AsyncRunner() {
			
			// Holds the value from doInBackground so onFinish can pass it to the callback; it
			// starts as null.
			T result = null;
			
			@Override
			public void onFinish() {
				
				if(callback != null){

					callback.onPHPFinish(result);
				}
			}
			
			@Override
			public void doInBackground() {
				
				result = AbstractPHPRequest.this.request();
			}
			
			@Override
			public void onCancel() {
				
				super.onCancel();
				AbstractPHPRequest.this.onCancel();
			}
		};
		
		runner.execute();
	}

	/**
	 * The callback is cleared before the runner is cancelled, so even if the runner still reaches
	 * onFinish nothing is delivered.
	 */
	public void cancel(){
		
		callback = null;
		if(runner != null){
			
			runner.cancel();
		}
		
		close();
	}
	
	protected void close(){
		
		if(request != null){
			
			request.close();
		}
	}
	
	/**
	 * 接口请求实现，返回请求结果
	 * @return
	 */
	protected abstract T request();
	
	/**
	 * Builds a parameter map from alternating key/value entries.
	 * @param obj
	 * @return
	 */
	private static TreeMap<String, Object> getparams(Object[] obj) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		if (obj != null) {
			int length = obj.length;
			// Elements are paired as key, value, so {"sitemid", 5} gives {sitemid=5}. With an odd
			// length the last element is ignored, and a non-String key throws ClassCastException.
			for (int i = 0; i < length / 2; i++) {
				params.put((String) obj[2 * i], obj[2 * i + 1]);
			}
			return params;
		} else {
			return params;
		}

	}
	/**
	 * 
	 * 
	 * @param mod
	 *            模块名
	 * @param proc
	 *            方法名
	 * @return
	 */
	protected PHPResult post(String mod, String proc, TreeMap<String, Object> params){
		return post(Config.URL,mod, proc, null, params, null);
	}
	protected PHPResult post(String mod, String proc, Object... params){
		
		TreeMap<String, Object> pa =getparams(params);
		return post(Config.URL,mod, proc, null, pa, null);
	}
	protected PHPResult post(String mod, String proc){
		return post(Config.URL,mod, proc, null, null, null);
	}
	/**
	 * Sends no "m" or "p" fields; the method name goes into the signed api JSON instead.
	 */
	protected PHPResult post2(String url,String method, TreeMap<String, Object> params) {
		return post(url, null, null,method, params, null);
	}
	protected PHPResult post(String url ,String mod, String proc,String method, TreeMap<String, Object> params,
			TreeMap<String, File> files){
		
		Log.i(TAG,"请求url:"+url);
		String result = null;
		PHPResult rtn = null;
		// A null map is replaced so that getAPI always has a "param" entry to sign.
		if (params == null) {
			Log.d("PHPRequest", "params为空");
			params = new TreeMap<String, Object>();
		}
		String api = getAPI(params,method);
		// the api payload may carry passwords and keys, so only the module and method are logged
		Log.i(TAG,"请求参数："+mod+"."+proc);

		// Overwrites the shared field, so close() and cancel() act on the most recent request.
		request = new HttpRequest(url);
		request.setMethod(Method.POST);
		request.setTimeout(10000);
		request.addParam("api", api);
		
		if(files != null){
			
			Set<String> names = files.keySet();
			for(String name : names){
				
				request.addFile(name, files.get(name));
			}
		}
		
		if(mod != null){
			request.addParam("m",mod);
		}
		if(proc != null){
			request.addParam("p",proc);
		}
		
		try {
			
			result = request.executeString();
		} catch (IOException e) {
			
			Log.e(TAG,e);
		}
		// Runs whether or not executeString failed; after an IOException result is still null, and
		// PHPResult is built from null.
		request.close();
		
		Log.i(TAG,"请求结果："+result);
		
		rtn = new PHPResult(result);
		return rtn;
	}
	
	/**
	 * 获取请求参数
	 * @param param
	 * @return
	 */
	private String getAPI(TreeMap<String, Object> param,String method){
		
		TreeMap<String, Object> map = Me.getInstance().getTreeMap();
		// Params are added before signing so the signature covers them. TreeMap keeps keys in
		// sorted order, so the joined string is the same for the same content.
		map.put("param", param);
		if(method!=null)
			map.put("method", method);	
		
		String sig = genSigNormal(map);

		// sig is added only after hashing, so it is not part of its own input.
		map.put("sig", sig);
		
		return new MyJson(map).toString();
	}
	private String genSigNormal(TreeMap<String,Object> map)
	{
		// The signature is Md5.hash of Joins.joins over the whole map together with
		// Me.getInstance().mtkey.
		String joinStr =  Joins.joins(map, Me.getInstance().mtkey);

		String md5JoinStr = Md5.hash(joinStr);
		
		return md5JoinStr;
	}

	
}
