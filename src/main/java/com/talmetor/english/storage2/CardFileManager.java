/*
 * Maps relative card resource paths to files under a card cache root and to URLs under the card
 * resource server folder. JSON files sit in a json subfolder, while images and audio sit directly
 * under the root. The audio lookup returns the local file when it exists; otherwise it returns the
 * remote URL and starts a download to the local path, so later calls find the file cached.
 * loadCardDetail turns a cached JSON file into a CardSubCategoryDetail.
 */
package com.talmetor.english.storage2;

import android.text.TextUtils;

import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.download.DownloadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.MyApplication;
import com.talmetor.english.model.card.CardSubCategoryDetail;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.tools.CommonUtil;

import java.io.File;

public class CardFileManager {

    public static final String LANG_CN="cn";
    public static final String LANG_EN="en";

    public static final String DIR_IMG="img";
    public static final String DIR_BIG_IMG="bigImg";
    public static final String DIR_SMALL_IMG="smallImg";
    public static final String DIR_JSON="json";
    /**
     * Filled by the first getRootDir call and reused afterwards.
     */
    private static String cachedDir;

    public static String getRootDir(){
        if(TextUtils.isEmpty(cachedDir)){
            // Ends in a slash so that relative paths can be appended directly.
            cachedDir= CommonUtil.getStorageRoot(MyApplication.getAppContext())+ File.separator + ".nomedia/card/";
            File fileDir=new File(cachedDir);
            if(!(fileDir.exists() && fileDir.isDirectory())){
                fileDir.mkdirs();
            }
        }
        return cachedDir ;
    }


    //-----------------------------------JSON start------------------
    public static boolean isJsonCached(String relativePath){
        File jsonFile=new File(getJsonPath(relativePath));
        return jsonFile.exists();
    }

    public static String getJsonPath(String relativePath){
        // For "a/b.json" this gives root + "json/a/b.json"; the remote URL for the same relative
        // path has no json folder in it.
        return getRootDir() + DIR_JSON + "/" + relativePath ;
    }

    /**
     * @param relativePath 相对路径
     */
    public static String getRemoteUrl(String relativePath){
        return ApiUrls.CARD_RESOURCE_DIR  + relativePath ;
    }
    //-----------------------------------JSON end ---------------------------------------

    //-----------------------------------图片------------------
    public static boolean isImageCached(String relativePath){
        File imgFile=new File(getImagePath(relativePath));
        return imgFile.exists();
    }
    public static String getImagePath(String relativePath){
        return getRootDir() + relativePath ;
    }
    //-----------------------------------图片 end ------------------

    //-----------------------------------MP3------------------
    // 优先使用本地的

    /**
     * 获取语音播放路径，未缓存时后台下载
     * @return 若已缓存，则为本地绝对路径，否则为服务器路径
     */
    public static String getVoicePlayPath(String relativePath){
        String playUrl ;
        // Audio files use the image path scheme, so they are looked up at root + relativePath.
        boolean isCached=isImageCached(relativePath);
        if(isCached){
            playUrl= getImagePath(relativePath);
        }else {
            playUrl= getRemoteUrl(relativePath) ;
        }
        if(!isCached){
            // The download targets the same local path checked above, so once the file is written,
            // the next call for this path returns the local file.
            DownloadUtils.downloadFile(getRemoteUrl(relativePath),getImagePath(relativePath),2, 100, null);
        }

        Logger.debug("getVoicePlayPath  isCached="+isCached+" voiceUrl="+relativePath + " getVoicePlayUrl="+playUrl);
        return playUrl;
    }

    //-----------------------------------MP3 end ------------------

    /**
     * 获取卡片详情，解析失败就是null
     */
    public static CardSubCategoryDetail loadCardDetail(String relativePath){
        CardSubCategoryDetail result =null;
        String  path= getJsonPath(relativePath);
        File file = new File(path);
        try {
            String json=FileUtils.readStringFromFile(file);
            // A JsonSyntaxException from malformed content is caught and printed, which leaves the
            // result null.
            result= new Gson().fromJson(json, new TypeToken<CardSubCategoryDetail>() {}.getType());
        }catch (JsonSyntaxException e){
            e.printStackTrace();
        }
        return result;
    }
}
