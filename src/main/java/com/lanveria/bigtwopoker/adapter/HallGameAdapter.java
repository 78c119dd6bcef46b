/*
 * Binds each hall game to a grid cell. The cell shows the game's name, stake, online count and
 * mode icons. For games whose bopen flag is not 1, it also shows a set of cover layers, and
 * isEnabled makes those same games unclickable. The game list is copied at construction and is not
 * changed afterwards. setMatchData stores a status and a time range that getView reads on every
 * bind. A level 8 entry therefore switches to the match title and time range only in cells bound
 * after a non-empty range with status 1 has been set.
 */
package com.lanveria.bigtwopoker.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.bean.Game;
import com.lanveria.cdd.sc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 大厅游戏选择的适配器
 *
 *  @category 大厅游戏选择的适配器
 */
public class HallGameAdapter extends BaseAdapter {
    /**
     * Own copy of the caller's list, so later adds or removals on the caller's list do not reach
     * this adapter.
     */
    private List<Game> games = new ArrayList<Game>();
    private int matchOpenStatus;
    private String matchTimeRange;
    /**
     * A null or empty range is ignored entirely, so the open status cannot change without a range.
     * A call with an empty range keeps whatever status and range were stored before.
     */
    public void setMatchData(int openStatus, String timeRange) {
        if (timeRange != null && !timeRange.equals("")) {
            matchOpenStatus = openStatus;
            this.matchTimeRange = timeRange;
        }
    }
    public HallGameAdapter(List<Game> games) {
        this.games.addAll(games);
    }
    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Rows whose bopen is not 1 cannot be clicked. getView draws these same rows with their cover
     * layers and the comming image visible.
     */
    @Override
    public boolean isEnabled(int position) {
        Game game = games.get(position);
        return game.bopen == 1;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused without a holder, so every view is looked up again and every
        // visibility below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.hall_grid_item, null);
        }
        TextView tv_name, tv_online, tv_gold, tv_place;
        ImageView Img_fast, Img_bomb,iv_layer, fast_layer, bomb_layer,comming,labelNew;
        tv_name = (TextView) convertView.findViewById(R.id.tvnameplay);
        tv_online = (TextView) convertView.findViewById(R.id.tvonLine);
        tv_gold = (TextView) convertView.findViewById(R.id.tvgold);
        tv_place = (TextView) convertView.findViewById(R.id.tv_place);
        Img_fast = (ImageView) convertView.findViewById(R.id.fastimg);
        Img_bomb = (ImageView) convertView.findViewById(R.id.bombimg);
        iv_layer = (ImageView) convertView.findViewById(R.id.halltable_layer);
        fast_layer = (ImageView) convertView.findViewById(R.id.fastimg_layer);
        bomb_layer = (ImageView) convertView.findViewById(R.id.bombimg_layer);
        comming = (ImageView) convertView.findViewById(R.id.iv_comming);
        labelNew = (ImageView) convertView.findViewById(R.id.iv_new_label);
        // Both icon slots are reset first because a recycled cell may still show the previous
        // game's icons, and the branches below only turn icons on.
        Img_fast.setVisibility(View.INVISIBLE);
        Img_bomb.setVisibility(View.INVISIBLE);
        Game game = games.get(position);
        if(game.bNew == 1)
        	labelNew.setVisibility(View.VISIBLE);
        else
        	labelNew.setVisibility(View.GONE);
      
        if(game.place == 0){
        	tv_place.setVisibility(View.INVISIBLE);
        }else
        {
        	tv_place.setVisibility(View.VISIBLE);
            
        }

    	// The three flags share two slots. For example, kuaisu alone puts the fast icon in the
    	// bomb slot. Kuaisu with zhadan puts the fast icon in the fast slot and the bomb icon in
    	// the bomb slot. Special with zhadan puts the mission icon in the bomb slot and the bomb
    	// icon in the fast slot.
    	if(game.special == 1){
			Img_bomb.setBackgroundResource(R.drawable.missionicon);
			Img_bomb.setVisibility(View.VISIBLE);
		}

        if(game.kuaisu == 1){
        	if(game.special == 0 && game.zhadan == 0 )
            {
            	Img_bomb.setBackgroundResource(R.drawable.fasticon);
            	Img_bomb.setVisibility(View.VISIBLE);
            }
            else{
            	Img_fast.setBackgroundResource(R.drawable.fasticon);
            	Img_fast.setVisibility(View.VISIBLE);    
            }
        }
        if(game.zhadan == 1){
        	if(game.special == 1){
				Img_fast.setBackgroundResource(R.drawable.bombicon);
				Img_fast.setVisibility(View.VISIBLE);
			}
			else{
				Img_bomb.setBackgroundResource(R.drawable.bombicon);
	            Img_bomb.setVisibility(View.VISIBLE);
			}
        }
        if (game.bopen == 1) {
            iv_layer.setVisibility(View.GONE);
            fast_layer.setVisibility(View.GONE);
            bomb_layer.setVisibility(View.GONE);
            comming.setVisibility(View.GONE);
        } else {
            iv_layer.setVisibility(View.VISIBLE);
            fast_layer.setVisibility(View.VISIBLE);
            bomb_layer.setVisibility(View.VISIBLE);
            comming.setVisibility(View.VISIBLE);
        }
        /** 比赛场用 level = 8 判断 */
        if (game.level == 8 && matchOpenStatus == 1) {
            // The name and place texts and their colours are set in both branches, so a recycled
            // cell never keeps the match styling from an earlier row.
            tv_name.setText(R.string.match_master_name);
            tv_name.setTextColor(0xffd9d919);
            tv_place.setText(matchTimeRange);
            tv_place.setTextColor(0xffd9d919);
        } else {
            tv_name.setText(game.spaceName);
            tv_name.setTextColor(0xffffffff);
            tv_place.setText("\u6536Place");
            tv_place.setTextColor(0xffffffff);
        }
        tv_name.getPaint().setFakeBoldText(true);
        int gold = game.value;
        // Uses integer division. For example, 50 / 10 = 5 is below 10, so 50 gets a leading space,
        // while 100 / 10 = 10 is not, so 100 and above are shown as is.
        if (game.value / 10 < 10) {
            tv_gold.setText(" " + String.valueOf(gold));
        } else {
            tv_gold.setText(String.valueOf(gold));
        }
        int online = game.onlinenums;
        // The count is wrapped in bold font markup and the whole string goes through
        // Html.fromHtml, so the resource label is parsed as HTML too.
        tv_online.setText(Html.fromHtml(App.res.getString(R.string.hallad_online) + ":"
                + "<b><font color=\"#ffffff\">" + online + "</font></b>" + "人"));
        return convertView;
    }
}
