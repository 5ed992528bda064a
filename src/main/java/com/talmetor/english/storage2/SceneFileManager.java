/*
 * Resolves relative scene resource paths against a scene cache root and reports whether the files
 * exist. JSON lives in a json subfolder. Images, mp3 files and voice clips all resolve through
 * getFilePath to root + relativePath, so those three checks give the same answer for the same
 * path.
 */
package com.talmetor.english.storage2;

import android.text.TextUtils;

import com.talmetor.english.MyApplication;
import com.talmetor.english.tools.CommonUtil;

import java.io.File;

public class SceneFileManager {

    public static final String LANG_CN="cn";
    public static final String LANG_EN="en";
    public static final String DIR_IMG="img";
    public static final String DIR_JSON="json";
    public static final String DIR_MP3="mp3";


    /**
     * Set on the first getRootDir call, which also creates the folder if it is missing.
     */
    private static String cachedDir;

    public static String getRootDir(){
        if(TextUtils.isEmpty(cachedDir)){
            cachedDir= CommonUtil.getStorageRoot(MyApplication.getAppContext())+ File.separator + ".nomedia/scene/";
            File fileDir=new File(cachedDir);
            if(!(fileDir.exists() && fileDir.isDirectory())){
                fileDir.mkdirs();
            }
        }
        return cachedDir ;
    }

    public static boolean isJsonCached(String relativePath){
        File jsonFile=new File(getJsonPath(relativePath));
        return jsonFile.exists();
    }

    public static String getJsonPath(String relativePath){
        // For "s1.json" this gives root + "json/s1.json".
        return getRootDir() + DIR_JSON + "/" + relativePath ;
    }


    //-----------------------------------图片------------------
    public static boolean isImageCached(String relativePath){
        File file=new File(getFilePath(relativePath));
        return file.exists();
    }


    //-----------------------------------mp3文件--------------------------
    public static boolean isMp3Cached(String relativePath){
        File file=new File(getFilePath(relativePath));
        return file.exists();
    }

    //-----------------------------------场景语音--------------------------
    public static boolean isVoiceCached(String relativePath){
        File file=new File(getFilePath(relativePath));
        return file.exists();
    }

    //--------------------------------公共方法---------------------------
    public static String getFilePath(String relativePath){
        return getRootDir() + relativePath ;
    }

}
