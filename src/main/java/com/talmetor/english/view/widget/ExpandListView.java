/*
 * An ExpandableListView measured with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest
 * size a MeasureSpec holds. Under that spec, it reports the height of all its rows instead of the
 * height its parent offers.
 */
package com.talmetor.english.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 将内容完全展开的ListView
 */
public class ExpandListView extends ExpandableListView {
	public ExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandListView(Context context) {
		super(context);
	}

	public ExpandListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
