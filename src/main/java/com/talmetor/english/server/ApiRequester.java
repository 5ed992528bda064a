/*
 * Runs Retrofit HTTP calls that are picked by method name and turns their raw responses into
 * HttpCallback results. httpRequest builds a logging IRequest. httpRequestByRequestObject then
 * finds the named method by reflection, enqueues its Call and attaches a callback from
 * getCallBackByCheck. That callback checks the HTTP status, reads the JSON code field and, on code
 * 200, parses the body with Gson through a ResponseCheckCallback. Failures reach onFailed with a
 * code from ErrorMessages or from the server. Some also go to postExceptionByOnSuccess, which
 * either sends them to ErrorReporter or queues them on a main-thread Handler that uploads them
 * with postNetException.
 */
package com.talmetor.english.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.util.AppUtils;
import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.DeviceUtils;
import com.brinotia.base.util.ErrorReporter;
import com.brinotia.base.util.crypto.CryptoUtil;
import com.brinotia.base.util.crypto.DerivedKeyCache;
import com.brinotia.base.util.net.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talmetor.english.MyApplication;
import com.talmetor.english.config.AppConfig;
import com.talmetor.english.model.response.BaseResponseModel;
import com.talmetor.english.server.myrequst.IRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ApiRequester {
    protected static final String TAG = ApiRequester.class.getSimpleName() + " ";

    /**
     * JSON field names of the response envelope; code and msg are read when judging and reporting
     * a response.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_MSGDETAIL = "msgDetail";
    public static final String KEY_RESULT = "result";

    /**
     * Delivers a parsed result; with no callback the result is dropped and only an error is
     * logged.
     */
    protected static <T> void callBackSuccess(HttpCallback<T> httpCallback, T t) {
        if (httpCallback != null) {
            httpCallback.onSuccess(t);
        } else {
            DebugLog.error(TAG + " callBackSuccess canceled by callback is null ");
        }
    }

    /**
     * errorCode is either an ErrorMessages code, an HTTP status as text or the code field from the
     * server's JSON; with no callback the failure is only logged.
     */
    protected static void callBackFail(HttpCallback httpCallback, String errorCode, String errorMessage) {
        if (httpCallback != null) {
            httpCallback.onFailed(errorCode, errorMessage);
        } else {
            DebugLog.error(TAG + " callBackFail canceled by callback is null ");
        }
    }

    protected static Retrofit buildDefRetrofitNoLog() {
        return buildDefRetrofit(false, null);
    }

    protected static Retrofit buildDefRetrofitLogDefTag() {
        return buildDefRetrofit(true, "");
    }

    /**
     * Builds a new OkHttpClient and Retrofit on every call, so nothing is shared between requests;
     * logTag only prefixes log lines and null is printed as nothing.
     */
    protected static Retrofit buildDefRetrofit(final boolean isShowLog, final String logTag) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .proxy(Proxy.NO_PROXY);
        // The same 5-second limit applies separately to connecting, reading and writing.
        httpClient.connectTimeout(5, TimeUnit.SECONDS);
        httpClient.readTimeout(5, TimeUnit.SECONDS);
        httpClient.writeTimeout(5, TimeUnit.SECONDS);
        // TLS setup comes from SslHelper, so every client built here uses its socket factory and
        // hostname verifier.
        httpClient.sslSocketFactory(SslHelper.getSslSocketFactory());
        httpClient.hostnameVerifier(SslHelper.getHostnameVerifier());
        if (isShowLog) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                public void log(String message) {
                    DebugLog.debug(TAG + (null == logTag ? "" : logTag) + "Request message=" + message);
                }
            });
            // BODY level logs full request and response bodies through DebugLog.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(loggingInterceptor);
        }
        OkHttpClient client = httpClient.build();
        // No converter factory is added, so responses arrive as raw ResponseBody and JSON is
        // parsed later in onCheckedOk with Gson.
        return new Retrofit.Builder()
                .client(client)
                .baseUrl(ApiUrls.BASE_URL)
                .build();
    }

    /**
     * Each call creates a fresh client, so the timeouts and logging choice apply per IRequest
     * instance.
     */
    protected static <T> T getIRequest(Class<T> clazz, final boolean isShowLog, final String logTag) {
        Retrofit retrofit = buildDefRetrofit(isShowLog, logTag);
        return retrofit.create(clazz);
    }

    protected static IRequest getIRequestNoLog() {
        Retrofit retrofit = buildDefRetrofitNoLog();
        return retrofit.create(IRequest.class);
    }

    protected static IRequest getIRequestLogDefTag() {
        Retrofit retrofit = buildDefRetrofitLogDefTag();
        return retrofit.create(IRequest.class);
    }

    /**
     * requestMethod both names the IRequest method to invoke and serves as the log tag; returns
     * the enqueued Call, or null when offline or when no method ran.
     */
    public static <T> Call httpRequest(String requestMethod, List<Object> params, Type type, final HttpCallback<T> httpCallback) {
        IRequest iRequest = getIRequest(IRequest.class, true, requestMethod);
        return httpRequestByRequestObject(requestMethod, params, type, iRequest, httpCallback);
    }

    /**
     * urlAndParams is used only for error reports and logTag only for logging, where null turns
     * off the response log line.
     */
    protected static retrofit2.Callback<ResponseBody> getCallBackByCheck(final String urlAndParams, final String logTag
            , final HttpCallback httpCallback, final ResponseCheckCallback responseCheckCallback) {
        return new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (null == response) {
                    callBackFail(httpCallback, ErrorMessages.CODE_SERVER_CONNECT_FAILED
                            , ErrorMessages.getErrorMessage(ErrorMessages.CODE_SERVER_CONNECT_FAILED));
                    return;
                }

                // Any HTTP status other than 200, for example 404, fails with the status as text
                // and the HTTP reason phrase, before the body is read.
                if (response.code() != 200) {
                    callBackFail(httpCallback, "" + response.code(), response.message());
                    return;
                }

                if (response.body() == null) {
                    callBackFail(httpCallback, ErrorMessages.CODE_EMPTY_BODY, "网络未请求到内容信息");
                    return;
                }
                String responseString = "";
                try {
                    // The body is read once here; its text is kept in responseString so the later
                    // checks and error reports reuse it.
                    responseString = response.body().string();
                    if (logTag != null) {
                        DebugLog.debug(TAG + " " + logTag + " responseString=" + responseString);
                    }

                    // Success is judged by the JSON code field, not the HTTP status: a body with
                    // code 200 passes, and anything else, including non-JSON text, fails.
                    if (checkResponseRight(responseString)) {
                        if (responseCheckCallback != null) {
                            responseCheckCallback.onCheckedOk(call, responseString);
                        }
                    } else {
                        String code = getResponseCode(responseString);
                        String msgDetail = "";
                        String msg = "";
                        // If msg is missing or the body is not JSON, msg stays empty.
                        try {
                            JSONObject responseJson = new JSONObject(responseString);
                            msg = responseJson.getString(ApiRequester.KEY_MSG);
                            msgDetail = responseJson.getString(ApiRequester.KEY_MSGDETAIL);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The server's own code and msg reach the caller, and the raw body is
                        // passed on for reporting with no exception attached.
                        callBackFail(httpCallback, code, msg);
                        postExceptionByOnSuccess(urlAndParams
                                , responseString == null ? "" : responseString, null);
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                    callBackFail(httpCallback, ErrorMessages.CODE_PARSE_ERROR
                            , ErrorMessages.getErrorMessage(ErrorMessages.CODE_PARSE_ERROR));
                    postExceptionByOnSuccess(urlAndParams, responseString, io);
                } catch (JsonSyntaxException js) {
                    js.printStackTrace();
                    callBackFail(httpCallback, ErrorMessages.CODE_PARSE_ERROR
                            , ErrorMessages.getErrorMessage(ErrorMessages.CODE_PARSE_ERROR));
                    postExceptionByOnSuccess(urlAndParams, responseString, js);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures such as timeouts or refused connections map to
                // CODE_SERVER_CONNECT_FAILED and are not reported further.
                t.printStackTrace();
                DebugLog.debug(TAG + " " + logTag + " onFailure=" + t);
                callBackFail(httpCallback, ErrorMessages.CODE_SERVER_CONNECT_FAILED
                        , ErrorMessages.getErrorMessage(ErrorMessages.CODE_SERVER_CONNECT_FAILED));
            }
        };
    }

    /**
     * True only when the code field reads as 200; an empty or unparsable body gives an empty code
     * and so false.
     */
    protected static boolean checkResponseRight(final String responseString) {
        String code = getResponseCode(responseString);
        DebugLog.debug(TAG + " checkResponseRight code=" + code);
        return code.equals("200");
    }

    /**
     * Returns the code field as text, or an empty string for empty input, non-JSON text or a
     * missing code; JSONObject.getString turns a numeric 200 into "200".
     */
    protected static String getResponseCode(final String responseString) {
        String code = "";
        if (TextUtils.isEmpty(responseString)) {
        } else {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                code = responseJson.getString(KEY_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return code;
    }

    /**
     * Returns null on code 200, a fixed placeholder for an empty response, the msgDetail field
     * otherwise, and an empty string if that field cannot be read.
     */
    protected static String getMsgDetail(final String responseString) {
        String code = getResponseCode(responseString);
        DebugLog.debug(TAG + " checkResponseRight code=" + code);
        if (code.equals("200")) {
            return null;
        }
        String msgDetail = "";
        if (TextUtils.isEmpty(responseString)) {
            msgDetail = "responseString为空";
        } else {
            try {
                JSONObject responseJson = new JSONObject(responseString);
                msgDetail = responseJson.getString(KEY_MSGDETAIL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return msgDetail;
    }

    /**
     * Runs on the main looper; only messages with the what value 100 set by
     * postExceptionByOnSuccess trigger an upload of their text.
     */
    static Handler netExceptionHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                postNetException((String) msg.obj);
            }
        }
    };

    /**
     * Routes a failed response either to ErrorReporter or to the upload handler, based on the
     * exception and the code in the body.
     */
    public static void postExceptionByOnSuccess(final String urlAndParams, final String response, final Exception e) {
        Message message = new Message();
        message.what = 100;
        String msg = makeExcepMsg(response, urlAndParams, e);
        message.obj = msg;
        DebugLog.debug(TAG + " postExceptionByOnSuccess urlAndParams=" + urlAndParams + " response=" + response);
        String code = getResponseCode(response);
        // An exception, or a code of 400 or 500, goes straight to ErrorReporter with the code in
        // its title; other codes, for example 401, are uploaded through the handler.
        if (e != null || code.equals("400") || code.equals("500")) {
            ErrorReporter.report("服务器请求异常" + code, msg);
        } else {
            // sendMessage queues the message on the main looper, so postNetException runs on the
            // main thread after this method returns.
            netExceptionHandler.sendMessage(message);
        }
    }

    /**
     * For url u and response r the text is "UrlAndParams=u", then "    \nResponse=r", then a stack
     * trace part when e is given; it is empty when there is no application context.
     */
    public static String makeExcepMsg(final String response, final String urlAndParams, final Exception e) {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            DebugLog.error(TAG + " postNetException failed  MyApplication.getContext() is null");
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("UrlAndParams=" + urlAndParams);
        stringBuffer.append("    \nResponse=" + (response == null ? "" : response));
        if (e != null) {
            stringBuffer.append("    \nException=" + getStackTraceString(e));
        }
        return stringBuffer.toString();
    }

    /**
     * Prints the stack trace into an in-memory buffer and returns it as text; an empty string for
     * null.
     */
    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            tr.printStackTrace(new PrintStream(out));
        } catch (Exception ef) {

        } finally {
            try {
                out.close();
            } catch (Exception ef) {
            }
        }
        return out.toString();
    }

    /**
     * Gives the same output as the Throwable overload; Java picks this one for arguments typed as
     * Exception.
     */
    public static String getStackTraceString(Exception exception) {
        if (exception == null) {
            return "";
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            exception.printStackTrace(new PrintStream(out));
        } catch (Exception ef) {

        } finally {
            try {
                out.close();
            } catch (Exception ef) {
            }
        }
        return out.toString();
    }

    /**
     * Returns null without sending when there is no application context or no network; otherwise
     * returns the enqueued upload Call.
     */
    public static Call postNetException(final String logContent) {
        Context context = MyApplication.getAppContext();
        if (context == null) {
            DebugLog.error(TAG + " postNetException failed  MyApplication.getContext() is null");
            return null;
        }
        if (!NetworkUtils.isConnected(context)) {
            DebugLog.error(TAG + " postNetException net disconnect");
            return null;
        }

        // Wraps the report text with device, app version and network details under the event name
        // http_error.
        JSONObject jsonObject = new JSONObject();
        String postParam = "";
        try {
            jsonObject.put("appKey", AppConfig.wxAppId);
            jsonObject.put("device", DeviceUtils.getBrand());
            jsonObject.put("deviceId", DeviceUtils.getDeviceId(context));
            jsonObject.put("versionCode", AppUtils.getAppVersionCode(context, context.getPackageName()));
            jsonObject.put("systemVersion", DeviceUtils.getSdkVersion());
            jsonObject.put("netWork", NetworkUtils.getNetworkType(context));
            jsonObject.put("event", "http_error");
            jsonObject.put("content", logContent);
            // The JSON is encrypted with CryptoUtil.encryptAes under a key that DerivedKeyCache
            // derives from AppConfig.updateUrl, and sent as the single parameters entry.
            String deriveKey = DerivedKeyCache.deriveKey(AppConfig.updateUrl);
            postParam = CryptoUtil.encryptAes(jsonObject.toString(), deriveKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> queryParam = new HashMap<>();
        queryParam.put("parameters", postParam);
        IRequest iRequest = getIRequest(IRequest.class, true, "postNetException");
        Call<ResponseBody> call = iRequest.postNetException(ApiUrls.MESSAGE_URL, queryParam);
        // The upload's result is only logged; no retry or caller callback follows.
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DebugLog.debug(TAG, "postNetException success 1 " + response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                DebugLog.debug(TAG + " postNetException onFailure=" + t);
            }
        });
        return call;
    }

    /**
     * requestObject must expose public methods returning a Call; type must describe the
     * BaseResponseModel<T> that wraps the result.
     */
    public static <T> Call httpRequestByRequestObject(String requestMethod, List<Object> params, Type type, Object requestObject, final HttpCallback<T> httpCallback) {
        // With no network the callback fails at once with CODE_NET_DISCONNECTED and nothing is
        // invoked.
        if (!NetworkUtils.isConnected(MyApplication.getAppContext())) {
            callBackFail(httpCallback, ErrorMessages.CODE_NET_DISCONNECTED, ErrorMessages.getErrorMessage(ErrorMessages.CODE_NET_DISCONNECTED));
            return null;
        }

        boolean methodFound = false;
        Call call = null;
        try {
            // getMethods lists public methods, including inherited ones, so each method with the
            // matching name is tried in turn.
            Method[] methods = requestObject.getClass().getMethods();
            if (methods != null) {
                for (final Method method : methods) {
                    if (requestMethod.equals(method.getName())) {
                        call = null;
                        if (params != null) {
                            // params.toArray() spreads the list as positional arguments, so its
                            // order and types must match the method's parameters.
                            call = (Call) method.invoke(requestObject, params.toArray());
                        } else {
                            call = (Call) method.invoke(requestObject);
                        }
                        // A null Call moves on to the next method with the same name.
                        if (call == null) {
                            continue;
                        }
                        methodFound = true;
                        // The log URL starts from IRequest.urlMap or the method name; for base m
                        // and params ["a", "b", {k=1}] it becomes "ma/b?k=1", since only later
                        // non-map values get a slash.
                        String logMessage = IRequest.urlMap.get(requestMethod);
                        logMessage = logMessage == null ? requestMethod : logMessage;
                        int i = 0;
                        if (params != null) {
                            for (Object o : params) {
                                if (o instanceof Map) {
                                    logMessage += "?" + mapToParamString((Map) o);
                                } else {
                                    if (i != 0) {
                                        logMessage += "/";
                                    }
                                    logMessage += o;
                                }

                                i++;
                            }
                        }
                        DebugLog.debug(TAG + " httpRequest requestMethod=" + requestMethod + " url=" + logMessage);
                        // logMessage becomes urlAndParams for error reports and requestMethod the
                        // log tag.
                        call.enqueue(getCallBackByCheck(logMessage, requestMethod, httpCallback, new ResponseCheckCallback() {
                                    @Override
                                    public void onCheckedOk(Call<ResponseBody> call, String responseString) {
                                        // A body that does not fit type throws
                                        // JsonSyntaxException, which the check callback turns into
                                        // CODE_PARSE_ERROR.
                                        BaseResponseModel<T> baseResponseModel = new Gson().fromJson(responseString, type);
                                        DebugLog.debug(TAG + " requestMethod baseResponseModel=" + baseResponseModel);
                                        callBackSuccess(httpCallback, baseResponseModel.getResult());
                                    }
                                })
                        );
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // Any reflection failure ends the search; if no Call had come back yet, the failure
            // branch below fires.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // Reached when no public method has the name, every match returned null, or invoke threw
        // before a Call came back; the caller then gets CODE_SERVER_CONNECT_FAILED.
        if (!methodFound) {
            DebugLog.error(TAG, "httpRequest error requestMethod=" + requestMethod);
            callBackFail(httpCallback, ErrorMessages.CODE_SERVER_CONNECT_FAILED, ErrorMessages.getErrorMessage(ErrorMessages.CODE_SERVER_CONNECT_FAILED));
        }
        // May be null after a failure; when several methods return non-null Calls, each is
        // enqueued and the last one is returned.
        return call;
    }

    /**
     * Joins entries as key=value with "&", for example {a=1, b=2} gives "a=1&b=2"; order follows
     * the map's iteration and a null value prints as null.
     */
    public static String mapToParamString(Map<String, Object> params) {
        StringBuilder postData = new StringBuilder();
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (postData.length() > 0) {
                postData.append("&");
            }
            postData.append(param.getKey());
            postData.append("=");
            postData.append(param.getValue() + "");
        }
        return postData.toString();
    }
}
