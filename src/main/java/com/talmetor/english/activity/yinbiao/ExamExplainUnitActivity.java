/*
 * Shows the list of units for one term and opens a unit's explanation when a row is tapped. The
 * previous screen passes the term index, an extra term value, the first raw text resource ID and
 * the unit names as intent extras. initData reads them, restores the last tapped row from
 * preferences and builds the list. Tapping row 3 opens SheWeiTuActivity, and any other row opens
 * ExplainTabActivity with the matching raw text ID. onResume reads the saved row back, so the
 * highlight follows the last choice after returning.
 */
package com.talmetor.english.activity.yinbiao;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.talmetor.english.R;
import com.talmetor.english.store.PrefKeys;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.adapter.yinbiao.UnitListAdapter;

import ui.statusbar.StatusBarHelper;

/**
 * 语音检查的单元
 */
public class ExamExplainUnitActivity extends AppBaseActivity {
    @ViewId(R.id.topbar_text)
    TextView titleView;
    @ViewId(R.id.unit_listview)
    ListView unitListView;

    private UnitListAdapter unitAdapter;            // 单元列表的适配器
    private boolean nightMode;
    /**
     * applyThemeColors sets this to a drawable resource ID; it stays 0 only until that call runs.
     */
    private int lineDrawable = 0;   // 日间与夜间的分割线样式
    private int textColor;          // 文本的颜色
    private int termIndex;
    public static final String termIndexKey = "term_index";          // 上个界面传过来的学期ID
    private int termAddValue;            // 上个界面传过来的学期附加ID
    public static final String termAddValueKey = "term_add_value";      // 上个界面的传参key附加ID
    public static final String gridIndexKey = "grid_index";
    private int firstRawId;              // 上个界面传过来的第一个页面ID
    public static final String firstRawIdKey = "first_raw_id";        // 上个界面传过来的第一个页面ID的key
    private String[] unitNames;          // 上个界面传过来的单元名称内容
    public static final String unitNameArrayKey = "unit_name_array";  // 上个界面传过来的单元名称内容key
    private int clickPosition;           // 保存上次点击的位置

    @Override
    protected int getLayoutId() {
        return R.layout.act_unit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData. It fills the theme fields that initData
        // passes to UnitListAdapter.
        initView();
        initData();

    }

    private void initView() {
        titleView.setText("基础知识");
        applyThemeColors();
    }

    private void initData() {
        termIndex = getIntent().getIntExtra(termIndexKey, 0);
        termAddValue = getIntent().getIntExtra(termAddValueKey, 0);
        firstRawId = getIntent().getIntExtra(firstRawIdKey, 0);
        unitNames = getIntent().getStringArrayExtra(unitNameArrayKey);
        // The key ends with the sum of the two term values, so term 2 with extra value 10 reads
        // key_unit_click_position_12. Row 0 is used when nothing is stored.
        clickPosition = PrefKeys.getPref(activity, "key_unit_click_position_" + (termIndex + termAddValue), Integer.class, 0);
        unitAdapter = new UnitListAdapter(activity, unitNames, clickPosition, lineDrawable, nightMode, textColor);
        unitListView.setAdapter(unitAdapter);

        unitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickPosition = position;
                // Saved before this screen is left, so onResume highlights this row when the user
                // comes back.
                PrefKeys.putPref(activity, "key_unit_click_position_" + (termIndex + termAddValue), clickPosition);
                // 点击了舌位图
                if (position == 3) {
                    startActivity(new Intent(activity, SheWeiTuActivity.class));
                } else {
                    // The position serves both as the unit index and as the offset into the raw
                    // text IDs, so row 4 opens firstRawId + 4.
                    openExplainTab(termIndex, position);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read again on every return, because the tap listener may have stored a new row since the
        // adapter was built.
        clickPosition = PrefKeys.getPref(activity, "key_unit_click_position_" + (termIndex + termAddValue), Integer.class, 0);
        if (unitAdapter != null) {
            unitAdapter.setSelectedIndex(clickPosition);
        }

        // 设置头部的颜色
        StatusBarHelper.setStatusBarColor(activity, getResources().getColor(R.color.color_titlebg));
    }

    private void applyThemeColors() {
        nightMode = PrefKeys.getPref(activity, "key_is_night", Boolean.class, false);
        if (nightMode) {
            lineDrawable = R.drawable.line_dark;
            textColor = getResources().getColor(R.color.dark_select_text_color);
        } else {
            lineDrawable = R.drawable.bg_line;
            textColor = getResources().getColor(R.color.dialog_title_txt_color);
        }
    }

    /**
     * This works only if a term's explanation texts have consecutive raw IDs in unit order, with
     * unit 0 at firstRawId.
     */
    private int getExplainRawId(int unitIndex) {
        return firstRawId + unitIndex;
    }

    /**
     * The Bundle keys are ExplainTabActivity's own constants, which that screen reads back in its
     * initData.
     */
    public void openExplainTab(int tindex, int uindex) {
        Bundle params = new Bundle();
        params.putInt(ExplainTabActivity.termIndexKey, tindex);
        params.putInt(ExplainTabActivity.unitIndexKey, uindex);
        // 放入当前选择项
        params.putString(ExplainTabActivity.unitNameKey, unitNames[uindex]);
        // 放入文本文件的ID
        params.putInt(ExplainTabActivity.explainRawIdKey, getExplainRawId(uindex));
        Intent intent = new Intent(activity, ExplainTabActivity.class);
        intent.putExtras(params);
        startActivity(intent);
    }

    @OnClick(R.id.topbar_left_iv)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }
}
