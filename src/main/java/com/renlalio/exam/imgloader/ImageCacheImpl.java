/*
 * Serves Volley's ImageLoader as a two-level bitmap cache: putBitmap stores each non-null bitmap
 * in memory and on disk, and getBitmap reads the disk file only when the memory lookup misses.
 */
package com.renlalio.exam.imgloader;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class ImageCacheImpl implements ImageLoader.ImageCache {

    private MemoryCache mMemCache;
    private DiskCache mDiskCache;


    public ImageCacheImpl(){
        mMemCache = new MemoryCache();
        mDiskCache = new DiskCache();
    }
	@Override
	public void putBitmap(String url, Bitmap bitmap) {
        // Null bitmaps are dropped here, so neither level is ever handed null.
        if(bitmap != null){
            mMemCache.putBitmapToMem(url, bitmap);
            mDiskCache.putBitmapToDisk(url,bitmap);
        }
	}

	@Override
	public Bitmap getBitmap(String url) {
        Bitmap result = getFromMem(url);
        if(result == null){
            result  = getFromLocal(url);
        }
		return result ;
	}

    private Bitmap getFromLocal(String url) {
        return mDiskCache.getBitmapFromDisk(url);

    }

    private Bitmap getFromMem(String url) {
        return mMemCache.getBitmapFromMem(url);
    }

}
