/*
 * Shows pinyin entries in a grid, split over three tabs (TAB_SHENGMU, TAB_YUNMU, TAB_ZHENGTI), and
 * opens the detail screen for a tapped entry. onCreate builds one shared adapter, then restores
 * the last tab saved in SzPrefs. selectTab swaps the adapter's list, recolors the three buttons
 * and saves the choice. Each tab's list is fetched from SZPinYinDataManager on first selection and
 * cached in a field. Taps go through PinYinItemClickListener to openPinYinDetail, which passes the
 * current tab and position along.
 */
package com.talmetor.english.shizi.activity.pinyin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.shizi.db.SZPinYinDataManager;
import com.talmetor.english.shizi.media.SzPrefs;
import com.talmetor.english.shizi.model.pinyin.SZPinYin;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class PinYinListActivity extends AppBaseActivity {
    /**声母*/
    public static int TAB_SHENGMU = 0;
    /**韵母*/
    public static int TAB_YUNMU = 1;
    /**整体认读*/
    public static int TAB_ZHENGTI = 2;

    @ViewId(id = R.id.btn_shengmu)
    Button shengmuButton;
    @ViewId(id = R.id.btn_yunmu)
    Button yunmuButton;
    @ViewId(id = R.id.btn_zhengti)
    Button zhengtiButton;

    @ViewId(id = R.id.grid_view)
    GridView gridView;

    /**
     * Per-tab caches, null until their tab is first selected.
     */
    private List<SZPinYin> shengmuItems;
    private List<SZPinYin> yunmuItems;
    private List<SZPinYin> zhengtiItems;

    /**
     * One adapter serves all tabs; selectTab replaces its list instead of building a new adapter.
     */
    PinYinListAdapter adapter;
    /**
     * Holds one of the TAB_ constants; openPinYinDetail reads it so the detail screen knows which
     * list the position belongs to.
     */
    int selectedTab = TAB_SHENGMU;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_pinyin_category;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before restoreSelectedTab runs, because selectTab calls
        // adapter.setItems.
        initGrid();
        restoreSelectedTab();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initGrid() {
        // shengmuItems is still null here, so the grid starts empty (getCount returns 0) until
        // restoreSelectedTab gives the adapter a list.
        adapter = new PinYinListAdapter(appContext, shengmuItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(PinYinItemClickListener.create(this));
    }

    /**
     * Only the tab and the position reach the detail screen, so the position must index the same
     * list that screen shows for that tab.
     */
    static void openPinYinDetail(PinYinListActivity listActivity, AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(listActivity.activity, PinYinDetailActivity.class);
        intent.putExtra(PinYinDetailActivity.typeExtraKey, listActivity.selectedTab);
        intent.putExtra(PinYinDetailActivity.defPosExtraKey, position);
        listActivity.startActivity(intent);
    }

    private void restoreSelectedTab() {
        // Falls back to the first tab when no choice has been saved yet.
        selectedTab = SzPrefs.getInt(SzPrefs.KEY_SELECT_PINYIN_TAB, TAB_SHENGMU);
        selectTab(selectedTab);
    }

    /**
     * Stores and saves the tab, resets all three buttons to the unselected look, then highlights
     * the chosen one and hands its list to the adapter. A value matching no TAB_ constant leaves
     * every button unselected and the grid on its previous list.
     */
    private void selectTab(int whichTab){
        selectedTab = whichTab;
        SzPrefs.putDefault(activity, SzPrefs.KEY_SELECT_PINYIN_TAB, whichTab);

        shengmuButton.setBackgroundResource(R.drawable.pinyin_tab_unselect);
        yunmuButton.setBackgroundResource(R.drawable.pinyin_tab_unselect);
        zhengtiButton.setBackgroundResource(R.drawable.pinyin_tab_unselect);

        shengmuButton.setTextColor(Color.WHITE);
        yunmuButton.setTextColor(Color.WHITE);
        zhengtiButton.setTextColor(Color.WHITE);

        int selectedColor = Color.parseColor("#3F8EE8");
        if (whichTab == TAB_SHENGMU){
            shengmuButton.setBackgroundResource(R.drawable.pinyin_tab_selected);
            shengmuButton.setTextColor(selectedColor);
            // A list is fetched again on each selection for as long as it is null or empty.
            if (CollectionUtils.isCollectionEmpty(shengmuItems)){
                shengmuItems = SZPinYinDataManager.getInstance(appContext).getShengmuList();
            }
            adapter.setItems(shengmuItems);
        }else if (whichTab == TAB_YUNMU){
            yunmuButton.setBackgroundResource(R.drawable.pinyin_tab_selected);
            yunmuButton.setTextColor(selectedColor);
            if (CollectionUtils.isCollectionEmpty(yunmuItems)){
                yunmuItems = SZPinYinDataManager.getInstance(appContext).getYunmuList();
            }
            adapter.setItems(yunmuItems);
        }else if (whichTab == TAB_ZHENGTI){
            zhengtiButton.setBackgroundResource(R.drawable.pinyin_tab_selected);
            zhengtiButton.setTextColor(selectedColor);
            if (CollectionUtils.isCollectionEmpty(zhengtiItems)){
                zhengtiItems = SZPinYinDataManager.getInstance(appContext).getZhengtiList();
            }
            adapter.setItems(zhengtiItems);
        }
    }

    @OnClick({R.id.btn_shengmu, R.id.btn_yunmu, R.id.btn_zhengti})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_shengmu:
                selectTab(TAB_SHENGMU);
                break;
            case R.id.btn_yunmu:
                selectTab(TAB_YUNMU);
                break;
            case R.id.btn_zhengti:
                selectTab(TAB_ZHENGTI);
                break;
        }
    }

    public class PinYinListAdapter extends BaseAdapter {
        private Context context;
        private List<SZPinYin> items;
        private int itemWidth;
        private int itemHeight;

        public PinYinListAdapter(Context context, List<SZPinYin> items) {
            this.context = context;
            this.items = items;
            // Cells are square, 17% of the screen width; a 1080-pixel-wide screen gives 183.6,
            // truncated to 183 by 183 pixels.
            itemWidth = (int)(DisplayUtil.getScreenWidth(context)*0.17);
            itemHeight = itemWidth*1;
        }

        public void setItems(List<SZPinYin> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List<SZPinYin> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            PinYinItemHolder holder = null;
            // A cell is inflated only when the grid has none to recycle; its size is fixed and its
            // text view kept in a tag so recycled cells skip findViewById.
            if(convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(R.layout.szitem_pinyin_list, viewGroup, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                convertView.setLayoutParams(params);

                holder = new PinYinItemHolder();
                holder.nameView = (AutofitTextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (PinYinItemHolder)convertView.getTag();
            }
            // No null check here; the grid asks only for positions below getCount, which is 0
            // while items is null.
            SZPinYin item = items.get(position);
            holder.nameView.setText(item.getName());

            return convertView;
        }

        class PinYinItemHolder{
            public AutofitTextView nameView;
        }
    }
}
