/*
 * A horizontal LinearLayout that builds one private Dot child per count given to setNum and marks
 * the child at currentIndex as selected. Each Dot draws either a filled circle in a color or a
 * decoded drawable bitmap, depending on the style read from XML attributes in the constructor.
 * setSelected repaints only the old and the new dot, while the color and resource setters only
 * change the values used by later repaints. Taps on any dot go through one shared
 * DotClickListener, which reports that dot's index to the optional OnDotClickListener.
 */
package com.talmetor.english.more.view.itemview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talmetor.english.R;

/**
 *  DotView小点视图的容器
 */
public class DotView extends LinearLayout implements DotIndicator {

    private final static int STYLE_RES = 0;
    private final static int STYLE_COLOR = 1;
    /**
     * Only STYLE_COLOR and STYLE_RES are drawn; any other dotStyle value adds dots that this class
     * neither draws nor sizes.
     */
    private int style = STYLE_COLOR;

    /**
     * Half of dotSize is added to each dot's width as spacing, while dotRadius sets the circle
     * itself.
     */
    private int dotSize = 36;
    private float dotRadius = 6f;
    private int selectedColor = 0xff2ebd59;
    private int unSelectedColor = 0xfff4ae18;
    private int selectedRes = R.drawable.shape_dot_selected;
    private int unSelectedRes = R.drawable.shape_dot_unselected;
    private int dotWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    private int total = 0;
    /**
     * setNum does not reset this, so a rebuilt row highlights the same position; if that position
     * is at or past the new count, no dot is selected.
     */
    private int currentIndex = 0;

    private View.OnClickListener clickListener = new DotClickListener();
    private OnDotClickListener dotClickListener;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Indices 0 to 6 are positions in R.styleable.DotView. Each one is read only when it is
        // present, so the field defaults above stay in place otherwise.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DotView, 0, 0);
        if (array != null) {
            if (array.hasValue(R.styleable.DotView_dotRadius)) {
                dotRadius = array.getDimension(R.styleable.DotView_dotRadius, dotRadius);
            }
            if (array.hasValue(R.styleable.DotView_dotSize)) {
                dotSize = (int) array.getDimension(R.styleable.DotView_dotSize, dotSize);
            }
            if (array.hasValue(R.styleable.DotView_dotSelectedColor)) {
                selectedColor = array.getColor(R.styleable.DotView_dotSelectedColor, selectedColor);
            }
            if (array.hasValue(R.styleable.DotView_dotUnSelectedColor)) {
                unSelectedColor = array.getColor(R.styleable.DotView_dotUnSelectedColor, unSelectedColor);
            }
            if (array.hasValue(R.styleable.DotView_dotSelectedRes)) {
                selectedRes = array.getResourceId(R.styleable.DotView_dotSelectedRes, selectedRes);
            }
            if (array.hasValue(R.styleable.DotView_dotUnSelectedRes)) {
                unSelectedRes = array.getResourceId(R.styleable.DotView_dotUnSelectedRes, unSelectedRes);
            }
            if (array.hasValue(R.styleable.DotView_dotStyle)) {
                style = array.getInt(R.styleable.DotView_dotStyle, STYLE_COLOR);
            }
            array.recycle();
        }
        // Computed after the attributes are read so it uses their values; with the defaults it is
        // 36 / 2 + 6 * 2 = 30 pixels, and since the division is integer, a dotSize of 37 also adds
        // 18.
        dotWidth = (int) (dotSize / 2 + dotRadius * 2);
    }

    @Override
    public void setNum(int num) {
        // A negative count is ignored and keeps the old dots, while zero clears the row.
        if (num >= 0) {
            this.total = num;
            removeAllViews();
            setOrientation(HORIZONTAL);
            Dot dot;
            for (int i = 0; i < this.total; i++) {
                dot = new Dot(getContext(), i);
                if (style == STYLE_COLOR) {
                    dot.setColor(i == currentIndex ? selectedColor : unSelectedColor);
                    // The cast applies to dotRadius before doubling, so a radius of 6.5 gives a
                    // height of 12, not 13; the weight of 1 spreads any extra width across the
                    // dots.
                    dot.setLayoutParams(new LayoutParams(dotWidth, (int) dotRadius * 2, 1f));
                } else if (style == STYLE_RES) {
                    dot.setResId(i == currentIndex ? selectedRes : unSelectedRes);
                    // Every slot is sized from the selected drawable, even for dots showing the
                    // unselected one, so an unselected drawable of another size is drawn at the
                    // top-left of a slot sized for the selected one.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), selectedRes);
                    dot.setLayoutParams(new LayoutParams(bitmap.getWidth() + dotSize / 2, bitmap.getHeight()));
                }
                dot.setClickable(true);
                dot.setOnClickListener(clickListener);
                addView(dot);
            }
        }
    }

    @Override
    public void setSelected(int index) {
        // Out-of-range indices and the index already selected change nothing.
        if (index < getChildCount() && index >= 0) {
            if (this.currentIndex != index) {
                if (style == STYLE_COLOR) {
                    // currentIndex can lie past the children after setNum shrank the row, so the
                    // old dot is repainted only if it still exists.
                    if (this.currentIndex < getChildCount() && this.currentIndex >= 0) {
                        ((Dot) getChildAt(this.currentIndex)).setColor(unSelectedColor);
                    }
                    ((Dot) getChildAt(index)).setColor(selectedColor);
                } else if (style == STYLE_RES) {
                    if (this.currentIndex < getChildCount() && this.currentIndex >= 0) {
                        ((Dot) getChildAt(this.currentIndex)).setResId(unSelectedRes);
                    }
                    ((Dot) getChildAt(index)).setResId(selectedRes);
                }
                this.currentIndex = index;
            }
        }
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    @Override
    public int getTotal() {
        return total;
    }

    /**
     * Like the other color and resource setters, this only invalidates the container; each Dot
     * draws its own stored color or bitmap, so existing dots show the new value only after setNum
     * rebuilds them or setSelected repaints them.
     */
    public void setSelectedColor(int selectedColor) {
        if (this.selectedColor != selectedColor) {
            this.selectedColor = selectedColor;
            invalidate();
        }
    }

    public void setUnSelectedColor(int unSelectedColor) {
        if (this.unSelectedColor != unSelectedColor) {
            this.unSelectedColor = unSelectedColor;
            invalidate();
        }
    }

    public void setColors(int selectedColor, int unSelectedColor) {
        if (this.selectedColor != selectedColor || this.unSelectedColor != unSelectedColor) {
            this.selectedColor = selectedColor;
            this.unSelectedColor = unSelectedColor;
            invalidate();
        }
    }

    public void setSelectedRes(int selectedRes) {
        if (this.selectedRes != selectedRes) {
            this.selectedRes = selectedRes;
            invalidate();
        }
    }

    public void setUnSelectedRes(int unSelectedRes) {
        if (this.unSelectedRes != unSelectedRes) {
            this.unSelectedRes = unSelectedRes;
            invalidate();
        }
    }

    public void setResIds(int selectedRes, int unSelectedRes) {
        if (this.selectedRes != selectedRes || this.unSelectedRes != unSelectedRes) {
            this.selectedRes = selectedRes;
            this.unSelectedRes = unSelectedRes;
            invalidate();
        }
    }

    private class Dot extends View {
        private int index;
        private int color;
        private int resId;
        private Paint paint = new Paint();
        private Bitmap bitmap;

        public Dot(Context context, int index) {
            super(context);
            paint.setAntiAlias(true);
            this.index = index;
        }

        public int getIndex() {
            return this.index;
        }

        public void setColor(int color) {
            if (this.color != color) {
                this.color = color;
                invalidate();
            }
        }

        /**
         * The bitmap is decoded once per change of resource and kept for onDraw.
         */
        public void setResId(int resId) {
            if (this.resId != resId) {
                this.resId = resId;
                bitmap = BitmapFactory.decodeResource(getResources(), this.resId);
                invalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (style == STYLE_COLOR) {
                paint.setColor(color);
                // Centred in the dotWidth slot and touching its top: with the defaults the centre
                // is at x 15, y 6 with radius 6.
                canvas.drawCircle(dotWidth / 2, dotRadius, dotRadius, paint);
            } else if (style == STYLE_RES) {
                // The bitmap is drawn from the top-left corner, which leaves the dotSize / 2
                // spacing on the right.
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }

    public interface OnDotClickListener {
        void onDotClick(int index);
    }

    public void setOnDotClickListener(OnDotClickListener listener) {
        this.dotClickListener = listener;
    }

    /**
     * One instance is shared by all dots; it reads the index stored in the tapped Dot and does
     * nothing when no OnDotClickListener is set.
     */
    class DotClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (v instanceof Dot && dotClickListener != null) {
                dotClickListener.onDotClick(((Dot) v).getIndex());
            }
        }
    }

}
