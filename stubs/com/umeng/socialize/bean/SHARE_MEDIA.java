package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share (not served here): the share targets the app offers.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
