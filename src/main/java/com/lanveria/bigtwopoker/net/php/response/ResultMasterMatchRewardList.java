/*
 * Parses the list of reward ids from a PHP server result into rewards and can also return them as
 * a plain int array. The constructor parses right after the base class is set up, so rewards is
 * filled once construction returns; if the result failed or has no success array, the list stays
 * empty.
 */
package com.lanveria.bigtwopoker.net.php.response;

import com.lanveria.bigtwopoker.net.php.PHPResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * PHP服务器mtt查看所有奖励接口
 */
public class ResultMasterMatchRewardList extends BaseResultBean {

    public List<Integer> rewards = new ArrayList<Integer>();

    public ResultMasterMatchRewardList(PHPResult result) {
        super(result);
        parseRewardData();
    }

    private void parseRewardData() {
        if (!success()) {
            return;
        }
        JSONArray array = result.json.optJSONArray("success");
        if (array == null) {
            return;
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            // Entries that are not numbers read as -1 and are dropped, so rewards holds only
            // parsed ids; an id of -1 sent by the server is dropped as well.
            int rewardId = array.optInt(i, -1);
            if (rewardId != -1) {
                rewards.add(rewardId);
            }
        }
    }

    /**
     * Copies rewards in order, unboxing each; an empty list yields a zero-length array.
     */
    public int[] List2IntArray() {
        int[] datas = new int[rewards.size()];
        for (int i = 0; i < rewards.size(); i++) {
            datas[i] = rewards.get(i);
        }
        return datas;
    }

}
