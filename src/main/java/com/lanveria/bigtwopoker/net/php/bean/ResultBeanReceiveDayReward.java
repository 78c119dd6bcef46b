/*
 * Parses a successful daily-reward reply into login money, days, flag and a list of day/money
 * pairs taken from the "reward" object.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ResultBeanReceiveDayReward extends BaseResultBean {
	public int loginMoney;
	public int days;
	public int flag;
	/**
	 * Each entry is {day, money}. It is null when the reply did not succeed or has no reward
	 * object.
	 */
	public List<int[]> reward;
	
	public ResultBeanReceiveDayReward(PHPResult result) {
		super(result);
		
		if(this.success()){
			JSONObject json=this.getJsonSuccess();
			loginMoney=json.optInt("loginMoney");
			days=json.optInt("days");
			flag=json.optInt("flag");
			
			JSONObject json_reward=json.optJSONObject("reward");
			if(json_reward!=null){
				reward=new ArrayList<int[]>();
				for(Iterator<String> it=json_reward.keys();it.hasNext();){
					String key=it.next();
					// -1 marks a key that is not an integer. For example, key "3" with value 500
					// adds {3, 500}, while a non-numeric key prints its stack trace and is
					// skipped. A literal key of "-1" is skipped as well.
					int day=-1;
					try {
						day=Integer.parseInt(key);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if(day!=-1){
						int money=json_reward.optInt(key);
						
						reward.add(new int[]{day,money});
					}
				}
			}
		}
	}

}
