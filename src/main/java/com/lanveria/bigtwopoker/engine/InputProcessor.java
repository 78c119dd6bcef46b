/*
 * Collects touches on the UI thread and dispatches them to registered Touchable objects later,
 * when processTouchEvents is called. onTouch copies each MotionEvent's action and coordinates into
 * a pooled TouchEvent and queues it under lock_touch. processTouchEvents moves that queue into a
 * second list, hit-tests a snapshot of the touchables sorted highest layer first, and then returns
 * the events to the pool. A DOWN makes the first touchable hit current. MOVE and UP go to that
 * current touchable until UP, CANCEL or a UIView being left clears it. Constructing a processor
 * installs it as Game.input.
 */
package com.lanveria.bigtwopoker.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zzp.common.util.Pool;

public class InputProcessor implements View.OnTouchListener {

    View view;
    private final Object lock_list = new Object();
    private Pool<TouchEvent> pool;
    /**
     * Set whenever the touchable list or layer order changes. processTouchEvents re-sorts lazily
     * before dispatching.
     */
    private boolean shouldSort = false;

    public static class TouchEvent implements Pool.Poolable {
        public int action = -1;
        public float x;
        public float y;

        @Override
        public void poolClear() {
            this.action = -1;
            this.x = 0;
            this.y = 0;
        }
    }

    public InputProcessor(View view) {
        this.view = view;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
        view.setOnTouchListener(this);
        // Reuses TouchEvent objects so that each touch does not allocate. poolClear resets the
        // action to -1 and the coordinates to zero.
        pool = new Pool<TouchEvent>(20, new Pool.Factory<TouchEvent>() {
            @Override
            public TouchEvent poolCreate() {
                return new TouchEvent();
            }
        });
        // Installs this processor as Game.input, through which Stage, Manager and UIButton add and
        // remove touchables.
        Game.input = this;
    }

    public void requestSort() {
        shouldSort = true;
    }

    public void add(Touchable view) {
        synchronized (lock_list) {
            // Duplicates are ignored, so a touchable added twice still has one entry.
            if (!list.contains(view))
                list.add(view);
            lock_list.notifyAll();
        }
        shouldSort = true;
    }

    public void remove(Touchable view) {
        synchronized (lock_list) {
            list.remove(view);
            lock_list.notifyAll();
        }
    }

    public void removeAll(List<Touchable> list) {
        synchronized (lock_list) {
            this.list.removeAll(list);
            lock_list.notifyAll();
        }
    }

    private void sort() {
        Collections.sort(list, new Comparator<Touchable>() {
            @Override
            public int compare(Touchable lhs, Touchable rhs) {
                // Sorts in descending layer order. A touchable on layer 5 comes before one on
                // layer 2, so a DOWN tries the topmost one first.
                return lhs.getLayerIndex() > rhs.getLayerIndex() ? -1
                        : (lhs.getLayerIndex() < rhs.getLayerIndex() ? 1 : 0);
            }
        });
        shouldSort = false;
    }

    private Touchable currentTouchable;
    private final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
    private final List<TouchEvent> processedTouchEvents = new ArrayList<TouchEvent>();
    private final Object lock_touch = new Object();
    private List<Touchable> list = new ArrayList<Touchable>(); // 如果存在频繁修改的问题，则要把它变成static类型，或者大游戏前先添加所有对象，不在游戏过程中修改，或者采用链表结构

    void processTouchEvents() {
        synchronized (lock_touch) {
            // Moves the pending events out under the lock, so onTouch can keep queuing while these
            // are dispatched.
            processedTouchEvents.addAll(touchEvents);
            touchEvents.clear();
        }
        for (TouchEvent event : processedTouchEvents) {
            // 遍历整个列表，如果有触发事件，则中断
            if (shouldSort) {
                sort();
            }
            List<Touchable> localList;
            synchronized (lock_list) {
                // Takes a new snapshot for each event, so a handler that adds or removes
                // touchables affects the next event without disturbing this loop.
                localList = new ArrayList<Touchable>(list);
                lock_list.notifyAll();
            }
            int action = event.action;
            float x = event.x;
            float y = event.y;
            switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The move is delivered before the hit test, so the touchable sees the move that
                // takes it out of bounds. A UIView that has been left then gets cancelTouch, and
                // later MOVE and UP events reach no one.
                if (currentTouchable != null) {
                    currentTouchable.touchMoved(event, x, y);
                    if(!currentTouchable.hit(x, y) //如果离开了当前触摸对象，要取消触摸事件
                            &&currentTouchable instanceof UIView){
                        UIView view = (UIView) currentTouchable;
                        view.cancelTouch();
                        currentTouchable = null;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Only the first touchable hit, in topmost order, receives the DOWN. If none is
                // hit, nothing is told of the DOWN.
                for (Touchable touchable : localList) {
                    if (touchable.hit(x, y)) {
                        currentTouchable = touchable;
                        touchable.touchDown(event, x, y);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (currentTouchable != null) {
                    currentTouchable.touchUp(event, x, y);
                    currentTouchable = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                currentTouchable = null;
                break;
            }
        }
        // Returns every dispatched event to the pool and empties the list for the next call.
        pool.freeAll(processedTouchEvents);
        processedTouchEvents.clear();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        TouchEvent touchEvent = pool.get();
        touchEvent.action = event.getAction();
        touchEvent.x = event.getX();
        touchEvent.y = event.getY();
        synchronized (lock_touch) {
            touchEvents.add(touchEvent);
        }
        // Returning true consumes the touch, so Android keeps sending MOVE and UP for this
        // gesture.
        return true;
    }

    public void dispose() {
        synchronized (lock_touch) {
            // Drops queued events without returning them to the pool.
            touchEvents.clear();
        }
    }
}
