/*
 * Shows one character's stroke order and lets the child trace it. onCreate sets up the grid
 * adapter, the StrokeTracer and an off-screen square bitmap shown in the ImageView, then loads the
 * stroke data; when the data arrives, startTracing draws the outlines and the first guide. Touches
 * on the image go to the tracer, which calls back through onStrokeChanged for each new stroke and
 * through onPathUpdated with ink to draw. Both paint onto the shared bitmap and invalidate the
 * view, and the rewrite button clears the bitmap and starts again.
 */
package com.talmetor.english.shizi.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.model.response.BaseResponseModel;
import com.talmetor.english.server.ApiRequester;
import com.talmetor.english.shizi.adapter.StrokeSeqAdapter;
import com.talmetor.english.shizi.media.ByteXor;
import com.talmetor.english.shizi.model.stroke.CartoonInfo;
import com.talmetor.english.shizi.model.stroke.StrokeCourse;
import com.talmetor.english.shizi.model.stroke.StrokeKit;
import com.talmetor.english.shizi.view.stroke.StrokeTracer;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stroke order and tracing for one character, given by its UTF-16 code in "han_zi_id": the strip
 * shows the strokes in order, and the child traces them on the square below.
 */
public class StrokeActivity extends AppBaseActivity implements StrokeTracer.TraceListener {
    /**
     * Intent extra holding the character's UTF-16 code; a missing extra reads as 0.
     */
    public static final String EXTRA_HAN_ZI_ID = "han_zi_id";

    @ViewId(R.id.gv_stroke_seq)
    GridView strokeSeqGrid;
    @ViewId(R.id.tv_tip)
    TextView tipView;
    @ViewId(R.id.iv_trace)
    ImageView traceView;

    private StrokeSeqAdapter seqAdapter;
    private StrokeTracer tracer;
    /**
     * Null until the stroke data loads; while it is null, the touch handler and the rewrite button
     * do nothing.
     */
    private List<StrokeCourse> courses;
    /**
     * Square bitmap, stroke_canvas_size pixels per side, shared by all drawing; canvas draws into
     * it.
     */
    private Bitmap bitmap;
    private Canvas canvas;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Fetches the character's stroke data (server "shizi/hanZi"), XOR-coded base64 that ByteXor
     * turns back into the CartoonInfo bytes. An unknown character fails through onFailed.
     */
    public static void loadStrokes(int hanZiId, final HttpCallback<CartoonInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("hanZiId", hanZiId);
        // The request takes the field map as its only argument, and the envelope's result is read
        // as a String before it is decoded.
        ApiRequester.httpRequest("getHanZiInfo", Collections.<Object>singletonList(params),
                new TypeToken<BaseResponseModel<String>>() {
                }.getType(), new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // Decoding happens inside the network callback, so the caller receives a
                        // ready CartoonInfo.
                        callback.onSuccess(new CartoonInfo(ByteXor.getXoredBytes(response)));
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        callback.onFailed(code, msg);
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_stroke;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        outlinePaint.setColor(Color.LTGRAY);
        inkPaint.setColor(0xFFE03535);
        seqAdapter = new StrokeSeqAdapter(activity);
        strokeSeqGrid.setAdapter(seqAdapter);
        tracer = new StrokeTracer(this);
        tracer.setDifficulty(1);
        final int size = getResources().getDimensionPixelSize(R.dimen.stroke_canvas_size);
        bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        traceView.setImageBitmap(bitmap);
        tipView.setText("加载中…");
        loadStrokes(getIntent().getIntExtra(EXTRA_HAN_ZI_ID, 0), new HttpCallback<CartoonInfo>() {
            @Override
            public void onSuccess(CartoonInfo info) {
                seqAdapter.setCartoonInfo(info);
                // Strokes are requested at the bitmap's side length in pixels, so they fit the
                // drawing canvas.
                courses = info.getCharData(size);
                startTracing();
            }

            @Override
            public void onFailed(String code, String msg) {
                // On failure courses stays null, so the canvas stays blank and touches are
                // ignored.
                tipView.setText("暂无该字的笔顺");
            }
        });
        traceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false before the data loads or after completion lets the touch pass
                // on; returning true otherwise keeps the gesture's MOVE and UP events coming here.
                if (courses == null || tracer.isCompleted()) {
                    return false;
                }
                Point pt = new Point((int) event.getX(), (int) event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tracer.onTouchDown(pt);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        tracer.onTouchMove(pt);
                        break;
                    case MotionEvent.ACTION_UP:
                        tracer.onTouchUp(pt);
                        // Completion is checked only on UP, once a stroke has been finished.
                        if (tracer.isCompleted()) {
                            tipView.setText("写对了，真棒！");
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void startTracing() {
        // Order matters: reset, load the strokes, then repaint, so the first guide is drawn on a
        // cleared canvas.
        tracer.reset();
        tracer.setCourses(courses);
        // Painting white wipes earlier ink and guides before the grid and outlines are redrawn.
        canvas.drawColor(Color.WHITE);
        // The rect ends at width-1 and height-1, so for a 300 px side it spans 0 to 299, the last
        // pixels inside the bitmap.
        StrokeKit.drawMiRect(canvas, new Rect(0, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1));
        for (StrokeCourse course : courses) {
            StrokeKit.drawStroke(canvas, course, outlinePaint);
        }
        // Shows the guide and tip for the first stroke straight away.
        onStrokeChanged(courses.get(0));
    }

    @OnClick({R.id.btn_rewrite})
    public void onViewClicked(View view) {
        if (courses != null) {
            startTracing();
        }
    }

    @Override
    public void onStrokeChanged(StrokeCourse stroke) {
        StrokeKit.drawGuideLine(canvas, stroke);
        // indexOf is zero-based, so the third stroke in the list shows as 第3笔.
        tipView.setText("请按笔顺写第" + (courses.indexOf(stroke) + 1) + "笔");
        // The bitmap changed in place, so the view must be invalidated to show it.
        traceView.invalidate();
    }

    @Override
    public void onPathUpdated(Path path) {
        // Ink builds up on the bitmap until the next startTracing clears it.
        canvas.drawPath(path, inkPaint);
        traceView.invalidate();
    }
}
