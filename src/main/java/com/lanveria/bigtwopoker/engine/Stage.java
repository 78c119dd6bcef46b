/*
 * Holds the views drawn each frame and sorts them by ascending layer index before drawing when a
 * sort is flagged. draw walks the list under lock_views. It drops views whose shouldRemove is
 * true, and lets the rest act on the frame's delta time and then draw. requestSort also asks
 * Game.input to re-sort, which keeps hit-testing order in step with drawing order.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 包含所有的画面
 */
public class Stage implements GameSurfaceView.Drawable {
    private final List<UIView> views = new ArrayList<UIView>(100);
    private final Object lock_views = new Object();
    private boolean shouldSort = false;

    protected void addView(UIView view) {
        if (view == null) {
            // Unlike Manager.addView, a null view throws here.
            throw new NullPointerException(view + "为空");
        }
        synchronized (lock_views) {
            // There is no duplicate check, so a view added twice is drawn twice per frame.
            views.add(view);
            lock_views.notifyAll();
        }
        shouldSort = true;
    }

    protected void addViews(List<? extends UIView> list) {
        synchronized (lock_views) {
            views.addAll(list);
            lock_views.notifyAll();
        }
        shouldSort = true;
    }

    protected void removeView(UIView view) {
        if (view != null) {
            view.remove();
            Game.input.remove(view);
        }
    }

    protected void removeViews(List<? extends UIView> list) {
        for (UIView view : list) {
            if (view != null) {
                view.remove();
            }
        }
        // The raw List cast lets a list of UIView subclasses be passed where touchables are
        // expected.
        Game.input.removeAll((List) list);
    }

    public void requestSort() {
        shouldSort = true;
        Game.input.requestSort();
    }

    private void sort() {
        Collections.sort(views, new Comparator<UIView>() {
            @Override
            public int compare(UIView lhs, UIView rhs) {
                int index1 = lhs.getLayerIndex();
                int index2 = rhs.getLayerIndex();
                return index1 == index2 ? 0 : index1 > index2 ? 1 : -1;
            }
        });
        shouldSort = false;
    }

    @Override
    public void draw(Canvas canvas) {
        float deltaTime = Game.getDeltaTime();
        synchronized (lock_views) {
            // Sorting inside the lock keeps any add from interleaving with the sort.
            if (shouldSort) {
                sort();
            }
            for (int i = 0; i < views.size(); i++) {
                UIView t = views.get(i);
                if (t.shouldRemove()) {
                    views.remove(t);
                    // the next view has moved into this index
                    i--;
                } else {
                    t.act(deltaTime);
                    t.draw(canvas);
                }
            }
        }
    }

    public void dispose() {
        synchronized (lock_views) {
            // Drops all views but does not unregister them from Game.input.
            views.clear();
        }
    }

}
