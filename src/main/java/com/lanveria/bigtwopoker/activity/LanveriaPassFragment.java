/*
 * Shows the pass account screens in a dialog. It builds a LanveriaPassRootSectionView for the
 * chosen starting screen and removes itself when that view reports its stack top. The dialog's
 * back key is passed into that view. While the view exists, a service is kept running: it is
 * started in onCreateView and stopped in onDestroyView. Call setFlag before the dialog creates its
 * view, since the flag is read only there.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.lanveria.cdd.sc.R;

public class LanveriaPassFragment extends DialogFragment implements LanveriaInterface.OnBackPress{
	private LanveriaPassRootSectionView lanveriaPassSectionView;
	public static final int PASS_LOGIN_FLAG=3;
	public static final int PASS_REGISTER_FLAG=1;
	public static final int PASS_MY_INFO=2;
	/**
	 * Starting screen handed to the root section view, one of the three PASS_ constants; login is
	 * the default, both on a new fragment and when a restored flag is missing.
	 */
	private int flag=PASS_LOGIN_FLAG;
	private Intent servierIntent;
	public static LanveriaPassFragment newInstance(){
		LanveriaPassFragment fragment=new LanveriaPassFragment();
		return fragment;
	}
	public void setFlag(int flag){
		this.flag=flag;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// getInt yields 0 when the key is absent, so a bundle without "FLAG" falls back to the
			// login screen instead of passing 0 to the section view.
			flag = savedInstanceState.getInt("FLAG");
			if(flag==0)
				flag=PASS_LOGIN_FLAG;
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable());
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.lanveria_fragment_layout, null);
		// The view is rebuilt on each onCreateView with the current flag, so a flag set after this
		// point has no effect until the view is created again.
		lanveriaPassSectionView=new LanveriaPassRootSectionView(getActivity(),flag);
		lanveriaPassSectionView.setOnStackTopListener(new LanveriaInterface.onStackTopListener() {
			
			@Override
			public void stackTop() {
				remove();
			}
		});
		layout.addView(lanveriaPassSectionView);
		layout.setBackgroundColor(Color.RED);
		// The implicit intent is limited to this app's package, so only a service of this app
		// answering that action is started; the same intent object is needed later to stop it.
		servierIntent=new Intent("com.lanveria.bigtwopoker.util.SMSReceiver").setPackage(getActivity().getPackageName());
		getActivity().startService(servierIntent);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only key-up is acted on, so the down event is left alone. The section view's
				// answer is returned as is: false lets the dialog handle back itself.
				if (event.getAction() == KeyEvent.ACTION_UP) { 
					if(keyCode==KeyEvent.KEYCODE_BACK){
						return pressBack();
					}
				}
				return false;
			}
		});
		return layout;
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("FLAG", flag);
	}
	@Override
	public boolean pressBack() {
		boolean result=lanveriaPassSectionView.pressBack();
		return result;
	}
	
	/**
	 * Any exception from the transaction, such as a commit after state was saved, is swallowed, so
	 * removal may silently not happen.
	 */
	private void remove(){
		try{
			getFragmentManager().beginTransaction().remove(this).commit();
		}catch (Exception e) {
		}
	}
	public LanveriaInterface.OnBackPress getOnBackPressInterface(){
		return this;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try{
			 getActivity().stopService(servierIntent);
		}catch (Exception e) {
		}
	}
}
