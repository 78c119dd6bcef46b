/*
 * Lets the user type feedback and submit it to the server with a PHP request, under a progress
 * dialog run by the hosting activity. When the callback reports a positive id, the form is
 * cleared. A Feedback built from the sent text is then broadcast locally, so the history tab can
 * show it at once. Any other id shows a failure toast.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.SendFeedbackRequest;
import com.lanveria.bigtwopoker.net.php.response.Feedback;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

public class FeedbackSendFragment extends Fragment implements View.OnClickListener{
	
	EditText et;
	Button bt;
	LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		return inflater.inflate(R.layout.feedback_fb, null);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		et = (EditText)getView().findViewById(R.id.et_content);
		bt = (Button)getView().findViewById(R.id.bt_commit);
		ButtonTouchStateListener.$(bt);
		bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_commit:
			MobclickAgent.onEvent(getActivity(), "feedback_send_btn");
			commit();
			break;

		default:
			break;
		}
	}
	void commit(){
		// The text is final so the callback can copy it into the broadcast Feedback after the
		// input field has been cleared.
		final String text = et.getText().toString();
		// Trimming applies only to this emptiness check. Input of only spaces is rejected, while
		// input such as "  hi " is sent with its spaces.
		if("".equals(text.trim())){
			Util.showToast(getString(R.string.text));
		}else{
			SendFeedbackRequest request = new SendFeedbackRequest(text);
			request.setCallback(new AbstractPHPRequest.PHPRequestCallback<Integer>() {
				@Override
				public void onPHPFinish(Integer _fid) {
					
					((BaseActivity)getActivity()).dismissProgressdialog();
					
					// The server's id for the new entry; zero or a negative value counts as a
					// failed submit.
					if(_fid>0){
						//提交成功
						et.setText("");
						String sendSuccess = getString(R.string.send_success);
						Util.showToast(sendSuccess);
						//通知历史反馈Fragment在列表插入数据
						LocalBroadcastManager mgr = LocalBroadcastManager.getInstance(getActivity());
						Feedback fb = new Feedback();
						fb.content = text;
						fb.id = _fid ;
						// New feedback has no reply yet, and its time is the local clock in
						// milliseconds, not a server time.
						fb.reply = "";
						fb.time = new Date().getTime();
						// FeedbackHistoryFragment receives this broadcast and puts the entry at
						// the top of its list.
						mgr.sendBroadcast(new Intent("ACTION_SEND_FEEDBACK_SUCCESS").putExtra("data", fb));
					}else{
						//提交失败
						String sendFailed = getString(R.string.send_failed);
						Util.showToast(sendFailed);
					}
					
				}
			});
			BaseActivity act = (BaseActivity)getActivity();
			// Skipped when the fragment is detached or the activity is closing, so no progress
			// dialog is opened over a finishing window.
			if(act!=null&&!act.isFinishing()){
				String sending = getString(R.string.sending);
				act.executePHPRequest(sending, request, true);
			}
		}
	}
	
}
