/*
 * Plain view that draws one filled, anti-aliased circle in a fixed translucent color, centered on
 * its measured size; setRadius changes the size and redraws.
 */
package com.talmetor.english.more.listen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.brinotia.base.util.display.DisplayUtil;

public class ScaleCircleView extends View {
	private int color;
	private int radius;
	private Paint paint;
	private Context context;
	
	public ScaleCircleView(Context context) {
		// Both shorter constructors chain into the three-argument one, so the paint is set up in
		// one place.
		this(context, null);
	}
	
	public ScaleCircleView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ScaleCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		color = 0x19FFFFFF;
		// This starting radius is used as pixels, while setRadius converts its argument from dp.
		radius = 400;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centerX = getMeasuredWidth() / 2;
		int centerY = getMeasuredHeight() / 2;
		canvas.drawCircle(centerX, centerY, radius, paint);
	}
	
	public void setRadius(int radius) {
		this.radius = DisplayUtil.dpToPx(context, radius);
		invalidate();
	}
}
