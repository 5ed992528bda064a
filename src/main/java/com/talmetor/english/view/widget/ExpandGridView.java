/*
 * A GridView that measures tall enough to hold every row, and can draw divider lines over its
 * children. When gridLineColor is nonzero, the lines are drawn after the children so they sit on
 * top.
 */
package com.talmetor.english.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ExpandGridView extends GridView {

	/**
	 * Zero turns the lines off. Any other value is used as the ARGB line colour.
	 */
	public int gridLineColor = 0;

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec. Under AT_MOST,
		// the grid reports the full height of its content.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		if (gridLineColor != 0) {
			drawGridLines(canvas);
		}
	}

	private void drawGridLines(Canvas canvas) {
		View child = getChildAt(0);
		if (child == null) {
			return;
		}

		int w = child.getWidth();
		// The column count comes from the first child's width. For example, a width of 300 with
		// 100-wide cells gives 3 columns.
		int n = getWidth() / w;
		int num = getChildCount();

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setColor(gridLineColor);
		for (int i = 0; i < num; i++) {
			child = getChildAt(i);

			// Last-column cells get only a bottom line, cells in an incomplete last row get only a
			// right line, and all others get both. With 7 items in 3 columns, i = 2 and 5 are
			// last-column cells, and i = 6 is in the incomplete row.
			if ((i + 1) % n == 0) {
				canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), p);
			} else if ((i + 1) > (num - num % n)) {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), p);
			} else {
				canvas.drawLine(child.getRight(), child.getTop(), child.getRight(), child.getBottom(), p);
				canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), p);
			}

		}

		// Adds vertical lines for the empty cells after the last item. With 7 items in 3 columns,
		// two lines are drawn, at the last child's right edge and one cell width beyond it.
		if (num % n != 0) {
			for (int j = 0; j < (n - num % n); j++) {
				child = getChildAt(num - 1);
				canvas.drawLine(child.getRight() + child.getWidth() * j, child.getTop(), child.getRight() + child.getWidth() * j,
						child.getBottom(), p);
			}
		}
	}
}
