/*
 * One lyric row inflated from item_lrc_row, with its text view bound by ViewInjector. setCurrent
 * switches the text between a fixed highlight color and the white color resource. Each draw sets
 * the row's alpha from its distance to the middle of a parent whose height the owner must supply
 * through setParentHeight.
 */
package com.talmetor.english.more.listen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;

public class LrcRowView extends RelativeLayout {
	@ViewId(value = R.id.lrc_textView)
	TextView textView;
	private Context context;
	private static float maxAlpha = 1.0f;
	private static float defaultAlpha = 0.5f;
	/**
	 * Stays 0 until setParentHeight is called, so before that the reference center used by
	 * calculateAlpha is y = 0.
	 */
	private int parentHeight = 0;

	public LrcRowView(Context context) {
		super(context);
		initView(context);
	}

	public LrcRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public LrcRowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_lrc_row, this);
		ViewInjector.bindView(this, view);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setCurrent(boolean current) {
		if (current) {
			textView.setTextColor(Color.parseColor("#27d081"));
		} else {
			textView.setTextColor(getResources().getColor(R.color.white));
		}
	}

	public void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		// Alpha is set from getTop before the children are drawn, and the delayed invalidate below
		// schedules another draw 100 ms later, so the fade keeps tracking the row's position while
		// the list scrolls.
		setAlpha(calculateAlpha(getTop(), parentHeight));
		super.dispatchDraw(canvas);
		this.postInvalidateDelayed(100);
	}

	// Rows further than 100dp from the vertical center fade out in 30dp steps.
	private float calculateAlpha(int top, int parentHeight) {
		int absTop = Math.abs(top - parentHeight / 2);
		float alpha = maxAlpha;
		if (absTop >= DisplayUtil.dpToPx(context, 100)) {
			// dpToPx yields ints, so the division truncates and alpha drops in whole 0.2 steps; at
			// 1 px per dp, a row 170 px from center gives (170 - 100) / 30 = 2 and alpha 0.6, and
			// from 250 px onward alpha is 0.
			alpha = alpha - (absTop - DisplayUtil.dpToPx(context, 100)) / DisplayUtil.dpToPx(context, 30) * 0.2f;
		}
		return alpha > 0 ? alpha : 0;
	}

}
