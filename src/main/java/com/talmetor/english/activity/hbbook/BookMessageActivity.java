/*
 * Shows the details of one picture book taken from the starting intent, and lets the user open it
 * for playback or read-along. onCreate reads the book and level. Next, initView sets background
 * images through EncryptedImageLoader, and initData fills the recommendation stars, stage, reading
 * count, word count and cover. Clicks on the play and record rows each start BookDetailActivity
 * with the same book, and the record row also sets key_isRecord to true.
 */
package com.talmetor.english.activity.hbbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.model.huiben.HuiBenBook;
import com.talmetor.english.storage2.BookFileManager;
import com.talmetor.english.security.crypto.EncryptedImageLoader;
import com.talmetor.english.view.StarsView;

public class BookMessageActivity extends AppBaseActivity {

    /**
     * Key under which BookListActivity puts the HuiBenBook; onViewClicked passes the book on under
     * the same string.
     */
    public static final String EXTRA_BOOK = "key_huiben_book";
    //声明控件
    @ViewId(value = R.id.iv_book)
    ImageView coverImage;//书籍封面
    @ViewId(value = R.id.tv_recommend)
    TextView recommendText;//推荐度文本
    @ViewId(value = R.id.stars_view)
    StarsView starsView;//推荐度
    @ViewId(value = R.id.tv_age)
    TextView ageText;//适合阶段
    @ViewId(value = R.id.tv_words)
    TextView wordsText;//总词汇量
    @ViewId(value = R.id.tv_timess)
    TextView timesText;//朗读遍数
    @ViewId(value = R.id.tv_plays)
    TextView playsText;//累计播放
    @ViewId(value = R.id.tv_test_score)
    TextView testScoreLabel;//测试得分
    @ViewId(value = R.id.tv_test_time)
    TextView testTimeLabel;//测评时长
    @ViewId(value = R.id.btn_share)
    Button shareButton;//分享按钮
    //按钮
    @ViewId(value = R.id.rl_play)
    RelativeLayout playLayout;//进入播放
    @ViewId(value = R.id.rl_record)
    RelativeLayout recordLayout;//进入朗读
    @ViewId(value = R.id.rl_test)
    RelativeLayout testLayout;//进入测试
    @ViewId(value = R.id.rl_report)
    RelativeLayout reportLayout;//查看报告
    @ViewId(value = R.id.iv_test_disable)
    ImageView  testDisableIcon; //测试禁用图标
    @ViewId(value = R.id.iv_report_disable)
    ImageView  reportDisableIcon;//报告禁用图标

    private HuiBenBook book;
    public String level = "1"; // 指明所操作的绘本等级，便于本地书籍文件操作，默认为1级

    @Override
    protected int getLayoutId() {
        return R.layout.act_book_message;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // initData dereferences book, so the starting intent must carry it under EXTRA_BOOK.
        book = (HuiBenBook) getIntent().getSerializableExtra(EXTRA_BOOK);
        // Read from BookFileManager in the same way as in the list screen, so both screens use the
        // same level.
        level = BookFileManager.bookVersion;
        initView();
        initData();
    }

    /**
     * Sets the backgrounds of the cover area, info boxes and buttons through EncryptedImageLoader.
     */
    private void initView() {
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.rl_img_book), R.drawable.bg_book);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.rl_age), R.drawable.bg_book_msg_age);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.rl_words), R.drawable.bg_book_msg_age);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.rl_times), R.drawable.bg_book_msg_age);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.rl_msg_plays), R.drawable.bg_book_msg_age);

        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.rl_btns), R.drawable.bg_book_msg_age);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.btn_play), R.drawable.bt_book_play);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.btn_record), R.drawable.bt_book_record);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.btn_test), R.drawable.bt_book_test);
        EncryptedImageLoader.setBackgroundFromResource(findViewById(R.id.btn_report), R.drawable.bt_book_report);
    }

    private void initData() {
        // getRecommendLevel must hold a decimal integer string; anything else makes
        // Integer.parseInt throw NumberFormatException, and onCreate fails.
        starsView.setStars(Integer.parseInt(book.getRecommendLevel()));
        ageText.setText(book.getLevel());
        timesText.setText(book.getReadTime());
        wordsText.setText(book.getWords());
        // The cover URL comes from BookFileManager.getRemoteUrl, built from the book id and the
        // cover file name.
        String imgUrl = BookFileManager.getRemoteUrl(book.getId(), book.getCimg());//封面
        ImageLoader.getInstance().displayImage(imgUrl, coverImage, DisplayOptions.roundedOptions(16));
        testScoreLabel.setText("测评得分：");
        testTimeLabel.setText("测评时长：");
    }

    @OnClick({R.id.rl_play, R.id.rl_record, R.id.rl_test, R.id.rl_report,R.id.btn_share})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.rl_play://跳转到列表播放页
                // intent is declared in this case, but its scope is the whole switch block, so the
                // next case reuses it without a new declaration.
                Intent intent = new Intent(activity,BookDetailActivity.class);
                intent.putExtra("key_huiben_book",book);
                startActivity(intent);
                break;
            case R.id.rl_record://跳转到列表跟读页
                intent = new Intent(activity,BookDetailActivity.class);
                intent.putExtra("key_huiben_book",book);
                // The only difference from the play case is this extra, key_isRecord set to true.
                intent.putExtra("key_isRecord", true);
                startActivity(intent);
                break;
        }
    }


}
