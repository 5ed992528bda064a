/*
 * Shows one scene: it takes the SceneItem from the intent, downloads that scene's JSON file,
 * parses it with Gson into a SceneDetail and hands it to SceneView. A native ad fills the ad
 * container while the screen is in front and is cleaned up when the screen pauses.
 */
package com.talmetor.english.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.ad.AdManager;
import com.talmetor.english.model.scene.SceneDetail;
import com.talmetor.english.model.scene.SceneItem;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage2.SceneFileManager;
import com.talmetor.english.view.SceneView;

import java.io.File;
import java.lang.reflect.Type;

public class SceneDetailActivity extends AppBaseActivity {

    @ViewId(R.id.sence_view)
    SceneView sceneView;
    @ViewId(R.id.btn_back) Button backButton;
    @ViewId(R.id.rl_ad) RelativeLayout adContainer;

    private SceneDetail sceneDetail;
    private SceneItem sceneItem;
    /**
     * Intent extra key under which callers must put a Serializable SceneItem; initData
     * dereferences it without a null check.
     */
    public static final String sceneItemKey = "SceneItem";

    @Override
    protected int getLayoutId() {
        // requestWindowFeature must run before the content view is set, so the title bar is
        // removed and full screen is set here, before the layout id is returned.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_cj_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sceneItem = (SceneItem) getIntent().getSerializableExtra(sceneItemKey);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scene view after the base class's onDestroy.
        sceneView.release();
    }

    private void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The container is visible only when showNativeExpressView reports that an ad was placed;
        // onPause cleans the ad, so the next resume places it again.
        boolean show = AdManager.getInstance().showNativeExpressView(activity, adContainer);
        adContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().cleanNativeExpressView(activity);

    }

    private void initData() {
        final String id = sceneItem.getId();
        // For id "12" the URL ends in json/12.json under SCENE_RESOURCE_DIR, and the file is saved
        // to SceneFileManager.getJsonPath("12").
        String url = ApiUrls.SCENE_RESOURCE_DIR + "json/" + id + ".json";
        DownloadUtils.downloadFile(url, SceneFileManager.getJsonPath(id), 1, 100, new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                parseSceneDetail(id);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download still parses the local file at the same path, so a copy from
                // an earlier successful download can still fill the view.
                parseSceneDetail(id);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    private void parseSceneDetail(String id) {
        String path = SceneFileManager.getJsonPath(id);
        try {
            String json = FileUtils.readStringFromFile(new File(path));
            Gson gson = new Gson();
            Type type = new TypeToken<SceneDetail>() {

            }.getType();
            // Only JsonSyntaxException is caught; when parsing fails, sceneDetail keeps its
            // previous value and setData is skipped.
            sceneDetail = gson.fromJson(json, type);
            sceneView.setData(sceneDetail, activity);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }
}
