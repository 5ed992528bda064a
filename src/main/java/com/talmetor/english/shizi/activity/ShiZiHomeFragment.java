/*
 * Builds the character-learning home tab: four feature tiles, recommendation tiles and a paged
 * grid of words read from ShiZhiDao. onCreateView injects the annotated views, initView fills the
 * tiles and creates the word adapter, and updatePaging restores the saved page, computes the page
 * count and loads that page. curPage and totalPage are shared by the prev/next buttons in onClick
 * and by loadWords, which clamps curPage before each query. Tapping a word opens
 * WordDetailActivity with the current page's list and stores curPage through SzPrefs, so the next
 * updatePaging reopens the same page.
 */
package com.talmetor.english.shizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.Logger;
import com.talmetor.english.R;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.security.crypto.EncryptedImageLoader;
import com.talmetor.english.shizi.db.ShiZhiDao;
import com.talmetor.english.shizi.activity.card.SZCardCategoryActivity;
import com.talmetor.english.shizi.activity.pinyin.PinYinListActivity;
import com.talmetor.english.shizi.activity.poem.SZPoemListActivity;
import com.talmetor.english.shizi.activity.story.SZStoryListActivity;
import com.talmetor.english.shizi.adapter.FragHomeWordAdapter;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.io.Serializable;
import java.util.List;

public class ShiZiHomeFragment extends BaseTabFragment {

    View rootView;

    @ViewId(value = R.id.rl_search) RelativeLayout searchLayout;

    @ViewId(value = R.id.rl_cuotiben) RelativeLayout mistakeBookLayout;

    @ViewId(value = R.id.tv_course_name) TextView courseName;

    @ViewId(value = R.id.btn_pre) Button btnPre;
    @ViewId(value = R.id.btn_next) Button btnNext;

    @ViewId(value = R.id.tv_lianxi) TextView lianxiText;
    @ViewId(value = R.id.btn_lianxi) Button lianxiButton;


    @ViewId(value = R.id.ic_item1) ImageView item1Icon;
    @ViewId(value = R.id.tv_item_name_1) TextView item1Name;
    @ViewId(value = R.id.tv_item_namepy_1) TextView item1Pinyin;


    @ViewId(value = R.id.rl_item1) RelativeLayout item1Layout;

    @ViewId(value = R.id.ic_item2) ImageView item2Icon;
    @ViewId(value = R.id.tv_item_name_2) TextView item2Name;
    @ViewId(value = R.id.tv_item_namepy_2) TextView item2Pinyin;
    @ViewId(value = R.id.rl_item2) RelativeLayout item2Layout;

    @ViewId(value = R.id.ic_item3) ImageView item3Icon;
    @ViewId(value = R.id.tv_item_name_3) TextView item3Name;
    @ViewId(value = R.id.tv_item_namepy_3) TextView item3Pinyin;
    @ViewId(value = R.id.rl_item3) RelativeLayout item3Layout;

    @ViewId(value = R.id.ic_item4) ImageView item4Icon;
    @ViewId(value = R.id.tv_item_name_4) TextView item4Name;
    @ViewId(value = R.id.tv_item_namepy_4) TextView item4Pinyin;
    @ViewId(value = R.id.rl_item4) RelativeLayout item4Layout;


    /* recom area*/
    @ViewId(value = R.id.rl_recom_item1) PercentRelativeLayout recomItem1;
    @ViewId(value = R.id.ic_recomitem_1) ImageView recomIcon1;
    @ViewId(value = R.id.tv_recomitem_name1) TextView recomName1;

    @ViewId(value = R.id.rl_recom_item2) PercentRelativeLayout recomItem2;
    @ViewId(value = R.id.ic_recomitem_2) ImageView recomIcon2;
    @ViewId(value = R.id.tv_recomitem_name2) TextView recomName2;

    @ViewId(value = R.id.rl_recom_item3) PercentRelativeLayout recomItem3;
    @ViewId(value = R.id.ic_recomitem_3) ImageView recomIcon3;
    @ViewId(value = R.id.tv_recomitem_name3) TextView recomName3;

    @ViewId(value = R.id.rl_recom_item4) PercentRelativeLayout recomItem4;
    @ViewId(value = R.id.ic_recomitem_4) ImageView recomIcon4;
    @ViewId(value = R.id.tv_recomitem_name4) TextView recomName4;

    @ViewId(value = R.id.rl_recom_item5) PercentRelativeLayout recomItem5;
    @ViewId(value = R.id.ic_recomitem_5) ImageView recomIcon5;
    @ViewId(value = R.id.tv_recomitem_name5) TextView recomName5;

    @ViewId(value = R.id.rl_hot_items) PercentRelativeLayout hotItems;
    @ViewId(value = R.id.tv_hot_rcommend) TextView hotRecommendTitle;

    @ViewId(value = R.id.gv_new_word) GridView newWordGrid;
    private FragHomeWordAdapter wordAdapter;
    private List<ShiZhi> shiZhis;

    /**
     * 1-based page shown in the grid; loadWords keeps it within 1..totalPage, and it is persisted
     * only when a word is tapped.
     */
    private int curPage = 1;
    /**
     * Page count derived in updatePaging; it stays 1 until that first runs.
     */
    private int totalPage = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_shizi, null, false);
        // Binding must come before initView, which dereferences the injected fields.
        ViewInjector.bindView(this, rootView);
        initView(rootView);
        // updatePaging must follow initView because loadWords calls wordAdapter.setWords; run
        // earlier, wordAdapter would still be null.
        updatePaging();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets each tile's background as a normal/pressed pair, its icon and its labels, then wires
     * the word grid. On first creation the adapter is built with shiZhis still null; the real page
     * list arrives later through setWords in loadWords.
     */
    protected void initView(View rootView) {
        Logger.error(TAG + "  initView activity=" + activity);

        EncryptedImageLoader.setStateBackgroundFromResources(item1Layout, R.drawable.itembg_main_1_normal, R.drawable.itembg_main_1_press);

        EncryptedImageLoader.setStateBackgroundFromResources(item2Layout, R.drawable.itembg_main_2_normal, R.drawable.itembg_main_2_press);

        EncryptedImageLoader.setStateBackgroundFromResources(item3Layout, R.drawable.itembg_main_3_normal, R.drawable.itembg_main_3_normal);

        EncryptedImageLoader.setStateBackgroundFromResources(item4Layout, R.drawable.itembg_main_4_normal, R.drawable.itembg_main_4_press);

        EncryptedImageLoader.setImageFromResource(item1Icon, R.drawable.icon_fun_shizi_normal);
        item1Name.setText("卡片识字");
        item1Pinyin.setText("KAPIANSHIZI");

        EncryptedImageLoader.setImageFromResource(item2Icon, R.drawable.icon_fun_pinyin_normal);
        item2Name.setText("拼音学习");
        item2Pinyin.setText("PINYINXUEXI");

        EncryptedImageLoader.setImageFromResource(item3Icon, R.drawable.icon_fun_gushi_normal);
        item3Name.setText("宝宝故事");
        item3Pinyin.setText("BAOBAOGUSHI");

        EncryptedImageLoader.setImageFromResource(item4Icon, R.drawable.icon_fun_chengyu_normal);
        item4Name.setText("古诗学习");
        item4Pinyin.setText("GUSHIXUEXI");



        EncryptedImageLoader.setImageFromResource(recomIcon1, R.drawable.icon_fun_paint_normal);
        recomName1.setText("画画");

        EncryptedImageLoader.setImageFromResource(recomIcon2, R.drawable.icon_fun_tuse_normal);
        recomName2.setText("涂色");

        EncryptedImageLoader.setImageFromResource(recomIcon3, R.drawable.icon_fun_erge_normal);
        recomName3.setText("儿歌");

        wordAdapter = new FragHomeWordAdapter(getActivity(), shiZhis);
        newWordGrid.setAdapter(wordAdapter);
        newWordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                // The detail screen gets the whole current page plus the tapped index, so it can
                // step through that page; the cast means the list returned by getPage must be
                // Serializable at runtime.
                intent.putExtra("shiZhiList", (Serializable) shiZhis);
                intent.putExtra("defultindex", position);
                startActivity(intent);
                // Storing curPage here is what lets readSavedPage restore this page the next time
                // updatePaging runs; the prev/next buttons do not store it.
                SzPrefs.putDefault(activity, SzPrefs.KEY_PAGE, curPage);
            }
        });
    }

    /**
     * Recomputes curPage and totalPage from SzPrefs and ShiZhiDao, then shows the clamped page.
     */
    public void updatePaging() {
        curPage = readSavedPage();
        // The highest id is taken as the word count, and totalPage below is its ceiling division
        // by PAGE_SIZE: with a page size of 15, 30 words give 2 pages and 31 give 3, while a count
        // of 0 gives 0 pages.
        int totalCount = ShiZhiDao.getInstance(activity).getMaxId();
        // 15 words per page
        totalPage = (totalCount % ShiZhiDao.PAGE_SIZE == 0) ? (totalCount / ShiZhiDao.PAGE_SIZE) : (totalCount / ShiZhiDao.PAGE_SIZE + 1);

        Logger.error(TAG + "  initView curPage=" + curPage + "  totalPage=" + totalPage + "  totalCount=" + totalCount);
        // loadWords clamps the restored page, so a saved page beyond the current word count falls
        // back to the last page.
        loadWords();
    }

    /**
     * Clamps curPage to 1..totalPage, fetches that page, pushes it to the adapter and shows the
     * page number in the lesson label. For example, with totalPage 4 a saved page 9 becomes 4 and
     * a page 0 becomes 1.
     */
    private void loadWords() {
        if (curPage <= 1) {
            curPage = 1;
        } else if (curPage > totalPage) {
            curPage = totalPage;
        }
        // shiZhis is replaced rather than mutated, so the grid click handler sends the list of the
        // page now shown.
        shiZhis = ShiZhiDao.getInstance(getActivity()).getPage(curPage);
        wordAdapter.setWords(shiZhis);
        courseName.setText("第" + curPage + "课");
    }

    private int readSavedPage() {
        // Falls back to page 1 when nothing has been stored yet.
        return SzPrefs.getInt(SzPrefs.KEY_PAGE, 1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(value = {R.id.btn_pre, R.id.btn_next, R.id.rl_search, R.id.rl_cuotiben, R.id.rl_item1, R.id.rl_item2,
            R.id.rl_item3, R.id.rl_item4, R.id.rl_zouxiang, R.id.rl_wenda,
            R.id.rl_boketlive, R.id.rl_tuse, R.id.rl_huapu, R.id.rl_erge, R.id.rl_geak})
    public void onClick(View view) {
        // Prev and next only move within 1..totalPage and show a toast at either end instead of
        // reloading; each tile case opens its screen with a plain Intent.
        switch (view.getId()) {
            case R.id.btn_pre:
                if (curPage <= 1) {
                    ToastUtil.showToast(getActivity(), "当前已经是第一页了");
                } else {
                    curPage--;
                    loadWords();
                }
                break;
            case R.id.btn_next:
                if (curPage >= totalPage) {
                    ToastUtil.showToast(getActivity(), "当前已经是最后一页了");
                } else {
                    curPage++;
                    loadWords();
                }
                break;
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), WordSearchActivity.class));
                break;
            case R.id.rl_cuotiben:
                startActivity(new Intent(getActivity(), ShengZiListActivity.class));
                break;
            case R.id.rl_item1:
                startActivity(new Intent(getActivity(), SZCardCategoryActivity.class));
                break;
            case R.id.rl_item2:
                startActivity(new Intent(getActivity(), PinYinListActivity.class));
                break;
            case R.id.rl_item3:
                startActivity(new Intent(getActivity(), SZStoryListActivity.class));
                break;
            case R.id.rl_item4:
                startActivity(new Intent(getActivity(), SZPoemListActivity.class));
                break;
        }
    }
}
