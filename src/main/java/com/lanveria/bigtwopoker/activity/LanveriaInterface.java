/*
 * Groups the small callback interfaces used by the pass sections and the login flow: back
 * handling, section visibility, reaching the bottom of a section stack, login results, login
 * actions and the UC status notification.
 */
package com.lanveria.bigtwopoker.activity;

public interface LanveriaInterface {

	public interface OnBackPress {
		public boolean pressBack();
	}

	public interface OnSectionShow {
		public void showSection(boolean isShowSection);
	}

	public interface onStackTopListener {
		public void stackTop();
	}

	public interface OnLoginListener {
		public void loginSucces(int lanveriaId, String key);

		public void loginFail(String message, int isExit);
	}

	public interface LoginAction {
		public void doLogin(); // go to login

		public void chgGuestBg(); // chg guest bg
	}

	public interface UCStatusCallBack {
		public void callback();
	}

}
