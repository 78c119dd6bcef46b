/*
 * Parses a successful response's array into GameInfo entries through GameInfo.parseGameInfoList,
 * which skips elements that are not objects. On failure gameInfos stays null, while a successful
 * response always yields a list, possibly empty.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResultLanveriaPassBindApps extends BaseResultBean {

	public ResultLanveriaPassBindApps(PHPResult result) {
		super(result);
		parseData();
	}

	public List<GameInfo> gameInfos;

	private void parseData() {
		if (success()) {
			JSONArray jsonArray = getJsonSuccessArray();
			this.gameInfos = GameInfo.parseGameInfoList(jsonArray);
		}
	}

	// 用于解析json转化为GameInfo
	public static class GameInfo {
		public int appkey;
		public String appname;
		public String gameIcon;
		public boolean isBinding;

		// 解析bind字段
		public static GameInfo parseGameInfo(JSONObject jsonObject) {
			// Returns null for a null input, which parseGameInfoList uses to skip entries; a
			// missing appkey becomes -1 and missing text fields empty strings.
			GameInfo gameInfo = null;
			if (jsonObject != null) {
				gameInfo = new GameInfo();
				gameInfo.appkey = jsonObject.optInt("appkey", -1);
				gameInfo.appname = jsonObject.optString("name", "");
				gameInfo.gameIcon = jsonObject.optString("logo", "");
				int tmp = jsonObject.optInt("bind", 0);
				// Any nonzero bind value, e.g. 2, counts as bound; a missing value is 0 and means
				// unbound.
				gameInfo.isBinding = (tmp == 0 ? false : true);
			}
			return gameInfo;
		}

		public static List<GameInfo> parseGameInfoList(JSONArray jsonArray) {
			List<GameInfo> gameInfos = new ArrayList<GameInfo>();
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					GameInfo gameInfo = parseGameInfo(jsonObject);
					if (gameInfo != null) {
						gameInfos.add(gameInfo);
					}
				}
			}
			return gameInfos;
		}
	}

}
