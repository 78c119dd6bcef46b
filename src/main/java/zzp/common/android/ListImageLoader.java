/*
 * Loads images by string key for list rows and keeps a soft-reference cache of them. load
 * registers the ImageView and callback under the key, serves a live cached bitmap at once, or else
 * starts one AsyncTask that calls the subclass's getBitmap off the main thread. When it finishes
 * on the main thread, onPostExecute caches the bitmap, fills every registered view still tagged
 * with that key, notifies the callbacks and clears the loading flag. All the maps are plain
 * HashMaps, so load and dispose are expected on the main thread, where onPostExecute also runs.
 * dispose cancels running tasks and empties the shared state.
 */
package zzp.common.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.lanveria.bigtwopoker.Log;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 用于在列表加载图片。有图片缓存的功能，用户调用load方法即可，无需关心缓存的问题。
 */
public abstract class ListImageLoader {
	/** subclass need override */
	abstract protected Bitmap getBitmap(String key);
	
	/**
	 * 图片加载完毕的回调
	 */
	public interface OnLoadCallback {
		/** 
		 * 回调所在线程为主线程
		 */
		void onLoadFinish(String key, Bitmap bmp);
	}
	
	/** 用于判断是否有设置过view */
	private final static int TAGID = 0x12347080;
	
	/**
	 * Created on the constructing thread, so that thread needs a Looper; subclasses may post with
	 * it, and dispose sets it to null.
	 */
	protected Handler handler = null;
	private Context context = null;
	/** 图片的软引用 */
	private Map<String, SoftReference<Bitmap>> bmps = null;
	/**
	 * True while a fetch for the key is in flight, so repeated load calls for one key share a
	 * single task.
	 */
	private Map<String, Boolean> isLoading = null;
	/** 异步获取图片后要回调 */
	private Map<String, List<OnLoadCallback>> callbacks = null;
	/** 图片的显示载体 */
	private Map<String, List<WeakReference<ImageView>>> views = null;
	/** 异步加载的任务 */
	private Vector<AsyncTask<Void, Void, Bitmap>> tasks = null;
	
	/**
	 * Build this on the main thread, since the Handler and the AsyncTasks started by load need it.
	 */
	public ListImageLoader(Context context) {
		super();
		this.context = context;
		this.handler = new Handler();
		this.bmps = new HashMap<String, SoftReference<Bitmap>>();
		this.isLoading = new HashMap<String, Boolean>();
		this.callbacks = new HashMap<String, List<OnLoadCallback>>();
		this.views = new HashMap<String, List<WeakReference<ImageView>>>();
		this.tasks = new Vector<AsyncTask<Void, Void, Bitmap>>();
	}
	
	/**
	 * 清理缓存
	 */
	public void clearCache() {
		bmps.clear();
	}
	
	protected Context getContext() {
		return context;
	}
	
	private void addView(String key, ImageView iv) {
		if (iv != null) {
			// The tag holds the newest key asked for this view, so a reused list row ends up
			// showing only its latest image.
			iv.setTag(TAGID, key);
			List<WeakReference<ImageView>> list = views.get(key);
			if (list == null) {
				list = new ArrayList<WeakReference<ImageView>>();
				views.put(key, list);
			}
			list.add(new WeakReference<ImageView>(iv));
		}
	}
	
	/**
	 * 用bmp来填充view的内容。view不一定全部都要设定bmp
	 */
	private void setViewsImage(String key, Bitmap bmp) {
		List<WeakReference<ImageView>> list = views.get(key);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				WeakReference<ImageView> weak = list.get(i);
				if (weak != null) {
					ImageView iv = weak.get();
					if (iv != null) {
						String tag = (String)iv.getTag(TAGID);
						// Example: load(iv, "a") and then load(iv, "b") before "a" arrives retags
						// iv to "b", so the finished "a" bitmap skips iv.
						if (key.equals(tag)) {
							iv.setImageBitmap(bmp);
						}
					}
				}
			}
			// Views are served once; a later load has to register them again.
			list.clear();
		}
	}
	
	private void addCallback(String key, OnLoadCallback cb) {
		List<OnLoadCallback> list = callbacks.get(key);
		if (list == null) {
			list = new ArrayList<OnLoadCallback>();
			callbacks.put(key, list);
		}
		list.add(cb);
	}
	
	private void notiCallbacks(String key, Bitmap bmp) {
		List<OnLoadCallback> list = callbacks.get(key);
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				OnLoadCallback cb = list.get(i);
				cb.onLoadFinish(key, bmp);
			}
			// Callbacks are one-shot, so each load call gets at most one notification.
			list.clear();
		}
	}
	
	/**
	 * 加载指定key值的图片，并如果不为null在加载后回调。如果在加载中，也会回调。
	 */
	public void load(ImageView iv, final String key, OnLoadCallback callback) {
		addView(key, iv);
		if (callback != null) {
			addCallback(key, callback);
		}
		Boolean b = isLoading.get(key);
		// If a fetch is already running, the view and callback registered above are simply served
		// when it ends.
		if (b == null || b == false) {
			isLoading.put(key, true);
			//先取缓存
			SoftReference<Bitmap> obj = bmps.get(key);
			if (obj != null) {
				Bitmap bmp = obj.get();
				if (bmp != null && !bmp.isRecycled()) {
					setViewsImage(key, bmp);
					
					notiCallbacks(key, bmp);
					
					isLoading.remove(key);
					return;
				}
			}
			// Drops an entry whose bitmap was collected or recycled, so the key is fetched again.
			bmps.remove(key);
			
			//获取资源
			AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bmp = getBitmap(key);
					return bmp;
				}
				
				@Override
				protected void onPostExecute(Bitmap result) {
					// A null result is not cached and no view is updated, but callbacks still
					// receive null.
					if (result != null) {
						bmps.put(key, new SoftReference<Bitmap>(result));
					}
					if (result != null) {
						setViewsImage(key, result);
					}
					
					notiCallbacks(key, result);
					
					isLoading.remove(key);
					// Removing the finished task keeps tasks limited to the fetches that dispose
					// may still need to cancel.
					tasks.remove(this);
					super.onPostExecute(result);
				}
			};
			task.execute();
			tasks.add(task);
		}
	}
	
	/**
	 * 各种清理工作，默认不清bmp
	 */
	public void dispose() {
		dispose(false);
	}
	
	/**
	 * 各种清理工作，是否释放bmp
	 */
	public void dispose(boolean recycleBitmap) {
		Log.d("ListImageLoader", "dispose。recycleBitmap:"+recycleBitmap);
		
		for (AsyncTask<Void, Void, Bitmap> task : tasks) {
			// A cancelled AsyncTask does not run onPostExecute, so its views and callbacks are
			// never served.
			task.cancel(true);
		}
		callbacks.clear();
		tasks.clear();
		
		if (recycleBitmap) {
			Set<String> keys = bmps.keySet();
			// The keys are copied to an array before the loop, so the loop does not walk the live
			// key set.
			String[] arrays = keys.toArray(new String[0]);
			for (String key : arrays) {
				SoftReference<Bitmap> obj = bmps.get(key);
				if (obj != null) {
					Bitmap bmp = obj.get();
					if (bmp != null && !bmp.isRecycled()) {
						bmp.recycle();
					}
				}
			}
		}
		
		bmps.clear();
		views.clear();
		isLoading.clear();
		
		handler = null;
	}
	
}
