package com.renlalio.exam.imgloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.utils.SecurityUtil;

import java.io.File;
import java.io.FileOutputStream;

public class DiskCache {
    private MemoryCache mMemCache;
    public DiskCache(){
        mMemCache = new MemoryCache();
    }

    public void putBitmapToDisk(String url,Bitmap bitmap){
        if(bitmap != null){
            try{
                // The file name is the digest string with its first ten characters dropped; reads
                // and writes must derive it the same way or cached entries are never found.
                String filename = SecurityUtil.getMD5(url).substring(10);

                File f = new File(getCacheDir(), filename);
                try(FileOutputStream fos = new FileOutputStream(f)){
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }
    public Bitmap getBitmapFromDisk(String url){
        String filename = SecurityUtil.getMD5(url).substring(10);

        File f = new File(getCacheDir(), filename);
        Bitmap bitmap = null;
        // Returns null when no file exists for this URL.
        if(f.exists()){
            bitmap = BitmapFactory.decodeFile(f.getAbsolutePath());

            // A disk hit is also copied into this class's own MemoryCache instance, not the one
            // held by ImageCacheImpl; a file that does not decode is a miss.
            if(bitmap != null){
                mMemCache.putBitmapToMem(url, bitmap);
            }
        }
        return bitmap;
    }

    /** The app's cache dir. */
    private static File getCacheDir() {
        return JuziApp.getAppContext().getCacheDir();
    }
}
