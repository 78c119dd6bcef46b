/*
 * Button that shares a snapshot of a chosen view, with a message, on the platform the player
 * logged in with. init picks the background by Me.loginRole. onClick notifies the
 * ShareActionCallback, hides the button and calls the matching ShareUtils method with this as the
 * ShareCallback, so onShareFinish later shows a toast. Message, view, title and URL must be set
 * before the click to be used.
 */
package com.lanveria.bigtwopoker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.cdd.sc.R;

public class ShareButton extends Button implements View.OnClickListener,
		ShareUtils.ShareCallback {
	private String message = "";

	private View shareView = null;

	private ShareActionCallback callback;

	/**
	 * Subclasses override onShare to act just before sharing starts. The default does nothing.
	 */
	public static abstract class ShareActionCallback {

		public void onShare() {
		}
	}

	public void setShareActionCallback(ShareActionCallback callback) {
		this.callback = callback;
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ShareButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		// icon depends on the login platform
		int resId = R.drawable.bt_share;
		switch (Me.getInstance().loginRole) {
		case Me.LOGINROLE_QQ:
			resId = R.drawable.bt_share_qq;
			break;
		case Me.LOGINROLE_SINA:
			resId = R.drawable.bt_share_sina;
			break;
		case Me.LOGINROLE_RR:
			resId = R.drawable.bt_share_rr;
			break;
		default:
			break;
		}
		setBackgroundResource(resId);
		ButtonTouchStateListener.$(this);
		setOnClickListener(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from dimension resources, and the specs passed in by the parent are
		// ignored.
		float width = getResources().getDimension(R.dimen.layx180);
		float height = getResources().getDimension(R.dimen.layy70);
		setMeasuredDimension((int) width, (int) height);
	}

	public void setShareMessage(String msg) {
		this.message = msg;
	}

	public void setShareView(View v) {
		this.shareView = v;
	}

	/**
	 * Returns null when no share view is set. Otherwise it enables the view's drawing cache and
	 * hands back the cached bitmap.
	 */
	private Bitmap createShareBitmap() {
		Bitmap bmp = null;
		if (this.shareView == null) {
			return null;
		} else {
			this.shareView.setDrawingCacheEnabled(true);
			bmp = this.shareView.getDrawingCache();
		}
		return bmp;
	}

	private String shareTitle;

	private String shareUrl;

	public void setShareTitle(String title) {
		this.shareTitle = title;
	}

	public void setShareUrl(String url) {
		this.shareUrl = url;
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			callback.onShare();
		}
		// The button hides on every click, whatever the login role, before any share starts.
		setVisibility(View.INVISIBLE);
		switch (Me.getInstance().loginRole) {
		case Me.LOGINROLE_GUEST:
			Util.showToast("請使用其他登錄方式使用分享功能");
			break;
		case Me.LOGINROLE_FB:
			ShareUtils.shareFB(message, createShareBitmap(), this);
			break;
		case Me.LOGINROLE_QQ:
			// Title and URL are passed only for the QQ role.
			ShareUtils.shareQQ(message, createShareBitmap(), shareTitle, shareUrl, this);
			break;
		case Me.LOGINROLE_SINA:
			ShareUtils.shareSINA(message, createShareBitmap(), this);
			break;
		case Me.LOGINROLE_RR:
			ShareUtils.shareRR(message, createShareBitmap(), this);
			break;
		default:
			break;
		}
	}

	@Override
	public void onShareFinish(ShareUtils.ShareStatus status) {
		// The fail and permission_fail statuses show nothing.
		switch (status) {
		case success:
			Util.showToast(R.string.share_success);
			break;
		case fail_txwb:
			Util.showToast("腾讯微博分享失败，请确认您是否开通了微博或者被禁止发言");
			break;
		default:
			break;
		}
	}

}
