/*
 * Shares through the Umeng social SDK. Each public path ends in a ShareAction whose panel lists
 * QQ, QZONE, WEIXIN and WEIXIN_CIRCLE, minus any platform whose static disable flag is set. Web
 * shares wrap AppConfig.APP_URL or a caller-supplied URL with a title, description and thumbnail.
 * Screenshot shares capture a view, either plainly or through PosterComposer with a QR overlay,
 * and pass the image to shareImage with APP_URL appended to the text.
 */
package com.brinotia.base.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.brinotia.base.config.AppConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class UmengShareHelper {

    private final static String TAG = UmengShareHelper.class.getSimpleName();

    /**
     * These flags are global state read when each panel is built; setting disableQzone to true,
     * for example, removes QZONE from every later share until it is reset.
     */
    public static boolean disableWeixin = false;
    public static boolean disableWeixinCircle = false;
    public static boolean disableQq = false;
    public static boolean disableQzone = false;

    public static void shareWithImageResource(Activity activity, String shareContent, int imageResource, String shareTitle, UMShareListener coustomShareListener) {
        // The link always points to APP_URL; shareContent becomes the card's description.
        UMWeb umWeb = new UMWeb(AppConfig.APP_URL);
        umWeb.setThumb(new UMImage(activity, imageResource));  //标题的图标
        umWeb.setDescription(shareContent);//描述
        umWeb.setTitle(shareTitle);//标题
        List<SHARE_MEDIA> umShareListData = new ArrayList<>();
        // Entries keep the order QQ, QZONE, WEIXIN, WEIXIN_CIRCLE; with every flag set the display
        // list is empty.
        if (!disableQq) {
            umShareListData.add(SHARE_MEDIA.QQ);
        }
        if (!disableQzone) {
            umShareListData.add(SHARE_MEDIA.QZONE);
        }
        if (!disableWeixin) {
            umShareListData.add(SHARE_MEDIA.WEIXIN);
        }
        if (!disableWeixinCircle) {
            umShareListData.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }

        // The array is sized to the list, so toArray fills it in place.
        SHARE_MEDIA[] displayList = new SHARE_MEDIA[umShareListData.size()];
        umShareListData.toArray(displayList);

        // The listener passed here, which may be null, receives the SDK's share result callbacks.
        new ShareAction(activity)
                .withMedia(umWeb)
                .setDisplayList(displayList)
                .setCallback(coustomShareListener)
                .open();
    }

    public static void shareWindowScreenshot(Activity activity, String shareContent, String shareText, UMShareListener coustomShareListener) {
        // Always shares the whole window.
        shareViewScreenshot(activity, activity.getWindow().getDecorView(), shareContent, shareText, coustomShareListener);
    }

    public static void shareViewScreenshot(Activity activity, View targetView, String shareContent, String shareText, UMShareListener coustomShareListener) {
        String appUrl = AppConfig.APP_URL;
        if (targetView == null) {//默认为整个窗口截屏
            targetView = activity.getWindow().getDecorView();
        }
        targetView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(targetView.getDrawingCache());// 获得Bitmap对象
        UMImage umImage = new UMImage(activity, bitmap);
        if (bitmap != null) {
            // The text becomes shareText, a newline and APP_URL; a null shareText shows up as
            // "null" through string concatenation.
            shareImage(activity, umImage, shareContent, shareText + "\n" + appUrl, coustomShareListener);
        } else {
            if (coustomShareListener != null) {
                // The error is reported with a null platform, since no platform has been chosen
                // yet.
                coustomShareListener.onError(null, new Throwable(""));
            }
        }
        // Disabled after shareImage has been called with the bitmap.
        targetView.setDrawingCacheEnabled(false);
    }

    public static void shareViewWithQrCode(Activity activity, String shareContent, String shareText, View capture, int qrResId, int qrSize, String qrCodeContent, UMShareListener coustomShareListener) {
        // The zeros select composeBitmaps' defaults: the QR near the bottom-right corner, the text
        // near the bottom-left, a 12dp text size and the default paint color.
        shareViewWithQrCodeLayout(activity, shareContent, shareText, capture, qrResId, qrSize, 0, 0, qrCodeContent, 0, 0, 0, 0, coustomShareListener);
    }

    public static void shareViewWithQrCodeLayout(Activity activity, String shareContent, String shareText, View capture, int qrResId, int qrSize, float marginLeft, float marginTop, String qrCodeContent, float marginLeftText, float marginTopText, int qrCodeTextColor, int qrCodeTextSize, UMShareListener coustomShareListener) {
        String appUrl = AppConfig.APP_URL;
        // A qrResId of 0 or less gives a plain screenshot with no overlay or text.
        Bitmap bitmap = PosterComposer.captureWithQrCode(activity, capture, qrResId, qrSize, marginLeft, marginTop, qrCodeContent, marginLeftText, marginTopText, qrCodeTextColor, qrCodeTextSize);// 获得Bitmap对象
        UMImage umImage = new UMImage(activity, bitmap);
        if (null != umImage) {
            shareImage(activity, umImage, shareContent, shareText + "\n" + appUrl, coustomShareListener);
        } else {
            if (coustomShareListener != null) {
                coustomShareListener.onError(null, new Throwable(""));
            }
        }
    }

    /**
     * Unlike shareWithImageResource, the link and thumbnail come from the caller, and APP_URL is
     * not used.
     */
    public static void shareWebPage(Activity activity,
                                    String url,
                                    UMImage thumb ,
                                    String title,
                                    String description,
                                    UMShareListener umShareListener) {
        List<SHARE_MEDIA> umShareListData = new ArrayList<>();
        if (!disableQq) {
            umShareListData.add(SHARE_MEDIA.QQ);
        }
        if (!disableQzone) {
            umShareListData.add(SHARE_MEDIA.QZONE);
        }
        if (!disableWeixin) {
            umShareListData.add(SHARE_MEDIA.WEIXIN);
        }
        if (!disableWeixinCircle) {
            umShareListData.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        SHARE_MEDIA[] displayList = new SHARE_MEDIA[umShareListData.size()];
        umShareListData.toArray(displayList);
        UMWeb umWeb = new UMWeb(url); // url
        umWeb.setThumb(thumb);       // thumb image
        umWeb.setDescription(description);   // description
        umWeb.setTitle(title);   // title
        new ShareAction(activity)
                .withMedia(umWeb)
                .setDisplayList(displayList)
                .setCallback(umShareListener)
                .open();
    }

    /**
     * shareContent is passed as the subject and shareText as the body, alongside the image.
     */
    public static void shareImage(Activity activity, UMImage image, String shareContent, String shareText, UMShareListener coustomShareListener) {
        List<SHARE_MEDIA> umShareListData = new ArrayList<>();
        if (!disableQq) {
            umShareListData.add(SHARE_MEDIA.QQ);
        }
        if (!disableQzone) {
            umShareListData.add(SHARE_MEDIA.QZONE);
        }
        if (!disableWeixin) {
            umShareListData.add(SHARE_MEDIA.WEIXIN);
        }
        if (!disableWeixinCircle) {
            umShareListData.add(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        SHARE_MEDIA[] displayList = new SHARE_MEDIA[umShareListData.size()];
        umShareListData.toArray(displayList);
        new ShareAction(activity)
                .withMedia(image)
                .withSubject(shareContent)
                .withText(shareText)
                .setDisplayList(displayList)
                .setCallback(coustomShareListener)
                .open();
    }
}
