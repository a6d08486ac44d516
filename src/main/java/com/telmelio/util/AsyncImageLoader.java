/*
 * Loads square thumbnails from file paths without blocking the caller. A cache hit returns the
 * bitmap at once; a miss returns null and a pooled worker loads the file, or a stock placeholder
 * when the path is absent, then center-crops, scales and caches it. The result reaches the
 * callback through a Handler bound to the looper of the thread that built this loader.
 */
package com.telmelio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.telmelio.babycare.activity.History;
import com.telmelio.babycare.provider.BabyPhotoDataFactory;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure, and a cleared entry is
	 * treated as a miss and reloaded.
	 */
	public Map<String, SoftReference<Bitmap>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(10);
	private final Handler handler = new Handler();
	private Context mContext;
	public interface ImageCallback {
		public void imageLoaded(Bitmap imageDrawable);
	}
	/**
	 * The shorter side becomes the square edge; a 400x300 bitmap gets x offset 200-150=50 and a
	 * 300x300 crop.
	 */
	public static Bitmap getCenterCorpBitmap(Bitmap bitmap){
	      Bitmap result;
	      if(bitmap.getWidth() > bitmap.getHeight()){        	
	    	  	int value = bitmap.getWidth() / 2 - bitmap.getHeight() / 2 ;
	    	  	result = Bitmap.createBitmap(bitmap, value, 0,bitmap.getHeight(),bitmap.getHeight());  	  
	      }else{
	    	    int value = bitmap.getHeight() / 2 - bitmap.getWidth() / 2 ;
	    	  	result = Bitmap.createBitmap(bitmap, 0 , value , bitmap.getWidth() , bitmap.getWidth());  	
	      }        
	      return result;
	}
	public AsyncImageLoader(Context context) {
		mContext = context ; 
	}
	
	/**
	 * Returns the cached bitmap, or null after queuing a load whose result arrives only through
	 * the callback, so callers must handle both paths.
	 */
	public Bitmap loadDrawable(final String imageUrl, final ImageCallback callback,final int imageSize) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		}
		executorService.submit(new Runnable() {
			public void run() {
				try {
					
					File f = new File(imageUrl);					
					Bitmap b = null ; 
					if(f.exists())
						b= BabyPhotoDataFactory.decodeFile(f,100.0);					
					else 
						b = History.readBitMap(mContext, android.R.drawable.ic_menu_report_image);					
					
					// Same centered square crop as getCenterCorpBitmap.
					if(b.getWidth() > b.getHeight()){        	
				    	  	int value = b.getWidth() / 2 - b.getHeight() / 2 ;
				    	  	b = Bitmap.createBitmap(b, value, 0,b.getHeight(),b.getHeight());  	  
				    }else{
				    	    int value = b.getHeight() / 2 - b.getWidth() / 2 ;
				    	  	b = Bitmap.createBitmap(b, 0 , value , b.getWidth() , b.getWidth());  	
				    }					
					// imageSize sets both edges, so the cached and delivered bitmap is imageSize
					// by imageSize.
					final Bitmap result = Bitmap.createScaledBitmap(b, imageSize, imageSize, true);
					
					imageCache.put(imageUrl, new SoftReference<Bitmap>(result));
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(result);
						}
					});
				} catch (Exception e) {
					// On failure nothing is cached and the callback is not invoked.
					android.util.Log.e("AsyncImageLoader", "Failed to load image", e);
				}
			}
		});
		return null;
	}
}
