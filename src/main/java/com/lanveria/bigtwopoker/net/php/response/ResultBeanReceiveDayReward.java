/*
 * Fills the login-reward fields from a successful response; missing integers read as 0 and a
 * missing tips value as an empty string. Numeric keys of the reward object become {day, amount}
 * pairs.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录奖励接口返回数据类
 *
 */
public class ResultBeanReceiveDayReward extends BaseResultBean {
	
	public int days;//连续登录天数
	public int flag;//0不可领取,1可领取
	public int loginMoney;//在登录过程中领取金币
	public String tips;
	public int vipMoney;
	/**
	 * Stays null unless the response carries a reward object; each entry is {day, coins}, in the
	 * order the object's keys are iterated.
	 */
	public List<int[]> reward;//每天对应的登录金币
	
	public ResultBeanReceiveDayReward(PHPResult result){
		super(result);
		if(success()){
			JSONObject jsonObject = getJsonSuccess();
			loginMoney = jsonObject.optInt("loginMoney");
			days = jsonObject.optInt("days");
			flag = jsonObject.optInt("flag");
			tips = jsonObject.optString("tips","");
			vipMoney = jsonObject.optInt("vipMoney", 0);
			JSONObject json = jsonObject.optJSONObject("reward");
			if(json != null){
				reward = new ArrayList<int[]>();
				Iterator<?> it = json.keys();while(it.hasNext()){
					String key = it.next().toString();
					int count = -1;
					try {
						count = Integer.parseInt(key);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					// -1 marks a key that failed to parse, e.g. "abc"; a literal key "-1" would
					// also be dropped.
					if(count != -1){
						int s = json.optInt(key);
						reward.add(new int[]{count,s});
					}
				}
			}
		}
		
	}

}
