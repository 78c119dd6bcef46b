/*
 * Holds the table's action buttons as views of this stage-bound manager and switches them between
 * shown, hidden and disabled states. The constructor leaves only the ready button visible.
 * showActionButton reveals the four play buttons but never enables them, so callers must enable
 * them separately.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.ui.ButtonExitMatch;
import com.lanveria.bigtwopoker.ui.ButtonNoout;
import com.lanveria.bigtwopoker.ui.ButtonOutcard;
import com.lanveria.bigtwopoker.ui.ButtonReady;
import com.lanveria.bigtwopoker.ui.ButtonReselect;
import com.lanveria.bigtwopoker.ui.ButtonTip;

public class ActionManager extends Manager {

	/**
	 * Created at field initialisation, so it exists before the constructor body runs, and it is
	 * the only button added without being hidden.
	 */
	public ButtonReady bt_ready = new ButtonReady();// 准备 换牌
	public ButtonExitMatch bt_exitmatch; // 退赛
	public UIButton bt_outcard;// 出牌
	public UIButton bt_noout;// 不要
	public UIButton bt_tip;// 提示
	public UIButton bt_reselect;// 重选

	public ActionManager(Stage stage) {
		super(stage);

		addView(bt_ready);
		
		bt_exitmatch = new ButtonExitMatch();
		bt_exitmatch.setVisible(false);
		addView(bt_exitmatch);
		
		// Each play button starts both hidden and disabled, because visibility and enabled state
		// are changed by separate methods.
		bt_outcard = new ButtonOutcard();
		bt_outcard.setVisible(false);
		bt_outcard.setEnabled(false);
		addView(bt_outcard);

		bt_noout = new ButtonNoout();
		bt_noout.setVisible(false);
		bt_noout.setEnabled(false);
		addView(bt_noout);

		bt_tip = new ButtonTip();
		bt_tip.setVisible(false);
		bt_tip.setEnabled(false);
		addView(bt_tip);

		bt_reselect = new ButtonReselect();
		bt_reselect.setVisible(false);
		bt_reselect.setEnabled(false);
		addView(bt_reselect);
	}
	
	/**
	 * Hides the four play buttons only; their enabled state and the ready and exit buttons stay as
	 * they were.
	 */
	public void hideActionButton() {
		bt_outcard.setVisible(false);
		bt_noout.setVisible(false);
		bt_tip.setVisible(false);
		bt_reselect.setVisible(false);
	}

	public void showActionButton() {
		bt_outcard.setVisible(true);
		bt_noout.setVisible(true);
		bt_tip.setVisible(true);
		bt_reselect.setVisible(true);
	}

	public void hideSwapActionButton() {

	}

	public void showSwapActionButton() {
		bt_outcard.setVisible(false);
		bt_noout.setVisible(false);
		bt_tip.setVisible(false);
		bt_reselect.setVisible(false);
	}

	/**
	 * Disables the four play buttons without changing their visibility, so shown buttons remain on
	 * screen but cannot be pressed.
	 */
	public void disableAllActionButtons() {
		bt_noout.setEnabled(false);
		bt_outcard.setEnabled(false);
		bt_tip.setEnabled(false);
		bt_reselect.setEnabled(false);
	}
}
