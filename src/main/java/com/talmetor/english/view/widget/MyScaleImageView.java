/*
 * An image view that uses the width it is given and derives its height from the drawable's aspect
 * ratio. Without a drawable, the normal ImageView measuring is used.
 */
package com.talmetor.english.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MyScaleImageView extends AppCompatImageView {

	public MyScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScaleImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			int width = MeasureSpec.getSize(widthMeasureSpec);

			// Rounds up so the image is not cut short. For example, a width of 300 with a 400×200
			// drawable gives a height of 150.
			int height = (int)Math.ceil((float)width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

}
