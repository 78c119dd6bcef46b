/*
 * Keeps a resend cooldown that survives restarts by storing, in a private SharedPreferences file,
 * when an action was taken and a flag saying it was taken. The mode selects the login or register
 * keys. For register, the type selects the email or phone pair, so each pair counts down on its
 * own. writeStartTime records the moment, and readLeaveTime later turns it into the seconds left
 * of a 60-second window.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 此类用于管理时间序列的读写入
 */
public class LanveriaTimeController {
	
	/**标记login控制的标示**/
	public static final int LOGIN_TIMER_MODE = 0x0001;
	/**标记register control的标识**/
	public static final int REGISTER_TIMER_MODE = 0x0002;
	/**倒计时的总长度**/
	public static final int TIME_COUNT = 60;
	private Context mContext ;
	private SharedPreferences sharedPreferences;
	private int mode ;
	/**
	 * A type of 1 selects the email keys and 2 the phone keys; for any other value, getStartTime
	 * reads no key and returns 0.
	 */
	private int type;
	private boolean isControllLogin = false;
	
	/**
	 * @param context 绑定的上下文
	 * @param mode 模式分为:LOGIN_TIMER_MODE(1)和REGISTER_TIMER_MODE (2)
	 * @param type 注册的类型:1为邮箱注册,2为手机注册
	 */
	public LanveriaTimeController(Context context , int mode , int type) {
		if(context == null) {
			try {
				throw new Exception("context is nullPoint");
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		mContext = context;
		this.mode = mode;
		this.type = type;
		// The context must be non-null, because its preferences file is opened here.
		sharedPreferences =  mContext.getSharedPreferences("lanveria_time_controller",Context.MODE_PRIVATE);
	}
	
	/**
	 * 调用此方法把当前时间和已发送的标记写入SharedPreferences
	 */
	public final void writeStartTime() {
		switch (mode) {
			case LOGIN_TIMER_MODE:
				if(isControllLogin) {
					// commit writes synchronously, so a readLeaveTime call right afterwards sees
					// the new values.
					sharedPreferences.edit().putLong("login_start_time", System.currentTimeMillis())
							.putBoolean("login_send", true).commit();
				}
				break;
			default:
				if(type == 1) {
					sharedPreferences.edit().putLong("register_email_start_time", System.currentTimeMillis())
					.putBoolean("register_email_send", true).commit();
				} else if (type == 2) {
					sharedPreferences.edit().putLong("register_phone_start_time", System.currentTimeMillis())
					.putBoolean("register_phone_send", true).commit();
				}
				break;
		}
	}
	
	/**
	 * 此方法用于进行具体时间序列的读取,如果确认进行倒计时那么返回类型为int的时间剩余时间
	 * @return 返回值如下:	-1:不需要控制时间
	 * 						0:可以执行操作了
	 * 						其他:倒计时剩余的秒数
	 */
	public int readLeaveTime() {
		int leaveTime = 0;
		long startTime = getStartTime();
		long nowTime = System.currentTimeMillis();
		// Whole seconds elapsed since the stored start, truncated toward zero: 59.9 seconds give
		// 59.
		leaveTime = (int) ((nowTime - startTime) / 1000);
		//	是否发送
		boolean isSend = isSend();
		// Only register mode counts down; login mode returns -1 whatever is stored.
		if(mode == REGISTER_TIMER_MODE) {
			if(isSend) {
				// Example: a start stored 25 seconds ago gives 60 - 25 = 35 seconds left. One
				// stored 70 seconds ago gives 0, meaning the action may run again.
				if (leaveTime >= TIME_COUNT) {
					leaveTime= 0;
					sharedPreferences.edit().clear();
				} else {
					leaveTime= TIME_COUNT - leaveTime;
				}
			} else {
				// No recorded send means no cooldown applies, so the action can run at once.
				leaveTime= 0;
			}
		} else {
			leaveTime = -1;
		}
		return leaveTime;
	}
	
	/**
	 * 对各个模式初始化时的存储时间的读取
	 * @return 根据不同的模式将返回不同的时间值
	 */
	private long getStartTime() {
		long startTime = 0;
		switch (mode) {
		case LOGIN_TIMER_MODE:
			startTime = sharedPreferences.getLong("login_start_time", 0);
			break;
		default:
			if(type == 1) {
				startTime = sharedPreferences.getLong("register_email_start_time", 0);
			} else if (type == 2) {
				startTime = sharedPreferences.getLong("register_phone_start_time", 0);
			}
			break;
		}
		return startTime;
	}
	
	/**
	 * 判断某种模式是否曾经被按下过
	 */
	private boolean isSend() {
		boolean isSend;
		switch (mode) {
		case LOGIN_TIMER_MODE:
				isSend = sharedPreferences.getBoolean("login_send", false);
			break;
		default:
			if(type == 1) {
				isSend = sharedPreferences.getBoolean("register_email_send", false);
			} else {
				isSend = sharedPreferences.getBoolean("register_phone_send", false);
			}
			break;
		}
		return isSend;
	}
}
