/*
 * Mutable holder for end-of-game settlement data: per-user results, base score and base chip, and
 * two sets of reward-task fields whose flags start false and times start at 1.
 */
package com.lanveria.bigtwopoker.data;

import com.lanveria.bigtwopoker.bean.GameOverUserInfo;

/**
 * Game_over
 * 
 * 游戏结束时的数据
 * 
 */
public class GameOver {

    public GameOverUserInfo[] users;
    // 基准分
    public int baseValue;
    // 基准筹码
    public int baseChip;
    public int noTopId;

    // 是否有贡献值奖励
    public boolean hasTask = false;
    // 奖励是否结束
    public boolean isTaskOver = false;

    public int taskTimes = 1;

    public byte[] taskCards = null;

    public boolean hasZDTask = false;
    public boolean isZDTaskOver = false;

    public int zdTaskTimes = 1;
}
