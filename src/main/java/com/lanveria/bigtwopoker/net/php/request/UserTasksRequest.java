/*
 * Fetches the user's task list via post2 to Me's path with method Task.getTaskList, sending appid,
 * mid and mobile=1. The raw PHPResult is returned unparsed.
 */
package com.lanveria.bigtwopoker.net.php.request;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.TreeMap;

public class UserTasksRequest extends AbstractPHPRequest<PHPResult> {
	
	@Override
	protected PHPResult request() {
		TreeMap<String, Object> param = new TreeMap<String, Object>();
		param.put("appid", Config.TASK_APPID);
		param.put("mid", Me.getInstance().mid);
		param.put("mobile", 1);
		String url = "Task.getTaskList";
		// The reply is not checked here, so callers receive failed results as-is.
		PHPResult result = post2(Me.getInstance().path, url, param);
		return result;
	}
}
