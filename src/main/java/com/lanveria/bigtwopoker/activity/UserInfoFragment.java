/*
 * Shows the signed-in player's profile page and VIP privilege page inside one FrameLayout,
 * swapping which of the two sub-layouts it holds. onActivityCreated looks up every view, fills it
 * from the Me singleton, takes a snapshot of nick, sex and hometown, attaches listeners and then
 * opens the profile page. A single onClick routes every tab, marker and button by view id, either
 * to toUserInfo or toPregInfo, or to the hosting UserInfoActivity. The host must be set through
 * setActivity, because saving, refreshing and picture choosing are passed to it. The privilege
 * page draws VIP status from Me and fills a WebView with HTML, taken from the local VipUtil cache
 * or fetched with a VipMyTeQuanRequest.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.bean.Level;
import com.lanveria.bigtwopoker.dialog.AddictedDialog;
import com.lanveria.bigtwopoker.net.Config;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.VipMyTeQuanRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultVipMyTeQuan;
import com.lanveria.bigtwopoker.util.Levels;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.bigtwopoker.util.VipLevels;
import com.lanveria.bigtwopoker.util.VipUtil;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * One listener, this fragment, serves every clickable view, so each new clickable view needs its
 * own case in onClick.
 */
public class UserInfoFragment extends Fragment implements View.OnClickListener {

	/**
	 * Host screen that saves edits, refreshes data and shows the picture chooser; set through
	 * setActivity and null-checked before those calls.
	 */
	UserInfoActivity activity;
	
	FrameLayout main;
	RelativeLayout pregLayout, userInfoLayout, toplayout;
	Button rg1, rg2, rg3, rg4, bt_vip, bt_refreshinfo;
	ImageView iv1, iv2, iv3, iv4, iv_arraw, iv_picon, iv_viplevel, iv_pvip, iv_icon;
	private ImageView iv_vip;
	TextView tv_des, tv_viplevel, tv_nick, tv_money, tv_progress, tv_level,
			tv_winrate, tv_usertype, tv_userid, tv_name, tv_upload, tv_hometown;
	private TextView tv_growing;
	ProgressBar progress, vip_progress;
	EditText et_name, et_hometown;
	RadioButton rb_man, rb_woman;
	WebView web_vip;
	private ImageView authedView;
	private TextView authTxt;
	private LinearLayout authLayout;
	/** 修改之前的用户名,若更改了才判断是否联网更改 */
	private String oldName;
	private String oldHometown;
	/** 修改之前的性别,若更改了才判断是否联网更改 */
	private int oldSex;
	private RadioGroup rg;
	private TextView tv_dis_rate;
	private Button authBtn;

	LinearLayout layout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root view takes no layout params from the container.
		View v = inflater.inflate(R.layout.userinfovip, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initViews must run before addListener, because bt_refreshinfo and iv_icon are only found
		// inside initInfo.
		super.onActivityCreated(savedInstanceState);
		// 初始化ui
		initViews();
		Log.d(this, "UserInfoFragment初始化完成");
		// Snapshot of the editable fields before any edit; updateUserInfo compares against these
		// to decide whether anything needs saving.
		oldName = Me.getInstance().mnick;
		oldSex = Me.getInstance().sex;
		oldHometown = Me.getInstance().hometown;
		addListener();
		// 默认跳到个人信息
		toUserInfo();
	}

	/**
	 * The icon callback held by Me keeps only this weak reference, so it does not keep the
	 * ImageView reachable; once the reference is cleared the callback does nothing.
	 */
	private WeakReference<ImageView> weak_icon;

	/**
	 * The privilege page starts hidden until toPregInfo shows it. initAllUserInfo must run before
	 * initAddictedLayout, because the latter resizes et_name, et_hometown and tv_name, which
	 * findUserInfoViews looks up.
	 */
	private void initInfo() {
		toplayout = (RelativeLayout) getView().findViewById(R.id.viptop_content);
		pregLayout = (RelativeLayout) getView().findViewById(R.id.preg);
		userInfoLayout = (RelativeLayout) getView().findViewById(R.id.userinfo);
		View topftg = getView().findViewById(R.id.topfragment);
		topftg.setVisibility(View.GONE);
		userInfoLayout.setBackgroundDrawable(null);
		pregLayout.setVisibility(View.GONE);
		initAllUserInfo();
		initPregInfo();
		initAddictedLayout();
	}

	/**
	 * Runs only when Config.isOpenAddication is set, and is run again after the real-name dialog
	 * reports a change, so it must be safe to repeat.
	 */
	private void initAddictedLayout() {
		if (Config.isOpenAddication) {// 打开认证的情况显示
			authLayout = (LinearLayout) getView().findViewById(R.id.addicted_auth_layout);
			authBtn = (Button) getView().findViewById(R.id.addicted_btn);
			authedView = (ImageView) getView().findViewById(R.id.addicted_icon);
			authTxt = (TextView) getView().findViewById(R.id.authed_txt);
			authLayout.setVisibility(View.VISIBLE);
			authedView.setVisibility(View.GONE);
			authTxt.setVisibility(View.GONE);
			authBtn.setOnClickListener(this);
			ButtonTouchStateListener.$(authBtn);
			authBtn.setText(Html.fromHtml(getString(R.string.addicted_auth_txt)));
			authTxt.setText(Html.fromHtml(getString(R.string.addicted_authed_txt)));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) authLayout.getLayoutParams();
			// The guest and pass roles get the editable fields, which are widened to layx320, with
			// the auth block placed right of et_name; every other role gets tv_name narrowed to
			// layx200, with the block right of it.
			if (Me.getInstance().loginRole == Me.LOGINROLE_GUEST || Me.getInstance().loginRole == Me.LOGINROLE_LANVERIA_PASS) {// 正常登录
				ViewGroup.LayoutParams params = et_name.getLayoutParams();
				params.width = (int) getResources().getDimension(R.dimen.layx320);
				et_name.setLayoutParams(params);
				params = et_hometown.getLayoutParams();
				params.width = (int) getResources().getDimension(R.dimen.layx320);
				et_hometown.setLayoutParams(params);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, et_name.getId());//靠右
			} else {// 游客登录
				ViewGroup.LayoutParams params = tv_name.getLayoutParams();
				params.width = (int) getResources().getDimension(R.dimen.layx200);
				tv_name.setLayoutParams(params);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, tv_name.getId());
			}
			authLayout.setLayoutParams(layoutParams);			
			// An authenticated account sees the icon and the authed text in place of the button,
			// and the reverse otherwise.
			if (App.getInstance().getAddictedCount().isAuth()) {
				authBtn.setVisibility(View.GONE);
				authedView.setVisibility(View.VISIBLE);
				authTxt.setVisibility(View.VISIBLE);
			} else {
				authBtn.setVisibility(View.VISIBLE);
				authedView.setVisibility(View.GONE);
				authTxt.setVisibility(View.GONE);
			}
		}
	}

	private void initViews() {
		main = (FrameLayout) getView().findViewById(R.id.vipframe);
		rg1 = (Button) getView().findViewById(R.id.rad1);
		rg2 = (Button) getView().findViewById(R.id.rad2);
		rg3 = (Button) getView().findViewById(R.id.rad3);
		rg4 = (Button) getView().findViewById(R.id.rad4);

		iv1 = (ImageView) getView().findViewById(R.id.iv1);
		iv2 = (ImageView) getView().findViewById(R.id.iv2);
		iv3 = (ImageView) getView().findViewById(R.id.iv3);
		iv4 = (ImageView) getView().findViewById(R.id.iv4);
		// Marker iv1 is shown first because the profile tab is the page opened by default.
		hideAllIv();
		iv1.setVisibility(View.VISIBLE);
		initInfo();
	}

	/**
	 * The icon and the upload label both lead to the picture chooser in onClick. For the login
	 * role checked at the end of this method, the refresh button is removed entirely.
	 */
	private void addListener() {
		ButtonTouchStateListener.$(bt_refreshinfo);
		userInfoLayout.findViewById(R.id.tv_updateImage).setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		bt_refreshinfo.setOnClickListener(this);
		rg1.setOnClickListener(this);
		rg2.setOnClickListener(this);
		rg3.setOnClickListener(this);
		rg4.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		iv3.setOnClickListener(this);
		iv4.setOnClickListener(this);
		if (Me.getInstance().loginRole == Me.LOGINROLE_OPPO) {
			bt_refreshinfo.setVisibility(View.GONE);
		}
	}

	private void initAllUserInfo() {
		findUserInfoViews();
		initUserInfo();
		// 等级
		Level level = Levels.getLevel(Me.getInstance().level);
		String levelString = getString(R.string.user_level);
		String uid = getString(R.string.user_ID);
		String twl = "";
		String sheng = getString(R.string.user_sheng);
		tv_level.setText(levelString + Me.getInstance().level
				+ (level == null ? "" : "(" + level.title + ")"));
		// 德州币
		String money = Util.formatMoney(Me.getInstance().money);
		tv_money.setText(Html.fromHtml("<font color=\"#ffffff\">" + twl
				+ "</font><font color=\"#ffff00\">" + money + "</font>"));
		// ID
		tv_userid.setText(uid + Me.getInstance().mid);
		// 局数
		if(Me.getInstance().losetimes==0&&Me.getInstance().wintimes!=0){
			sheng +="100%";
		}else if (Me.getInstance().losetimes==0&&Me.getInstance().wintimes==0){
			sheng +="0%";
		}else{
			sheng +=(Me.getInstance().wintimes * 100 / (Me.getInstance().wintimes
					+ Me.getInstance().losetimes) + "%");
		}
		// A tab separator is followed by the raw win and loss counts, after the percentage.
		sheng += "\t\t"+getString(R.string.user_sheng)+Me.getInstance().wintimes
				+ getString(R.string.user_win)+Me.getInstance().losetimes
				+ getString(R.string.user_lose);
		tv_winrate.setText(sheng);
		// 游客
		tv_usertype.setText(Util.getLoginRoleString(Me.getInstance().loginRole));
		// 头像
		iv_icon.setImageBitmap(Me.getInstance().bmp_big);
		weak_icon = new WeakReference<ImageView>(iv_icon);
		// Registers the callback so the big icon is redrawn when Me finishes loading a newer
		// bitmap after this screen opened.
		Me.getInstance().setOnLoadIconCallback(newIconCallback(weak_icon));

		// 级别
		Level current = Levels.getLevel(Me.getInstance().level);
		Level next = Levels.getLevel(Me.getInstance().level + 1);
		// If either the current or the next level is missing from Levels (for example at the top
		// level), the bar is hidden and tv_progress is left as it was.
		if (current == null || next == null) {// 级别达到最高了
			progress.setVisibility(View.INVISIBLE);
		} else {
			// Progress is measured inside the current level, e.g. current.lexp 100, next.lexp 250
			// and exp 160 give max 150, progress 60 and the text "60/150".
			int max = next.lexp - current.lexp;
			int progessValue = Me.getInstance().exp - current.lexp;
			progress.setMax(max);
			progress.setProgress(progessValue);
			tv_progress.setText(progessValue + "/" + max);
		}
		Log.d(this, "loginRole:" + Me.getInstance().loginRole);
		// Roles other than guest and pass get read-only text views, disabled sex radios, no upload
		// label and no icon click, and the button becomes a refresh button.
		if (Me.getInstance().loginRole != Me.LOGINROLE_GUEST
				&& Me.getInstance().loginRole != Me.LOGINROLE_LANVERIA_PASS) {
			et_name.setVisibility(View.GONE);
			tv_name.setVisibility(View.VISIBLE);
			et_hometown.setVisibility(View.GONE);
			tv_hometown.setVisibility(View.VISIBLE);
			rb_man.setEnabled(false);
			rb_woman.setEnabled(false);
			rg.setEnabled(false);
			tv_upload.setVisibility(View.GONE);
			iv_icon.setOnClickListener(null); 
			bt_refreshinfo.setText(getString(R.string.update_info));
		} else {
			et_name.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.GONE);
			et_hometown.setVisibility(View.VISIBLE);
			tv_hometown.setVisibility(View.GONE);
			bt_refreshinfo.setText("完成");
		}
	}


	/**
	 * Static, so the anonymous callback captures only the weak reference and no fragment; the
	 * bitmap is set later through App.post.
	 */
	private static Me.OnLoadIconCallback newIconCallback(final WeakReference<ImageView> ref) {
		return new Me.OnLoadIconCallback() {
			
			@Override
			public void onIconLoadOK() {
				// 当头像加载完成后回调该方法
				App.post(new Runnable() {
					
					@Override
					public void run() {
						ImageView icon = ref.get();
						if(icon!=null){
							icon.setImageBitmap(Me.getInstance().bmp_big);
						}
					}
				});
			}
		};
	}

	private void initPregInfo()
	{
		iv_arraw = (ImageView) pregLayout.findViewById(R.id.iv_viparraw);
		iv_picon = (ImageView) pregLayout.findViewById(R.id.iv_icon);
		iv_viplevel = (ImageView) pregLayout.findViewById(R.id.iv_viplevel);
		iv_pvip = (ImageView) pregLayout.findViewById(R.id.iv_vip);
		tv_des = (TextView) pregLayout.findViewById(R.id.tv_des);
		web_vip = (WebView) pregLayout.findViewById(R.id.web_des);
		tv_nick =(TextView) pregLayout.findViewById(R.id.tv_nick);
		tv_viplevel = (TextView) pregLayout.findViewById(R.id.tv_viplevel);
		vip_progress=(ProgressBar)pregLayout.findViewById(R.id.vip_progress);
		bt_vip=(Button)pregLayout.findViewById(R.id.bt_vip);
		tv_growing = (TextView) pregLayout.findViewById(R.id.tv_growing);
		// The loading indicator stays hidden until showPregAllData starts a network request.
		layout = (LinearLayout) getView().findViewById(R.id.progressContainer);
		layout.setVisibility(View.INVISIBLE);
		ButtonTouchStateListener.$(bt_vip);
		bt_vip.setOnClickListener(this);
		// The VIP marks are made visible again here because the non-VIP branch of showPregAllData
		// hides them.
		iv_viplevel.setVisibility(View.VISIBLE);
		iv_pvip.setVisibility(View.VISIBLE);
		iv_arraw.setVisibility(View.VISIBLE);
		tv_growing.setVisibility(View.VISIBLE);
		initWebView();
	}
	
    /**
     * Picks one of three displays: active VIP, expired VIP or never VIP. Then it fills the WebView
     * from the cache, or from the network if there is no usable cache.
     */
    private void showPregAllData()
    {
    	Me me=Me.getInstance();
    	if(me.vipInfo.isVipUser())
    	{
    		tv_growing.setText(App.res.getString(R.string.vipgrowing));
    		bt_vip.setText(App.res.getString(R.string.xufeivip));
    		tv_nick.setText(Html.fromHtml("<font color='#ff0000'>"+Me.getInstance().mnick+"</font>"));
			iv_viplevel.setImageResource(VipLevels.getVipTitleIconByLevel(me.vipInfo.getLevel()));
			iv_pvip.setImageResource(VipLevels.getVipResByLevel(me.vipInfo.getLevel()));
			// Copies the bounds of the current progress drawable onto vip_process so that the new
			// drawable draws in the same area; showVipInfo then sets the real max and progress
			// when experience data is available.
			vip_progress.setProgress(2);
			Rect rect=vip_progress.getProgressDrawable().getBounds();
			Drawable drawalbe = getActivity().getResources().getDrawable(R.drawable.vip_process);
			drawalbe.setBounds(rect);
			vip_progress.setProgressDrawable(drawalbe);
			vip_progress.setProgress(vip_progress.getProgress()+1);
			showVipInfo();
			
		} else if (me.vipInfo.isExpiredVipUser()) {
			iv_arraw.setBackgroundResource(R.drawable.vip_arrowxia);
			bt_vip.setText(App.res.getString(R.string.xufeivip));
			tv_nick.setText(Me.getInstance().mnick);
			tv_growing.setText(App.res.getString(R.string.viplosing));
			iv_viplevel.setImageResource(VipLevels.getVipTitleIconByLevel(me.vipInfo.getLevel()));
			iv_pvip.setImageResource(VipLevels.getVipResByLevel(me.vipInfo.getLevel()));
			// 处理vip数据
			showVipInfo();
			// Expired members still see their level icons, but darkened.
			ButtonTouchStateListener.black(iv_pvip);
			ButtonTouchStateListener.black(iv_viplevel);
		}else {
			iv_arraw.setVisibility(View.INVISIBLE);
			tv_growing.setVisibility(View.INVISIBLE);
			iv_pvip.setVisibility(View.INVISIBLE);
			iv_viplevel.setVisibility(View.INVISIBLE);
			bt_vip.setText(App.res.getString(R.string.bevip));
			tv_nick.setText(Me.getInstance().mnick);
			tv_des.setText(App.res.getString(R.string.vipmoretequan));
			// Users who were never VIP see a fixed "0(0/0)" instead of experience figures, and
			// showVipInfo is not called.
			tv_viplevel.setText("0(0/0)");
			vip_progress.setProgress(0);
		}
    	iv_picon.setImageBitmap(Me.getInstance().bmp_big);
    	
		// Clears the previous privilege page before the cache or the network supplies the new one.
		web_vip.clearView();
		// 从网络获取特权
		Map<String,Object> vipreq_record = VipUtil.getMyPreg();
		// The cache is used only if the record has more than one entry, holds a non-empty
		// "vip_mypre", and its "isVip" equals the current isVIP(). Any mismatch, such as a status
		// change since the cache was written, falls through to the request.
		if (vipreq_record != null && vipreq_record.size() > 1) {// 有缓存记录
			int isVip = Integer.parseInt(vipreq_record.get("isVip").toString());
			String mpreg = "";
			if(vipreq_record.get("vip_mypre") == null){// 正常不会出现这种情况 
				//  用空的字符串加载地数据
			}else {
				mpreg = vipreq_record.get("vip_mypre").toString();
			}
			if (mpreg != null && !mpreg.equals("") && isVip == me.vipInfo.isVIP()){// 客户端缓存中有特权数据
				web_vip.loadDataWithBaseURL(null, mpreg, "text/html", "UTF-8", null);
				return;
			}
		}
		// 客户端没有缓存请求
		VipMyTeQuanRequest request = new VipMyTeQuanRequest();
		// The indicator shows while loading. The callback hides it, and on success with a JSON
		// body stores "desc" with saveMyPreg and loads it. A failure or a null body leaves the
		// WebView empty.
		layout.setVisibility(View.VISIBLE);
		request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultVipMyTeQuan>() {
			@Override
			public void onPHPFinish(ResultVipMyTeQuan response) {
				layout.setVisibility(View.INVISIBLE);
				if (response.success()) {
					JSONObject json = response.getJsonSuccess();
					if (json != null) {
						final String preg = json.optString("desc");
						// 保存到本地
						VipUtil.saveMyPreg(preg);
						App.post(new Runnable() {
							
							@Override
							public void run() {
								web_vip.loadDataWithBaseURL(null, preg, "text/html", "UTF-8", null);
							}
						});
					}
				}
			}
		});
		request.execute();
    }
    
    /**
     * Fills the VIP level text, progress bar and description from a JSON object that maps level
     * numbers, as string keys, to score thresholds.
     */
    private void showVipInfo()
    {
    	JSONObject vip=VipUtil.getVipExp();
		if (vip==null||vip.length()<1)
		{
			// With no threshold data, asks the login activity to reload VIP data and shows a
			// toast. Both steps happen only if a login activity exists, and the method returns
			// either way.
			if(App.getLoginActivity()!=null){
				App.getLoginActivity().initVipData();
				Util.showToast(getActivity().getString(R.string.vip_preg_infofail));
			}
			return;
		}
		Me me=Me.getInstance();
		final int mingjiSize=vip.length();
		int maxscore=1;
		int score=0;
		int level=0;
		// Example: level 2 with {"1":100,"2":300,"3":600} stops at i=3, giving maxscore 600 and
		// level 2. If level+1 is past the last key, the loop ends without a break, so level stays
		// 0 and maxscore is the last threshold.
		for(int i=1;i<=mingjiSize;i++)
		{
			maxscore=vip.optInt(String.valueOf(i));
			if (i == me.vipInfo.getLevel() + 1){
				level=i-1;
				break;
			}else {
				Log.d(this, "遍历Level:" + i + "经验:" + maxscore);
			}
		}
		// optInt returns 0 for a missing key, so level 0 with no "0" entry starts the range at
		// zero.
		score=vip.optInt(String.valueOf(level));
		int max=maxscore-score;
		// Continuing the example, score 300 and a user score of 450 give the text "2(150/300)".
		int xu=me.vipInfo.getScore()-score;
		tv_viplevel.setText(me.vipInfo.getLevel() + "("
				+ (xu) + "/"
				+ (max) + ")");
		vip_progress.setMax(max);
		vip_progress.setProgress(xu);
		// Expired members get a renew message; others get the points still needed (600 - 450 = 150
		// in the example), the next level (3) and the days left.
		if (me.vipInfo.isExpiredVipUser()) {
			tv_des.setText(getActivity().getString(R.string.vip_be_again));
		} else {
			String format = getActivity().getString(R.string.vip_exp_tonext);
			tv_des.setText(String.format(format,
					(maxscore - me.vipInfo.getScore()), me.vipInfo.getLevel() + 1,me.vipInfo.getLeftDays()));
		}
    }
    
	//初始化WebView
	private void initWebView() {
		// These settings serve the privilege HTML loaded in showPregAllData; the transparent
		// background lets the layout behind show through.
		WebSettings webSettings = web_vip.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		web_vip.setBackgroundColor(Color.argb(0, 0, 0, 0));
		web_vip.setVerticalScrollBarEnabled(true);
	    web_vip.setHorizontalScrollBarEnabled(false); 
	}
	private void findUserInfoViews(){
		iv_vip = (ImageView) userInfoLayout.findViewById(R.id.iv_vip);
		// The VIP icon starts hidden; initUserInfo decides whether it shows.
		iv_vip.setVisibility(View.INVISIBLE);

		tv_money = (TextView) userInfoLayout.findViewById(R.id.tv_money);
		tv_level = (TextView) userInfoLayout.findViewById(R.id.tv_level);
		tv_winrate = (TextView) userInfoLayout
				.findViewById(R.id.tv_winrate);
		tv_usertype = (TextView) userInfoLayout
				.findViewById(R.id.tv_user_type);
		tv_userid = (TextView) userInfoLayout.findViewById(R.id.tv_user_id);
		bt_refreshinfo = (Button) userInfoLayout
				.findViewById(R.id.bt_refresh_info);
		iv_icon = (ImageView) userInfoLayout.findViewById(R.id.iv_icon);
		et_name = (EditText) userInfoLayout.findViewById(R.id.et_name);
		tv_name = (TextView) userInfoLayout.findViewById(R.id.txt_name_all);
		et_hometown = (EditText) userInfoLayout
				.findViewById(R.id.et_hometown);
		tv_hometown = (TextView) userInfoLayout
				.findViewById(R.id.txt_hometown);
		rb_man = (RadioButton) userInfoLayout
				.findViewById(R.id.rb_sex_man);
		rb_woman = (RadioButton) userInfoLayout
				.findViewById(R.id.rb_sex_woman);
		progress = (ProgressBar) userInfoLayout
				.findViewById(R.id.progressBar);
		tv_progress = (TextView) userInfoLayout
				.findViewById(R.id.tv_progress);
		rg = (RadioGroup) userInfoLayout.findViewById(R.id.radioGroup);
		tv_upload = (TextView) userInfoLayout.findViewById(R.id.tv_updateImage);
		tv_dis_rate = (TextView) userInfoLayout.findViewById(R.id.tv_disconection_rate);
		// The drop percentage is inserted with a percent sign into an HTML-formatted string
		// resource.
		tv_dis_rate.setText(Html.fromHtml(String.format(getString(R.string.disconnection_rate_txt), Me.getInstance().dropPercent + "%")));
	}
	
	/**
	 * 初始化用户信息
	 */
	public void initUserInfo() {
		// Active VIP gets a red name and a normal icon, expired VIP gets a darkened icon, and
		// everyone else has the icon hidden. Sex 0 checks "man" and any other value checks
		// "woman".
		iv_vip.setImageResource(VipLevels.getVipResByLevel(Me.getInstance().vipInfo.getLevel()));
		iv_vip.setVisibility(View.VISIBLE);
		if (Me.getInstance().vipInfo.isVipUser()) {// 已是vip
			et_name.setTextColor(Color.RED);
			tv_name.setTextColor(Color.RED);
			ButtonTouchStateListener.blackOrRestore(iv_vip, false);
		} else {
			if (Me.getInstance().vipInfo.isExpiredVipUser()) {// 过期vip用户
				ButtonTouchStateListener.black(iv_vip);
			} else {
				iv_vip.setVisibility(View.INVISIBLE);
			}
			tv_name.setTextColor(getActivity().getResources().getColor(R.color.white));
			et_name.setTextColor(Color.BLACK);
		}
		
		et_name.setText(Me.getInstance().mnick);
		tv_name.setText(Me.getInstance().mnick);
		et_hometown.setText(Me.getInstance().hometown);
		tv_hometown.setText(Me.getInstance().hometown);
		switch (Me.getInstance().sex) {
		case 0:
			rb_man.setChecked(true);
			break;

		default:
			rb_woman.setChecked(true);
			break;
		}
	}

	/**
	 * Cleans both inputs with Util.valideString and writes them back into the fields, then reads
	 * the fields again, so the comparison uses exactly what is displayed.
	 */
	@TargetApi(5)
	public void updateUserInfo() {
		int localSex;
		String localName;
		Log.d(this, "updateUserInfo");
		String nickName = et_name.getText().toString();
		nickName = Util.valideString(nickName);
		String hometown = et_hometown.getText().toString();
		hometown = Util.valideString(hometown);
		if (Me.getInstance().vipInfo.isVipUser()) {
			et_name.setTextColor(Color.RED);
		} else {
			et_name.setTextColor(Color.BLACK);
		}
		et_name.setText(nickName);
		et_hometown.setText(hometown);
		
		localName =  et_name.getText().toString();
		hometown = et_hometown.getText().toString();
		// Maps the checked radio to 0 for man, 1 for woman and 2 when neither is checked.
		switch (rg.getCheckedRadioButtonId()) {
		case R.id.rb_sex_man:
			localSex = 0;
			break;
		case R.id.rb_sex_woman:
			localSex = 1;
			break;
		default:
			localSex = 2;
			break;
		}
		// If nothing changed, the screen simply closes through onBackPressed. If anything differs,
		// including a null snapshot name, the values go to the host's updateUserInfo.
		if (localSex == oldSex && localName.equals(oldName) && hometown.equals(oldHometown)) {// 信息没有更改
			if(activity!=null){
				activity.onBackPressed();				
			}
		} else {
			if(activity!=null){
				activity.updateUserInfo(localName,localSex,hometown);				
			}
		}
	}
	

	/**
	 * Only the profile-page icon is refreshed; the privilege page copies bmp_big again each time
	 * showPregAllData runs.
	 */
	public void refreshMyIcon(){
		iv_icon.setImageBitmap(Me.getInstance().bmp_big);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon:
		case R.id.tv_updateImage:
			// The picture chooser opens only for the guest and pass roles, matching the roles that
			// keep the upload label.
			if (Me.getInstance().loginRole == Me.LOGINROLE_LANVERIA_PASS || Me.getInstance().loginRole == Me.LOGINROLE_GUEST) {
				if (activity != null) {
					activity.showChoosePicDialog();
				}
			}
			break;
		case R.id.bt_vip://购买VIP  进入VIP购买界面
		{
			// Logs an analytics event, then opens the market screen that Util picks, passing
			// "selected" = "vip" so it starts on the VIP section.
			MobclickAgent.onEvent(getActivity(), "person_vip_introduction_page");
			Class clz = Util.getMarketClass();
			Intent intent = new Intent(activity, clz);
			Bundle bundle = new Bundle();
			bundle.putString("selected", "vip");
			intent.putExtras(bundle);
			startActivity(intent);
			Util.overridePendingTransitionOpen(activity);
		}
			break;
		case R.id.bt_refresh_info:
			// Editable roles save their edits; other roles ask the host to reload their data.
			if (Me.getInstance().loginRole == Me.LOGINROLE_LANVERIA_PASS || Me.getInstance().loginRole == Me.LOGINROLE_GUEST) {
				updateUserInfo();
			} else {
				if (activity != null) {					
					activity.refreshUserInfo();
				}
			}
			break;
		case R.id.iv1:
		case R.id.rad1:
			hideAllIv();
			iv1.setVisibility(View.VISIBLE);
			toUserInfo();
			break;
		case R.id.iv2:
		case R.id.rad2:
			hideAllIv();
			iv2.setVisibility(View.VISIBLE);
			// 保存点击进入my主页人数
			MobclickAgent.onEvent(getActivity(), "my_vip_instrodution_page");
			// The privilege page is rebuilt on every visit, so each visit may start a request when
			// no matching cache exists.
			toPregInfo();
			break;
		case R.id.iv3:
		case R.id.rad3:
			// Tabs 3 and 4 change no page, and they end with all four markers hidden.
			iv3.setVisibility(View.VISIBLE);
			hideAllIv();
			break;
		case R.id.iv4:
		case R.id.rad4:
			iv4.setVisibility(View.VISIBLE);
			hideAllIv();
			break;
		case R.id.addicted_btn: {// 实名认证
			FragmentManager manager = getFragmentManager();
			// Any earlier "addicted" dialog is removed first, so at most one is attached.
			// commitAllowingStateLoss lets the commit go ahead even after the state has been
			// saved.
			DialogFragment last = (DialogFragment) manager.findFragmentByTag("addicted");
			if (last != null) {
				manager.beginTransaction().remove(last).commitAllowingStateLoss();
			}
			DialogFragment addicted = AddictedDialog.Instance(true);
			((AddictedDialog)addicted).setStatusUpdater(new AddictedDialog.StatusUpdate() {
				
				@Override
				public void update() {
					// When the dialog reports a status change, initAddictedLayout runs again
					// through App.post to swap the button for the authed display.
					App.post(new Runnable() {
						
						@Override
						public void run() {
							initAddictedLayout();
						}
					});
				}
			});
			manager.beginTransaction().add(addicted, "addicted").commitAllowingStateLoss();
		}
			break;

		default:
			break;
		}
	}
	

	private void hideAllIv() {
		iv1.setVisibility(View.INVISIBLE);
		iv2.setVisibility(View.INVISIBLE);
		iv3.setVisibility(View.INVISIBLE);
		iv4.setVisibility(View.INVISIBLE);
	}

	public void setActivity(UserInfoActivity activity) {
		this.activity = activity;
	}

	public void toUserInfo() {
		// A view can have only one parent, so the other page must be detached before addView; main
		// holds exactly one page at a time.
		main.removeAllViews();
		main.addView(userInfoLayout);
	}

	public void toPregInfo() {
		main.removeAllViews();
		main.addView(pregLayout);
		pregLayout.setVisibility(View.VISIBLE);
		showPregAllData();
	}
}
