/*
 * Shows a level picker with six tiles: five open the book list for levels 1 to 5, and the sixth
 * only shows a "coming soon" toast. Choosing a level writes the level string into the static
 * BookFileManager.bookVersion before starting BookListActivity. BookDetailActivity later reads
 * that field as its bookType, so it must be set before the list opens.
 */
package com.talmetor.english.activity.hbbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.storage2.BookFileManager;
import com.talmetor.english.security.crypto.EncryptedImageLoader;

public class BookLevelActivity extends AppBaseActivity {

    @ViewId(value = R.id.tv_age_level1)
    TextView tvAgeLevel1;
    @ViewId(value = R.id.rl_level1)
    RelativeLayout rlLevel1;
    @ViewId(value = R.id.tv_level1)
    TextView tvLevel1;
    @ViewId(value = R.id.tv_age_level2)
    TextView tvAgeLevel2;
    @ViewId(value = R.id.rl_level2)
    RelativeLayout rlLevel2;
    @ViewId(value = R.id.tv_level2)
    TextView tvLevel2;
    @ViewId(value = R.id.tv_age_level3)
    TextView tvAgeLevel3;
    @ViewId(value = R.id.rl_level3)
    RelativeLayout rlLevel3;
    @ViewId(value = R.id.tv_level3)
    TextView tvLevel3;
    @ViewId(value = R.id.tv_age_level4)
    TextView tvAgeLevel4;
    @ViewId(value = R.id.rl_level4)
    RelativeLayout rlLevel4;
    @ViewId(value = R.id.tv_level4)
    TextView tvLevel4;
    @ViewId(value = R.id.tv_age_level5)
    TextView tvAgeLevel5;
    @ViewId(value = R.id.rl_level5)
    RelativeLayout rlLevel5;
    @ViewId(value = R.id.tv_level5)
    TextView tvLevel5;
    @ViewId(value = R.id.tv_age_level6)
    TextView tvAgeLevel6;
    @ViewId(value = R.id.rl_level6)
    RelativeLayout rlLevel6;
    @ViewId(value = R.id.tv_level6)
    TextView tvLevel6;
    @ViewId(value = R.id.rl_page)
    RelativeLayout rlPage;

    @Override
    protected int getLayoutId() {
        return R.layout.act_book_level;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Tile backgrounds are loaded through EncryptedImageLoader. Each level gets a normal and a
        // pressed drawable as a state pair, and the sixth tile uses the "all" pair.
        EncryptedImageLoader.setBackgroundFromResource(rlPage, R.drawable.bg_pagelevel_end);
        EncryptedImageLoader.setStateBackgroundFromResources(rlLevel1, R.drawable.ic_level_1_normal, R.drawable.ic_level_1_press);
        EncryptedImageLoader.setStateBackgroundFromResources(rlLevel2, R.drawable.ic_level_2_normal, R.drawable.ic_level_2_press);
        EncryptedImageLoader.setStateBackgroundFromResources(rlLevel3, R.drawable.ic_level_3_normal, R.drawable.ic_level_3_press);
        EncryptedImageLoader.setStateBackgroundFromResources(rlLevel4, R.drawable.ic_level_4_normal, R.drawable.ic_level_4_press);
        EncryptedImageLoader.setStateBackgroundFromResources(rlLevel5, R.drawable.ic_level_5_normal, R.drawable.ic_level_5_press);
        EncryptedImageLoader.setStateBackgroundFromResources(rlLevel6, R.drawable.ic_level_all_normal, R.drawable.ic_level_all_press);
    }

    private void initData() {
        // The labels are fixed text: five level names with age ranges from 2-3 up to 9-12 years,
        // and the sixth tile shows 敬请期待 (coming soon) in both fields.
        tvLevel1.setText("Level1");
        tvLevel2.setText("Level2");
        tvLevel3.setText("Level3");
        tvLevel4.setText("Level4");
        tvLevel5.setText("Level5");
        tvLevel6.setText("敬请期待");

        tvAgeLevel1.setText("2-3岁");
        tvAgeLevel2.setText("3-5岁");
        tvAgeLevel3.setText("5-7岁");
        tvAgeLevel4.setText("7-9岁");
        tvAgeLevel5.setText("9-12岁");
        tvAgeLevel6.setText("敬请期待");
    }

    @OnClick(value = {R.id.rl_level1, R.id.rl_level2, R.id.rl_level3, R.id.rl_level4, R.id.rl_level5, R.id.rl_level6
    })
    public void onViewClicked(View view) {
        // Each tile maps to its level string, "1" through "5"; rl_level6 has no list to open.
        switch (view.getId()) {
            case R.id.rl_level1:
                openBookList("1");
                break;
            case R.id.rl_level2:
                openBookList("2");
                break;
            case R.id.rl_level3:
                openBookList("3");
                break;
            case R.id.rl_level4:
                openBookList("4");
                break;
            case R.id.rl_level5:
                openBookList("5");
                break;
            case R.id.rl_level6:
                showToast("敬请期待");
                break;
        }
    }

    private void openBookList(String bookVersion) {
        // This static field stays set after this screen closes and is read by
        // BookDetailActivity.onCreate, so it is written before the list activity starts.
        BookFileManager.bookVersion = bookVersion;
        Intent intent = new Intent(activity, BookListActivity.class);
        startActivity(intent);
    }
}
