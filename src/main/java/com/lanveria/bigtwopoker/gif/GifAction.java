/*
 * Callback through which a GIF decoder reports parse progress for each frame.
 */
package com.lanveria.bigtwopoker.gif;

public interface GifAction {
    public void parseOk(boolean parseStatus, int frameIndex);
}
