/*
 * Drives the pass dialog of LoginActivity against server.store: registration by phone, a wrong
 * code, a password reset, a password change and the code filled in from an SMS. Each test first
 * calls openDialog, which waits until the server made the entry button visible and then until the
 * pass fragment has a view, kept in `dialog`; type, click, text and waitFor then act on that view,
 * where each step's section appears in turn. Codes are read from server.store.passCodes and
 * accounts from server.store.accounts. SmsInbox is an in-memory SQLite content provider under
 * authority "sms", into which the SMS tests insert the message the receiver service reads.
 */
package com.lanveria.bigtwopoker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.bigtwopoker.ServerTest;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.util.SMSReceiver;
import com.lanveria.cdd.sc.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The LanveriaPass dialog: registration, the code (typed or read from the SMS inbox), password reset and change. */
public class LanveriaPassTest extends ServerTest {

	/**
	 * The one phone number every test registers, resets or logs in with.
	 */
	private static final String PHONE = "13800138000";

	private LoginActivity login;
	/**
	 * View of the pass fragment, set by openDialog; every helper below needs it.
	 */
	private View dialog;

	/** Starts the login screen and opens the pass dialog with one of its buttons, once the server opened them. */
	private void openDialog(int button) {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The entry button shows only once the server has enabled the pass.
		until("the pass entry", () -> login.findViewById(button).getVisibility() == View.VISIBLE);
		login.findViewById(button).performClick();
		until("the pass dialog", () -> {
			LanveriaPassFragment pass = (LanveriaPassFragment) login.getSupportFragmentManager()
					.findFragmentByTag("lanveria_pass");
			// The assignment inside the condition keeps the view once the fragment has one.
			return pass != null && (dialog = pass.getView()) != null;
		});
	}

	private void type(int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	private void click(int id) {
		dialog.findViewById(id).performClick();
	}

	/** Waits until the view shows in the dialog (the section holding it is the current one). */
	private View waitFor(String what, int id) {
		// findViewById returns null while the section holding the view is not in the dialog.
		until(what, () -> dialog.findViewById(id) != null);
		return dialog.findViewById(id);
	}

	/** Step 1 of the registration by phone or of the reset: asks for a code and waits for the code field. */
	private void requestCode() {
		// The field refuses some of these characters, so the whole text is dropped and the field
		// reads "".
		type(R.id.lanveria_pass_phone_input, "138 (0");
		assertEquals("", text(R.id.lanveria_pass_phone_input));
		type(R.id.lanveria_pass_phone_input, PHONE);
		click(R.id.lanveria_pass_phone_submit);
		waitFor("the code step", R.id.lanveria_pass_verify_code_input);
	}

	private String text(int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void registeringByPhoneEndsLoggedInWithTheReward() {
		openDialog(R.id.bt_lanveria_register);
		requestCode();
		// A fresh request shows the resend label with 60 filled into its format.
		assertEquals(String.format(login.getString(R.string.lanveria_pass_second_resend_txt), 60),
				text(R.id.lanveria_pass_verify_send));
		// The code the server stored for this phone.
		type(R.id.lanveria_pass_verify_code_input, server.store.passCodes.get(PHONE));
		click(R.id.lanveria_pass_verify_submit);
		waitFor("the password step", R.id.lanveria_pass_password_input);
		// a paste with a character the field refuses is taken out whole
		type(R.id.lanveria_pass_password_input, "my pass(1");
		assertEquals("", text(R.id.lanveria_pass_password_input));
		type(R.id.lanveria_pass_password_input, "secret12");
		click(R.id.lanveria_pass_password_submit);

		waitFor("the account info", R.id.lanveria_pass_binding_user_id);
		assertEquals(PHONE, text(R.id.lanveria_pass_binding_user_id));
		// The reward toast is the latest toast once the account info shows.
		assertEquals(login.getString(R.string.lanveria_pass_enjoy_reward), ShadowToast.getTextOfLatestToast());
		Store.Account account = server.store.accounts.get(PHONE);
		assertEquals("secret12", account.pwd);
		assertEquals(account.mid, Me.getInstance().mid);
		assertEquals(Me.LOGINROLE_LANVERIA_PASS, Me.getInstance().loginRole);
		// A new account gets the starting money plus the binding reward.
		assertEquals(server.store.startMoney + server.store.bindReward, Me.getInstance().money);
		// The login screen's money label is the my_gold string followed by the balance.
		assertEquals(login.getString(R.string.my_gold) + Me.getInstance().money,
				((TextView) login.findViewById(R.id.tv_mymoney)).getText().toString());
	}

	@Test
	public void aWrongCodeIsRefused() {
		openDialog(R.id.bt_lanveria_register);
		requestCode();
		String code = server.store.passCodes.get(PHONE);
		// Any six-digit value that differs from the real code will do.
		type(R.id.lanveria_pass_verify_code_input, code.equals("000000") ? "111111" : "000000");
		click(R.id.lanveria_pass_verify_submit);

		until("the refusal", () -> login.getString(R.string.lanveria_pass_verify_failed)
				.equals(ShadowToast.getTextOfLatestToast()));
		// The password step never shows and no account is created.
		assertNull(dialog.findViewById(R.id.lanveria_pass_password_input));
		assertNull(server.store.accounts.get(PHONE));
	}

	@Test
	public void theResetPasswordLogsInAndTheOldOneIsRefused() {
		// The account exists with an old password before the reset.
		Store.Account account = server.store.addAccount(PHONE, "PHONE", "oldpass1");
		openDialog(R.id.bt_lanveria_login);
		click(R.id.lanveria_pass_forget_password);
		waitFor("the reset's first step", R.id.lanveria_pass_phone_input);
		requestCode();
		type(R.id.lanveria_pass_verify_code_input, server.store.passCodes.get(PHONE));
		click(R.id.lanveria_pass_verify_submit);
		waitFor("the reset's password step", R.id.lanveria_pass_password_input);
		type(R.id.lanveria_pass_password_input, "newpass2");
		click(R.id.lanveria_pass_password_submit);

		waitFor("the account info", R.id.lanveria_pass_binding_user_id);
		assertEquals(account.mid, Me.getInstance().mid);
		LanveriaPassInfo old = new LanveriaPassInfo();
		old.username = PHONE;
		old.password = "oldpass1";
		old.type = LanveriaPassInfo.PHONE_TYPE;
		// A one-element array lets the anonymous listener pass the failure code out.
		int[] refused = new int[1];
		// Logs in directly with the old password, bypassing the dialog.
		login.requestLanveriaPassLogin(old, new LanveriaInterface.OnLoginListener() {

			@Override
			public void loginSucces(int lanveriaId, String key) {
			}

			@Override
			public void loginFail(String message, int code) {
				refused[0] = code;
			}
		});
		// The wait ends only when loginFail reports code 216.
		until("the old password's refusal", () -> refused[0] == 216);
	}

	@Test
	public void aPasswordChangeRefusesAWrongOldOneAndTheNextStartLogsInWithTheNewOne() {
		Store.Account account = server.store.addAccount(PHONE, "PHONE", "secret12");
		openDialog(R.id.bt_lanveria_login);
		type(R.id.lanveria_pass_logind_username_id, PHONE);
		type(R.id.lanveria_pass_logind_password_id, "secret12");
		click(R.id.lanveria_pass_logind_submit_btn);
		// A successful login shows the account info with the change button.
		waitFor("the account info", R.id.lanveria_pass_binding_modify_password_id);
		click(R.id.lanveria_pass_binding_modify_password_id);
		waitFor("the change", R.id.lanveria_pass_old_input);
		type(R.id.lanveria_pass_old_input, "notmine1");
		// A character the field refuses clears the whole new password.
		type(R.id.lanveria_pass_new_input, "new pass(2");
		assertEquals("", text(R.id.lanveria_pass_new_input));
		type(R.id.lanveria_pass_new_input, "newpass2");
		click(R.id.lanveria_pass_modify_pwd_submit_btn);

		// The tip is empty until the server's answer arrives.
		until("the refusal", () -> text(R.id.lanveria_pass_password_tip).length() > 0);
		assertEquals(login.getString(R.string.lanveria_pass_old_password_error_txt), text(R.id.lanveria_pass_password_tip));
		// The server still has the old password after the refusal.
		assertEquals("secret12", account.pwd);

		type(R.id.lanveria_pass_old_input, "secret12");
		click(R.id.lanveria_pass_modify_pwd_submit_btn);
		until("the change", () -> login.getString(R.string.lanveria_pass_modify_password_success_txt)
				.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("newpass2", account.pwd);

		// the next start logs in with the saved account, and so with the new password
		login.finish();
		Me.reset();
		// A fresh launch must log in from the saved account; any started screen counts as the
		// hall.
		LoginActivity next = Screens.launch();
		until("the hall", () -> shadowOf(next).getNextStartedActivity() != null);
		assertEquals(account.mid, Me.getInstance().mid);
	}

	@Test
	public void theSmsReaderFillsTheCodeFromTheInbox() {
		smsFillsTheCode("[%s]是您的通行证验证码");
	}

	@Test
	public void theSmsReaderTakesTheCodeFromAMessageWithAQuestionMark() {
		smsFillsTheCode("[%s]是您的通行证验证码，不是您本人操作?请忽略");
	}

	private void smsFillsTheCode(String body) {
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// The message is sent from this number, which the server now lists as a sender.
		server.store.smsSenders.add("10690000123");
		openDialog(R.id.bt_lanveria_register);
		// the system creates the service the dialog started
		Intent started = shadowOf(login).getNextStartedService();
		assertEquals(SMSReceiver.class.getName(), login.getPackageManager().resolveService(started, 0).serviceInfo.name);
		ServiceController<SMSReceiver> service = Robolectric.buildService(SMSReceiver.class, started).create();
		try {
			requestCode();
			// Lets the main looper run a second so the receiver is ready before the message
			// arrives.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			String code = server.store.passCodes.get(PHONE);
			ContentValues sms = new ContentValues();
			sms.put("address", "10690000123");
			sms.put("body", String.format(body, code));
			sms.put("date", System.currentTimeMillis());
			// Inserting into the provider stands in for the phone receiving the message.
			login.getContentResolver().insert(INBOX, sms);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			assertEquals(code, text(R.id.lanveria_pass_verify_code_input));
			// and sends it by itself
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor("the password step", R.id.lanveria_pass_password_input);
		} finally {
			// The service is destroyed even when an assertion fails.
			service.destroy();
		}
	}

	private static final Uri INBOX = Uri.parse("content://sms/inbox");

	/** The phone's SMS store (authority "sms"): one table per path, queried as SMSReader asks. */
	public static class SmsInbox extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that lives as long as the provider.
			db = SQLiteDatabase.create(null);
			db.execSQL("create table inbox (_id integer primary key, address text, person integer, body text, date integer, type integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			return db.query(uri.getLastPathSegment(), columns, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
