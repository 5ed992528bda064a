/*
 * Lists scene categories: it downloads sceneCategory.json to local storage, parses it with Gson
 * into a list of SceneCategory, fills the list adapter and scrolls to the index passed in the
 * intent. If parsing yields no categories, it shows a toast and closes the screen.
 */
package com.talmetor.english.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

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
import com.talmetor.english.adapter.SceneListAdapter;
import com.talmetor.english.model.scene.SceneCategory;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage2.SceneFileManager;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

public class SceneListActivity extends AppBaseActivity {
    @ViewId(R.id.lv_categorys)
    ListView categoryListView;
    @ViewId(R.id.tv_title)
    TextView titleView;

    private List<SceneCategory> categories;
    private SceneListAdapter adapter;
    /**
     * Row to scroll to after loading, read from the key_defindex extra; 0 when the extra is
     * absent.
     */
    public int defIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cj_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defIndex = getIntent().getIntExtra(defIndexKey, 0);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        // categories is still null here because initData runs after initView; the adapter receives
        // the parsed list later through setSceneCategories.
        adapter = new SceneListAdapter(activity, categories);
        categoryListView.setAdapter(adapter);
        titleView.setText("场景列表");
    }

    private void initData() {
        String path = ApiUrls.SCENE_RESOURCE_DIR + "json/sceneCategory.json";
        // The URL and the local target share the json/sceneCategory.json suffix, one under
        // SCENE_RESOURCE_DIR and the other under SceneFileManager's root dir.
        final String toPath = SceneFileManager.getRootDir() + "json/sceneCategory.json";
        DownloadUtils.downloadFile(path, toPath, 1, 100, new FileDownloadListener() {

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                parseCategories(toPath);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed download still parses whatever is stored at toPath, so an earlier copy
                // can be used.
                parseCategories(toPath);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });
    }

    private void parseCategories(String path) {
        try {
            String json = FileUtils.readStringFromFile(new File(path));
            Gson gson = new Gson();
            Type type = new TypeToken<List<SceneCategory>>() {
            }.getType();
            categories = gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // This is also reached after a parse error, since the catch only logs. Null or zero
        // categories give the toast and finish; otherwise the list scrolls to defIndex, so 2
        // scrolls to the third row.
        if (categories == null || categories.size() == 0) {
            showToast("场景栏目数据获取失败");
            finish();
        } else {
            adapter.setSceneCategories(categories);
            categoryListView.smoothScrollToPosition(defIndex);
        }

    }

    /**
     * Callers put the starting row under this key, and onCreate reads it.
     */
    public static final String defIndexKey = "key_defindex";
}
