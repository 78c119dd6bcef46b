/*
 * Keeps a list of UIViews drawn in ascending layer order. Each view acts on the frame's delta time
 * and then draws, and views whose shouldRemove is true are dropped from the list during the draw.
 * Adding views flags a lazy re-sort for the next draw. Removing calls the view's remove() and
 * unregisters it from Game.input. pause calls release on every view.
 */
package com.lanveria.bigtwopoker.engine;

import android.graphics.Canvas;

import com.lanveria.bigtwopoker.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class Manager implements GameSurfaceView.Drawable {
    private List<UIView> views = new ArrayList<UIView>();
    private final Object lock_views = new Object();
    private boolean shouldSort = false;
    private final Stage stage;

    public Manager(Stage stage) {
        this.stage = stage;
    }

    protected void addView(UIView view) {
        // A null view is logged instead of thrown, and nothing is added.
        if (view == null) {
            Log.e(getClass().getSimpleName(),
                    new NullPointerException(view + "为空"));
            return;
        }
        synchronized (lock_views) {
            if(!views.contains(view))
                views.add(view);
            lock_views.notifyAll();
        }
        shouldSort = true;
    }

    protected void addViews(List<? extends UIView> list) {
        synchronized (lock_views) {
            // Unlike addView, this does not filter out duplicates.
            views.addAll(list);
            lock_views.notifyAll();
        }
        shouldSort = true;
    }

    protected void removeView(UIView view) {
        if (view != null) {
            // The view stays in the list until a draw finds its shouldRemove true.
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
        Game.input.removeAll((List) list);
    }

    protected void requestSort() {
        shouldSort = true;
    }

    private void sort() {
        synchronized (lock_views) {
            Collections.sort(views, new Comparator<UIView>() {
                @Override
                public int compare(UIView lhs, UIView rhs) {
                    int index1 = lhs.getLayerIndex();
                    int index2 = rhs.getLayerIndex();
                    // Ascending order: a layer 1 view draws before a layer 3 view, so higher
                    // layers paint on top.
                    return index1 == index2 ? 0 : index1 > index2 ? 1 : -1;
                }
            });
        }
        shouldSort = false;
    }

    @Override
    public void draw(Canvas canvas) {
        float deltaTime = Game.getDeltaTime();
        if (shouldSort) {
            sort();
        }
        synchronized (lock_views) {
            // Iterator.remove lets views be dropped during the walk. The whole pass holds
            // lock_views, so adds from other threads wait until the frame is drawn.
            for (Iterator<UIView> it = views.iterator(); it.hasNext();) {
                UIView t = it.next();
                if (t.shouldRemove()) {
                    it.remove();
                } else {
                    t.act(deltaTime);
                    t.draw(canvas);
                }
            }
        }
    }

    public void pause() {
        synchronized (lock_views) {
            for (UIView view : views)
                view.release();
        }
    }

    public void dispose() {
    }
}
