package com.renlalio.exam.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.renlalio.exam.JuziApp;
import com.renlalio.exam.download_refactor.util.KFile;
import com.renlalio.exam.utils.FileUtils;
import com.renlalio.exam.utils.SimpleLog;

import java.io.File;

public class AssertService {
    public static final String EXAMDB_NAME = "exam.db";
    public static final String EXAM_ZIP_NAME = "exam.zip";
    public static final String RES_ZIP_NAME = "res.zip";

    /**
     * These paths are built once, when the class loads, from the app's files directory.
     */
    public static String path_root = JuziApp.getAppContext().getFilesDir().toString();
    public static String file_db =path_root + "/" + EXAMDB_NAME;
    public static String file_dbzip =path_root + "/" + EXAM_ZIP_NAME;
    public static String file_reszip =path_root + "/" + RES_ZIP_NAME;

    public static String path_subj1 = path_root + "/1/";
    public static String path_subj4 = path_root + "/4/";

    /**
     * Each archive is copied from assets and unzipped only if its marker is missing (the database
     * file, or the img directory) or isForce is set. A failed unzip removes its marker, so the
     * next start unpacks that archive again. One try block covers both steps, so an exception in
     * the database step skips the resource step and is only logged.
     */
    public static void reset(boolean isForce){
        try {
            File file = new File(file_db);
            if (!file.exists() || isForce) {
                FileUtils.copyAssetsFile(JuziApp.getAppContext(), EXAM_ZIP_NAME, new File(file_dbzip));
                if (!KFile.unZipFile(file_dbzip, path_root)) {
                    file.delete();
                }
            }

            File resFile = new File(path_root + "/img");
            if(!resFile.exists() || isForce){
                FileUtils.copyAssetsFile(JuziApp.getAppContext(), RES_ZIP_NAME, new File(file_reszip));

                if (!KFile.unZipFile(file_reszip,path_root)) {
                    FileUtils.deleteFileOrDirectory(resFile);
                }
            }
        }catch(Exception e){
            SimpleLog.e(AssertService.class.toString(), "SqliteDbManager::initData exception" + e);
        }
    }


    /**
     * The file path is relative to path_root. Returns null when the file does not exist.
     */
    public static Drawable getDrawable(String file) {

        String filename= AssertService.path_root +"/" + file;
        File filepath = new File(filename);
        BitmapDrawable d = null;
        if(filepath.exists()){
            Bitmap bm = BitmapFactory.decodeFile(filename);
            d = new BitmapDrawable(bm);
        }

        return d;
    }
}
