/*
 * Swaps the cancel-AI button with the toolbar's AI button: onAI disables the toolbar button and
 * shows the cancel button, and onDeAI reverses both changes.
 */
package com.lanveria.bigtwopoker.manager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.engine.Manager;
import com.lanveria.bigtwopoker.engine.Stage;
import com.lanveria.bigtwopoker.engine.UIButton;
import com.lanveria.bigtwopoker.ui.ButtonCancelAI;

public class CancelAIManager extends Manager {

	private UIButton bt_cancelai = new ButtonCancelAI();

	public CancelAIManager(Stage stage) {
		super(stage);

		bt_cancelai.setVisible(false);
		// The button stays hidden until onAI shows it, and its layer index is set before it is
		// added as a view.
		bt_cancelai.setLayerIndex(200);
		addView(bt_cancelai);
	}
	
	public void onAI() {
		RoomInterface room = App.getRoomActivity();
		// When there is no current room activity, both methods do nothing, so both buttons keep
		// their previous states.
		if (room != null) {
			room.getToolBarManager().bt_ai.setEnabled(false);
			bt_cancelai.setVisible(true);
		}
	}

	public void onDeAI() {
		RoomInterface room = App.getRoomActivity();
		if (room != null) {
			room.getToolBarManager().bt_ai.setEnabled(true);
			bt_cancelai.setVisible(false);
		}
	}
	
}
