/*
 * Opens the system share chooser through ACTION_SEND intents. Text, an image URI, or a view
 * screenshot can be shared. A screenshot is taken from the view's drawing cache, saved to the
 * MediaStore image collection, and then passed as a URI to shareImageUri. The chooser title falls
 * back from the explicit title to the subject and then to the package name.
 */
package com.brinotia.base.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brinotia.base.util.ToastUtil;

public class ShareHelper {
	public static void shareText(Context context, String title, String textTitle, String content) {
		// Null or empty content returns silently, with no chooser.
		if (content != null && !"".equals(content)) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain"); // 纯文本
			if (!TextUtils.isEmpty(textTitle)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, textTitle);
			}
			intent.putExtra(Intent.EXTRA_TEXT, content);
			// 设置弹出框标题
			if (!TextUtils.isEmpty(title)) { // 自定义标题
				context.startActivity(Intent.createChooser(intent, title));
			} else { // 使用分享标题，没有时使用包名
				// With neither title set, the chooser shows the package name.
				if (TextUtils.isEmpty(textTitle)) {
					title = context.getPackageName();
				} else {
					title = textTitle;
				}
				context.startActivity(Intent.createChooser(intent, title));
			}
		}
	}

	public static void shareWindowScreenshot(Activity activity, String chooserTitle, String shareTitle, String shareContent) {
		// The decor view makes this a screenshot of the entire window.
		ShareHelper.shareViewScreenshot(activity, activity.getWindow().getDecorView(), chooserTitle, shareTitle, shareContent);
	}

	public static void shareViewScreenshot(Context context, View targetView, String chooserTitle, String shareTitle, String shareContent) {
		targetView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(targetView.getDrawingCache());// 获得Bitmap对象
		// insertImage adds a new gallery entry on every call and returns its URI string, or null
		// when the save fails.
		String imgUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null);
		// 发送图片
		Uri uri = null;
		if (null != imgUrl) {
			uri = Uri.parse(imgUrl);
			shareImageUri(context, chooserTitle, shareTitle, shareContent, uri);
		} else {
			// On failure the user sees a toast and no chooser is opened.
			ToastUtil.show(context, "", Toast.LENGTH_SHORT);
		}
		// The cache is disabled only after the bitmap has been saved.
		targetView.setDrawingCacheEnabled(false);
	}

	public static void shareImageUri(Context context, String chooserTitle, String shareTitle, String shareContent, Uri shareImage) {
		if (shareImage != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The wildcard image type lets any app that accepts images handle the share.
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, shareImage);
			if (!TextUtils.isEmpty(shareTitle)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			}
			// Empty text is left out instead of sending an empty EXTRA_TEXT.
			if (shareContent != null && !"".equals(shareContent)) {
				intent.putExtra(Intent.EXTRA_TEXT, shareContent);
			}
			// 设置弹出框标题
			if (!TextUtils.isEmpty(chooserTitle)) { // 自定义标题
				context.startActivity(Intent.createChooser(intent, chooserTitle));
			} else { // 使用分享标题，没有时使用包名
				if (TextUtils.isEmpty(shareTitle)) {
					chooserTitle = context.getPackageName();
				} else {
					chooserTitle = shareTitle;
				}
				context.startActivity(Intent.createChooser(intent, chooserTitle));
			}
		}
	}

}
