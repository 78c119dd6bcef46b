/*
 * Contract for objects that InputProcessor hit-tests and sends DOWN, MOVE and UP events to, trying
 * higher getLayerIndex values first.
 */
package com.lanveria.bigtwopoker.engine;

public interface Touchable {
    public void touchUp(InputProcessor.TouchEvent event,float x,float y);
    public void touchDown(InputProcessor.TouchEvent event,float x,float y);
    public void touchMoved(InputProcessor.TouchEvent event,float x,float y);
    public int getLayerIndex();
    public boolean hit(float x, float y);
}
