/*
 * A ListView that measures its height under AT_MOST with Integer.MAX_VALUE >> 2, the largest
 * MeasureSpec size, so it reports the full height of all its rows. Every constructor also makes
 * the list itself non-focusable.
 */
package com.talmetor.english.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
	}

	public MyListView(Context context) {
		super(context);
		setFocusable(false);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setFocusable(false);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
