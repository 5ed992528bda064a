/*
 * Lists the card categories and their subcategories with study and test status. onCreate attaches
 * an adapter before any data exists, then downloads the category JSON to a local file. On
 * completion or error, parseCategories reads whatever file is there and closes the screen if
 * nothing parses. refreshList merges saved study progress and test scores from TestScoreManager
 * into each subcategory and hands the list to the adapter. onResume calls it again, so progress
 * made on the detail screen shows on return.
 */
package com.talmetor.english.activity.card;

import android.os.Bundle;
import android.widget.ListView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.adapter.CardListAdapter;
import com.talmetor.english.model.card.CardCategory;
import com.talmetor.english.model.card.CardStudyTest;
import com.talmetor.english.model.card.CardSubCategory;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.storage2.CardFileManager;

import java.io.File;
import java.util.List;

public class CardListActivity extends AppBaseActivity {

    /**
     * Boolean extra forwarded to the adapter; it is false when absent.
     */
    public static final String KEY_ISTEST = "key_istest";

    @ViewId(R.id.lv_categorys)
    ListView listView;

    private List<CardCategory> categories;
    private CardListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        boolean istest = getIntent().getBooleanExtra(KEY_ISTEST, false);
        // categories is still null here; the adapter receives the data later through
        // setCategories.
        adapter = new CardListAdapter(activity, istest, categories);
        listView.setAdapter(adapter);
    }

    private void initData() {
        final String url = ApiUrls.BASE_URL + "json/cardCategory.json";
        final String path = CardFileManager.getRootDir() + "json/cardCategory.json";
        DownloadUtils.download(url, path, 1, 100, new FileDownloadListener() {
            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                parseCategories(path);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable throwable) {
                // Errors still parse the local path, so a previously downloaded file keeps the
                // list usable.
                parseCategories(path);
            }
        });
    }

    private void parseCategories(String path) {
        try {
            String json = FileUtils.readStringFromFile(new File(path));
            Gson gson = new Gson();
            categories = gson.fromJson(json, new TypeToken<List<CardCategory>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (categories == null || categories.size() == 0) {
            showToast("卡片栏目数据获取失败");
            finish();
        } else {
            refreshList();
        }
    }

    private void refreshList() {
        // onResume can run before the download finishes, when there is nothing to merge yet.
        if (categories == null || categories.size() == 0) {
            return;
        }
        List<CardStudyTest> studyInfos = TestScoreManager.getInstance().getAllCardStudyTests();
        if (!CollectionUtils.isCollectionEmpty(studyInfos)) {
            for (CardCategory c : categories) {
                for (CardSubCategory sc : c.getTypeList()) {
                    for (CardStudyTest studyTest : studyInfos) {
                        // Each subcategory takes the first study record with a matching id.
                        if (sc.getId() == studyTest.getSubCatId()) {
                            // A subcategory counts as studied once studyPos reaches the last
                            // index, e.g. with 10 cards studyPos 9 qualifies and 8 does not;
                            // studyPos must also be above 0, so a one-card subcategory never
                            // qualifies.
                            sc.isStudy = studyTest.studyPos > 0 && studyTest.studyPos >= studyTest.total - 1 ? true : false;
                            sc.testScore = studyTest.getTestScore();
                            break;
                        }
                    }
                }
            }
        }
        adapter.setCategories(categories);
    }

}
