/*
 * Base class for the app's full-screen activities. It tracks a coarse lifecycle state, owns one
 * shared progress dialog, wraps alert and toast helpers, and starts AsyncRunner and PHP requests
 * only from the thread that ran onCreate. executePHPRequest keeps a weak reference to each request
 * it starts. When the activity is finishing, onPause cancels the requests that are still reachable
 * and dismisses the dialog. Me is written to the bundle in onSaveInstanceState and read back in
 * onCreate, and the pause and resume callbacks report to MobclickAgent.
 */
package com.lanveria.bigtwopoker.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.AsyncRunner;
import com.lanveria.bigtwopoker.ProgressDlg;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.util.EventBroadCaster;
import com.lanveria.bigtwopoker.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	public static enum ActivityState {
		dead, running, paused, stop
	};

	/**
	 * Becomes running in onCreate and onResume, paused in onPause, stop in onStop, and dead in
	 * onDestroy or in onPause when finishing; it is dead before onCreate has run.
	 */
	private ActivityState actState = ActivityState.dead;

	public ActivityState getActivityState() {
		return actState;
	}

	private Handler handler;
	private ProgressDlg progressDlg;

	/**
	 * Thread that ran onCreate; both execute methods compare the calling thread against it and
	 * throw for any other thread.
	 */
	private Thread currentThread;

	/**
	 * Weak references let a request be collected while it is still listed. Entries leave the list
	 * only through the dialog's cancel listener or the clear in onPause when finishing.
	 */
	private List<WeakReference<AbstractPHPRequest>> requests;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores Me only when a saved bundle exists and mid is still 0, so a Me that already
		// holds a non-zero mid is not overwritten from the bundle.
		if (savedInstanceState != null && Me.getInstance().mid == 0) {
			Me.getInstance().restore(savedInstanceState);
		}
		// requestFeature must run before any content view is set, so subclasses have to call
		// super.onCreate before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requests = new ArrayList<WeakReference<AbstractPHPRequest>>();
		handler = new Handler();
		currentThread = Thread.currentThread();
		currentThread.setName("BaseActivityThread");
		
		// 默认设置<设为当前Activity控制音量>
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		actState = ActivityState.running;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Me.getInstance().save(outState);
	}

	/**
	 * 显示一个不可取消的progress对话框
	 * @param message		对话框的显示信息
	 * @return
	 */
	public ProgressDlg showProgressDialog(String message) {
		return showProgressDialog(message, false);
	}
	
	/**
	 * 显示一个可选择是否可以取消的progress对话框
	 * @param message		对话框的显示信息
	 * @param cancelable	对话框是否可以被取消
	 * @return 正在结束时返回null
	 */
	public ProgressDlg showProgressDialog(String message, boolean cancelable) {
		if (isFinishing()) {
			return null;
		}

		// One dialog instance is reused; each call resets its cancelable flag and message, so a
		// second call changes the dialog already showing instead of opening another.
		if (progressDlg == null) {
			progressDlg = new ProgressDlg(this);
		}

		progressDlg.setCancelable(cancelable);
		progressDlg.setMessage(message);
		progressDlg.show();

		return progressDlg;
	}
	/**
	 * 看当前时候显示进度条
	 */
	public boolean isProgressDialogShowing() {
		return progressDlg != null && progressDlg.isShowing();
	}
	
	/**
	 * dismiss当前进度条
	 */
	public void dismissProgressdialog() {
		if (progressDlg != null) {
			try {

				// Exceptions from dismiss are swallowed, and the field is nulled either way so the
				// next showProgressDialog builds a new dialog.
				progressDlg.dismiss();

			} catch (Exception e) {
			}
			progressDlg = null;
		}
	}
 
	/**
	 * 设置对话框的监听器
	 * @param listener
	 */
	public void setProgressDialogOnCancelgListener(DialogInterface.OnCancelListener listener) {
		if (this.progressDlg != null) {
			// Attaching a listener also makes the dialog cancelable, even if it was shown as not
			// cancelable; nothing happens when no dialog exists.
			progressDlg.setCancelable(true);
			progressDlg.setOnCancelListener(listener);
		}
	}

	/**
	 * 异步任务处理
	 * @param progressDialogMessage		进度对话框显示的信息
	 * @param runner					runner管理类
	 * @param cancelable				是否可取消
	 */
	public void executeAsyncRunner(String progressDialogMessage, final AsyncRunner runner,
			boolean cancelable) {
		if (isFinishing()) {
			return;
		}

		if (Thread.currentThread() != currentThread) {
			throw new RuntimeException("只能在主线程调用此方法");
		}

		// The dialog and its cancel listener are in place before runner.execute starts the work.
		showProgressDialog(progressDialogMessage, cancelable);

		if (cancelable) {
			setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					runner.cancel();
				}
			});
		}

		runner.execute();
	}

	public void executePHPRequest(String processDialogMessage, final AbstractPHPRequest request,
			boolean digCancelable) {
		if (isFinishing()) {
			return;
		}
		if (Thread.currentThread() != currentThread) {
			throw new RuntimeException("只能在主线程调用此方法");
		}

		// A null message means no dialog is shown for this request.
		if (processDialogMessage != null) {
			showProgressDialog(processDialogMessage, digCancelable);
		}

		if (digCancelable && processDialogMessage != null) {
			setProgressDialogOnCancelgListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					request.cancel();
					// Walks backwards so that removing an index does not skip the next entry;
					// every entry that points at this request is dropped.
					for (int i = requests.size() - 1; i >= 0; --i) {
						WeakReference<AbstractPHPRequest> ref = requests.get(i);
						if (ref != null && ref.get() == request) {
							requests.remove(i);
						}
					}
				}
			});
		} else {
			setProgressDialogOnCancelgListener(null);
		}

		// The request is listed only after execute returns, so a request whose execute throws is
		// never tracked.
		request.execute();
		requests.add(new WeakReference<AbstractPHPRequest>(request));
	}
	
	public void post(final Runnable runnable) {
		handler.post(runnable);
	}

	public void postDelay(final Runnable r, final long delayMills) {
		handler.postDelayed(r, delayMills);
	}
	
	public Dialog showAlert(boolean cancelable, String title, String msg) {
		return Util.showAlert(this, cancelable, title, msg);
	}

	public Dialog showAlert(int msg) {
		return showAlert(App.res.getString(msg));
	}
	
	public Dialog showAlert(final String msg) {
		if (isFinishing()) {
			return null;
		}
		return Util.showAlert(this, true, null, msg);
	}

	public Dialog showAlert(boolean cancelable, String title, String msg,
			final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
		if (isFinishing()) {
			return null;
		}
		return Util.showAlert(this, cancelable, title, msg, null, positiveListener, null, negativeListener);
	}

	public Dialog showAlert(boolean cancelable, String title, String msg,
			final View.OnClickListener positveListener) {
		if (isFinishing()) {
			return null;
		}
		return Util.showAlert(this, cancelable, title, msg, positveListener);
	}

	public AlertDialog showAlert(String title,
			String[] names, DialogInterface.OnClickListener listener) {
		if (isFinishing()) {
			return null;
		}
		return Util.showAlert(this, title, names, listener);
	}
	public void showToast(final String msg, int duration) {
		Toast.makeText(this, msg, duration).show();
	}

	public void showToast(int msgId) {
		showToast(this.getString(msgId));
	}
	public void showToast(String msg) {
		showToast(msg, Toast.LENGTH_SHORT);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		actState = ActivityState.paused;
		// Requests and the dialog are cleaned up only when the activity is finishing, not on an
		// ordinary pause; null slots and references already collected are skipped.
		if (isFinishing()) {
			actState = ActivityState.dead;
			for (int i = 0; i < requests.size(); ++i) {
				WeakReference<AbstractPHPRequest> rawRequest = requests.get(i);
				if (rawRequest == null)
					continue;
				AbstractPHPRequest request = rawRequest.get();
				if (request != null) {
					request.cancel();
				}
			}
			requests.clear();
			dismissProgressdialog();
		}
		// Runs on every pause, whether or not the activity is finishing.
		EventBroadCaster.clear();

	}

	@Override
	protected void onResume() {
		super.onResume();
		actState = ActivityState.running;
		MobclickAgent.onResume(this);
		App.getInstance().getAddictedCount().setActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		actState = ActivityState.dead;
		System.gc();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 是否是防沉迷界面
	 * 
	 * @return 默认不是
	 */
	public boolean isAddicationUI() {
		// Subclasses that are the anti-addiction screen override this to return true.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		actState = ActivityState.stop;
	}
	
}
