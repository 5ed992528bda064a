/*
 * Shows a grid of picture books for the current level and opens a book's detail screen on tap.
 * onCreate reads the level and sets up the adapter. It then downloads the level's category.json to
 * a local path and parses that file into the books list; if nothing usable loads, it shows a toast
 * and finishes. refreshStudyState runs after loading and again in each onResume. It copies each
 * book's study progress and test score from TestScoreManager into the book objects and redraws the
 * grid. BookGridAdapter reads those fields to draw each cell's title, stars, studied icon and
 * cover.
 */
package com.talmetor.english.activity.hbbook;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.FileUtils;
import com.brinotia.base.util.download.DownloadUtils;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.image.DisplayOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.model.huiben.HuiBenBook;
import com.talmetor.english.model.huiben.HuiBenStudyTest;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.storage.TestScoreManager;
import com.talmetor.english.storage2.BookFileManager;
import com.talmetor.english.view.StarsView;

import java.io.File;
import java.util.List;

/**
 * Description: 绘本分类列表
 */
public class BookListActivity extends AppBaseActivity {

    @ViewId(value = R.id.gv_books)
    GridView bookGrid;

    /**
     * Stays null until loadBookList parses the file; refreshStudyState then writes isStudy and
     * testScore into these same objects, which the adapter reads when drawing.
     */
    private List<HuiBenBook> books; // 需要显示的书本列表
    private BookGridAdapter adapter;

    public String level = "1"; // 指明所操作的绘本等级，便于本地书籍文件操作，默认为1级

    @Override
    protected int getLayoutId() {
        return R.layout.act_book_gird;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Replaces the default level before initData runs, because initData puts it into both the
        // download URL and the local file path.
        level = BookFileManager.bookVersion;
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStudyState();
    }

    private void initView() {
        adapter = new BookGridAdapter();
        bookGrid.setAdapter(adapter);
        bookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid has no items while books is null, since getCount then returns 0, so a
                // click always finds a loaded list here.
                HuiBenBook book = books.get(position);
                Intent intent = new Intent(activity, BookMessageActivity.class);
                intent.putExtra(BookMessageActivity.EXTRA_BOOK, book);
                startActivity(intent);
            }
        });
    }

    private void initData() {// 根据等级加载绘本数据
        // Remote and local paths share the relative part level/category.json; with level "1" both
        // end in 1/category.json.
        String bookListUrl = ApiUrls.BOOK_RESOURCE_DIR + level + "/category.json";
        final String bookListPath = BookFileManager.getRootDir() + level + "/category.json";
        // Both completed() and error() read the same local file, so a failed download still shows a
        // list saved earlier; with no usable file, loadBookList closes the screen.
        DownloadUtils.downloadFile(bookListUrl, bookListPath, 1, 100, new FileDownloadListener() {

            @Override
            protected void completed(BaseDownloadTask task) {
                loadBookList(bookListPath);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                loadBookList(bookListPath);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }

            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }
        });
    }

    private void loadBookList(String bookListPath) {
        try {
            String json = FileUtils.readStringFromFile(new File(bookListPath));
            // A malformed file throws JsonSyntaxException, which is only logged, so books keeps
            // its earlier value and the check below decides what happens.
            books = new Gson().fromJson(json, new TypeToken<List<HuiBenBook>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A null or empty list closes the screen; the return keeps refreshStudyState from running
        // on an activity that is finishing.
        if (books == null || books.size() == 0) {
            showToast("书本列表数据获取失败");
            finish();
            return;
        }
        refreshStudyState();
    }

    private void refreshStudyState() {
        // onResume also calls this, including before the download has ended, so it does nothing
        // until books holds entries.
        if (books == null || books.size() == 0)
            return;
        List<HuiBenStudyTest> studyTests = TestScoreManager.getInstance().getAllHuiBenStudyTests(level);
        if (!CollectionUtils.isCollectionEmpty(studyTests)) {
            for (HuiBenBook book : books) {
                for (HuiBenStudyTest test : studyTests) {
                    // Tests are matched to books by id, and break keeps only the first matching
                    // test; a book with no test keeps its current isStudy and testScore.
                    if (book.getId().equals(test.getBookId())) {
                        // studyPos must be positive and at least total - 1: with total 10,
                        // studyPos 9 gives true and 8 gives false, while studyPos 0 is false even
                        // when total is 1.
                        book.isStudy = test.studyPos > 0 && test.studyPos >= test.total - 1;
                        book.testScore = test.getTestScore();
                        break;
                    }
                }
            }
        }
        // Redraws even when no tests were found, so the grid shows its items as soon as the list
        // has loaded.
        adapter.notifyDataSetChanged();
    }

    class BookGridAdapter extends BaseAdapter {

        private int itemWidth;
        private int itemHeight;

        public BookGridAdapter() {
            // Multiplying before the integer division keeps precision: on a screen 1080 pixels
            // wide, the item is 1080 * 26 / 100 = 280 pixels wide and (int) (280 * 1.1) = 308
            // pixels high.
            itemWidth = DisplayUtil.getScreenWidth(BookListActivity.this.activity) * 26 / 100;// 宽度占屏幕的26%
            itemHeight = (int) (itemWidth * 1.1); // 高度为宽度的1.1倍
        }

        @Override
        public int getCount() {
            return books == null ? 0 : books.size();
        }

        @Override
        public Object getItem(int position) {
            return books == null ? null : books.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(BookListActivity.this.activity).inflate(R.layout.item_book_list_grid, parent, false);
                holder = new GridItemHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GridItemHolder) convertView.getTag();
            }

            // A view inflated against the parent already carries layout params, so they can be
            // resized here; this also runs for recycled views, so every cell gets the same size.
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            convertView.setLayoutParams(params);

            HuiBenBook item = (HuiBenBook) getItem(position);
            holder.stars.setVisibility(View.VISIBLE);
            int stars = 0;
            // Scores map to stars: exactly 100 gives 3, 60 to 99 gives 2, 30 to 59 gives 1, and
            // anything lower gives 0, so a score of 75 shows 2 stars.
            int score = item.testScore;
            if (score == 100)
                stars = 3;
            else if (score >= 60)
                stars = 2;
            else if (score >= 30)
                stars = 1;
            holder.stars.setStars(stars);
            holder.title.setText(item.getTitle());
            holder.stateIcon.setVisibility(item.isStudy ? View.VISIBLE : View.INVISIBLE);
            // 显示封面图片
            String url = item.getCimg();
            if (!TextUtils.isEmpty(url)) {
                // Cover files sit under the book's folder for the level: level "1", id "b7" and
                // cover "c.png" give BOOK_RESOURCE_DIR + "1/b7/c.png".
                url = ApiUrls.BOOK_RESOURCE_DIR + level + "/" + item.getId() + "/" + url;
                ImageLoader.getInstance().displayImage(url, holder.cover, DisplayOptions.roundedOptions(10));
            } else {
                // A recycled view may still have a load pending from an earlier item; cancelling
                // it and clearing the drawable keeps that old cover from appearing here.
                ImageLoader.getInstance().cancelDisplayTask(holder.cover);
                holder.cover.setImageDrawable(null);
            }
            return convertView;
        }

        class GridItemHolder {
            @ViewId(value = R.id.iv_icon)
            ImageView cover;
            @ViewId(value = R.id.tv_name)
            TextView title;
            @ViewId(value = R.id.iv_state)
            ImageView stateIcon;
            @ViewId(value = R.id.stars_view)
            StarsView stars;

            GridItemHolder(View v) {
                // Fills the four annotated fields from the inflated item view, so the holder is
                // ready before getView reads it.
                ViewInjector.bindView(this, v);
            }
        }
    }
}
