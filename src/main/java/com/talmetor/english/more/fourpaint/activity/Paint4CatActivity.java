/*
 * Shows the list of painting categories and opens the sub-category screen for the category the
 * user taps. onCreate first builds the list adapter with no data, then loads the categories
 * through the parser and hands them to the adapter, which redraws. Each row shows the category
 * name, an icon decoded from assets and a play button for the category's sound. Tapping a row
 * passes that category as a Serializable extra to Paint4SubCatListActivity. Once loading has run,
 * the activity's list and the adapter's list are the same object, so row positions index both.
 */
package com.talmetor.english.more.fourpaint.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.player.SoundPlayer;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.more.fourpaint.model.PaintingCategory;
import com.talmetor.english.more.fourpaint.util.AssetUtil;
import com.talmetor.english.more.fourpaint.util.BitmapUtil;
import com.talmetor.english.more.fourpaint.util.PaintingXmlParser;

import java.io.InputStream;
import java.util.List;

public class Paint4CatActivity extends AppBaseActivity {
    @ViewId(R.id.list_view) ListView listView;

    /**
     * Null until loadCategories runs; the row click listener indexes it by list position.
     */
    List<PaintingCategory> categories;

    private PaintListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paint4_category;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initList must run before loadCategories: it creates the adapter, still with a null
        // list, which loadCategories then fills through setCategories.
        super.onCreate(savedInstanceState);
        initList();
        loadCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initList() {
        // categories is still null here, so the adapter's count is 0 and no rows appear until
        // setCategories runs.
        adapter = new PaintListAdapter(this.activity, categories);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, Paint4SubCatListActivity.class);
                Bundle data = new Bundle();
                // Reads the activity's own list, the same one the adapter shows once
                // loadCategories has run. PaintingCategory must stay Serializable for
                // putSerializable.
                data.putSerializable(Paint4SubCatListActivity.CATEGORY_KEY, categories.get(position));
                intent.putExtras(data);
                startActivity(intent);
            }
        });
    }

    private void loadCategories() {
        // The adapter is given this same list reference, so the position of a tapped row matches
        // categories.get(position) in the click listener.
        categories = PaintingXmlParser.loadCategories(this.activity, PaintingXmlParser.CATEGORIES_PATH);
        adapter.setCategories(categories);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Row adapter for the category list; it keeps its own reference to the list and reuses row
     * views through a ViewHolder stored in each view's tag.
     */
    public class PaintListAdapter extends BaseAdapter {

        private Context context;
        private List<PaintingCategory> categories;
        private int itemHeight;
        private int spacing;

        public PaintListAdapter(Context context, List<PaintingCategory> categories) {
            this.context = context;
            this.categories = categories;

            int screenWidth = DisplayUtil.getScreenWidth(context);
            DisplayUtil.getScreenHeight(context);
            // Rows are one twelfth of the screen width high; for example, a screen 1080 pixels
            // wide gives rows 90 pixels high.
            itemHeight = screenWidth /12;
        }

        /**
         * Replaces the list and calls notifyDataSetChanged so the ListView asks again for the
         * count and the rows.
         */
        public void setCategories(List<PaintingCategory> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int i) {
            // A null list yields a null item, matching the count of 0 that getCount returns.
            return categories == null ? null : categories.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Only a new row is inflated and given its fixed height and holder; a recycled row
            // takes the holder stored in its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_paint4_category, viewGroup, false);
                // AbsListView.LayoutParams sets the row height to itemHeight, whatever height the
                // item layout declares.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
                holder = new ViewHolder();
                holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
                holder.indicatorView = (ImageView) view.findViewById(R.id.iv_indicator);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.playView = (TextView) view.findViewById(R.id.btn_play);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Background and arrow are set on every bind, for new and recycled rows alike.
            view.setBackgroundResource(R.drawable.selector_learnpaint_item);
            holder.indicatorView.setImageResource(R.drawable.icon_story_list_arrowright);

            final PaintingCategory category = categories.get(i);
            holder.nameView.setText(category.getName());

            // The icon path is built from the parser's painting directory, and the icon is opened
            // and decoded from assets again on every bind.
            String path = PaintingXmlParser.PAINT_DIR + category.getIcon();
            InputStream inputStream = AssetUtil.openAssetStream(context, path);
            Bitmap bitmap = BitmapUtil.readBitmap(inputStream, 150, 150);
            holder.iconView.setImageBitmap(bitmap);

            // The click listener is replaced on every bind, so a recycled row plays the sound of
            // the category it now shows, which the final local captures.
            holder.playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = "file:///android_asset/" + category.getSoundPath();
                    SoundPlayer.play(context, path, true);
                }
            });

            return view;
        }

        /**
         * Holds the four child views found at inflation, so rebinding a row needs no findViewById
         * calls.
         */
        class ViewHolder {
            public ImageView iconView;
            public ImageView indicatorView;
            public TextView nameView;
            public TextView playView;
        }
    }
}
