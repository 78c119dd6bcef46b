/*
 * Parses a JSON string of match winner info into a flag, a request time and a list of matches,
 * each with its winners. parseWinnerInfo builds the top object and hands the success object to
 * WinnerInfo.parseWinInfoList. That method makes one WinnerInfo per key, using the key as the
 * match id, and WinnerDetailInfo parses the array stored under that key. The match list is then
 * ordered by match id, highest first. If the string cannot be parsed as JSON, parseWinnerInfo
 * returns null.
 */
package com.lanveria.bigtwopoker.net.php.response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 比赛获奖信息解析
 */
public class ResultMatchWinnerInfo {

    public int flag;
    public String requestTime;
    public List<WinnerInfo> data;

    public static class WinnerInfo {
        public String matchID;
        public List<WinnerDetailInfo> detialInfo;

        public static WinnerInfo parseWinInfo(String key, JSONObject jsonObject) {
            WinnerInfo winnerInfo = new WinnerInfo();
            winnerInfo.matchID = key;
            // If the value under key is not an array, optJSONArray gives null and the match gets
            // an empty winner list.
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            winnerInfo.detialInfo = WinnerDetailInfo.parseWinDetailInfoList(jsonArray);
            return winnerInfo;
        }

        public static List<WinnerInfo> parseWinInfoList(JSONObject jsonObject) {
            List<WinnerInfo> data = new ArrayList<ResultMatchWinnerInfo.WinnerInfo>();
            try {
                // A null success object yields an empty list, never null.
                if (jsonObject != null) {
                    Iterator<?> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        data.add(parseWinInfo(key, jsonObject));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorting ascending and then reversing gives descending order by plain string
            // comparison, so "9" comes before "10": ascending is "10","9", and reversing gives
            // "9","10".
            Collections.sort(data, new ComparaWinInfo());// 降序排列
            Collections.reverse(data);
            return data;
        }
    }

    public static class ComparaWinInfo implements Comparator<WinnerInfo> {

        @Override
        public int compare(WinnerInfo objc1, WinnerInfo objc2) {
            // Narrows String.compareTo to -1, 0 or 1, so the order is lexicographic by character
            // and not numeric.
            return (objc1.matchID.compareTo(objc2.matchID) > 0) ? 1
                    : ((objc1.matchID.compareTo(objc2.matchID) < 0) ? -1 : 0);
        }

    }

    public static class WinnerDetailInfo {
        public String uid;
        public String position;
        public String mnick;
        public int level;
        public String explevels;
        public int points;

        /**
         * Missing string fields become empty strings and a missing level or points becomes 0, so
         * the fields are never null; a null json gives a null result.
         */
        public static WinnerDetailInfo parseWinDetailInfo(JSONObject json) {
            if (json == null) {
                return null;
            }
            WinnerDetailInfo winnerDetailInfo = new WinnerDetailInfo();
            winnerDetailInfo.uid = json.optString("uid", "");
            winnerDetailInfo.position = json.optString("position", "");
            winnerDetailInfo.mnick = json.optString("mnick", "");
            winnerDetailInfo.level = json.optInt("level");
            winnerDetailInfo.explevels = json.optString("explevels", "");
            winnerDetailInfo.points = json.optInt("points");
            return winnerDetailInfo;
        }

        public static List<WinnerDetailInfo> parseWinDetailInfoList(JSONArray jsonArray) {
            List<WinnerDetailInfo> detailInfos = new ArrayList<WinnerDetailInfo>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Array entries that are not JSON objects give null here and are skipped, so
                    // the list can be shorter than the array.
                    WinnerDetailInfo item = parseWinDetailInfo(jsonArray.optJSONObject(i));
                    if (item != null) {
                        detailInfos.add(item);
                    }
                }
            }
            return detailInfos;
        }
    }

    public static ResultMatchWinnerInfo parseWinnerInfo(String data) {
        ResultMatchWinnerInfo matchInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            matchInfo = new ResultMatchWinnerInfo();
            // A missing flag reads as 0 and a missing time as an empty string.
            matchInfo.flag = jsonObject.optInt("flag");
            matchInfo.requestTime = jsonObject.optString("time", "");
            // A missing or non-object success value passes null on, which yields an empty data
            // list rather than null.
            JSONObject jsonData = jsonObject.optJSONObject("success");
            matchInfo.data = WinnerInfo.parseWinInfoList(jsonData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
    }

}
