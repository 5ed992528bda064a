/*
 * Shows the user's saved characters in a grid and opens a detail screen for the one that is
 * tapped. onCreate first builds the adapter while the list is still null. loadShengZis then reads
 * every row through ShengZiDao, hands the rows to the adapter, switches the empty-state text, and
 * copies each character into ziList. On a tap, the characters in ziList are looked up through
 * ShiZhiDao, the tapped character's position in that result is found, and the whole result plus
 * that index go to WordDetailActivity.
 */
package com.talmetor.english.shizi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.shizi.db.ShengZiDao;
import com.talmetor.english.shizi.db.ShiZhiDao;
import com.talmetor.english.shizi.model.word.ShengZi;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class ShengZiListActivity extends AppBaseActivity {
    @ViewId(R.id.gv_new_word)
    GridView gridView;
    @ViewId(R.id.tv_nodata)
    TextView emptyView;
    private ShengZiListAdapter adapter;
    private List<ShengZi> shengZis;
    /**
     * Filled only in loadShengZis, in the same order as shengZis; the click handler queries
     * ShiZhiDao with it.
     */
    List<String> ziList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_shengzi_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: loadShengZis calls adapter.setItems, so the adapter must already
        // exist.
        initGrid();
        loadShengZis();
    }

    private void initGrid() {
        adapter = new ShengZiListAdapter(activity, shengZis);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoadingDialog();
                // The result follows the database's row order, not ziList's order, which is why
                // the tapped character is searched for below. Characters with no row in the shizi
                // table simply have no entry.
                List<ShiZhi> shiZhiList = ShiZhiDao.getInstance(activity).getByZiList(ziList);
                int index = 0;
                // Scans the whole list and keeps the last match. If nothing matches, index stays 0
                // and the first entry opens. Example: with result [A, B, C] and B tapped, index is
                // 1.
                for (int i = 0; i < shiZhiList.size(); i++) {
                    if (shiZhiList.get(i).getZi().equals(shengZis.get(position).getZi())) {
                        index = i;
                    }
                }
                Intent intent = new Intent(activity, WordDetailActivity.class);
                // The cast holds because getByZiList builds an ArrayList, which is Serializable.
                intent.putExtra("shiZhiList", (Serializable) shiZhiList);
                intent.putExtra("defultindex", index);
                startActivity(intent);
                // The query above runs on this thread, so by this line the loading is done and the
                // dialog can close right after startActivity.
                dismissDialog();
            }
        });

    }

    private void loadShengZis() {
        shengZis = ShengZiDao.getInstance(activity).getAll();
        adapter.setItems(shengZis);
        // When there are no rows, ziList stays empty and only the message is shown.
        if (CollectionUtils.isCollectionEmpty(shengZis)) {
            emptyView.setText("您还没有添加有生字哦");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);

            for (ShengZi shengZi : shengZis) {
                ziList.add(shengZi.getZi());
            }
        }
    }

    public class ShengZiListAdapter extends BaseAdapter {
        private Context context;
        private List<ShengZi> items;
        private int itemSize;

        public ShengZiListAdapter(Context context, List<ShengZi> items) {
            this.context = context;
            this.items = items;
            // Each cell is a square 11% of the screen width, truncated. For example, a 1080 px
            // wide screen gives 118.8, so 118 px.
            itemSize = (int) (DisplayUtil.getScreenWidth(context) * 0.11);
        }

        public void setItems(List<ShengZi> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // items is null until setItems runs, so the grid stays empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh view is inflated only when none is recycled. It gets the square size and a
            // holder kept in its tag, so recycled views skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.szitem_main_word, parent, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemSize, itemSize);
                convertView.setLayoutParams(params);
                holder = new ViewHolder();
                holder.wordView = (AutofitTextView) convertView.findViewById(R.id.tv_word);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShengZi model = items.get(position);
            holder.wordView.setText(model.getZi());
            return convertView;
        }

        class ViewHolder {
            public AutofitTextView wordView;
        }
    }
}
