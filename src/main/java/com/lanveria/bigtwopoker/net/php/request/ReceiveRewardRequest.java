/*
 * Claims a task reward. request() posts to the task server at Me's path using post2 with method
 * Task.receiveReward. It reads the credited money from the "ret" object of the reply.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.TreeMap;

import org.json.JSONObject;

public class ReceiveRewardRequest extends AbstractPHPRequest<Integer> {
	
	/**
	 * category, type, level and num identify the reward. They are copied into the nested param map
	 * unchanged.
	 */
	private int category;
	private int type;
	private int level;
	private int num;
	
	public ReceiveRewardRequest(int category, int type, int level, int num) {
		this.category = category;
		this.type = type;
		this.level = level;
		this.num = num;
	}
	
	@Override
    protected Integer request() {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appid", Config.TASK_APPID);
		params.put("mid", Me.getInstance().mid);
		params.put("mobile", 1);
	
		// The reward fields plus sitemid go into a nested map stored under "param", while appid,
		// mid and mobile stay at the top level.
		TreeMap<String, Object> paramRoot = new TreeMap<String, Object>();
		paramRoot.put("category", category);
		paramRoot.put("level", level);
		paramRoot.put("num", num);
		paramRoot.put("type", type);
		paramRoot.put("sitemid", Me.getInstance().sitemid);
		
		params.put("param", paramRoot);
		// post2 takes a full path and a dotted method name instead of the module/action pair that
		// post uses.
		PHPResult result = post2(Me.getInstance().path, "Task.receiveReward", params);
		// The result is 0 when there is no json, when "ret" is missing, or when "money" is absent.
		// Callers cannot tell a failure from a zero-value reward.
		int money = 0;
		if (result.json != null) {
			JSONObject json = result.json.optJSONObject("ret");
			if (json != null) {
				money = json.optInt("money");
			}
		}
		return money;
	}
}
