/*
 * Shows the bound-account screen: the stored username, a welcome message, a button that opens the
 * change-password section, and a paged grid of game icons with a dot indicator. The game list
 * lives in a static field shared by every instance; showSection fetches it from the server only
 * while it is null, and reset clears it so the next showing fetches again. GameIconAdapter splits
 * the list into pages of six, keeps the CircleNaviView count in step from getCount, greys icons of
 * games whose isBinding is false and logs an analytics event when a filled slot is tapped.
 */
package com.lanveria.bigtwopoker.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.bigtwopoker.ButtonTouchStateListener;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.LanveriaPassBindAppsRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultLanveriaPassBindApps;
import com.lanveria.bigtwopoker.util.CircleNaviView;
import com.lanveria.bigtwopoker.util.Prefs;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import zzp.common.android.CachedListImageUrlLoader;
import zzp.common.android.ListImageLoader;

/**
 * <p>Title: cdd</p>
 * 绑定账号成功后的显示界面
 */
public class LanveriaPassMyInfo extends LanveriaBasicSection {
	/**
	 * Loads each game icon into its button, caching under an "icon" folder in the app cache
	 * directory.
	 */
	private ListImageLoader loader;
	private LanveriaPassRootSectionView rootView;
	private LinearLayout infoLayout;
	private TextView userIDTips,tipsView;
	private Button modifyPwdBtn;
	private ViewPager viewPager;
	private CircleNaviView circleNaviView;
	private GameIconAdapter gameIconAdapter;
	/**
	 * Static, so it outlives this view; null means not yet loaded or reset, and only the request
	 * callback fills it.
	 */
	private static List<ResultLanveriaPassBindApps.GameInfo> gameInfos;
	public LanveriaPassMyInfo(Context context, LanveriaPassRootSectionView rootView) {
		super(context);
		loader = new CachedListImageUrlLoader(context.getCacheDir()
				.getAbsolutePath()
				+ "/icon", context);
		this.rootView = rootView;
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.lanveria_pass_register_succes, this);
		initView();
	}
	
	/**
	 * Forces the next showSection to request the game list again.
	 */
	public static void reset(){
		gameInfos = null;
	}
	
	private void initView(){
		infoLayout = (LinearLayout)findViewById(R.id.lanveria_pass_info_layout);
		tipsView = (TextView)findViewById(R.id.lanveria_pass_binding_tips_id);
		userIDTips = (TextView)findViewById(R.id.lanveria_pass_binding_user_id);
		modifyPwdBtn = (Button)findViewById(R.id.lanveria_pass_binding_modify_password_id);
		
		modifyPwdBtn.setOnClickListener(this);
		
		// The pager is built in code: full width, height layy160, top and bottom margins layy20.
		// Wrapping the margin params in LinearLayout params keeps those margins inside infoLayout,
		// where the dot indicator is added below it.
		viewPager = new ViewPager(getContext());
		ViewGroup.MarginLayoutParams childViewParam = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.FILL_PARENT
				,(int) getContext().getResources().getDimension(R.dimen.layy160));
		childViewParam.setMargins(0, (int) getResources().getDimension(R.dimen.layy20),
				0, (int) getResources().getDimension(R.dimen.layy20));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(childViewParam);
		viewPager.setLayoutParams(params);
		gameIconAdapter = new GameIconAdapter();
		viewPager.setAdapter(gameIconAdapter);
		
		circleNaviView = new CircleNaviView(getContext());
		circleNaviView.setUnselectedDrawable(getContext().getResources().getDrawable(R.drawable.chat_pointer));
		circleNaviView.setSelectedDrawable(getContext().getResources().getDrawable(R.drawable.chat_pointer_selected));
		
		circleNaviView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		infoLayout.addView(viewPager);
		infoLayout.addView(circleNaviView);
		
		String username = Prefs.getConfig().getString("username", "");
		userIDTips.setText(username);
		
		// Keeps the highlighted dot on the selected page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int arg0) {
				circleNaviView.setCurrent(arg0);
			}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			public void onPageScrollStateChanged(int arg0) {}
		});
		// On a first entry the entry is recorded, so later entries show the welcome-back text. The
		// reward message is read and cleared, choosing the binding-success text when present or
		// the plain welcome otherwise, and the reward toast appears either way.
		if(LanveriaBinding.isAgainEnter(getContext())){
			tipsView.setText(R.string.lanveria_pass_welcome_back_again);
		}else{
			LanveriaBinding.chgAgainEnter(getContext());
			String rewardMsg = LanveriaBinding.clearRewardMsg(getContext());
			if(rewardMsg == null || rewardMsg.equals("")){
				tipsView.setText(R.string.lanveria_pass_welcome_enter_txt);
			}else{
				tipsView.setText(R.string.lanveria_pass_binding_succuess_txt);
			}
			Toast.makeText(getContext(), R.string.lanveria_pass_enjoy_reward, Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lanveria_pass_binding_modify_password_id:
			// A new change-password section is built on every tap.
			rootView.loadViewtoSection(new LanveriaPassModifyPassword(getContext(), rootView),true);
			break;
		default:
			break;
		}
	}

	@Override
	public void showSection(boolean show) {
		if(show){
			rootView.getTitleView().setTitle(getResources().getString(R.string
					.lanveria_pass_txt));
			rootView.getTitleView().setIconDrawable(getContext().getResources()
					.getDrawable(R.drawable.lanveria_pass_logo));
			rootView.getTitleView().getLeftBtn().setVisibility(View.VISIBLE);
			rootView.getTitleView().getRightBtn().setVisibility(View.INVISIBLE);
			// A failed request leaves the list null, so the next showing retries.
			if(gameInfos == null){
				final int boyaaid = Prefs.getLanveriaPaddId();
				LanveriaPassBindAppsRequest request = new LanveriaPassBindAppsRequest(boyaaid);
				request.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultLanveriaPassBindApps>() {
					public void onPHPFinish(ResultLanveriaPassBindApps result) {
						if(result.success()){
							gameInfos = result.gameInfos;
							gameIconAdapter.notifyDataSetChanged();
						}
					}
				});
				request.execute();
			}
			// Also refreshes at once so an already loaded list and its dot count appear without
			// waiting for a request.
			gameIconAdapter.notifyDataSetChanged();
		}else{
			rootView.getTitleView().getLeftBtn().setVisibility(View.INVISIBLE);
		}
	}
	
	public class GameIconAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// Pages are the game count divided by six, rounded up: 13 games give 2 full pages plus
			// 1 for the remainder, so 3; 12 give 2; a null list gives 0. The indicator count is
			// set only when it differs.
			int count = 0;
			if(gameInfos != null){
				count = gameInfos.size();
			}
			int a = count % 6;
			int page = count / 6 + (a==0?0:1);
			if(circleNaviView.getCount() != page){
				circleNaviView.setCount(page);
			}
			return page;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page view itself is the key object returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Context context = container.getContext();
			LinearLayout linearLayout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.lanveria_pass_game_icon, null);
			initView(linearLayout,position);
			container.addView(linearLayout);
			return linearLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		private void initView(LinearLayout linearLayout,final int position){
			final ImageButton[] icon_btn = new ImageButton[6];
			final TextView[] icon_txt = new TextView[6];
			icon_btn[0] = (ImageButton)linearLayout.findViewById(R.id.icon1);
			icon_btn[1] = (ImageButton)linearLayout.findViewById(R.id.icon2);
			icon_btn[2] = (ImageButton)linearLayout.findViewById(R.id.icon3);
			icon_btn[3] = (ImageButton)linearLayout.findViewById(R.id.icon4);
			icon_btn[4] = (ImageButton)linearLayout.findViewById(R.id.icon5);
			icon_btn[5] = (ImageButton)linearLayout.findViewById(R.id.icon6);
			

			icon_txt[0] = (TextView)linearLayout.findViewById(R.id.game_name1);
			icon_txt[1] = (TextView)linearLayout.findViewById(R.id.game_name2);
			icon_txt[2] = (TextView)linearLayout.findViewById(R.id.game_name3);
			icon_txt[3] = (TextView)linearLayout.findViewById(R.id.game_name4);
			icon_txt[4] = (TextView)linearLayout.findViewById(R.id.game_name5);
			icon_txt[5] = (TextView)linearLayout.findViewById(R.id.game_name6);
			
			// First list index on this page and how many games it holds, at most six; with 13
			// games, page 2 starts at 12 and holds 1.
			final int startposition = position * 6;
			int t = 6;
			if(gameInfos.size() - startposition < 6){
				t = gameInfos.size() - startposition;
			}
			
			for(int i=startposition;i<startposition+t;i++){
				final ImageButton imgBtn = icon_btn[i-startposition];
				final ResultLanveriaPassBindApps.GameInfo gameInfo = gameInfos.get(i);
				// Unbound games get a greyed button and light label text; bound ones get a
				// restored button and darker text.
				if(!gameInfo.isBinding){
					ButtonTouchStateListener.black(imgBtn);
					icon_txt[i-startposition].setTextColor(0xffb2b2b2);
				}else{
					ButtonTouchStateListener.restore(imgBtn);
					icon_txt[i-startposition].setTextColor(0xff4c4c4c);
				}
				icon_txt[i-startposition].setText(gameInfo.appname);
				// The grey or normal state is applied again once the bitmap arrives, so the loaded
				// icon matches its label.
				loader.load(imgBtn, gameInfo.gameIcon, new ListImageLoader.OnLoadCallback() {
					public void onLoadFinish(String url, Bitmap bmp) {
						if(!gameInfo.isBinding){
							ButtonTouchStateListener.black(imgBtn);
						}else{
							ButtonTouchStateListener.restore(imgBtn);
						}
					}
				});
			}

			// Slots past the last game on the page are blanked: no text, the bound-text colour and
			// no image.
			for(int i=t;i<6;i++){
				icon_txt[i].setText("");
				icon_txt[i].setTextColor(0xff4c4c4c);
				icon_btn[i].setImageDrawable(null);
				
			}
			
			for(int i=0;i<6;i++){
				// A 1-based game index for the analytics event name. For example, page 1, slot 0
				// gives "lanveria_pass_click_game_logo7". Slots past the end of the list log nothing.
				final int value = startposition + i + 1;
				icon_btn[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The size is read at tap time, so after reset clears the list no event is
						// logged.
						int size = 0;
						if(gameInfos != null){
							size = gameInfos.size();
						}
						if(size >= value){
							MobclickAgent.onEvent(getContext(), "lanveria_pass_click_game_logo"+value);
						}
					}
				});
			}
		}
	}

}
