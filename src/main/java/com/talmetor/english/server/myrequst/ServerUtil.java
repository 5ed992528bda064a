/*
 * Wraps each server endpoint as a static method that builds a fresh field map from commonParams
 * and adds its own fields. It then calls post, which wraps the expected result type in
 * BaseResponseModel and hands url, fields and that type to ApiRequester. Two calls also cache the
 * parsed result before passing it on: ad properties go in preferences, and More categories are
 * stored Base64-encoded in a preferences file that desMoreResultString decodes. Each request
 * method returns the Call that ApiRequester gives back.
 */
package com.talmetor.english.server.myrequst;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.prefs.ChannelHolder;
import com.brinotia.base.prefs.SpHelper;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.DeviceUtils;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.MyApplication;
import com.talmetor.english.ad.model.AdProperty;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.model.UserInfo;
import com.talmetor.english.model.response.BaseResponseModel;
import com.talmetor.english.model.response.OperateUserInfo;
import com.talmetor.english.model.response.appconfig.StartResult;
import com.talmetor.english.more.listen.model.AudioResultInfo;
import com.talmetor.english.more.model.MoreCategory;
import com.talmetor.english.more.model.MoreSubCategory;
import com.talmetor.english.server.ApiRequester;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.server.json.GsonUtil;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.store.UserManager;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * The app's API calls: each posts its form fields through ApiRequester and hands the envelope's
 * result, parsed as the given type, to the callback.
 */
public class ServerUtil {

    /**
     * A new map is built for each call, so callers may add fields without touching other requests;
     * a null uuid is sent as an empty string.
     */
    private static Map<String, Object> commonParams(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", AppConfig.wxAppId);
        params.put("versionCode", AppUtils.getAppVersionCode(context, context.getPackageName()));
        params.put("channel", ChannelHolder.getChannel());
        params.put("deviceId", DeviceUtils.getDeviceId(context));
        params.put("uuid", UserManager.getUuid() == null ? "" : UserManager.getUuid());
        return params;
    }

    /**
     * POSTs the fields to the url; the answer's result is parsed as resultType.
     */
    static <T> Call post(String url, Map<String, Object> params, Type resultType, HttpCallback<T> callback) {
        // ApiRequester receives the url and then the field map, in that order, together with the
        // name of its request method.
        List<Object> args = new ArrayList<>();
        args.add(url);
        args.add(params);
        // Example: StartResult.class becomes BaseResponseModel<StartResult>, so the whole envelope
        // is parsed and the callback gets its result field.
        Type envelope = TypeToken.getParameterized(BaseResponseModel.class, resultType).getType();
        return ApiRequester.httpRequest("postByUrlAndMap", args, envelope, callback);
    }

    public static Call getStart(Activity activity, HttpCallback<StartResult> callback) {
        return post(ApiUrls.START_URL, commonParams(activity), StartResult.class, callback);
    }

    /**
     * The answer is also kept under key_ad_property, where AdManager reads it at the next start.
     */
    public static Call getAdProperty(final Context context, final HttpCallback<List<AdProperty>> callback) {
        Type type = new TypeToken<List<AdProperty>>() {
        }.getType();
        return post(ApiUrls.AD_PROPERTY_URL, commonParams(context), type, new HttpCallback<List<AdProperty>>() {
            @Override
            public void onSuccess(List<AdProperty> result) {
                // The list is serialized again inside a hand-built envelope with code "200", so
                // the cached string has the same shape as a server answer; caching happens before
                // the caller's onSuccess.
                PrefKeys.putPref(context, PrefKeys.KEY_AD_PROPERTY,
                        "{\"code\":\"200\",\"result\":" + GsonUtil.toJson(result) + "}");
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                // Failures are passed on unchanged and leave the cached value as it was.
                callback.onFailed(code, msg);
            }
        });
    }

    public static Call postFeedBack(Context context, String contact, String content, HttpCallback callback) {
        Map<String, Object> params = commonParams(context);
        params.put("contact", contact);
        params.put("content", content);
        return post(ApiUrls.FEEDBACK_URL, params, Boolean.class, callback);
    }

    public static Call registerUser(HttpCallback callback) {
        return post(ApiUrls.REGISTER_URL, commonParams(MyApplication.getAppContext()), OperateUserInfo.class, callback);
    }

    public static Call updateUserInfoCheck(UserInfo userInfo, HttpCallback callback) {
        Map<String, Object> params = commonParams(MyApplication.getAppContext());
        params.put("weiXinOpenID", userInfo.getWeiXinOpenID() == null ? "" : userInfo.getWeiXinOpenID());
        params.put("loginDay", userInfo.getLoginDay());
        // The user's uuid is appended to the url path, and a null open id is sent as an empty
        // string.
        return post(ApiUrls.USER_INFO_BY_ID_URL + userInfo.getUuid(), params, OperateUserInfo.class, callback);
    }

    /**
     * The More tab's categories. The answer is also kept, Base64-encoded, under
     * file_common_json/key_more_category, which MoreFragment reads through desMoreResultString.
     */
    public static Call getMoreCategoryList(final HttpCallback<List<MoreCategory>> callback) {
        final Context context = MyApplication.getAppContext();
        Type type = new TypeToken<List<MoreCategory>>() {
        }.getType();
        return post(ApiUrls.CATEGORY_INFO_URL, commonParams(context), type, new HttpCallback<List<MoreCategory>>() {
            @Override
            public void onSuccess(List<MoreCategory> result) {
                // NO_WRAP keeps the stored value on one line; desMoreResultString must decode with
                // the same flag and with UTF-8.
                String json = GsonUtil.toJson(result);
                SpHelper.put(context, ApiUrls.COMMON_JSON_FILE_NAME, ApiUrls.MORE_CATEGORY_KEY,
                        Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String code, String msg) {
                callback.onFailed(code, msg);
            }
        });
    }

    /** The JSON of the cached More categories. */
    public static String desMoreResultString(String cached) {
        // Reverses the caching step: Base64 with NO_WRAP, then UTF-8 bytes to text. Example: W10=
        // gives [], the JSON of an empty list.
        return new String(Base64.decode(cached, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static Call addCategoryNum(String categoryId, HttpCallback<Boolean> callback) {
        Map<String, Object> params = commonParams(MyApplication.getAppContext());
        params.put("id", categoryId);
        return post(ApiUrls.CATEGORY_ADD_NUMBER_URL, params, Boolean.class, callback);
    }

    public static Call getSubCategoryList(String categoryId, HttpCallback<List<MoreSubCategory>> callback) {
        Map<String, Object> params = commonParams(MyApplication.getAppContext());
        params.put("categoryId", categoryId);
        Type type = new TypeToken<List<MoreSubCategory>>() {
        }.getType();
        // The album list comes back parsed as MoreSubCategory items.
        return post(ApiUrls.AUDIO_ALBUMS_INFO_URL, params, type, callback);
    }

    /** One page (from 1) of an album's tracks. */
    public static Call getAudioResultInfo(String albumsId, int page, HttpCallback<AudioResultInfo> callback) {
        Map<String, Object> params = commonParams(MyApplication.getAppContext());
        params.put("albumsId", albumsId);
        // page is sent as an int field next to albumsId; the answer's count and totalPage describe
        // the whole album, not this page.
        params.put("page", page);
        return post(ApiUrls.AUDIO_RES_INFO_URL, params, AudioResultInfo.class, callback);
    }

    public static Call postListenAudio(String audioId, HttpCallback<Boolean> callback) {
        Map<String, Object> params = commonParams(MyApplication.getAppContext());
        params.put("audioId", audioId);
        // Reports one listen of audioId; the answer's result parses as a Boolean.
        return post(ApiUrls.AUDIO_RES_LISTEN_URL, params, Boolean.class, callback);
    }
}
