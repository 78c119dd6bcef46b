/*
 * One decoded GIF frame: its bitmap, its delay, and a link to the next frame.
 */
package com.lanveria.bigtwopoker.gif;

import android.graphics.Bitmap;

public class GifFrame {
	public Bitmap image;
	public int delay;//fotograma cada descripción retardo
	public GifFrame nextFrame;
	public GifFrame(Bitmap im, int del) {
		image = im;
		delay = del;
	}
}
