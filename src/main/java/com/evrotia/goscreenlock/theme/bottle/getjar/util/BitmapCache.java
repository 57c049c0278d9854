package com.evrotia.goscreenlock.theme.bottle.getjar.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Process-wide cache of decoded resource bitmaps keyed by resource id, held through soft
 * references so the garbage collector may drop them under memory pressure.
 */
public final class BitmapCache
{
	private static BitmapCache instance = null;
	
	private HashMap<String, SoftReference<Bitmap>> cacheById;	// K:id, V:SoftReference(bitmap)
	
	/**
	 * Keyed by the bitmap's toString(), so releaseBitmap only finds bitmaps that were loaded
	 * through this cache.
	 */
	private HashMap<String, String> keysByBitmap;	//K:bitmap.toString() V:id
	
	/**
	 * While either size is 0 or less, images are decoded at full size.
	 */
	protected int reqWidth;
	protected int reqHeight;
	
	/**
	 * 获取BitmapCache的全局单例
	 *
	 * @return	BitmapCache的全局对象
	 */
	public synchronized static BitmapCache getInstance()
	{
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	/**
	 * 重置Instance ,回收
	 */
	private synchronized static void resetInstance()
	{
		instance = null;
	}

	/**
	 * BitmapCache的构造函数，仅供本类内部使用
	 */
	private BitmapCache()
	{
		cacheById = new HashMap<String, SoftReference<Bitmap>>(50);
		
		keysByBitmap = new HashMap<String, String>(50);

	}

	/**
	 *	按请求的宽高采样加载资源图片
	 */
	public final Bitmap getBitmap(Resources resources,int resId)
	{
		return resources == null ? null : loadBitmap(resources, resId, reqWidth, reqHeight);
	}
	
	private Bitmap loadBitmap(Resources resources, int resId, int reqWidth, int reqHeight)
	{
		Bitmap b = null;
		if (resources != null) {
			String bKey = String.valueOf(resId);
			/*
			 * 栏:获取一级缓存中的图片
			 */
			// A cleared soft reference yields null and falls through to a fresh decode.
			SoftReference<Bitmap> reference = cacheById.get(bKey);
			if (reference != null) {
				b = reference.get();
			}
			
			if (b == null) {
				// 缓存中没有，按采样比例解码并放入缓存
				Bitmap decoded;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The first pass reads only the dimensions without allocating pixels, so the
					// sample size is known before the real decode.
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(resources, resId, options);
					options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
					options.inJustDecodeBounds = false;
					decoded = BitmapFactory.decodeResource(resources, resId, options);
					if (decoded != null) {
						if (cacheById != null) {
							cacheById.put(bKey, new SoftReference<Bitmap>(decoded));
						}
						if (keysByBitmap != null) {
							keysByBitmap.put(decoded.toString(), bKey);
						}
					}
				} catch (OutOfMemoryError e) {
					// On failure b is still null here, so the method returns null and caches
					// nothing.
					Log.e("BitmapManager", "OutOfMemoryError, resId:" + resId);
					decoded = b;
				} catch (Exception e) {
					e.printStackTrace();
					decoded = b;
				}
				b = decoded;
			}
		}
		return b;
	}
	
	/**
	 * 以最小的比例缩小图片
	 * 
	 * @return	缩放比例
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		// Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        
        // Example: a 1440x2560 image with a 720x1280 request gives ratios 2 and 2, so the sample
        // size is 2; 3686400 / 4 = 921600 stays under the 1843200 cap.
        if((reqHeight > 0 && reqWidth > 0) && (height > reqHeight || width > reqWidth)) {

            // Calculate the ratios of height and width to the requested ones
            int resultHeight = Math.round((float)height / (float)reqHeight);
            int resultWidth = Math.round((float)width / (float)reqWidth);

            // Use the smaller value of inSampleSize as it will guarantee a 
            // final imag with both dimensions larger than or equal to the  requested. 
            inSampleSize = resultHeight < resultWidth ? resultHeight : resultWidth;

            // This offers some additional logic in case the image has 
            // a strange aspect ratio. For example, a panorama may have a much larger 
            // width than height. In these cases the total pixels might still end up  
            // being too large to fit into memory, so we should scale by more.
            final float totalPixels = width * height;
            final float maxAllowedPixels = reqWidth * reqHeight * 2;
            
            // Example: a 4000x500 image with a 400x400 request starts at min(10, 1) = 1, then
            // grows to 3, because 2000000 / 9 ≈ 222222 is the first result under 320000.
            while((totalPixels / (inSampleSize * inSampleSize)) > maxAllowedPixels)
            {
                inSampleSize++;
            }
        }
        return inSampleSize;
	}
	
	/**
	 * 重置单例，回收并清空缓存中的图片
	 */
	public final void clearCache() 
	{
		// The singleton is dropped first, so the next getInstance builds a new empty cache while
		// existing holders keep this emptied one.
		resetInstance();
		
		if (cacheById != null) {
			Collection<SoftReference<Bitmap>> c = cacheById.values();
			
			SoftReference<Bitmap> reference = null;
			for (Iterator<SoftReference<Bitmap>> i = c.iterator(); i.hasNext();) {
				reference = i.next();
				if (reference != null) {
					Bitmap b = reference.get();
					if (b != null) {
						// Recycles every cached bitmap that is still reachable, so views must stop
						// drawing them before this runs.
						if (!b.isRecycled()) {
							b.recycle();
						}
					}
				}
			}
			cacheById.clear();
		}
		
		if (keysByBitmap != null) {
			keysByBitmap.clear();	
		}
	}
	
	/**
	 * 释放掉cache中的Bitmap图片
	 */
	public final void releaseBitmap(Bitmap bitmap)
	{
		if (bitmap != null) {
			// A bitmap with no key is left untouched: it is neither removed nor recycled.
			String key = keysByBitmap.get(bitmap.toString());
			if (key != null) {
				cacheById.remove(key);
				keysByBitmap.remove(bitmap.toString());
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}
}
