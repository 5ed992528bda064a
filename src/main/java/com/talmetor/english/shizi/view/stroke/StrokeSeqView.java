/*
 * Draws a fixed picture of a stroke sequence, centred in the view. The square background is scaled
 * from the img_stroke_seq drawable, or drawn by StrokeKit.drawMiRect if that bitmap is missing.
 * Every StrokeCourse is then filled on top with one red paint. Callers pass the courses and square
 * size through setCourses before the first draw.
 */
package com.talmetor.english.shizi.view.stroke;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.talmetor.english.R;
import com.talmetor.english.shizi.model.stroke.StrokeCourse;
import com.talmetor.english.shizi.model.stroke.StrokeKit;

import java.util.List;

public class StrokeSeqView extends AppCompatImageView {


    private Context context;
    private Bitmap bitmap;
    private int strokeSize;

    List<StrokeCourse> courses = null;
    private Paint paint = null;

    public StrokeSeqView(Context context) {
        super(context);
        initPaint();
        loadBitmap(context);
    }

    public StrokeSeqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        loadBitmap(context);
    }

    public StrokeSeqView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        loadBitmap(context);
    }

    /**
     * One opaque fill paint serves both the background bitmap and every stroke.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(0xFFE03535);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    private void loadBitmap(Context context) {
        this.context = context;
        BitmapDrawable bitmapDrawable = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.img_stroke_seq);
        if (bitmapDrawable != null) {
            bitmap = bitmapDrawable.getBitmap();
        }
    }

    /**
     * Only stores the values and calls no invalidate, so the caller must trigger a redraw; onDraw
     * iterates courses directly, so this has to run before the view first draws.
     */
    public void setCourses(List<StrokeCourse> courses, int strokeSize) {
        this.courses = courses;
        this.strokeSize = strokeSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centres the strokeSize square by integer division: a 300-wide view with strokeSize 200
        // shifts x by 50, and all later drawing uses this shifted origin.
        canvas.translate((getWidth() - strokeSize) / 2, (getHeight() - strokeSize) / 2);
        if (bitmap != null) {
            canvas.drawBitmap(
                    bitmap,
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new Rect(0, 0, strokeSize, strokeSize), paint);
        } else {
            StrokeKit.drawMiRect(canvas, new Rect(0, 0, strokeSize, strokeSize));
        }

        // Courses are drawn in list order, so later strokes paint over earlier ones where they
        // overlap.
        for (StrokeCourse course : courses) {
            StrokeKit.drawStroke(canvas, course, paint);
        }
    }
}
