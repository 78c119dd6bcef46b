package com.lanveria.bigtwopoker.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Maps elapsed seconds to one of keyFrames, and playMode decides how the index wraps or clamps.
 */
public class Animation<T> {
	/** 正常播放模式 **/
	public static final int NORMAL = 0;
	/** 反向播放模式 **/
	public static final int REVERSED = 1;
	/** 循环播放模式 **/
	public static final int LOOP = 2;
	/** 循环倒放模式 **/
	public static final int LOOP_REVERSED = 3;
	/** 正向反向循环播放模式 **/
	public static final int LOOP_PINGPONG = 4;
	/** 随机循环播放 **/
	public static final int LOOP_RANDOM = 5;
	
	/** 每帧的时长(以秒为单位) **/
	public final float frameDuration;
	/** 总动画的时长(以秒为单位) **/
	public final float animationDuration;
	
	final List<T> keyFrames;
	private int playMode = NORMAL;
	
	private static final Random RANDOM = new Random();
	
	/**
	 * 构造新的Animation实例，默认使用NORMAL动画播放模式
	 * 
	 * @param frameDuration
	 *            每帧的时长，以秒为单位
	 * @param keyFrames
	 *            每一帧的数据
	 */
	public Animation(float frameDuration, List<T> keyFrames) {
		this.frameDuration = frameDuration;
		// Worked out once: 10 frames at 0.1 s give 1.0 s.
		this.animationDuration = keyFrames.size() * frameDuration;
		// The list is kept, not copied, so later changes the caller makes to it show up here.
		this.keyFrames = keyFrames;
		this.playMode = NORMAL;
	}
	
	/**
	 * 构造新的Animation实例, <b>可以手动指定播放模式</b>, 现有的播放模式包括: <br>
	 * {@link #NORMAL} <br> {@link #LOOP} <br> {@link #REVERSED} <br>
	 * {@link #LOOP_REVERSED} <br> {@link #LOOP_PINGPONG} <br> {@link #LOOP_RANDOM}
	 * 
	 * @param frameDuration
	 *            每帧的时长，以秒为单位
	 * @param keyFrames
	 *            所有帧的数据
	 * @param playType
	 *            动画的播放模式
	 */
	public Animation(float frameDuration, List<T> keyFrames, int playType) {
		this.frameDuration = frameDuration;
		this.animationDuration = keyFrames.size() * frameDuration;
		this.keyFrames = keyFrames;
		this.playMode = playType;
	}

	/**
	 * 构造新的Animation实例，默认使用NORMAL动画播放模式
	 * 
	 * @param frameDuration
	 *            每帧的时长，以秒为单位
	 * @param keyFrames
	 *            每一帧的数据
	 */
	public Animation(float frameDuration, T ... keyFrames) {
		this.frameDuration = frameDuration;
		this.animationDuration = keyFrames.length * frameDuration;
		
		this.keyFrames = new ArrayList<T>(keyFrames.length);
		// Varargs are copied into a fresh list that this animation owns.
		for (T T : keyFrames)
			this.keyFrames.add(T);
		
		this.playMode = NORMAL;
	}
	
	/**
	 * 根据播放的时间和是否循环，获取当前帧的图像数据
	 *
	 * @param stateTime
	 *            动画已经播放的时长，以秒为单位
	 * @param looping
	 *            设置动画是否是循环播放
	 * @return 播放过程中某一时刻的帧数据
	 */
	public T getKeyFrame(float stateTime, boolean looping) {
		// based on looping, switch between appropriate mode, except when
		// either REVERSED or NORMAL (in which case they can contradict looping).
		if (looping && (playMode == NORMAL || playMode == REVERSED)) {
			// This rewrites playMode for good, so later calls to getKeyFrame(stateTime) keep the
			// new mode. PINGPONG and RANDOM fall back to NORMAL when looping is false.
			if (playMode == NORMAL)
				playMode = LOOP;
			else
				playMode = LOOP_REVERSED;
		} else if (!looping && !(playMode == NORMAL || playMode == REVERSED)) {
			if (playMode == LOOP_REVERSED)
				playMode = REVERSED;
			else
				playMode = NORMAL;
		}
		return getKeyFrame(stateTime);
	}
	
	/**
	 * 根据播放的时间，获取当前帧的图像数据
	 * 
	 * @param stateTime
	 *            动画已经播放的时长，以秒为单位
	 * @return 根据时间获取的当前帧数据
	 */
	public T getKeyFrame(float stateTime) {
		// Truncates toward zero: 0.25 s at 0.1 s per frame gives frame 2. An empty frame list
		// throws here in any mode.
		int frameNumber = (int)(stateTime / frameDuration);
		int frameCount = keyFrames.size();
		
		switch (playMode) {
			case NORMAL:
				frameNumber = Math.min(frameCount - 1, frameNumber);
				break;
				
			case LOOP:
				frameNumber = frameNumber % frameCount;
				break;
				
			case LOOP_PINGPONG:
				// With 4 frames, steps 0 to 7 map to 0,1,2,3,3,2,1,0, so each end frame is shown
				// twice in a row.
				frameNumber = frameNumber % (frameCount * 2);
				if (frameNumber >= frameCount)
					frameNumber = frameCount - 1 - (frameNumber - frameCount);
				break;
				
			case LOOP_RANDOM:
				// Ignores stateTime and picks a new frame on every call.
				frameNumber = RANDOM.nextInt(frameCount);
				break;
				
			case LOOP_REVERSED:
				frameNumber = frameNumber % frameCount;
				frameNumber = frameCount - frameNumber - 1;
				break;
				
			case REVERSED:
				// Clamps at frame 0 once stateTime passes the end.
				frameNumber = Math.max(frameCount - frameNumber - 1, 0);
				break;
				
			default:
				frameNumber = Math.min(frameCount - 1, frameNumber);
				break;
		}
		
		return keyFrames.get(frameNumber);
	}
	
	/**
	 *  设置当前动画的播放模式
	 *  
	 * @param playMode
	 *            playMode
	 */
	public void setPlayMode(int playMode) {
		this.playMode = playMode;
	}
	
	/**
	 * 返回动画是否在stateTime播放完毕
	 * 
	 * @param stateTime
	 *            动画的播放时长，以秒为单位
	 * @return 动画是否播放完毕
	 */
	public boolean isAnimationFinished(float stateTime) {
		// Uses the current list size and ignores the play mode, so looping modes also report
		// finished after one pass.
		return stateTime >= (frameDuration * keyFrames.size());
	}
}
