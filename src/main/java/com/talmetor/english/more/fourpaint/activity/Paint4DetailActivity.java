/*
 * Shows one painting's pictures in a pager above a free-hand drawing surface. The sound for each
 * page plays when that page is selected, and the user can undo, redo, clear and save the drawing.
 * onCreate binds the toolbar, creates the audio player and then loads the Painting extra, adding
 * an empty trailing picture so the pager has one PictureFragment per picture plus a blank last
 * page. updatePage and drawListener use the same rule: the hint shows only on the last page while
 * nothing can be undone. The saved flag is cleared by any undo or redo count change and set by a
 * successful save, and exitWithConfirm reads it before finishing.
 */
package com.talmetor.english.more.fourpaint.activity;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.listener.ButtonListener;
import com.brinotia.base.player.MusicPlayer;
import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.util.PermissionUtils;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.image.ImageUtils;
import com.brinotia.base.util.view.ViewStyler;
import com.brinotia.base.view.dialog.DialogHolder;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.rm.freedrawview.FreeDrawView;
import com.rm.freedrawview.PathRedoUndoCountChangeListener;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.adapter.FragmentPagerAdapter;
import com.talmetor.english.more.fourpaint.model.Painting;
import com.talmetor.english.more.fourpaint.model.Picture;
import com.talmetor.english.more.fourpaint.util.AssetUtil;
import com.talmetor.english.more.fourpaint.view.BtnLearnPaint;
import com.talmetor.english.more.view.widget.ScrollConsoleViewPager;
import com.talmetor.english.view.dialog.AlertDialogUtil;

import java.io.IOException;
import java.util.List;

public class Paint4DetailActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String EXTRA_PAINTING = "key_painting";

    private static final int MAX_STROKE_STEPS = 2;
    private static final int FRAME_DELAY_MS = 60;
    private static final int MIN_STROKE_STEPS = 2;
    private static final int DEFAULT_STEP = 1;
    private static final int MAX_ALPHA = 255;
    private static final int PAGE_LIMIT = 5;

    @ViewId(R.id.tv_title) TextView titleText;
    @ViewId(R.id.vp_paint) ScrollConsoleViewPager pager;
    @ViewId(R.id.free_draw_view) FreeDrawView drawView;
    @ViewId(R.id.rl_drawview) PercentRelativeLayout drawingLayout;
    @ViewId(R.id.rl_scrollviewpager) PercentRelativeLayout pagerLayout;
    @ViewId(R.id.tv_suggest) TextView suggestView;

    @ViewId(R.id.btn_left) Button leftButton;
    @ViewId(R.id.btn_right) Button rightButton;
    @ViewId(R.id.btn_play_voice) Button playVoiceButton;
    @ViewId(R.id.rl_ad) RelativeLayout adLayout;
    @ViewId(R.id.rl_controller) RelativeLayout controllerLayout;

    @ViewId(R.id.btn_back_up) BtnLearnPaint backUpButton;
    @ViewId(R.id.btn_re_do) BtnLearnPaint redoButton;
    @ViewId(R.id.btn_color) BtnLearnPaint colorButton;
    @ViewId(R.id.btn_save) BtnLearnPaint saveButton;
    @ViewId(R.id.btn_clear) BtnLearnPaint clearButton;
    @ViewId(R.id.btn_share) BtnLearnPaint shareButton;

    /**
     * Created in initPlayer, paused in onStop and stopped and released in onDestroy; playSound
     * creates it again if it is null.
     */
    protected AudioPlayer player;

    /**
     * The page last passed to updatePage. The left and right buttons step it and move the pager,
     * and the page-selected callback then calls updatePage again.
     */
    private int currentPage;
    private Painting painting;
    /**
     * True only after a successful gallery save with no change to the undo or redo count since
     * then.
     */
    private boolean saved = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. initPlayer runs before loadPainting, so player exists even when
        // loadPainting finishes early, and onStop and onDestroy use it without a null check.
        initViews();
        initPlayer();
        loadPainting();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paint4_detail;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad container shows only when the ad manager reports that it placed a native ad in
        // it; onPause cleans the ad up again.
        boolean adShown = AdManager.getInstance().showNativeExpressView(activity, adLayout);
        adLayout.setVisibility(adShown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.stop();
        player.release();
    }

    /**
     * Sets the type of each toolbar button and registers drawListener, which drives the button
     * counters, the hint and the saved flag.
     */
    private void initViews() {
        backUpButton.setBtnType(BtnLearnPaint.BtnType.BACKUP);
        redoButton.setBtnType(BtnLearnPaint.BtnType.REDO);
        colorButton.setBtnType(BtnLearnPaint.BtnType.COLOR);
        saveButton.setBtnType(BtnLearnPaint.BtnType.SAVE);
        clearButton.setBtnType(BtnLearnPaint.BtnType.CLEAR);
        shareButton.setBtnType(BtnLearnPaint.BtnType.SHARE);
        drawView.setPathRedoUndoCountChangeListener(drawListener);
        drawView.setPaintColor(getResources().getColor(R.color.pen_blue));
    }

    /**
     * As a field initializer this runs during construction, so the listener already exists when
     * initViews registers it.
     */
    private PathRedoUndoCountChangeListener drawListener = new PathRedoUndoCountChangeListener() {
        @Override
        public void onUndoCountChanged(int undoCount) {
            // The small text on the undo button shows how many strokes can be undone, for example
            // "3".
            backUpButton.setSmallText(undoCount + "");
            // This is the same hint rule as updatePage, which checks the undo count too.
            if (undoCount == 0 && pager.getCurrentItem() == painting.count() - 1) {
                suggestView.setVisibility(View.VISIBLE);
            } else {
                suggestView.setVisibility(View.GONE);
            }
            // Any change to the undo count marks the drawing as unsaved, so leaving the page will
            // ask about saving again.
            saved = false;
        }

        @Override
        public void onRedoCountChanged(int redoCount) {
            redoButton.setSmallText(redoCount + "");
            // A change to the redo count also clears saved, even though it does not add a stroke.
            saved = false;
        }
    };

    private void loadPainting() {
        painting = (Painting) getIntent().getSerializableExtra(EXTRA_PAINTING);
        // Without a painting extra the activity shows a message and finishes, and the return keeps
        // the rest of the method away from a null painting.
        if (painting == null) {
            ToastUtil.show(appContext, "无法获取绘图信息,请联系客服", Toast.LENGTH_LONG);
            finish();
            return;
        }

        // Trailing empty page after the last picture
        Picture picture = new Picture(painting.get(painting.count() - 1).getOrder() + 1, "", "", "");
        painting.add(picture);
        // updatePage(0) runs before the adapter is set, so the arrows and hint are correct for the
        // first page straight away.
        updatePage(0);
        titleText.setText(painting.getName());
        pager.setAdapter(new PaintingPagerAdapter(getFragmentManager(), painting));

        // Each page selection updates the arrows and hint and plays that page's sound.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }
            @Override
            public void onPageSelected(int position) {
                updatePage(position);
                playSound(painting.get(position).getSoundPath());
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
        pager.setCurrentItem(0);
        // A new ViewPager is already at item 0, so setCurrentItem(0) does not report a selection,
        // and the first sound is started here directly.
        playSound(painting.get(0).getSoundPath());
    }

    private void initPlayer() {
        if (player == null) {
            player = new AudioPlayer(this);
        }
    }

    /**
     * An empty or null path is ignored. Otherwise the current sound stops before the new asset URI
     * is set and played, so only one page's audio plays at a time.
     */
    protected void playSound(String path) {
        if (!TextUtils.isEmpty(path)) {
            if (player == null) {
                initPlayer();
            }
            player.stop();
            player.setDataSource("file:///android_asset/" + path);
            player.play();
            Logger.debug(tag + " startPlay********path=" + path);
        }
    }

    /**
     * Hides the left arrow on the first page and the right arrow on the last. For example, 5
     * pictures plus the trailing page give a count of 6, so the right arrow hides at page 5. The
     * hint shows only on that last page while nothing can be undone.
     */
    private void updatePage(int page) {
        currentPage = page;
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        if (currentPage <= 0) {
            leftButton.setVisibility(View.INVISIBLE);
        }
        if (currentPage >= painting.count() - 1) {
            rightButton.setVisibility(View.INVISIBLE);
        }

        if (drawView.getUndoCount() == 0 && page == painting.count() - 1) {
            suggestView.setVisibility(View.VISIBLE);
        } else {
            suggestView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.btn_share, R.id.btn_back_up, R.id.btn_re_do, R.id.btn_save, R.id.btn_clear,
        R.id.btn_play_voice, R.id.btn_color})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // These buttons only move the pager, and onPageSelected then runs updatePage and
                // plays the sound.
                if (currentPage > 0) {
                    currentPage--;
                    pager.setCurrentItem(currentPage);
                }
                break;
            case R.id.btn_right:
                // The lower bound keeps a negative currentPage from stepping to the right.
                if (currentPage < painting.count() - 1 && currentPage >= 0) {
                    currentPage++;
                    pager.setCurrentItem(currentPage);
                }
                break;

            case R.id.btn_share: share(); break;

            case R.id.btn_back_up:
                // Undo, redo and clear act on the drawing surface, whose count callbacks then
                // refresh the counters, the hint and saved.
                drawView.undoLast();
                break;

            case R.id.btn_re_do:
                drawView.redoLast();
                break;

            case R.id.btn_save:
                savePainting();
                break;

            case R.id.btn_clear:
                drawView.clearDrawAndHistory();
                break;

            case R.id.btn_play_voice:
                // Replays the sound of the page that currentPage points to.
                playSound(painting.get(currentPage).getSoundPath());
                break;

            default:
                break;
        }
    }

    /**
     * Captures drawingLayout through its drawing cache and writes the bitmap to the gallery,
     * asking for storage permission first if it is missing. The white background is set only for
     * the capture, so the image has a white background, and is removed right after. Every branch
     * turns the drawing cache off again, but only after the save or refusal, so the bitmap is used
     * while the cache is still on.
     */
    private void savePainting() {
        // An empty undo history counts as nothing to save.
        if (drawView.getUndoCount() == 0) {
            showToast("目前没有作品，不用保存");
            return;
        }

        drawingLayout.setBackgroundColor(Color.WHITE);
        drawingLayout.setDrawingCacheEnabled(true);
        //生成bitmap
        final Bitmap bitmap = drawingLayout.getDrawingCache();//获取当前视图的截图
        drawingLayout.setBackgroundResource(0);
        if (bitmap == null) {
            drawingLayout.setDrawingCacheEnabled(false);
            return;
        }

        if (PermissionUtils.canWriteSdCard(activity)) {
            String filePath = ImageUtils.saveBitmapToGallery(activity, bitmap, null);
            // A returned path that starts with "error" means the save failed, and that string is
            // shown as the error code.
            if (!filePath.startsWith("error")) {
                saved = true;
                ToastUtil.showMessage(activity, "图片已保存到目录：" + filePath);
            } else {
                ToastUtil.showMessage(activity, "保存失败，错误码：" + filePath);
            }
            drawingLayout.setDrawingCacheEnabled(false);
            return;
        }

        // When write access is missing, a dialog explains why, and only confirming it starts the
        // permission request; cancelling just turns the cache off.
        AlertDialogUtil.AlertDialogConfig dialogConfig = new AlertDialogUtil.AlertDialogConfig(
            "保存图片功能需要存储空间访问权限\n为了保护您的隐私需要您点击‘确定’后同意权限申请我们才有权保存哟。",
            true, true, true, true, new ButtonListener() {
            @Override
            public void onConfirm(DialogHolder holder) {
                XXPermissions.with(activity)
                    .permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .request(new OnPermission() {
                        @Override
                        public void hasPermission(List<String> permissions, boolean all) {
                            // Saves the bitmap captured before the dialog, once the permission
                            // request reports back.
                            String filePath = ImageUtils.saveBitmapToGallery(activity, bitmap, null);
                            if (!filePath.startsWith("error")) {
                                saved = true;
                                ToastUtil.showMessage(activity, "图片已保存到目录：" + filePath);
                            } else {
                                ToastUtil.showMessage(activity, "保存失败，错误码：" + filePath);
                            }
                            drawingLayout.setDrawingCacheEnabled(false);
                        }

                        @Override
                        public void noPermission(List<String> permissions, boolean all) {
                            ToastUtil.show(activity, "没打开存储权限我们无法保存图片");
                            drawingLayout.setDrawingCacheEnabled(false);
                        }
                    });
            }

            @Override
            public void onCancel(DialogHolder holder) {
                drawingLayout.setDrawingCacheEnabled(false);
            }
        });
        AlertDialogUtil.showConfigured(activity, dialogConfig);
    }

    @Override
    public void backOnClick(View view) {
        // The title-bar back button and the hardware back key both go through exitWithConfirm.
        exitWithConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        // Only the ACTION_DOWN of the back key is taken here; all other keys keep the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithConfirm();
            processed = true;
        } else {
            processed = super.onKeyDown(keyCode, event);
        }
        return processed;
    }

    /**
     * Stops the music, then finishes at once if the drawing is saved or empty. Otherwise it asks
     * the user: choosing save calls savePainting without finishing, so the user stays on the page,
     * and choosing not to save finishes at once.
     */
    private void exitWithConfirm() {
        MusicPlayer.stop(activity);
        if (saved || drawView.getUndoCount() == 0) {
            finish();
            return;
        }

        AlertDialogUtil.AlertDialogConfig dialogConfig = new AlertDialogUtil.AlertDialogConfig(
            "您的作品没有保存\n需要保存吗？",
            true, true, true, true, new ButtonListener() {
            @Override
            public void onConfirm(DialogHolder holder) {
                savePainting();
            }

            @Override
            public void onCancel(DialogHolder holder) {
                finish();
            }
        });
        dialogConfig.confirmText = "保存";
        dialogConfig.cancelText = "不保存";
        AlertDialogUtil.showConfigured(activity, dialogConfig);
    }

    private void onPageIdle(int position) {
    }

    private void share() {
    }

    /**
     * Shows one Picture taken from its arguments: the image from assets, or a transparent
     * placeholder when the image path is empty, with the content text below it.
     */
    public static class PictureFragment extends Fragment {
        public static final String PAINTING_ACTIVITY_KEY = "paintingActivity";
        public static final String PICTURE_KEY = "picture";
        private Bitmap pictureBitmap = null;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Picture picture = (Picture) getArguments().getSerializable(PICTURE_KEY);
            View pictureView = inflater.inflate(R.layout.fragment_picture, container, false);
            ImageView imageView = (ImageView) pictureView.findViewById(R.id.imageViewPicture);
            try {
                // Opens and closes the asset only as a check; an IOException is printed and the
                // view is built anyway.
                getActivity().getAssets().open(picture.getImagePath()).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(picture.getImagePath())) {
                pictureBitmap = AssetUtil.loadAssetBitmap(getActivity(), picture.getImagePath());
                imageView.setImageBitmap(pictureBitmap);
            } else {
                imageView.setImageResource(R.drawable.img_transparent);
            }

            TextView textView = (TextView) pictureView.findViewById(R.id.textViewPictureContent);
            ViewStyler.apply(textView);
            if (!TextUtils.isEmpty(picture.getContent())) {
                // The order goes in front of the content, for example "3. Draw the ears"; with
                // empty content the text is cleared.
                textView.setText(String.format("%d. %s", picture.getOrder(), picture.getContent()));
            } else {
                textView.setText("");
            }

            return pictureView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // pictureBitmap stays null on a page with no image, and the isRecycled check keeps a
            // bitmap from being recycled twice.
            if (pictureBitmap != null && !pictureBitmap.isRecycled()) {
                pictureBitmap.recycle();
                System.gc();
            }
        }
    }

    /**
     * Builds a new PictureFragment for each position and passes its Picture as a Serializable
     * argument; the count includes the trailing empty page.
     */
    public class PaintingPagerAdapter extends FragmentPagerAdapter {

        private Painting painting;

        public PaintingPagerAdapter(FragmentManager fm, Painting painting) {
            super(fm);
            this.painting = painting;
        }

        @Override
        public Fragment getItem(int position) {

            Picture picture = painting.get(position);

            Bundle argument = new Bundle();
            argument.putSerializable(PictureFragment.PICTURE_KEY, picture);
            Fragment fragment = new PictureFragment();
            fragment.setArguments(argument);

            return fragment;
        }

        @Override
        public int getCount() {
            return painting.count();
        }
    }
}
