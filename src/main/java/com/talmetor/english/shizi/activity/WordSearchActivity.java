/*
 * When the search button is tapped, the trimmed input is looked up with ShiZhiDao.getByZi. Empty
 * input and a failed lookup are reported in the result text. A match is wrapped in a one-element
 * list and opened in WordDetailActivity with the extras that screen reads, so its previous and
 * next buttons stay on this one character.
 */
package com.talmetor.english.shizi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.shizi.db.ShiZhiDao;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.util.ArrayList;

/**
 * Looks a typed character up in the character database and opens its detail.
 */
public class WordSearchActivity extends AppBaseActivity {
    @ViewId(R.id.et_search)
    EditText searchInput;
    @ViewId(R.id.tv_result)
    TextView resultView;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_word_search;
    }

    @OnClick({R.id.btn_search})
    public void onViewClicked(View view) {
        String zi = searchInput.getText().toString().trim();
        if (zi.isEmpty()) {
            resultView.setText("请输入要查找的汉字");
            return;
        }
        ShiZhi shiZhi = ShiZhiDao.getInstance(activity).getByZi(zi);
        if (shiZhi == null) {
            resultView.setText("没有找到“" + zi + "”");
            return;
        }
        // Clears any earlier message before leaving the screen.
        resultView.setText("");
        // An ArrayList is used because the extra must be Serializable.
        ArrayList<ShiZhi> list = new ArrayList<>();
        list.add(shiZhi);
        Intent intent = new Intent(activity, WordDetailActivity.class);
        intent.putExtra("shiZhiList", list);
        intent.putExtra("defultindex", 0);
        startActivity(intent);
    }
}
