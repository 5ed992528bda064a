/*
 * Gives every RecyclerView item the same fixed offsets on each side, set once through the
 * constructor.
 */
package com.talmetor.english.view.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    int left, right, bottom, top;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.left = left;
        outRect.right = right;
        outRect.bottom = bottom;
        outRect.top = top;

    }

    /**
     * The arguments come in the order left, right, top, bottom, which differs from the field
     * order; the values are pixels, as RecyclerView item offsets are.
     */
    public SpaceItemDecoration(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.bottom = bottom;
        this.top = top;
    }

}
