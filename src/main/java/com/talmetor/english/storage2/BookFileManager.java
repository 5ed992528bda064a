/*
 * Builds the local cache paths and remote URLs for picture-book resources. The local and remote
 * layouts mirror each other: both add bookVersion, then bookId, then the relative path. A file
 * fetched from getRemoteUrl therefore belongs at getFilePath for the same arguments.
 */
package com.talmetor.english.storage2;

import android.text.TextUtils;

import com.talmetor.english.MyApplication;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.tools.CommonUtil;

import java.io.File;

public class BookFileManager {

    public static final String LANG_CN="cn";
    public static final String LANG_EN="en";
    public static final String DIR_IMG="img";
    public static final String DIR_BIG_IMG="bigImg";
    public static final String DIR_SMALL_IMG="smallImg";
    public static final String DIR_JSON="json";
    /**
     * Filled lazily by getRootDir and reused afterwards.
     */
    private static String cachedDir;
    /**
     * Public and mutable; changing it moves both the local paths and the remote URLs to another
     * version folder.
     */
    public static String bookVersion="1";
    public static String getRootDir(){
        if(TextUtils.isEmpty(cachedDir)){
            // The root ends with a slash, so callers append names directly. For example, with
            // bookVersion "1", bookId "42" and path "img/p1.jpg", getFilePath gives root +
            // "1/42/img/p1.jpg".
            cachedDir= CommonUtil.getStorageRoot(MyApplication.getAppContext())+ File.separator + ".nomedia/book/";
            File fileDir=new File(cachedDir);
            // Creation runs only on the first call; a folder deleted later is not recreated here.
            if(!(fileDir.exists() && fileDir.isDirectory())){
                fileDir.mkdirs();
            }
        }
        return cachedDir ;
    }


    //-----------------------------------绘本内容 start------------------
    public static String getRemoteUrl(String bookId,String relativePath){
        return ApiUrls.BOOK_RESOURCE_DIR+bookVersion+"/"+bookId+"/"+relativePath;
    }

    /**
     * Same format as getRemoteUrl, but takes a folder name in place of a file path.
     */
    public static String getRemoteUrlForDir(String bookId,String dir){
        return ApiUrls.BOOK_RESOURCE_DIR+bookVersion+"/"+bookId+"/"+dir;
    }


    /**
     * A book counts as cached when its bookContent.json exists in the versioned book folder.
     */
    public static boolean isBookContentCached(String bookId){
        File file=new File(getBookContentPath(bookId));
        return file.exists() ;
    }
    public static String getBookContentPath(String bookId){
        StringBuilder bookPath=new StringBuilder(getRootDir());
        bookPath.append(bookVersion).append("/");
        bookPath.append(bookId).append("/").append("bookContent.json");
        return bookPath.toString();
    }

    public static boolean isFileCached(String bookId,String relativePath){
        File file=new File(getFilePath(bookId,relativePath));
        return file.exists() ;
    }
    public static String getFilePath(String bookId,String relativePath){
        StringBuilder bookPath=new StringBuilder(getRootDir());
        bookPath.append(bookVersion).append("/");
        bookPath.append(bookId).append("/").append(relativePath);
        return bookPath.toString();
    }
}
