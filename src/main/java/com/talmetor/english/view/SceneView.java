/*
 * Builds an interactive scene at runtime. A full-size background comes first, then decorative
 * images and tappable word images placed by coordinates from a 640 by 360 design space, scaled to
 * the actual size. setData does all the building and starts the guide audio. Tapping a word pulses
 * it and opens a WordDialog, whose play requests come back through playListener. All playback goes
 * through playMp3 on the single player created in init, and release frees that player.
 */
package com.talmetor.english.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinotia.base.player.audio.AudioPlayer;
import com.brinotia.base.player.audio.Player;
import com.brinotia.base.player.audio.PlayerEvent;
import com.brinotia.base.player.audio.PlayerListener;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.download.DownloadUtils;
import com.brinotia.base.util.image.DisplayOptions;
import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.scene.SceneDetail;
import com.talmetor.english.model.scene.WordContent;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage2.SceneFileManager;
import com.talmetor.english.view.dialog.WordDialog;

import java.util.ArrayList;
import java.util.List;

public class SceneView extends RelativeLayout {
    private static final String TAG = SceneView.class.getSimpleName();

    private Context context;
    private Activity activity;

    private ImageView bgImageView;
    private List<ImageView> wordViews = new ArrayList<>();

    private SceneDetail sceneDetail;

    private int screenWidth;
    private int screenHeight;
    /**
     * Word positions and sizes are given in this 640 by 360 design space and scaled to the real
     * size by scaleWidth and scaleHeight.
     */
    private final int designWidth = 640;
    private final int designHeight = 360;


    Player player;

    public SceneView(Context context) {
        super(context);
        init(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SceneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        player = new AudioPlayer(context);
        player.setPlayerListener(new PlayerListener() {
            @Override
            public void onPlayerEvent(PlayerEvent event) {
                switch (event.getParam2()) {
                    default:
                }
            }
        });
    }

    /**
     * Stops and frees the shared player; the host should call this when the scene is left, since
     * nothing here does it.
     */
    public void release() {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    /**
     * Adds views on every call, so calling it twice would stack a second scene over the first.
     */
    public void setData(SceneDetail sceneDetail, Activity activity) {
        this.sceneDetail = sceneDetail;
        this.activity = activity;

        // With no scene data, the host activity is finished and the user is told to check the
        // network.
        if (sceneDetail == null) {
            activity.finish();
            ToastUtil.showToast(activity, "场景数据加载失败，请检查网络");
        } else {

            // 绘制背景图
            bgImageView = new ImageView(context);
            LayoutParams bgParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            bgImageView.setLayoutParams(bgParams);
            bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(bgImageView);
            loadImage(bgImageView, sceneDetail.getBgImageUrl());

            // Plays the guide audio from the local file if it is cached; otherwise it streams from
            // the server and downloads a copy.
            String url = sceneDetail.getGuideAudioUrl();
            // 每次进去主动播放一遍语音
            playMp3(SceneFileManager.getFilePath(url), ApiUrls.SCENE_RESOURCE_DIR + url, SceneFileManager.isVoiceCached(url));

            // 根据实际的背景图的比例改变单词的比例
            screenWidth = bgImageView.getWidth() > 0 ? bgImageView.getWidth() : DisplayUtil.getScreenWidth(context);
            // The background view was added in this same call and has not been laid out, so its
            // size is normally 0 and the screen size is used. Both fields must be set before any
            // scaling below.
            screenHeight = bgImageView.getHeight() > 0 ? bgImageView.getHeight() : DisplayUtil.getScreenHeight(context);

            // 绘制其他图
            if (!CollectionUtils.isCollectionEmpty(sceneDetail.getElseContentList())) {
                for (WordContent wordContent : sceneDetail.getElseContentList()) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image is sized and offset by its scaled design coordinates, so the
                    // layout keeps its proportions on any screen.
                    LayoutParams layoutParams = new LayoutParams(scaleWidth(wordContent.getWidth()), scaleHeight(wordContent.getHeight()));
                    layoutParams.leftMargin = scaleWidth(wordContent.getLeft());
                    layoutParams.topMargin = scaleHeight(wordContent.getTop());
                    imageView.setLayoutParams(layoutParams);
                    addView(imageView);

                    loadImage(imageView, wordContent.getImageUrl());
                }
            }

            // 绘制单词图
            if (!CollectionUtils.isCollectionEmpty(sceneDetail.getWordContentList())) {
                for (WordContent wordContent : sceneDetail.getWordContentList()) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    LayoutParams layoutParams = new LayoutParams(scaleWidth(wordContent.getWidth()), scaleHeight(wordContent.getHeight()));
                    layoutParams.leftMargin = scaleWidth(wordContent.getLeft());
                    layoutParams.topMargin = scaleHeight(wordContent.getTop());
                    imageView.setLayoutParams(layoutParams);
                    // The tag keeps the word's content on the view, and wordViews keeps every word
                    // view created.
                    imageView.setTag(wordContent);
                    wordViews.add(imageView);
                    addView(imageView);

                    loadImage(imageView, wordContent.getImageUrl());

                    // Each tap pulses the view over 2.5 s, repeated once, and opens the word
                    // dialog for the WordContent captured in this loop pass.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 点击单词时播放2.5秒动画并弹出单词对话框
                            AnimationBuilder animation = ViewAnimator.animate(new View[]{v}).duration(2500L);
                            animation.repeatCount(1);
                            animation.pulse().start();
                            showWordDialog(wordContent);
                        }
                    });
                }
            }

        }

    }

    /**
     * Multiplies before dividing to keep precision; for example, x = 100 on a 1920 px width gives
     * 100 * 1920 / 640 = 300.
     */
    private int scaleWidth(int width) {
        return width * screenWidth / designWidth;
    }

    /**
     * For example, y = 90 on a 1080 px height gives 90 * 1080 / 360 = 270.
     */
    private int scaleHeight(int height) {
        return height * screenHeight / designHeight;
    }

    private void showWordDialog(final WordContent content) {
        WordDialog.create(activity).show(content, playListener);
    }

    /**
     * Builds the server URL from the scene resource directory. The local path comes from
     * getFilePath(url), while the cache check uses the mp3 or voice test according to isMp3.
     */
    WordDialog.OnPlayListener playListener = new WordDialog.OnPlayListener() {
        @Override
        public void onPlay(String url, boolean isMp3) {
            String serverMp3Url = ApiUrls.SCENE_RESOURCE_DIR + url;
            String localPath = isMp3 ? SceneFileManager.getFilePath(url) : SceneFileManager.getFilePath(url);
            boolean ifCache = isMp3 ? SceneFileManager.isMp3Cached(url) : SceneFileManager.isVoiceCached(url);
            playMp3(localPath, serverMp3Url, ifCache);
        }
    };

    /**
     * Plays the local file when cached, otherwise the server URL. An uncached file is also
     * downloaded to localPath so the next play can use it.
     */
    private void playMp3(String localPath, String serverMp3Url, boolean isCached) {
        String datasource = isCached ? localPath : serverMp3Url;
        player.setDataSource(datasource);
        player.play();

        Logger.debug(TAG + " playMp3ByUrl " + isCached + " localPath=" + localPath + " serverMp3Url=" + serverMp3Url);

        if (!isCached) {
            DownloadUtils.download(serverMp3Url, localPath, 2, 100, null);
        }
    }

    /**
     * An empty URL leaves the view untouched; nothing is cancelled or cleared.
     */
    private void loadImage(ImageView view, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            final String imgLoadUrl = ApiUrls.SCENE_RESOURCE_DIR + imageUrl;
            ImageLoader.getInstance().displayImage(imgLoadUrl, view,
                    DisplayOptions.failAndLoadingOptions(true, true, R.drawable.ic_lode_fail, R.drawable.ic_loading));
        }
    }

}
