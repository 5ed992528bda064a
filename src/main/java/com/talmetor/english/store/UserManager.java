/*
 * Static facade over the current user. It caches a UserInfo in memory, falls back to
 * UserInfoManager's stored copy, and writes changes through to that store. checkLogin treats a
 * non-empty UUID as logged in; otherwise it registers a new user with the server, saves the
 * returned user and reports the outcome to a LoginCallback. saveUserAndSync saves locally, then
 * sends the user to ServerUtil with a callback that ignores the response.
 */
package com.talmetor.english.store;

import android.content.Context;
import android.text.TextUtils;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.net.NetworkUtils;
import com.talmetor.english.MyApplication;
import com.talmetor.english.model.UserInfo;
import com.talmetor.english.model.response.OperateUserInfo;
import com.talmetor.english.server.myrequst.ServerUtil;
import com.talmetor.english.storage.UserInfoManager;

public class UserManager {

    private static final String TAG = UserManager.class.getSimpleName();

    /**
     * Stays null until a save or bind, and until then getCurrentUser asks UserInfoManager on every
     * call.
     */
    private static UserInfo currentUser; // 当前用户
    // 设置用户微信id
    public static boolean bindWeixinOpenId(String openId) {
        // The stored user must exist here, because the result is used without a null check.
        UserInfo info = UserInfoManager.getInstance().getUserInfo();
        info.setWeiXinOpenID(openId);
        // Cached before saving, so getCurrentUser shows the new open ID even if saveUserInfo
        // returns false.
        currentUser = info;
        return UserInfoManager.getInstance().saveUserInfo(info);
    }

    public static UserInfo getCurrentUser() {
        return currentUser != null ? currentUser : UserInfoManager.getInstance().getUserInfo();
    }

    /**
     * 当前用户的UUID
     */
    public static String getUuid() {
        // Returns an empty string when neither the cache nor the store has a user.
        return getCurrentUser() != null ? getCurrentUser().getUuid() : "";
    }

    public static boolean isWeiXinBound() {
        // Unlike getUuid, there is no null check here, so a current user must exist before
        // calling.
        return !TextUtils.isEmpty(getCurrentUser().getWeiXinOpenID());
    }

    public static boolean saveUser(UserInfo userInfo) {
        return saveUser(userInfo, false);
    }

    /**
     * 有时候不需要联网
     */
    public static boolean saveUserLocal(UserInfo userInfo) {
        // Same call as saveUser(userInfo): isSync is false, so the server is never contacted.
        return saveUser(userInfo, false);
    }

    public static void saveUserAndSync(UserInfo userInfo) {
        saveUserLocal(userInfo);
        // On success the response is cast to OperateUserInfo and passed to an empty handler, and
        // failures do nothing. Either way the local save made just before stands.
        ServerUtil.updateUserInfoCheck(userInfo, new HttpCallback() {
            public void onUserUpdated(OperateUserInfo userInfo) {

            }

            @Override
            public void onSuccess(Object obj) {
                onUserUpdated((OperateUserInfo) obj);
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
    }

    public static boolean saveUser(UserInfo userInfo, boolean isSync) {
        // The cache is updated first, so memory holds the new user even if persistence fails. The
        // boolean returned is the store's result only.
        currentUser = userInfo;
        if (isSync) {
            // With a null callback, the outcome of this server update is not reported to anyone.
            ServerUtil.updateUserInfoCheck(userInfo, null); // 立即去刷新一下
        }
        return UserInfoManager.getInstance().saveUserInfo(userInfo);
    }

    public static boolean isLoggedIn() {
        return getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getUuid());
    }

    // 未登录时直接注册用户
    public static void checkLogin(LoginCallback callback) {
        // Already logged in means no network call: the callback gets true with a null message.
        if (isLoggedIn()) {
            if (callback != null) {
                callback.onResult(true, null);
            }
        } else {
            UserManager.registerUser(callback);
        }
    }

    public static void registerUser(LoginCallback callback) {
        final Context context = MyApplication.getAppContext();
        ServerUtil.registerUser(new HttpCallback() { // 立即注册用户
            public void onUserRegistered(OperateUserInfo userInfo) {
                // Success needs a non-null response, a nested user and a non-empty UUID. For
                // example, a response whose UUID is empty counts as failure: the user sees a toast
                // and the callback gets false with an empty message.
                boolean isSuccess = userInfo != null && userInfo.getUserInfo() != null && !TextUtils.isEmpty(userInfo.getUserInfo().getUuid());
                if (isSuccess) {
                    // Saved without sync, so this fills both the in-memory cache and
                    // UserInfoManager.
                    UserManager.saveUser(userInfo.getUserInfo());
                } else {
                    ToastUtil.show(MyApplication.getAppContext(), "用户初始化失败，请检查网络或在关于我们里面联系我们帮助");
                }
                if (callback != null) {
                    callback.onResult(isSuccess, "");
                }
            }

            @Override
            public void onSuccess(Object obj) {
                onUserRegistered((OperateUserInfo) obj);
            }

            @Override
            public void onFailed(String code, String msg) {
                // The message depends on whether the network is connected. The callback always
                // receives false along with the error code.
                if (!NetworkUtils.isNetworkConnected(context)) {
                    ToastUtil.show(context, "网络未连接，请链接网络");
                } else {
                    ToastUtil.show(context, "用户初始化失败，请检查网络，错误码：" + code);
                }

                if (callback != null) {
                    callback.onResult(false, code);
                }
            }
        });
    }

    /**
     * msg is null when the user was already logged in, empty after a registration response, and
     * the error code when the request failed.
     */
    public interface LoginCallback {
        void onResult(boolean success, String msg);
    }
}
