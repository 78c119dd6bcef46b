/*
 * Player at the table: profile and stats come from a JSON userInfo string, the server seat is
 * mapped to a client seat, and UI views are attached to the object for drawing. Every constructor
 * ends with processUserInfo, which overwrites money and the profile fields from that JSON.
 * loadIcon takes the local player's bitmap from Me, or downloads other players' icons on a
 * background thread with a disk cache; cancelLoadIcon, called by onLogout and dispose, detaches
 * the callback so a late download leaves this object alone.
 */
package com.lanveria.bigtwopoker.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.engine.UIView;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.BitmapUtil;
import com.lanveria.bigtwopoker.util.ConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public int userId;
	public int clientSeatId;
	public int serverSeatId;
	public boolean isReady;
	public boolean isAdd; //是否已经添加到房间中了
	public String userInfo;
	public int money;
	public int matchScore;
	public String big;// 大头像
	public String middle;// 中头像
	public String icon;// 小头像
	public int winCount;// 赢得次数
	public int loseCount; // 输的次数
	public String nickName;// 昵称
	public int sex;// 性别
	public int level;// 等级
	public int cardCount;
	public byte[] lastCards;
	public int matchStatus;
	
	public int isVip;
	public int vipLevel;
	
	public UIView ui_icon; //头像
	public UIView ui_chao; //超
	public UIButton ui_frame; //头像框
	public UIView ui_aiicon; //ai头像
	public UIView ui_outno; //报单
	public UIView ui_ready; //准备
	public UIView ui_smallcard;
	public com.lanveria.bigtwopoker.ui.Number ui_leftnumber; //剩余牌数
	
	public Bitmap bmp_big;
	
	private boolean ai;
	private WeakReference<LoadIconTask> weak_loadIconTask = null;
	
	/**
	 * Builds the local player from Me; the client seat is fixed at 3 and serverSeatId stays 0.
	 */
	public User(){
		this.userId = Me.getInstance().mid;
		this.clientSeatId = 3;
		this.isReady = false;
		this.isAdd = false;
		this.userInfo = Me.getInstance().getUserInfo();
		this.money = Me.getInstance().money;
		processUserInfo();
	}
	
	public User(int userId,int serverSeatId,boolean isReady,String userInfo,int money) {
		this.userId = userId;
		this.serverSeatId = serverSeatId;
		this.clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(serverSeatId);
		this.isReady = isReady;
		this.userInfo = userInfo;
		this.money = money;
		processUserInfo();
	}

	public User(int userId,int serverSeatId,boolean isReady,String userInfo,boolean isAI,int cardCount) {
		// Passes money 0, which processUserInfo then replaces from the JSON in any case.
		this(userId, serverSeatId, isReady, userInfo, 0);
		this.setAI(isAI);
		this.cardCount = cardCount;
		
		processUserInfo();
	}
	
	public User(int id, int position, int matchScore, int coins,String userInfo) {
		this.userId = id;
		this.serverSeatId = position;
		this.matchScore = matchScore;
		this.money = coins;
		this.userInfo = userInfo;
		this.clientSeatId = ConfigUtil.getClientSeatIdByServerSeatid(position);
		processUserInfo();
	}

	private void processUserInfo(){
		try {
			JSONObject jo = new JSONObject(userInfo);
			nickName = jo.optString("nickName");
			big = jo.optString("big");
			middle = jo.optString("middle");
			icon = jo.optString("icon");
			winCount = jo.optInt("winCount");
			loseCount = jo.optInt("loseCount");
			level = jo.optInt("level");
			sex = jo.optInt("sex");
			// money from the JSON, or 0 when the key is absent, replaces whatever money the
			// constructor was given.
			money = jo.optInt("money");
			isVip = jo.optInt("isVip");
			vipLevel = jo.optInt("LV");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void loadIcon(){
		Log.d(getClass().getSimpleName(), "loadIcon");
		// The local player's bitmap is reused from Me; if it is not loaded yet, nothing changes
		// and no download starts.
		if(userId==Me.getInstance().mid){
			Bitmap bmp = Me.getInstance().bmp_big;
			if(bmp!=null){
				if(this.ui_icon!=null)
					this.ui_icon.setImage(null, bmp);
				this.bmp_big = bmp;
			}
		}else{
			String url = null;
			if(big!=null&&big.length()>0) url = big;
			if(url==null&&middle!=null&&middle.length()>0) {
				String middleUrl = middle;
			}
			// 始终使用小头像地址
			url = icon;
			
			// onLoadFinish runs on the download thread, not on the thread that called loadIcon.
			LoadIconTask task = new LoadIconTask(url, new LoadIconTask.LoadIconTaskCallback() {
				
				@Override
				public void onLoadFinish(Bitmap bmp) {
					Log.d(getClass().getSimpleName(), "onLoadFinish:"+bmp);
					if(bmp!=null){
						if(ui_icon!=null)
							ui_icon.setImage(null, bmp);
						bmp_big = bmp;
					}
					// The reference is cleared once finished, so a later cancelLoadIcon has
					// nothing to cancel.
					weak_loadIconTask = null;
				}
			});
			// Only a weak reference is kept; the running thread's inner class still holds the
			// task, so cancellation can reach it while the download runs.
			weak_loadIconTask = new WeakReference<User.LoadIconTask>(task);
			task.execute();
		}
	}
	
	public void cancelLoadIcon(){
		if(this.weak_loadIconTask!=null){
			// cancel only clears the callback; the thread keeps going and still writes the disk
			// cache, but it no longer updates this user.
			LoadIconTask task = this.weak_loadIconTask.get();
			if(task!=null)
				task.cancel();
		}
		this.weak_loadIconTask = null;
	}
	
	static class LoadIconTask{
		final String url;
		LoadIconTaskCallback callback;
		public LoadIconTask(String url,LoadIconTaskCallback callback) {
			this.url = url;
			this.callback = callback;
		}
		public void execute(){
			Thread thread = new Thread(){
				public void run() {
					Bitmap bmp = null;
					File file = null;
					try{
						// The cache file name is the URL-encoded URL under the app cache's icon
						// folder, so each distinct URL maps to one file.
						file = new File(App.getInstance().getCacheDir().getAbsolutePath()+"/icon", URLEncoder.encode(url,"UTF-8"));
						if(file.exists()&&file.isFile()){
							bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					// Falls back to the network when no cache file exists or the file failed to
					// decode.
					if(bmp==null){
						Log.d(getClass().getSimpleName(), "开始加载头像："+url);
						bmp = BitmapUtil.getBitmapFromURL(url);
						Log.d(getClass().getSimpleName(), "头像加载完成："+bmp);
						if(bmp!=null){
							try {
								File fp = file.getParentFile();
								if(fp!=null&&!fp.exists()) fp.mkdirs();
								file.createNewFile();
								FileOutputStream out = new FileOutputStream(file);
								try {
									// Re-encodes as JPEG at quality 80 whatever the downloaded
									// format was; finally closes the stream even if compress
									// throws.
									bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
								} finally {
									out.close();
								}
							} catch (Exception e) {
								Log.e("User.LoadIconTask", e);
							}
						}
					}
					// The field is read once, so a cancel between the null check and the call
					// cannot cause a null dereference.
					LoadIconTaskCallback cb = callback;
					if(cb!=null){
						cb.onLoadFinish(bmp);
					}
				};
			};
			thread.start();
		}
		public void cancel(){
			callback = null;
		}
		
		interface LoadIconTaskCallback{

			void onLoadFinish(Bitmap bmp);
			
		}
		
	}

	public boolean isAI() {
		return ai;
	}

	public void setAI(boolean ai) {
		this.ai = ai;
	}

	public void onLogout(){
		cancelLoadIcon();
	}
	
	public void dispose() {
		cancelLoadIcon();
	}
}
