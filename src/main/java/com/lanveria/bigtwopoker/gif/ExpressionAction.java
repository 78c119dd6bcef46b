/*
 * Builds the ordered list of expression sets the player can pick from, kept in static state, and
 * answers questions about each position in it. init reads the current user's VIP data and prop
 * expiry times from Me. It then decides whether the two time-limited sets appear and always
 * appends the three fixed sets. init must run before the getters, because only init fills the list
 * and the times. A position may point at a different set from one init to the next, since up to
 * two limited sets come first.
 */
package com.lanveria.bigtwopoker.gif;

import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.VIPInfo;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAction {
	/**
	 * Snapshot of Me.propsSysTime taken by init; every expiry comparison in this class uses this
	 * value.
	 */
	private static long propsSysTime;
	/**
	 * One selectable set: buttons and gifs are parallel arrays from ExpressionConstants. The
	 * defaults (isBuy true, isNeedBuy false) are the values the three fixed sets keep.
	 */
	public static class ExpressionUnit {
		public int[] buttons;
		public int[] gifs;
		public boolean isShow = true;
		public boolean isBuy = true;
		public boolean isNeedBuy = false;
		public long expiredTime = 0;
	}
	private static List<ExpressionUnit> units = new ArrayList<ExpressionAction.ExpressionUnit>();
	private static long springexpiredTime = 0;
	private static long chrimasExpTime = 0;
	public static void init() {
		units.clear();
		Me me = Me.getInstance();
		VIPInfo info = me.vipInfo;
		if (info == null) {
			info = new VIPInfo();
		}
		long vipOFS = info.getOutOfForceStamp();
		propsSysTime = me.propsSysTime;
		// Free VIP use needs three things: a VIP user, a VIP stamp later than the prop clock, and
		// useFreeFace equal to 1.
		boolean isVipFree = info.isVipUser() && info.getOutOfForceStamp() > me.propsSysTime
				&& me.useFreeFace == 1;
		// The VIP stamp replaces the stored expiry only when it is later and free use applies. For
		// example, vipOFS 500, stored expiry 300 and clock 400 give 500, so isBuy becomes true.
		if (vipOFS > Me.getInstance().springexpiredTime && isVipFree) {
			springexpiredTime = vipOFS;
		} else {
			springexpiredTime = Me.getInstance().springexpiredTime;
		}
		if (vipOFS > Me.getInstance().chrimasExpTime && isVipFree) {
			chrimasExpTime = vipOFS;
		} else {
			chrimasExpTime = Me.getInstance().chrimasExpTime;
		}
		if (Config.isSpringExpShow || isVipFree) {
			ExpressionUnit springsUnit = new ExpressionUnit();
			springsUnit.buttons = ExpressionConstants.spring_btn;
			springsUnit.gifs = ExpressionConstants.spring_gif;
			springsUnit.isBuy = (springexpiredTime > propsSysTime);
			springsUnit.expiredTime = springexpiredTime;
			springsUnit.isNeedBuy = true;
			units.add(springsUnit);
		}

		if ((Config.isChristExpShow && Me.getInstance().hasChrimasProps())
				|| isVipFree) {
			ExpressionUnit christUnit = new ExpressionUnit();
			christUnit.buttons = ExpressionConstants.exp3_btn;
			christUnit.gifs = ExpressionConstants.exp3_gif;
			christUnit.isBuy = (chrimasExpTime > propsSysTime) ? true : false;
			christUnit.expiredTime = chrimasExpTime;
			christUnit.isNeedBuy = true;
			units.add(christUnit);
		}
		
		// The three fixed sets always follow, so the list holds three to five units.
		ExpressionUnit qUnit = new ExpressionUnit();
		qUnit.buttons = ExpressionConstants.expression_Q_buttons;
		qUnit.gifs = ExpressionConstants.expression_Q_gifs;
		units.add(qUnit);
		
		ExpressionUnit mUnit = new ExpressionUnit();
		mUnit.buttons = ExpressionConstants.expression_m_buttons;
		mUnit.gifs = ExpressionConstants.expression_m_gifs;
		units.add(mUnit);
		
		ExpressionUnit hUnit = new ExpressionUnit();
		hUnit.buttons = ExpressionConstants.expression_happybaby_b_buttons;
		hUnit.gifs = ExpressionConstants.expression_happybaby_gifs;
		units.add(hUnit);

	}

	public static int getCount() {
		return units.size();
	}
	
	/**
	 * Positions past the end return true, and so do the fixed sets; a negative position goes
	 * straight to units.get.
	 */
	public static boolean isTipToBuy(int position) {
		int size = units.size();
		if (position >= size) {
			return true;
		} else {
			ExpressionUnit unit = units.get(position);
			return unit.isBuy;
		}
	}

	public static int[] getButton(int position) {
		int size = units.size();
		if (position >= size) {
			return null;
		} else {
			ExpressionUnit unit = units.get(position);
			return unit.buttons;
		}
	}

	/**
	 * Returns -1 past the end and for units whose isNeedBuy is false, which are the fixed sets.
	 */
	public static long getExpiredTime(int position) {
		int size = units.size();
		if (position >= size) {
			return -1;
		} else {
			long expiredTime = -1;
			ExpressionUnit unit = units.get(position);
			if(unit.isNeedBuy)
				expiredTime = unit.expiredTime;
			return expiredTime;
		}
	}
	
	public static ExpressionUnit getExpressionUnit(int position) {
		int size = units.size();
		if (position >= size) {
			return null;
		} else {
			return units.get(position);
		}
	}
	
	public static long getChrimasExpTime() {
		return chrimasExpTime;
	}

	public static long getSpringexpiredTime() {
		return springexpiredTime;
	}

	/**
	 * Both checks stay false until init sets an expiry later than the snapshot clock.
	 */
	public static boolean hasChrimasProps() {
		return chrimasExpTime > propsSysTime;
	}
	
	public static boolean hasSpringProps(){
		return springexpiredTime > propsSysTime;
	}

}
