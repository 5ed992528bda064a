/*
 * A compound button view that inflates a layout holding a background image, a name label and an
 * optional second label. It swaps the background between pressed and normal drawables as a touch
 * goes down and then up or is cancelled. setBtnType chooses which drawable pair and which label
 * text apply. Until setBtnType is called, btnType is null and touches leave the image unchanged.
 */
package com.talmetor.english.more.fourpaint.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.view.ViewStyler;
import com.talmetor.english.R;

public class BtnLearnPaint extends RelativeLayout implements View.OnTouchListener {
    private final String tag = BtnLearnPaint.class.getSimpleName();
    /**
     * These three views are filled by ViewInjector.bindView in initView and are null before it
     * runs, so the setters below depend on construction having finished.
     */
    @ViewId(R.id.iv_btn_bg)
    ImageView bgImage;
    @ViewId(R.id.tv_btn_name)
    TextView nameText;
    @ViewId(R.id.tv_btn_second)
    TextView secondText;
    /**
     * Null until setBtnType is called; while null, updateButton does nothing.
     */
    private BtnType btnType;
    private Context context;

    public BtnLearnPaint(Context context) {
        super(context);
        initView(context, null);
    }

    public BtnLearnPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public BtnLearnPaint(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this RelativeLayout,
     * and binding runs on that inflated tree. The attrs argument is not read.
     */
    public void initView(Context context, AttributeSet attrs) {
        this.context = context;
        ViewInjector.bindView(this, LayoutInflater.from(context).inflate(R.layout.btn_paint4_detail, this, true));

        // With onTouch returning false, the view's own onTouchEvent still runs, and being
        // clickable makes it take the DOWN event so the matching UP or CANCEL also arrives and
        // restores the normal image.
        setClickable(true);
        setOnTouchListener(this);
        ViewStyler.applyTextStyle(nameText,secondText);
    }

    /**
     * Passes noText false, so this call sets both the normal background and the label text for the
     * type.
     */
    public void setBtnType(BtnType btnType) {
        this.btnType = btnType;
        updateButton(false, false);
    }

    /**
     * Null or empty text hides the second label with GONE so it takes no space in the layout; any
     * other text shows it.
     */
    public void setSmallText(String text) {
        if (TextUtils.isEmpty(text)) {
            secondText.setText("");
            secondText.setVisibility(View.GONE);
        }else {
            secondText.setText(text);
            secondText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN, UP and CANCEL swap the image. Other actions leave the current image as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // noText is true on touches, so only the image changes and the label keeps the text
            // set by setBtnType.
            updateButton(true, true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            updateButton(false, true);
        }
        // Returning false does not consume the event, so click listeners on this view still fire.
        return false;
    }

    /**
     * 更新按钮的状态
     *
     * @param isPressed 是否按下
     * @param noText    更新图片时,不更新文字
     */
    private void updateButton(boolean isPressed, boolean noText) {
        // COLOR has no case and falls to default, so a COLOR button keeps the background and text
        // that come from the inflated layout.
        if (btnType != null) {
            switch (btnType) {
                case BACKUP:
                    bgImage.setBackgroundResource(isPressed ? R.drawable.btn_backup_press : R.drawable.btn_backup_normal);
                    if (!noText) {
                        nameText.setText("撤回");
                    }
                    break;
                case REDO:
                    bgImage.setBackgroundResource(isPressed ? R.drawable.btn_redo_pressed : R.drawable.btn_redo_normal);
                    if (!noText) {
                        nameText.setText("恢复");
                    }
                    break;
                case SAVE:
                    bgImage.setBackgroundResource(isPressed ? R.drawable.btn_lpaint_save_pressed : R.drawable.btn_lpaint_save_normal);
                    if (!noText) {
                        nameText.setText("保存");
                    }
                    break;
                case CLEAR:
                    bgImage.setBackgroundResource(isPressed ? R.drawable.btn_lpaint_clear_pressed : R.drawable.btn_lpaint_clear_normal);
                    if (!noText) {
                        nameText.setText("清除");
                    }
                    break;
                case SHARE:
                    bgImage.setBackgroundResource(isPressed ? R.drawable.btn_lpaint_share_pressed : R.drawable.btn_lpaint_share_normal);
                    if (!noText) {
                        nameText.setText("分享");
                    }
                    break;
                default:
                    break;
            }
        }
    }


    public enum BtnType {
        BACKUP,
        REDO,
        COLOR,
        SAVE,
        CLEAR,
        SHARE
    }
}
