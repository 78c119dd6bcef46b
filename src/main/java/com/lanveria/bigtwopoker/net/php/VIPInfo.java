/*
 * Holds the player's VIP state, which Me fills and serialises using the short key names declared
 * here inside the "mvip" object. Status is an int compared with three constants rather than a
 * boolean, and every field starts at 0.
 */
package com.lanveria.bigtwopoker.net.php;

public class VIPInfo {

	/* 用户是否为会员*/
	public final static    String VIPJSONFILED = "mvip";
	/**
	 * Keys inside the "mvip" object. Me both reads and writes with these, so login replies and
	 * saved snapshots must use the same names.
	 */
	public final static    String ISVIP = "isVip";
	public final static    String LEVEL = "LV";
	public final static    String LEFTDAYS = "LD";
	public final static    String SCORE = "SC";
	public final static    String OUTOFFORCESTAMP = "OFS";
	public final static    String CURRENTSTARTSTAMP = "CSS";
	public final static    String HISTORYDAYS = "HD";
	public final static    String HISTORYSTARTSTAMP = "HSS";
	public final static    String PLUSSCORE = "PS";
	/*玩家不是VIP*/
	public static final int USERNOTISVIP = 0;
	/*玩家是VIP*/
	public static final int USERISVIP = 1;
	/*玩家是过期VIP*/
	public static final int USERISEXPIREDVIP = 2;
	


	/**用户为vip可踢人*/
	public static final int KICKSTATE_SUCCESS = 0;
	/**用户正在游戏中*/
	public static final int KICKSTATE_GAMING = 1;
	/**用户为svip*/
	public static final int KICKSTATE_SVIP = 2;
	/**用户已退出牌桌*/
	public static final int KICKSTATE_EXIT = 3;
	/**用户不是vip*/
	public static final int KICKSTATE_MENOTVIP = 4;
	/**被踢用户为高级vip*/
	public static final int KICKSTATE_HVIP = 5;

	private int mCurLevelExp;
	
	private int mLevel = 0;
	private int mLeftDays = 0;	
	private int mScore = 0;
	/**
	 * Timestamps are stored exactly as they arrive, and nothing in this class converts or compares
	 * them.
	 */
	private long mOutOfForceStamp = 0;
	private long mCurrentStartStamp = 0 ;
	private int mHistoryDays = 0;		//历史总天数
	private long mHistoryStartStamp = 0;	//最早申请vip的时间戳
	private int mPlusScore = 0;			//v+特权专家值
	
	/**
	 * Holds one of USERNOTISVIP, USERISVIP or USERISEXPIREDVIP as sent by the server. setVIP
	 * accepts any int, and a value outside these three makes isNormalUser, isVipUser and
	 * isExpiredVipUser all false.
	 */
	private int isVIP = USERNOTISVIP;
	
	/**
	 * Returns the raw status int, not a boolean. Me writes it under "isVip".
	 */
	public int isVIP() {
		return isVIP;
	}
	
	public void setVIP(int vip){
		this.isVIP = vip;    
	}
	
	public int getLevel() {
		return mLevel;
	}

	public void setLevel(int mLevel) {
		this.mLevel = mLevel;
	}

	public int getLeftDays() {
		return mLeftDays;
	}

	public void setLeftDays(int LeftDays) {
		this.mLeftDays = LeftDays;
	}
	
	public int getScore() {
		return mScore;
	}

	public void setScore(int mScore) {
		this.mScore = mScore;
	}

	public long getOutOfForceStamp() {
		return mOutOfForceStamp;
	}

	public void setOutOfForceStamp(long mOutOfForceStamp) {
		this.mOutOfForceStamp = mOutOfForceStamp;
	}
	
	public long getCurrentStartStamp() {
		return mCurrentStartStamp;
	}

	public void setCurrentStartStamp(long mCurrentStartStamp) {
		this.mCurrentStartStamp = mCurrentStartStamp;
	}
	
	public int getHistoryDays() {
		return mHistoryDays;
	}
	
	public boolean isNormalUser(){
		 return isVIP==USERNOTISVIP;
	}
	
	public boolean isVipUser(){
		return  isVIP==USERISVIP;
	}
	
	public boolean isExpiredVipUser(){
		 return isVIP==USERISEXPIREDVIP;
	}

	public void setHistoryDays(int mHistoryDays) {
		this.mHistoryDays = mHistoryDays;
	}

	public long getHistoryStartStamp() {
		return mHistoryStartStamp;
	}

	public void setHistoryStartStamp(long mHistoryStartStamp) {
		this.mHistoryStartStamp = mHistoryStartStamp;
	}

	public int getPlusScore() {
		return mPlusScore;
	}

	public void setPlusScore(int mPlusScore) {
		this.mPlusScore = mPlusScore;
	}
	
	
	
}
