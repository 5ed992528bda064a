/*
 * Holds the server endpoints and resource paths used across the app. Endpoint constants are fixed
 * when the class loads by joining BASE_URL with a path. The resource directories are mutable and
 * are rebuilt from resourceBaseUrl by refreshResourceDirs.
 */
package com.talmetor.english.server;

public class ApiUrls {
    public static final String COMMON_JSON_FILE_NAME = "file_common_json";
    public static final String MORE_CATEGORY_KEY = "key_more_category";

    public static final int MAX_RETRIES = 5;

    /**
     * Retrofit uses this as its base URL, and every endpoint constant below repeats it as a
     * prefix.
     */
    public static final String BASE_URL = "http://www.kidsapp.example:18080/";

    public static final String START_URL = BASE_URL + "appmanage/start/v2";
    public static final String AD_PROPERTY_URL = BASE_URL + "appmanage/adProperty";
    public static final String FEEDBACK_URL = BASE_URL + "appmanage/feedBack/v2";
    public static final String MESSAGE_URL = BASE_URL + "appmanage/message/v2";

    public static final String REGISTER_URL = BASE_URL + "shizi/user/register";
    public static final String USER_INFO_OTHER_ID_URL = BASE_URL + "shizi/user/info/otherId";
    public static final String USER_INFO_BY_ID_URL = BASE_URL + "shizi/user/info/id/";
    public static final String USER_INFO_BY_OPEN_ID_URL = BASE_URL + "shizi/user/info/openId/";
    public static final String BIND_OPEN_ID_URL = BASE_URL + "shizi/user/bind/openId";

    public static final String CATEGORY_INFO_URL = BASE_URL + "shizi/category/info";
    public static final String CATEGORY_ADD_NUMBER_URL = BASE_URL + "shizi/category/addNumber";
    public static final String AUDIO_ALBUMS_INFO_URL = BASE_URL + "shizi/audio/albums/info";
    public static final String AUDIO_RES_INFO_URL = BASE_URL + "shizi/audio/res/info";
    public static final String AUDIO_RES_LISTEN_URL = BASE_URL + "shizi/audio/res/listen";

    public static final String WEIXIN_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";
    public static final String PRIVACY_POLICY_URL = "http://idiom.kidsapp.example/static/common/privacy_policy_app.txt";
    public static final String USER_AGREEMENT_URL = "http://idiom.kidsapp.example/static/common/user_agreement_app.txt";

    public static final String HANZI_URL = BASE_URL + "shizi/hanZi";

    public static final String MEDIA_BASE_URL = "http://midea.kidsapp.example/bbtd/static/shizi";

    /**
     * Starts empty, so the directory fields below first hold bare relative paths such as
     * static/english/scene/ until refreshResourceDirs runs.
     */
    public static String resourceBaseUrl = "";
    public static String SCENE_RESOURCE_DIR = resourceBaseUrl + "static/english/scene/";
    public static String CARD_RESOURCE_DIR = resourceBaseUrl + "static/english/card/";
    public static String BOOK_RESOURCE_DIR = resourceBaseUrl + "static/english/book/";

    public static String DUIBI_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/duibi/";
    public static String MEI_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/mei/";
    public static String YING_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/ying/";
    public static String KECHENG_UNIT_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/kecheng/unit";

    /**
     * Must be called after each change to resourceBaseUrl; for a base of X/ the scene directory
     * becomes X/static/english/scene/, and the other directories follow the same pattern.
     */
    public static void refreshResourceDirs() {
        SCENE_RESOURCE_DIR = resourceBaseUrl + "static/english/scene/";
        CARD_RESOURCE_DIR = resourceBaseUrl + "static/english/card/";
        BOOK_RESOURCE_DIR = resourceBaseUrl + "static/english/book/";
        DUIBI_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/duibi/";
        MEI_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/mei/";
        YING_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/ying/";
        KECHENG_UNIT_RESOURCE_DIR = resourceBaseUrl + "static/english/yb/kecheng/unit";
    }
}
