/*
 * Maps layout values designed for a 1024x640 landscape screen onto the real screen, and converts
 * seat numbers between the server's numbering and this client's. init must run first: it stores
 * landscape dimensions and one uniform scale that getHeight, getWidth, getMidX and getMidY use,
 * while getX and getY stretch each axis separately. setPositionOffset must run before either seat
 * conversion.
 */
package com.lanveria.bigtwopoker.util;

public class ConfigUtil {
	public static int screenWidth;
	public static int screenHeight;

	public static void init(int w, int h) {
		// Swaps the sides when the device reports portrait, so screenWidth always holds the longer
		// side.
		if(w < h) {
			int temp = w;
			w = h;
			h = temp;
		}
		screenWidth = w;
		screenHeight = h;
		float scaleX = (float) screenWidth / (float) 1024;
		float scaleY = (float) screenHeight / (float) 640;
		// The smaller ratio keeps scaled sizes inside both axes; e.g. 1280x720 gives ratios 1.25
		// and 1.125, so scale is 1.125.
		if(scaleX < scaleY){
			scale = scaleX;
		} else {
			scale = scaleY;
		}
	}

	public static int getX(int x) {
		// Negative inputs are scaled by magnitude and then negated, so adding 0.5 and truncating
		// rounds half away from zero on both sides.
		if (x >= 0) {
			float temp = (float) screenWidth / (float) 1024;
			temp = temp * x;
			int x1 = (int) (temp + 0.5);
			return x1;
		} else {
			float temp = (float) screenWidth / (float) 1024;
			temp = temp * (-x);
			int x1 = (int) (temp + 0.5);
			return -x1;
		}
	}

	public static int getY(int y) {
		if (y >= 0) {
			float temp = (float) screenHeight / (float) 640;
			temp = temp * y;
			int y1 = (int) (temp + 0.5);
			return y1;
		} else {
			float temp = (float) screenHeight / (float) 640;
			temp = temp * (-y);
			int y1 = (int) (temp + 0.5);
			return -y1;
		}
	}

	private static float scale;

	public static int getHeight(int heightorwidth) {
		// At the design size values pass through unscaled.
		if (screenWidth == 1024 && screenHeight == 640) {
			return heightorwidth;
		} else {
			if (heightorwidth >= 0) {
				float temp = scale * heightorwidth;
				int y1 = Math.round(temp);
				return y1;
			} else {
				float temp = scale * (-heightorwidth);
				int y1 = Math.round(temp);
				return -y1;
			}
		}
	}

	public static int getWidth(int width) {
		return getHeight(width);
	}
	
	public static int getMidX(int width){
		return (screenWidth - getWidth(width))/2;
	}
	
	public static int getMidY(int height){
		return (screenHeight - getHeight(height))/2;
	}
	
	private static int positionOffset;

	public static void setPositionOffset(int myServerSeatId) {
		// Rotates seats so this player's own server seat becomes client seat 3; e.g. server seat 1
		// gives offset 2, so server seats 0..3 map to client seats 2, 3, 0, 1.
		positionOffset = 3 - myServerSeatId;
	}
	
	public static int getClientSeatIdByServerSeatid(int serverSeatId){
		return (positionOffset + serverSeatId) % 4;
	}
	
	public static int getServerSeatIdByClientSeatId(int clientSeatId){
		// Adding 4 keeps the dividend non-negative; e.g. with offset 2, client seat 0 gives (0 - 2
		// + 4) % 4 = 2, undoing the forward map.
		return (clientSeatId - positionOffset + 4) % 4;
	}
}
