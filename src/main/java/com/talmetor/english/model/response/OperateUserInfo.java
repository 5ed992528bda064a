/*
 * Wraps the UserInfo from the reply, readable through getUserInfo.
 */
package com.talmetor.english.model.response;

import com.talmetor.english.model.UserInfo;

/**
 * 注册、更新用户的返回
 */
public class OperateUserInfo {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
