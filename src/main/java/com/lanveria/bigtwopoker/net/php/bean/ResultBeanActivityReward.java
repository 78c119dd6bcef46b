/*
 * Reads reward fields from the "success" member of a reply and a message from its "error" member,
 * whichever are present.
 */
package com.lanveria.bigtwopoker.net.php.bean;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import org.json.JSONObject;

public class ResultBeanActivityReward extends BaseResultBean {
	public int flag;
	public int money;
	public String info;
	public String msg;
	
	public ResultBeanActivityReward(PHPResult result) {
		super(result);
		
		// Parsing runs for STATUS_ERROR as well, so msg is filled from a rejected reply. Both
		// blocks apply if both members exist.
		if(this.status()!=STATUS_NETERROR){

			JSONObject json=this.getJsonSuccess();
			if(json!=null){
				this.flag=json.optInt("flag");
				this.money=json.optInt("rewardMoney");
				this.info=json.optString("info");
			}
			
			JSONObject er=this.getJsonError();
			if(er!=null){
				this.msg=er.optString("msg");
			}
		}
	}

}
