package com.lanveria.bigtwopoker.util;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.animation.AnimHulu;
import com.lanveria.bigtwopoker.animation.AnimShunzi;
import com.lanveria.bigtwopoker.animation.AnimTiezhi;
import com.lanveria.bigtwopoker.animation.AnimTonghua;
import com.lanveria.bigtwopoker.animation.AnimTonghuashun;
import com.lanveria.bigtwopoker.cardlogic.CardType;
import com.lanveria.bigtwopoker.cardlogic.GameLogic;
import com.lanveria.bigtwopoker.data.RoomData;
import com.lanveria.bigtwopoker.manager.SoundManager;

public class OutCardHelper {
	public static void outCardAnimation(int mm, byte[] lastGroupCards) {
		if (lastGroupCards != null && lastGroupCards.length > 0) {
			SoundManager.play(SoundManager.OUT_CARD);

			CardType type = GameLogic.getCardType(CardHelper.array2list(lastGroupCards));
			switch (type) {
			case SINGLE:
				// 增加单张出牌个别音效
				int cv = lastGroupCards[0] & 0xf;
				if (mm == 0) {// 男
					SoundManager.play(SoundManager.MSINGLE[cv - 1]);
				} else {
					SoundManager.play(SoundManager.FMSINGLE[cv - 1]);
				}
				break;
			case DOUBLE:
				// 增加一对出牌个别音效
				cv = lastGroupCards[0] & 0xf;
				if (mm == 0) {
					SoundManager.play(SoundManager.MDOUBLE[cv - 1]);
				} else {
					SoundManager.play(SoundManager.FMDOUBLE[cv - 1]);
				}
				break;
			case TIE_ZHI:
				if (RoomData.pokerType == 2) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MTIEZHI);
					} else {
						SoundManager.play(SoundManager.FMTIEZHI);
					}
				} else if (RoomData.pokerType == 1) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MSITIAO);
					} else {
						SoundManager.play(SoundManager.FMSITIAO);
					}
				}
				new Thread(new Runnable() {
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.TIEZHI);
									App.getRoomActivity()
											.getAnimationManager()
											.addAnimation(AnimTiezhi
													.$());
								} catch (Exception e) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			case HU_LU:
				if (RoomData.pokerType == 2) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MHULU);
					} else {
						SoundManager.play(SoundManager.FMHULU);
					}
				} else if (RoomData.pokerType == 1) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MFULAO);
					} else {
						SoundManager.play(SoundManager.FMFULAO);
					}
				}

				new Thread(new Runnable() {
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.HULU);
									App.getRoomActivity()
											.getAnimationManager()
											.addAnimation(
													AnimHulu.$());
								} catch (Exception e) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			case TONG_HUA_SHUN:
				if (RoomData.pokerType == 1) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MTONGHUASHUN);
					} else {
						SoundManager.play(SoundManager.FMTONGHUASHUN);
					}
				} else if (RoomData.pokerType == 2) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MDRAGON);
					} else {
						SoundManager.play(SoundManager.FMDRAGON);
					}
				}
				new Thread(new Runnable() {
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.TONGHUASHUN);
									App.getRoomActivity()
											.getAnimationManager()
											.addAnimation(
													AnimTonghuashun
															.$());
								} catch (Exception e) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			case TONG_HUA:
				if (mm == 0) {
					SoundManager.play(SoundManager.MTONGHUA);
				} else {
					SoundManager.play(SoundManager.FMTONGHUA);
				}
				SoundManager.play(SoundManager.TONGHUA);
				App.getRoomActivity()
						.getAnimationManager()
						.addAnimation(AnimTonghua.$());
				break;
			case SHUN_ZI:
				if (RoomData.pokerType == 2) {
					if (mm == 0) {
						SoundManager.play(SoundManager.MSHUNZI);
					} else {
						SoundManager.play(SoundManager.FMSHUNZI);
					}
				} else {
					if (mm == 0) {
						SoundManager.play(SoundManager.MSHUNZI);
					} else {
						SoundManager.play(SoundManager.FMSHUNZI);
					}
				}
				new Thread(new Runnable() {
					public void run() {
						App.postDelayed(new Runnable() {
							public void run() {
								try {
									SoundManager.play(SoundManager.SHUNZI);
									App.getRoomActivity()
											.getAnimationManager()
											.addAnimation(
													AnimShunzi
															.$());
								} catch (Exception e) {
								}
							}
						}, 500);
					}
				}).start();
				break;
			case DRAGON:
				if (mm == 0) {// 男
					SoundManager.play(SoundManager.MDRAGON);
				} else {
					SoundManager.play(SoundManager.FMDRAGON);
				}
				break;
			case TONGDRAGON:
				if (mm == 0) {// 男
					SoundManager.play(SoundManager.MDRAGON);
				} else {
					SoundManager.play(SoundManager.FMDRAGON);
				}
				break;
			default:
				break;
			}
		}
	}
}
