package com.lanveria.bigtwopoker.data;

/**
 * 存放需要使用的常量
 * 
 */
public class Const {
    /**
     * 广播：检查每日领取是否完成
     */
    public static final String EVENT_DAYREWARD_CHECKFINISHED = "EVENT_DAYREWARD_CHECKFINISHED";

    /**
     * 广播：领取到每日
     */
    public static final String EVENT_DAYREWARD_RECEIVED = "EVENT_DAYREWARD_RECEIVED";
}
