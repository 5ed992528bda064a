/*
 * Declares Retrofit endpoints for the app server, its static files and the WeChat user-info API,
 * each returning the raw response body as a Call that the caller executes or enqueues and then
 * parses. An absolute URL in an annotation replaces any base URL, while the empty @GET() and
 * @POST() methods take their full address from an @Url argument at call time; urlMap lists
 * endpoint names beside addresses, several matching the annotations.
 */
package com.talmetor.english.server.myrequst;

import com.talmetor.english.model.enums.MyHashMap;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public  interface IRequest {
    /**
     * Built from six two-element string arrays, a name followed by an address; getHanZiInfo's
     * address has no entry here.
     */
    public static final MyHashMap<String, String> urlMap = new MyHashMap<String, String>(new String[]{
            "requestStart",
            "http://app-server.example:18080/appmanage/start/v2"
    }, new String[]{
            "getAdProperty",
            "http://app-server.example:18080/appmanage/adProperty"
    }, new String[]{
            "postFeedBack",
            "http://app-server.example:18080/appmanage/feedBack/v2"
    }, new String[]{
            "postNetException",
            "http://app-server.example:18080/appmanage/message/v2"
    }, new String[]{
            "getUserInfoFromWeiXin",
            "https://api.weixin.qq.com/sns/userinfo"
    }, new String[]{
            "getPrivacyPolicy",
            "http://static.app-server.example/static/common/privacy_policy.txt"
    });

    /**
     * Form encoding sends each map entry as a body field, converting values with toString; a null
     * key or value makes Retrofit throw.
     */
    @FormUrlEncoded
    @POST("http://app-server.example:18080/appmanage/adProperty")
    Call<ResponseBody> getAdProperty(@FieldMap Map<String, Object> data);
    @FormUrlEncoded
    @POST("http://app-server.example:18080/appmanage/feedBack/v2")
    Call<ResponseBody> postFeedBack(@FieldMap Map<String, Object> data);
    @FormUrlEncoded
    @POST("http://app-server.example:18080/shizi/hanZi")
    Call<ResponseBody> getHanZiInfo(@FieldMap Map<String, Object> data);

    /**
     * QueryMap appends each entry to the URL as a query parameter instead of a body field.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<ResponseBody> getUserInfoFromWeiXin(@QueryMap Map<String, Object> data);

    @GET("http://static.app-server.example/static/common/privacy_policy.txt")
    Call<ResponseBody> getPrivacyPolicy();

    /**
     * The url argument must be absolute or relative to the Retrofit base URL, since the annotation
     * carries no path.
     */
    @POST()
    @FormUrlEncoded
    Call<ResponseBody> postNetException(@Url String url, @FieldMap Map<String, Object> data);

    @GET()
    Call<ResponseBody> getSpecialInfo(@Url String url);

    /**
     * Same request shape as getSpecialInfo: a plain GET to whatever address is passed.
     */
    @GET()
    Call<ResponseBody> getByUrl(@Url String url);
    @GET()
    Call<ResponseBody> getByUrlAndMap(@Url String url,@QueryMap Map<String, Object> data);
    @POST()
    @FormUrlEncoded
    Call<ResponseBody> postByUrlAndMap(@Url String url, @FieldMap Map<String, Object> data);

    @FormUrlEncoded
    @POST()
    Call<ResponseBody> reqLoginWX(@Url String url,@FieldMap Map<String, Object> data);

    @FormUrlEncoded
    @POST()
    Call<ResponseBody> authWXLogin(@Url String url, @FieldMap Map<String, Object> info);

}
