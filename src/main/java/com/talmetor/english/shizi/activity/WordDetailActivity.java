/*
 * Shows one character of the list passed by intent and lets the child step through that list with
 * the previous and next buttons. The current position is kept in index, and showWord rebuilds
 * every view from shiZhiList.get(index), so each move only changes index and calls showWord again.
 * The stroke order is loaded asynchronously through StrokeActivity.loadStrokes into one
 * StrokeSeqAdapter that is reused for every character. The add button's label is read back from
 * ShengZiDao after each change, so it always matches what the database holds.
 */
package com.talmetor.english.shizi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.ToastUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.shizi.adapter.PhraseAdapter;
import com.talmetor.english.shizi.adapter.PinYinAdapter;
import com.talmetor.english.shizi.adapter.RecyclerViewAdapter;
import com.talmetor.english.shizi.adapter.StrokeSeqAdapter;
import com.talmetor.english.shizi.db.ShengZiDao;
import com.talmetor.english.shizi.media.AudioPlayer;
import com.talmetor.english.shizi.media.ToneUtil;
import com.talmetor.english.shizi.model.stroke.CartoonInfo;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.util.ArrayList;
import java.util.List;

/**
 * One character of the list passed in "shiZhiList", starting at "defultindex": pinyin, radical,
 * stroke count, stroke order, word groups and a sentence with pinyin; the child can hear it, add it
 * to (or take it out of) the new-word book and go on to write it.
 */
public class WordDetailActivity extends AppBaseActivity {
    @ViewId(R.id.tv_zi)
    TextView ziView;
    @ViewId(R.id.tv_pinyin)
    TextView pinyinView;
    @ViewId(R.id.tv_radical)
    TextView radicalView;
    @ViewId(R.id.tv_stroke_num)
    TextView strokeNumView;
    @ViewId(R.id.gv_stroke_seq)
    GridView strokeSeqGrid;
    @ViewId(R.id.rv_zuci)
    RecyclerView zuCiList;
    @ViewId(R.id.rv_zaoju)
    RecyclerView zaoJuList;
    @ViewId(R.id.btn_add_shengzi)
    Button addButton;

    private List<ShiZhi> shiZhiList;
    private int index;
    private StrokeSeqAdapter strokeSeqAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_word_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shiZhiList = (List<ShiZhi>) getIntent().getSerializableExtra("shiZhiList");
        index = getIntent().getIntExtra("defultindex", 0);
        // A missing or empty list closes the screen before any views are wired up, because
        // showWord and the click handler both read shiZhiList.get(index).
        if (shiZhiList == null || shiZhiList.isEmpty()) {
            finish();
            return;
        }
        // This adapter is created once; showWord clears it for each character instead of making a
        // new one.
        strokeSeqAdapter = new StrokeSeqAdapter(activity);
        strokeSeqGrid.setAdapter(strokeSeqAdapter);
        zuCiList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // Each grid cell holds one character of the sentence with its pinyin above it, eight cells
        // to a row.
        zaoJuList.setLayoutManager(new GridLayoutManager(activity, 8));
        showWord();
    }

    private void showWord() {
        final ShiZhi shiZhi = shiZhiList.get(index);
        ziView.setText(shiZhi.getZi());
        pinyinView.setText(shiZhi.getZiPinYin());
        radicalView.setText("部首：" + shiZhi.getRadical());
        strokeNumView.setText("笔画：" + shiZhi.getStrokeNum());
        updateAddButton();

        List<String> phrases = new ArrayList<>();
        List<String> zuCi = shiZhi.getZuCiList();
        List<String> zuCiPinYin = shiZhi.getZuCiPinYinList();
        // Each word group is paired with the pinyin at the same position, on a second line. When
        // the pinyin list is shorter, the extra groups show alone: for example, groups ["大人","大小"]
        // with pinyin ["dà rén"] give "大人\ndà rén" and "大小".
        for (int i = 0; i < zuCi.size(); i++) {
            phrases.add(zuCi.get(i) + (i < zuCiPinYin.size() ? "\n" + zuCiPinYin.get(i) : ""));
        }
        zuCiList.setAdapter(new PhraseAdapter(phrases));

        final List<String> zaoJuPinYin = shiZhi.getZaoJuPinYinList();
        List<String> zaoJu = shiZhi.getZaoJuList();
        List<String> cells = new ArrayList<>();
        // A null sentence list gives no cells. A cell without matching pinyin still starts with
        // "\n", so its character stays on the lower line.
        for (int i = 0; zaoJu != null && i < zaoJu.size(); i++) {
            cells.add((i < zaoJuPinYin.size() ? zaoJuPinYin.get(i) : "") + "\n" + zaoJu.get(i));
        }
        PinYinAdapter pinYinAdapter = new PinYinAdapter(cells);
        pinYinAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The sentence can have more cells than pinyin entries, and a cell without pinyin
                // plays nothing.
                if (position < zaoJuPinYin.size()) {
                    playSound(zaoJuPinYin.get(position));
                }
            }
        });
        zaoJuList.setAdapter(pinYinAdapter);

        // Clearing first keeps the previous character's strokes off the screen while the new ones
        // load.
        strokeSeqAdapter.clear();
        StrokeActivity.loadStrokes(shiZhi.getZi().charAt(0), new HttpCallback<CartoonInfo>() {
            @Override
            public void onSuccess(CartoonInfo info) {
                // The reply can arrive after the child has already moved to another character. The
                // identity check against the current element drops strokes that belong to a
                // character no longer shown.
                if (shiZhi == shiZhiList.get(index)) {
                    strokeSeqAdapter.setCartoonInfo(info);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
            }
        });
    }

    private void updateAddButton() {
        // The label asks the database each time rather than keeping a flag, so it matches the
        // stored state after every toggle.
        boolean added = ShengZiDao.getInstance(activity).isAdded(shiZhiList.get(index).getZi());
        addButton.setText(added ? "移出生字本" : "加入生字本");
    }

    private void playSound(String pinyin) {
        // Blank pinyin plays nothing. Tone marks are stripped before the sound is looked up.
        if (pinyin.trim().length() > 0) {
            AudioPlayer.play(activity, ToneUtil.stripTones(pinyin.trim()));
        }
    }

    @OnClick({R.id.btn_pre, R.id.btn_next, R.id.btn_add_shengzi, R.id.btn_write, R.id.btn_sound, R.id.tv_zi})
    public void onViewClicked(View view) {
        // The character is read before index can change, and only the add, write and sound cases
        // use it.
        ShiZhi shiZhi = shiZhiList.get(index);
        switch (view.getId()) {
            case R.id.btn_pre:
                // The position stops at both ends of the list with a toast instead of wrapping
                // around.
                if (index <= 0) {
                    ToastUtil.showToast(activity, "当前已经是第一个");
                } else {
                    index--;
                    showWord();
                }
                break;
            case R.id.btn_next:
                if (index >= shiZhiList.size() - 1) {
                    ToastUtil.showToast(activity, "当前已经是最后一个");
                } else {
                    index++;
                    showWord();
                }
                break;
            case R.id.btn_add_shengzi:
                ShengZiDao dao = ShengZiDao.getInstance(activity);
                if (dao.isAdded(shiZhi.getZi())) {
                    dao.remove(shiZhi.getZi());
                    ToastUtil.showToast(activity, "已移出生字本");
                } else {
                    dao.add(shiZhi);
                    ToastUtil.showToast(activity, "已加入生字本");
                }
                // The label is refreshed after the toggle so it shows the next action, add or
                // remove.
                updateAddButton();
                break;
            case R.id.btn_write:
                Intent intent = new Intent(activity, StrokeActivity.class);
                // The character's char code is passed as the id for the writing screen.
                intent.putExtra(StrokeActivity.EXTRA_HAN_ZI_ID, (int) shiZhi.getZi().charAt(0));
                startActivity(intent);
                break;
            case R.id.btn_sound:
            // Tapping the large character plays the same sound as the sound button.
            case R.id.tv_zi:
                playSound(shiZhi.getZiPinYin());
                break;
        }
    }
}
