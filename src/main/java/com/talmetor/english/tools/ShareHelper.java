/*
 * Social sharing for the app. Most public methods fill in defaults (share URL, logo, app name) and
 * funnel into shareLinkWithImage, which sends a web page through UmengShareHelper. The two media
 * variants open a ShareAction picker themselves. Callers' listeners are wrapped by
 * wrapShareListener so an optional toast follows each outcome, except in those media variants,
 * which pass the listener through. View-based methods capture a view's drawing cache as the share
 * image.
 */
package com.talmetor.english.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.share.UmengShareHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.talmetor.english.R;

public class ShareHelper {

    private static final String TAG = ShareHelper.class.getSimpleName();

    private static final int DEFAULT_FLAG = 0;

    /**
     * Shares the default URL with the logo and the app name as title, always with toasts and no
     * listener.
     */
    public static void shareTextToApp(Activity activity, String text) {
        shareLinkWithResourceIcon(activity, AppConfig.DEFAULT_SHARE_URL, R.drawable.logo, activity.getResources().getString(R.string.app_name), text, true, null);
    }

    public static void shareTextToAppWithCallback(Activity activity, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithResourceIcon(activity, AppConfig.DEFAULT_SHARE_URL, R.drawable.logo, activity.getResources().getString(R.string.app_name), text, showToast, listener);
    }

    public static void shareTextWithTitle(Activity activity, String link, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithResourceIcon(activity, link, R.drawable.logo, activity.getResources().getString(R.string.app_name), text, showToast, listener);
    }

    public static void shareLinkWithIcon(Activity activity, String link, String title, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithResourceIcon(activity, link, R.drawable.logo, title, text, showToast, listener);
    }

    /**
     * momentsAndQzoneOnly picks the platform list. True gives WeChat Moments and QZone only, and
     * false also adds WeChat and QQ. The listener is passed on unwrapped, so no toast appears in
     * either case.
     */
    public static void shareLinkToMedia(Activity activity, String link, String title, String text, boolean momentsAndQzoneOnly, UMShareListener listener) {
        // The thumbnail is always the app logo; only the platform list varies.
        UMImage image = new UMImage(activity, R.drawable.logo);

        if (momentsAndQzoneOnly) {
            shareWebLinkToMedia(activity, link, image, title, text, listener, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE);
        } else {
            shareWebLinkToMedia(activity, link, image, title, text, listener, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ);
        }
    }

    public static void shareImage(Activity activity, UMImage image, String title, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithImage(activity, AppConfig.DEFAULT_SHARE_URL, image, title, text, showToast, listener);
    }

    public static void shareViewImage(Activity activity, View viewShareImage, String title, String text, boolean showToast, UMShareListener listener) {
        shareViewAsImage(activity, viewShareImage, AppConfig.DEFAULT_SHARE_URL, title, text, showToast, listener);
    }

    public static void shareViewAsImage(Activity activity, View viewShareImage, String link, String title, String text, boolean showToast, UMShareListener listener) {
        // The drawing cache is enabled only for the capture and switched off again after the share
        // call returns.
        viewShareImage.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(viewShareImage.getDrawingCache());
        shareLinkWithImage(activity, link, new UMImage(activity, bitmap), title, text, showToast, listener);
        viewShareImage.setDrawingCacheEnabled(false);
    }

    public static void shareLinkWithResourceIcon(Activity activity, String link, int imageIcon, String title, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithImage(activity, link, new UMImage(activity, imageIcon), title, text, showToast, listener);
    }

    /**
     * An empty link falls back to the default share URL, a null image to the logo and an empty
     * title to the app name. The text is passed as given.
     */
    public static void shareLinkWithImage(Activity activity, String link, UMImage umImage, String title, String text, boolean showToast, UMShareListener listener) {
        UmengShareHelper.shareWebPage(
            activity,
            TextUtils.isEmpty(link) ? AppConfig.DEFAULT_SHARE_URL : link,
            umImage != null ? umImage : new UMImage(activity, R.drawable.logo),
            TextUtils.isEmpty(title) ? activity.getResources().getString(R.string.app_name) : title,
            text,
            wrapShareListener(activity, showToast, listener));

    }

    /**
     * Each callback first goes to the caller's listener when one is given. If showToast is set, a
     * success toast follows on result, the throwable's text on error and a failure message on
     * cancel.
     */
    private static UMShareListener wrapShareListener(final Context activity, final boolean showToast, final UMShareListener listener) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onStart(share_media);
                }
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onResult(share_media);
                }
                if (showToast) ToastUtil.show(activity, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (listener != null) {
                    listener.onError(share_media, throwable);
                }
                if (showToast) ToastUtil.show(activity, "分享异常：" + throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onCancel(share_media);
                }
                if (showToast) ToastUtil.show(activity, "分享失败");
            }
        };
    }

    public static void shareViewToApp(Activity activity, View viewShareImage, String title, String text, boolean showToast, UMShareListener listener) {
        // The screenshot is taken and shared by UmengShareHelper. Only the listener is wrapped
        // here.
        UmengShareHelper.shareViewScreenshot(activity, viewShareImage, title, text, wrapShareListener(activity, showToast, listener));
    }

    public static void shareViewToMedia(Activity activity, View viewShareImage, String link, String title, String text, boolean momentsAndQzoneOnly, UMShareListener listener) {
        // Uses the same platform selection as shareLinkToMedia. The listener is passed unwrapped,
        // so no toast is shown here.
        viewShareImage.setDrawingCacheEnabled(true);
        // Captured the same way as in shareViewAsImage. The image becomes the thumbnail of a web
        // link here, not the shared content.
        Bitmap bitmap = Bitmap.createBitmap(viewShareImage.getDrawingCache());
        UMImage image = new UMImage(activity, bitmap);

        if (momentsAndQzoneOnly) {
            shareWebLinkToMedia(activity, link, image, title, text, listener, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE);
        } else {
            shareWebLinkToMedia(activity, link, image, title, text, listener, SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ);
        }
        viewShareImage.setDrawingCacheEnabled(false);
    }

    public static void shareResourceImage(Activity activity, int imageIcon, String title, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithResourceIcon(activity, AppConfig.DEFAULT_SHARE_URL, imageIcon, title, text, showToast, listener);
    }

    public static void shareViewWithWelcome(Activity activity, View viewShareImage, String text, boolean showToast, UMShareListener listener) {
        String title = "欢迎使用 " + activity.getResources().getString(R.string.app_name);
        // The title is a welcome line plus the app name. One layout argument is 9% of the screen
        // width after integer division, e.g. 97 px on a 1080 px screen. The value after the black
        // colour is 13 dp converted to pixels.
        UmengShareHelper.shareViewWithQrCodeLayout(
            activity,
            activity.getResources().getString(R.string.app_name),
            title,
            viewShareImage,
            0,
            9 * DisplayUtil.getScreenWidth(activity) / 100,
            0, 0,
            text,
            0, 0, Color.BLACK,
            DisplayUtil.dpToPx(activity, 13),
            wrapShareListener(activity, showToast, listener)
        );
    }

    public static void shareQrCodeView(Activity activity, View viewShareImage, boolean showToast, UMShareListener listener) {
        // Uses a fixed caption that invites the viewer to scan, or long-press the image to
        // recognise the QR code.
        ShareHelper.shareViewWithWelcome(activity, viewShareImage,
            "扫描加入" + activity.getResources().getString(R.string.app_name) +
                "\n或点击图片长按选择识别二维码",
            showToast, listener);
    }

    public static void shareQrCode(Activity activity, boolean showToast, UMShareListener listener) {
        // Same caption as shareQrCodeView, but no view is passed for the layout.
        ShareHelper.shareViewWithWelcome(activity, null,
            "扫描加入" + activity.getResources().getString(R.string.app_name) +
                "\n或点击图片长按选择识别二维码",
            showToast, listener);
    }

    public static void shareAppLink(Activity activity, String title, String text, boolean showToast, UMShareListener listener) {
        shareLinkWithResourceIcon(activity, AppConfig.DEFAULT_SHARE_URL, R.drawable.logo, title, text, showToast, listener);
    }


    // 通用分享方法
    private static void shareWebLinkToMedia(Activity activity, String link, UMImage umImage, String title, String text, UMShareListener listener, SHARE_MEDIA... media) {
        // A null or empty platform list falls back to all four: WeChat Moments, QZone, WeChat and
        // QQ.
        if (media == null || media.length == 0) {
            media = new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QZONE,
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.QQ};
        }
        // Unlike shareLinkWithImage, no default is put in for an empty link, title or image here.
        UMWeb web = new UMWeb(link);
        web.setThumb(umImage);
        web.setDescription(text);
        web.setTitle(title);
        new ShareAction(activity).withMedia(web).setDisplayList(media).setCallback(listener).open();
    }
}
