/*
 * Builds a shareable bitmap. captureWithQrCode snapshots a view, or the whole window, from its
 * drawing cache. loadScaledBitmap decodes a drawable resource and scales it. composeBitmaps draws
 * optional caption lines and that image onto a mutable copy of the snapshot. Positions default to
 * the bottom area of the snapshot, and positive fractional margins replace them with fractions of
 * the snapshot's width and height.
 */
package com.brinotia.base.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.brinotia.base.util.DebugLog;
import com.brinotia.base.util.bitmap.BitmapScaler;
import com.brinotia.base.util.display.DisplayUtil;

public class PosterComposer {
	
	/**
	 * view截屏+二维码Layer（可以修改二维码位置和二维码下方文字）
	 * @param capture 要截屏的View，可为空，默认为整个窗口
	 * @param qrResId 二维码图片资源Id，不大于0时表示不在截图中添加二维码
	 * @param qrSize 二维码图片宽高
	 * @param qrMarginLeft 二维码距离左边margin
	 * @param qrMarginTop 二维码距离顶部margin
	 * @param qrCodeText 二维码下方文字
	 * @param qrCodeTextMarginLeft 文字距离左边margin
	 * @param qrCodeTextMarginTop 文字距离顶部margin
	 * @param qrCodeTextColor 文字颜色int值
	 * @param qrCodeTextSize 文字大小
	 * @return 截屏图片
	 */
	public static Bitmap captureWithQrCode(Activity activity, View capture, int qrResId, int qrSize, float qrMarginLeft, float qrMarginTop, String qrCodeText, float qrCodeTextMarginLeft, float qrCodeTextMarginTop, int qrCodeTextColor, int qrCodeTextSize) {
        if (capture == null) {//默认为整个窗口截屏
            // The decor view covers the whole window, including its system decorations.
            capture = activity.getWindow().getDecorView();
        }
        // The drawing cache must be enabled before getDrawingCache so the view's current content
        // is rendered into a bitmap.
        capture.setDrawingCacheEnabled(true);
        Bitmap bitmap =  Bitmap.createBitmap(capture.getDrawingCache());// 获得Bitmap对象
        // A resource id of 0 or less returns the plain snapshot without any overlay.
        if (qrResId > 0) {
            Bitmap bitmapQr = loadScaledBitmap(activity, qrResId, qrSize);// 获得Bitmap对象
            bitmap = composeBitmaps(activity,bitmap, bitmapQr, qrMarginLeft, qrMarginTop, qrCodeText, qrCodeTextMarginLeft, qrCodeTextMarginTop, qrCodeTextColor, qrCodeTextSize);
        }
        // Disabled only after composing, so the cached bitmap stays available while it is being
        // read.
        capture.setDrawingCacheEnabled(false);
        return bitmap;
    }
    
	/**
	 * 两层图片合成，可以修改二维码位置和二维码下方文字(可按比例控制二维码位置，不传比例时默认在右下角)
	 * 
	 * @param bitmap            原图片
	 * @param bitmapQr          二维码
	 * @param qrCodeText        二维码下面文字
	 * @param marginLeftPer     传如比例情况下，二维码距离左边的间距
	 * @param marginTopPer      二维码距离顶部的间距
	 * @param marginLeftText    文字距离左边
	 * @param marginTopText     文字距离顶部
	 * @param qrCodeTextColor   二维码下面文字颜色
	 * @param qrCodeTextSize    二维码下面文字size
	 *
	 * @return                  合成后的Bitmap
	 */
	public static Bitmap composeBitmaps(Context context, Bitmap bitmap, Bitmap bitmapQr, float marginLeftPer, float marginTopPer, String qrCodeText, float marginLeftText,
	                                         float marginTopText, int qrCodeTextColor, int qrCodeTextSize) {
		// The copy is mutable ARGB_8888, which a Canvas can draw on; the caller's bitmap is left
		// unchanged.
		Bitmap newb = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas cv = new Canvas(newb);
		Paint paint = new Paint();
		int bitmapW = bitmap.getWidth();
		int bitmapH = bitmap.getHeight();
		int bitmapQrW = bitmapQr.getWidth();
		int bitmapQrH = bitmapQr.getHeight();
		DebugLog.debug("" + bitmapW + "" + bitmapH);
		DebugLog.debug("saveTwoBitmapByLayerD bitmapQrPre w= " + bitmapQrW + "" + bitmapQrH);
		// 最底层
		paint.setColor(Color.TRANSPARENT);
		// With alpha 0 and the default source-over blending, this rectangle leaves the copied
		// pixels as they are.
		paint.setAlpha(0);
		cv.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
		Paint paintText = new Paint();
		if (!TextUtils.isEmpty(qrCodeText)) {
			if (qrCodeTextSize <= 0) {
				// A missing size falls back to 12dp in pixels, for example 36 px at density 3.
				qrCodeTextSize = DisplayUtil.dip2px(context, 12);
			}
			paintText.setTextSize(qrCodeTextSize);
			// A color of 0 keeps the Paint's default color, which is black.
			if (qrCodeTextColor != 0) {
				paintText.setColor(qrCodeTextColor);
			}
			// 文字区域高度为二维码高度4/5
			float margintTop = bitmapH - bitmapQr.getHeight() * 0.8f;
			// Example for a 1080x1920 snapshot with a 200 px QR: the text starts at x = 10.8 and
			// baseline y = 1920 - 0.8*200 = 1760.
			float margintLeft = bitmapW * 0.01f;
			String[] qrCodeTextList = qrCodeText.split("");
			// 传入顶部比例时，同时按比例设置文字的两个间距
			if (marginTopText > 0) {
				// Example: marginTopText 0.9 and marginLeftText 0.05 on 1080x1920 give baseline
				// 1728 and left 54.
				margintTop = bitmapH * marginTopText;
			}
			if (marginTopText > 0) {
				margintLeft = bitmapW * marginLeftText;
			}
			for (String s : qrCodeTextList) {
				// Each piece goes on its own line, with the baseline moving down by text size plus
				// 5 px, for example 41 px at size 36.
				cv.drawText(s, margintLeft, margintTop, paintText);
				margintTop += qrCodeTextSize + 5;
			}
			DebugLog.debug("saveTwoBitmapByLayerD qrCodeText marginTop= " + margintTop + " marginLeft " + margintLeft);
		}
		// text上面合成图片
		float margintLeftImg = bitmapW - bitmapQrW - DisplayUtil.dip2px(context, 5);
		// By default the QR is right-aligned with a 5dp gap, for example 1080 - 200 - 15 = 865 at
		// density 3.
		if(marginLeftPer > 0){
			margintLeftImg = bitmapW * marginLeftPer;
		}
		float margintTopImg = bitmapH - bitmapQrH - DisplayUtil.dip2px(context, 5);
		// The top offset is also gated by marginLeftPer, so marginTopPer takes effect only when
		// marginLeftPer is positive. For example, 0.7 with a top of 0 puts the QR at the top edge.
		if(marginLeftPer > 0){//根据传如偏移量修改qr位置
			margintTopImg = bitmapH * marginTopPer;
		}
		DebugLog.debug("saveTwoBitmapByLayerD qrImg margintTop= " + margintTopImg + " margintLeft " + margintLeftImg);
		cv.drawBitmap(bitmapQr, margintLeftImg, margintTopImg, paintText);
		// Saving and immediately restoring leaves the canvas state as it was; the drawing is
		// already stored in newb.
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		return newb;
	}

	/**
	 * 根据屏幕比例和传入图片资源加载缩放后的图片
	 * @param context 上下文
	 * @param qrResId 图片资源Id
	 * @param qrSize 缩放后的宽高，不大于0时为屏幕宽度的10%
	 * @return 缩放后的图片，资源无法解码时为null
	 */
    public static Bitmap loadScaledBitmap(Context context, int qrResId, int qrSize) {
        // decodeResource returns null for a resource that cannot be decoded, and that null is
        // returned without scaling.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), qrResId);
        if (bitmap != null){
            int width = qrSize;
            if (qrSize <= 0) {
                // Example: a 1080 px wide screen gives a 108 px size, requested as width by width.
                width = (int)(DisplayUtil.getScreenWidth(context) * 0.1);//屏幕宽度的10%
            }
            bitmap = BitmapScaler.scale(bitmap, width, width);
        }
        return bitmap;
    }
}
