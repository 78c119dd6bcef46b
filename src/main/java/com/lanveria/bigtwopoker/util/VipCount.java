/*
 * String constants identifying VIP screens and the daily VIP reward action. The file holds only
 * constants; the values are spelled exactly as written, so anything compared against them must
 * match that spelling.
 */
package com.lanveria.bigtwopoker.util;

public class VipCount {
    //VIP商城购买页面
    public static final String MARKET_BUY_VIP = "market_buy_vip";
    //VIP介绍页面
    public static final String VIP_INTRODUCTION_PAGE = "vip_introduction_page";
    //我的VIP介绍页面
    public static final String MY_VIP_INSTRODUCTION_PAGE = "my_vip_instrodution_page";
    //个人VIP介绍页面
    public static final String PERSON_VIP_INTRODUCTION_PAGE = "person_vip_introduction_page";
    //领取每日VIP奖励
    public static final String MARKET_VIP_REWARD_DAY = "market_vip_reward_day";
    //vip特权介绍
    public static final String REWARD_VIP_INSTRODUCTION_PAGE = "reward_vip_instrodution_page";
}
