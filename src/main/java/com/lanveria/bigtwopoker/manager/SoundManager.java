/*
 * Plays the game's audio through static state: one looping MediaPlayer for background music, one
 * SoundPool for short effects and spoken calls, and a Vibrator. init loads everything on a
 * background thread in a fixed order: initBgMusic, an optional 2 second sleep, then initSound,
 * which creates the pool, and finally initTalkSound and initOutCards, which load into that pool
 * and so need initSound to have run first. The ids returned by loading are kept in public int
 * fields and arrays that callers pass to play. play and setVolume divide the RoomSettings values
 * by 100, and the stream ids that play returns are kept so stopSoundPool can halt them. release
 * frees the player and the pool and nulls them, after which the playback methods do nothing until
 * the init methods run again.
 */
package com.lanveria.bigtwopoker.manager;

import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.data.RoomSettings;
import com.lanveria.bigtwopoker.util.TimeCaculator;
import com.lanveria.cdd.sc.R;

import java.io.IOException;
import java.util.ArrayList;

public class SoundManager {
	static final String TAG="SoundManager";
	/**
	 * Set on every initBgMusic call and cancelled and nulled by release; both vibrate methods do
	 * nothing while it is null.
	 */
	private static Vibrator vibrator;
	/**
	 * The background-music player; it is created once and reused until release nulls it.
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * Replaced by each initSound call; the ids in the public fields are only valid for the pool
	 * that loaded them.
	 */
	private static SoundPool soundPool;
	/**
	 * Collects the ids returned by every soundPool.load. It is cleared at the start of initSound
	 * so it follows the current pool.
	 */
	public static ArrayList<Integer> soundLisArray=new ArrayList<Integer>();
	/**
	 * Stream ids returned by soundPool.play, so stopSoundPool can stop the playing effects.
	 */
	private static final ArrayList<Integer> streamLisArray=new ArrayList<Integer>();
	/**
	 * Each of these holds the sample id that initSound got from soundPool.load; callers pass it to
	 * play.
	 */
	public static int 
	CLICK,CLICK_CARD,OUT_CARD,DEAL_CARDS,WIN,LOSE,AI,WARN,TICK,
	SHUNZI,TONGHUASHUN,TONGHUA,HULU,TIEZHI,POCHAN,MSTART,FMSTART;
	/**
	 * Its length sets how many cui sounds initTalkSound loads, so it must have at most 16 entries
	 * to fit MCUI and FMCUI.
	 */
	private static final String[] strs = App.res.getStringArray(R.array.common_language);
    public static int MSWIN,MBWIN,FMSWIN,FMBWIN,
    MPASS,MGUO,MSITIAO,MDRAGON,MHULU,MFULAO,MSHUNZI,MTONGHUA,MTONGHUASHUN,MTIEZHI,MLASTONE,
    FMTIEZHI,FMTONGHUA,FMTONGHUASHUN,FMSHUNZI,FMSITIAO,FMDRAGON,FMHULU,FMFULAO,FMLASTONE,FMGUO,FMPASS;
    /**
     * Index i holds the sound whose resource name ends in i + 1, so index 0 is male_1 and index 12
     * is male_13.
     */
    public static int[] MSINGLE= new int[13],MDOUBLE= new int[13],FMSINGLE= new int[13],FMDOUBLE= new int[13],
    MCUI=new int[16],FMCUI=new int[16];
    
    /**
	 * 初始化声音
	 */
	public static void init(final boolean isSleep){
		// Loading runs off the caller's thread. An exception is printed and skips the remaining
		// steps, but the timer is still stopped and printed.
		Thread soundThread=new Thread(){
			public void run() {
				TimeCaculator calc = new TimeCaculator();
				calc.start();
				try {
					initBgMusic();
					// With isSleep, music is ready at once while effects wait 2000 ms before
					// loading.
					if(isSleep)sleep(2*1000L);
					initSound();
					initTalkSound();
					  initOutCards();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				calc.stop();
				calc.print("加載init soundManager");
			};
		};
		soundThread.start();
	}
	/**
	 * 初始化背景音乐
	 */
	public static void initBgMusic(){
		vibrator=(Vibrator) App.getInstance().getSystemService(Service.VIBRATOR_SERVICE);
		// A second call keeps the existing player and only re-applies looping. MediaPlayer.create
		// returns null on failure, hence the null check before setLooping.
		if(mediaPlayer == null)
			mediaPlayer= MediaPlayer.create(App.getInstance(), R.raw.bg);
		if(mediaPlayer!=null)
			mediaPlayer.setLooping(true);
	}
	
	/**
	 * 初始化声效
	 */
	public static void initSound(){
		soundLisArray.clear();
		// streamLisArray is only touched under the class lock, the same lock that the synchronized
		// static play and stopSoundPool hold.
		synchronized(SoundManager.class){
			streamLisArray.clear();
		}
		// The pool plays at most 20 streams at once on the music stream; loading is asynchronous,
		// so a sound may not be ready right after its id is returned.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		AI = soundPool.load(App.getInstance(), R.raw.ai, 1);
		CLICK = soundPool.load(App.getInstance(), R.raw.click, 1);
		CLICK_CARD = soundPool.load(App.getInstance(), R.raw.click_card, 1);
		DEAL_CARDS = soundPool.load(App.getInstance(), R.raw.deal_cards, 1);
		HULU = soundPool.load(App.getInstance(), R.raw.hulu, 1);
		LOSE = soundPool.load(App.getInstance(), R.raw.lose, 1);
		OUT_CARD = soundPool.load(App.getInstance(), R.raw.out_card, 1);
		POCHAN = soundPool.load(App.getInstance(), R.raw.pochan, 1);
		SHUNZI = soundPool.load(App.getInstance(), R.raw.shunzi, 1);
		TICK = soundPool.load(App.getInstance(), R.raw.tick, 1);
		TIEZHI = soundPool.load(App.getInstance(), R.raw.tiezhi, 1);
		TONGHUA = soundPool.load(App.getInstance(), R.raw.tonghua, 1);
		TONGHUASHUN = soundPool.load(App.getInstance(), R.raw.tonghuashun, 1);
		WARN = soundPool.load(App.getInstance(), R.raw.warn, 1);
		WIN = soundPool.load(App.getInstance(), R.raw.win, 1);
		MSTART = soundPool.load(App.getInstance(), R.raw.male_start, 1);//男開始
		FMSTART = soundPool.load(App.getInstance(), R.raw.female_start, 1);//女開始
		soundLisArray.add(AI);
		soundLisArray.add(CLICK);
		soundLisArray.add(CLICK_CARD);
		soundLisArray.add(DEAL_CARDS);
		soundLisArray.add(HULU);
		soundLisArray.add(LOSE);
		soundLisArray.add(OUT_CARD);
		soundLisArray.add(POCHAN);
		soundLisArray.add(SHUNZI);
		soundLisArray.add(TICK);
		soundLisArray.add(TIEZHI);
		soundLisArray.add(TONGHUA);
		soundLisArray.add(TONGHUASHUN);
		soundLisArray.add(WARN);
		soundLisArray.add(WIN);
		soundLisArray.add(MSTART);
		soundLisArray.add(FMSTART);
	}
	
	
	/**
	 * 初始化说话声效
	 */
	public static void initTalkSound(){
	    // digit shifts the 0-based loop index to the 1-based resource suffix: i = 0 looks up
	    // male_cui1 and female_cui1.
	    int digit=1,mres,fmres;
		String mcui="male_cui";
		String fmcui="female_cui";
		
		if(strs!=null){
			int len=strs.length;
			for(int i=0;i<len;i++){
				 // getIdentifier returns 0 when no raw resource has that name.
				 mres=App.res.getIdentifier(mcui+String.valueOf(i + digit), "raw", 
						App.getInstance().getPackageName());
				    fmres=App.res.getIdentifier(fmcui+String.valueOf(i + digit), "raw", 
							App.getInstance().getPackageName());
				// Uses the pool created by initSound, so this method must run after it.
				MCUI[i]=soundPool.load(App.getInstance(),mres,1);
				FMCUI[i]=soundPool.load(App.getInstance(),fmres,1);
				
				soundLisArray.add(MCUI[i]);
				soundLisArray.add(FMCUI[i]);
				
		   }
		}
	}
	
	/**
	 * 释放背景音乐和音效资源
	 */
	public synchronized static void release(){
	if(mediaPlayer!=null)
		mediaPlayer.release();
	if(soundPool!=null)
		soundPool.release();
	if(vibrator!=null)
		vibrator.cancel();
	// Nulling these makes start, setVolume and play do nothing, and makes initBgMusic create a new
	// player.
	mediaPlayer=null;
	soundPool=null;
	vibrator=null;

	}
	
	/**
	 * 开始播放背景音乐
	 */
	public synchronized static void start(){
		// Silence wins over start requests; the volume is applied before playing so music starts
		// at the set level.
		if(!RoomSettings.silence && mediaPlayer!=null){
			setVolume(RoomSettings.yy);
			try{
				mediaPlayer.start();
			}  catch (IllegalStateException e) {
				Log.e(TAG,e);
			}
		}
	}
	
	/**
	 *暂停背景音乐
	 */
	public synchronized static void pause(){
		if(mediaPlayer!=null){
			// Pauses only while playing, so pausing a stopped or paused player is a no-op.
			if(mediaPlayer.isPlaying())
				try{
					mediaPlayer.pause();
				}catch (IllegalStateException e) {
					Log.e(TAG,e);
				}
		}
	} 
	
	/**
	 *停止背景音乐
	 */
	public synchronized static void stop(){
		if(mediaPlayer!=null){
			try{
				mediaPlayer.stop();
				// Re-preparing after stop leaves the player startable, so notifySetChanged can
				// later call start without creating it again.
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				Log.e(TAG,e);
			}catch (IOException e) {
				Log.e(TAG,e);
			}

		}
	}
	
	/**
	 * 设置背景音乐的播放音量
	 * @param vol 音量值
	 */
	public synchronized static void setVolume(int vol){
		if(mediaPlayer!=null){
			try{
				// The volume is divided by 100 for both channels, for example vol 80 gives 0.8f.
				mediaPlayer.setVolume((float)vol/100, (float)vol/100);
			}catch(Exception e){
				Log.e(TAG,e);
			}
		}
			
	}
	
	/**
	 * 通知声音设置更改
	 */
	public static void notifySetChanged(){
		if(RoomSettings.silence)
			stop();
		else
			start();
		// Runs after start has already set the volume, and also while silenced, so the stored
		// level is applied either way.
		setVolume(RoomSettings.yy);
	}
	
	/**
	 * 
	 * 播放一次音效
	 * @param id 音效的唯一标识
	 */
	public static void play(int id){
		// loop 0 plays the sound once.
		play(id, 0);
	}
	
	/**
	 * 播放音效
	 * @param id 音效的唯一标识
	 * @param loop 是否循环播放
	 */
	public synchronized static void play(int id,int loop){
		// Effects play only when sound is on, a pool exists and RoomData.roomRunning is true.
		if(!RoomSettings.silence && soundPool!=null && RoomData.roomRunning){
			// Both channels use RoomSettings.yx divided by 100 (yx 50 gives 0.5f), with priority 1
			// and normal rate 1.0.
			int streamId=soundPool.play(id, (float)RoomSettings.yx / 100, 
					(float)RoomSettings.yx / 100, 1, loop, 1.0f);
			// SoundPool.play returns 0 when it starts no stream, so only real streams are
			// recorded.
			if(streamId!=0){
				streamLisArray.add(streamId);
				// Keeps the 20 newest stream ids, matching the pool's 20 streams: the 21st id
				// removes the oldest.
				if(streamLisArray.size()>20)
					streamLisArray.remove(0);
			}
		}
	}
	
	/**
	 * 使手机震动
	 */
	public static void vibrate(){
		if(vibrator != null && RoomSettings.vibrate){
			// Vibrates for 500 ms when vibration is enabled in the settings.
			vibrator.vibrate(500);
		}
	}
	
	/**
	 * 使手机震动
	 * @param time 震动时间
	 */
	public static void vibrate(long time){
		if(vibrator != null && RoomSettings.vibrate){
			vibrator.vibrate(time);
		}
	}
	
	/**
	 * Loads the spoken card and result calls into the pool created by initSound. The single and
	 * pair calls come from the numbered resources male_1..male_13, male_double1..male_double13 and
	 * their female forms, and every id is added to soundLisArray.
	 */
	public static void initOutCards(){
     int mswin = R.raw.male_swin;//男自摸
     int mbwin = R.raw.male_bwin;//男吃炮
     int fmswin =R.raw.female_swin;//女自摸
     int fmbwin = R.raw.female_bwin;//女吃炮
     int mguo= R.raw.male_guo;//男不出
     int mpass = R.raw.male_pass;//男過牌
     int msitiao = R.raw.male_sitiao;//男四條 
     int mdragon = R.raw.male_dragon;//男一條龍
     int mhulu = R.raw.male_hulu;//男葫蘆 
     int mfulao = R.raw.male_fulao;//男夫佬 
     int mshunzi = R.raw.male_shunzi;//男順子
     int mtonghua = R.raw.male_tonghua;//男同花 
     int mtonghuashun= R.raw.male_tonghuashun;//男同花順 
     int mtiezhi = R.raw.male_tiezhi;//男鐵支 
     int mlastone = R.raw.male_lastone;//男剩一張 
     
     int fmtiezhi  = R.raw.female_tiezhi;//女鐵支
     int fmtonghua = R.raw.female_tonghua;//女同花 
     int fmtonghuashun = R.raw.female_tonghuashun;//女同花順 
     int fmshunzi = R.raw.female_shunzi;//女順子
     int fmsitiao = R.raw.female_sitiao;//女四條 
     int fmdragon = R.raw.female_dragon; //女一條龍
     int fmhulu = R.raw.female_hulu;//女葫蘆 
     int fmfulao = R.raw.female_fulao;//女夫佬 
     int fmlastone = R.raw.female_lastone;//女剩一張 
     int fmguo  = R.raw.female_guo;//女不出
     int fmpass = R.raw.female_pass;//女過牌
    int digit=1;
     int i,mres,fmres;
     String msingle="male_";
     String mdoubleCard="male_double";
     String fsingle="female_";
     String fdoubleCard="female_double" ;
     
     MSWIN=soundPool.load(App.getInstance(),mswin,1);
     MBWIN=soundPool.load(App.getInstance(),mbwin,1);
     FMSWIN=soundPool.load(App.getInstance(),fmswin,1);
     FMBWIN=soundPool.load(App.getInstance(),fmbwin,1); 
     MGUO=soundPool.load(App.getInstance(),mguo,1);
     MPASS=soundPool.load(App.getInstance(),mpass,1);
     MSITIAO=soundPool.load(App.getInstance(),msitiao,1); 
     MDRAGON=soundPool.load(App.getInstance(),mdragon,1);
     MHULU=soundPool.load(App.getInstance(),mhulu,1);
     MFULAO=soundPool.load(App.getInstance(),mfulao,1);
     MSHUNZI=soundPool.load(App.getInstance(),mshunzi,1);
     MTONGHUA=soundPool.load(App.getInstance(),mtonghua,1);
     MTONGHUASHUN=soundPool.load(App.getInstance(),mtonghuashun,1); 
     MTIEZHI=soundPool.load(App.getInstance(),mtiezhi,1);
     MLASTONE=soundPool.load(App.getInstance(),mlastone,1);
     FMTIEZHI=soundPool.load(App.getInstance(),fmtiezhi,1);
     FMTONGHUA=soundPool.load(App.getInstance(),fmtonghua,1);
     FMTONGHUASHUN=soundPool.load(App.getInstance(),fmtonghuashun,1); 
     FMSHUNZI=soundPool.load(App.getInstance(),fmshunzi,1);
     FMSITIAO=soundPool.load(App.getInstance(),fmsitiao,1); 
     FMDRAGON=soundPool.load(App.getInstance(),fmdragon,1);
     FMHULU=soundPool.load(App.getInstance(),fmhulu,1);
     FMFULAO=soundPool.load(App.getInstance(),fmfulao,1);
     FMLASTONE=soundPool.load(App.getInstance(),fmlastone,1);
     FMGUO=soundPool.load(App.getInstance(),fmguo,1);
     FMPASS=soundPool.load(App.getInstance(),fmpass,1);
             
  // Thirteen passes, one per card rank; pass i loads the four resources whose names end in i + 1.
  for(i=0;i<13;i++){
	   mres=App.res.getIdentifier(msingle+String.valueOf(i + digit), "raw", 
			App.getInstance().getPackageName());
	   int md=App.res.getIdentifier(mdoubleCard+String.valueOf(i + digit), "raw", 
				App.getInstance().getPackageName());
     MSINGLE[i]=soundPool.load(App.getInstance(),mres,1);
     MDOUBLE[i]=soundPool.load(App.getInstance(),md,1);
     fmres=App.res.getIdentifier(fsingle+String.valueOf(i + digit), "raw", 
				App.getInstance().getPackageName());
	   int fmd=App.res.getIdentifier(fdoubleCard+String.valueOf(i + digit), "raw", 
					App.getInstance().getPackageName());
     FMSINGLE[i]=soundPool.load(App.getInstance(),fmres,1);
     FMDOUBLE[i]=soundPool.load(App.getInstance(),fmd,1); 
     soundLisArray.add(MSINGLE[i]);
     soundLisArray.add(MDOUBLE[i]);
     soundLisArray.add(FMSINGLE[i]);
     soundLisArray.add(FMDOUBLE[i]);
      }
  
  // These ids are added after the per-rank ids, so they sit at the end of soundLisArray.
  soundLisArray.add(MSWIN);
  soundLisArray.add(MBWIN);
  soundLisArray.add(FMSWIN);
  soundLisArray.add(FMBWIN);
  soundLisArray.add(MGUO);
  soundLisArray.add(MPASS);
  soundLisArray.add(MSITIAO);
  soundLisArray.add(MDRAGON);
  soundLisArray.add(MHULU);
  soundLisArray.add(MFULAO);
  soundLisArray.add(MSHUNZI);
  soundLisArray.add(MTONGHUA);
  soundLisArray.add(MTONGHUASHUN);
  soundLisArray.add(MTIEZHI);
  soundLisArray.add(MLASTONE);
  soundLisArray.add(FMTIEZHI);
  soundLisArray.add(FMTONGHUA);
  soundLisArray.add(FMTONGHUASHUN);
  soundLisArray.add(FMSHUNZI);
  soundLisArray.add(FMSITIAO);
  soundLisArray.add(FMDRAGON);
  soundLisArray.add(FMHULU);
  soundLisArray.add(FMFULAO);
  soundLisArray.add(FMLASTONE);
  soundLisArray.add(FMGUO);
  soundLisArray.add(FMPASS);
}
	/**
	 * Stops every recorded effect stream and clears the list; it does nothing when release has
	 * nulled the pool.
	 */
	public synchronized static void stopSoundPool(){
		if(null==soundPool)return;
		int len=0;
		try {
			len=streamLisArray.size();
		} catch (Exception e1) {
			return;
		}
		
		for(int i=0;i<len;i++){
			try {
				// Each stop has its own try, so one failing stream does not keep the rest from
				// being stopped.
				soundPool.stop(streamLisArray.get(i));
			} catch (Exception e) {

			}
		}
		// Cleared after stopping, so play starts recording stream ids from an empty list.
		streamLisArray.clear();
		
	}
}
