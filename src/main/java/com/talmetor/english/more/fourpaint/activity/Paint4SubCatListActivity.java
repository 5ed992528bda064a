/*
 * Shows the paintings of one category in a grid and opens a detail screen for the tapped one.
 * onCreate takes the category from the launching intent, builds an adapter with no list yet, then
 * parses that category's paintings from assets and hands them to the adapter, which redraws. Once
 * loading is done, the activity's paintings field and the adapter's own reference point to the
 * same list. The click listener indexes the activity's field, while grid positions come from the
 * adapter's count.
 */
package com.talmetor.english.more.fourpaint.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.more.fourpaint.model.Painting;
import com.talmetor.english.more.fourpaint.model.PaintingCategory;
import com.talmetor.english.more.fourpaint.util.AssetUtil;
import com.talmetor.english.more.fourpaint.util.ImageUtil;
import com.talmetor.english.more.fourpaint.util.PaintingXmlParser;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class Paint4SubCatListActivity extends AppBaseActivity {
    /**
     * Intent extra name under which the caller must put a Serializable PaintingCategory; onCreate
     * casts whatever it finds there.
     */
    public static final String CATEGORY_KEY = "key_paintingcategory";

    @ViewId(R.id.grid_view)
    GridView gridView;
    List<Painting> paintings;
    private PaintSubCatAdapter adapter;
    private PaintingCategory category;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_paint4_subcategory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initGrid and loadPaintings run, since loadPaintings loads paintings for
        // this category and needs it non-null.
        category = (PaintingCategory) getIntent().getSerializableExtra(CATEGORY_KEY);
        // initGrid must run before loadPaintings: it creates the adapter that loadPaintings
        // calls, and at this point the paintings list is still null, so the grid starts empty.
        initGrid();
        loadPaintings();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initGrid() {
        adapter = new PaintSubCatAdapter(activity, paintings);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the activity field rather than the adapter's copy, so this relies on
                // loadPaintings having assigned it before any click.
                Painting painting = paintings.get(position);
                Intent intent = new Intent(activity, Paint4DetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(Paint4DetailActivity.EXTRA_PAINTING, painting);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void loadPaintings() {
        // The parser returns an empty list rather than null when the asset can't be read, so after
        // this call the click listener never sees a null list.
        paintings = PaintingXmlParser.loadPaintings(activity, category);
        adapter.setPaintings(paintings);

    }

    /**
     * Grid adapter over a list that may be null until setPaintings is called; a null list counts
     * as zero items and getItem then returns null.
     */
    public class PaintSubCatAdapter extends BaseAdapter {
        private Context context;
        private List<Painting> paintings;

        private int itemWidth;
        private int itemHeight;

        public PaintSubCatAdapter(Context context, List<Painting> paintings) {
            this.context = context;
            this.paintings = paintings;
            // Cells are sized from the screen width, not the layout: width is 27% of the screen
            // and height 1.16 times that. For example, a 1080 px screen gives 291.6, which becomes
            // 291 px wide, and 291 × 1.16 = 337.56, which becomes 337 px tall.
            itemWidth = (int) (DisplayUtil.getScreenWidth(context) * 0.27);
            itemHeight = (int) (itemWidth * 1.16);
        }

        /**
         * Swaps in the new list and notifies the grid so it re-queries getCount and rebinds the
         * visible cells.
         */
        public void setPaintings(List<Painting> paintings) {
            this.paintings = paintings;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return paintings == null ? 0 : paintings.size();
        }

        @Override
        public Object getItem(int position) {
            return paintings == null ? null : paintings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_paint4_subcategory, parent, false);
                // The fixed size is applied only when a cell is first inflated, and recycled cells
                // keep it, so itemWidth and itemHeight must not change after construction.
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
                holder = new ViewHolder();
                holder.nameView = (AutofitTextView) convertView.findViewById(R.id.tv_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // alternate card backgrounds every three items
            if (position % 6 <= 2) {
                convertView.setBackgroundResource(R.drawable.selector_bg_cardcat1);
            } else {
                convertView.setBackgroundResource(R.drawable.selector_bg_cardcat2);
            }

            // Reads the adapter's list directly; getCount keeps position within its size.
            final Painting painting = paintings.get(position);
            bindIcon(painting, holder);
            holder.nameView.setText(painting.getName());
            return convertView;
        }

        /**
         * Opens the icon asset named by the painting and decodes it scaled to 150 by 150 on every
         * bind; nothing is cached, so scrolling back to a cell decodes its icon again.
         */
        private void bindIcon(Painting painting, ViewHolder holder) {
            Bitmap bitmap = ImageUtil.scaleBitmap(AssetUtil.openAssetStream(context, painting.getIcon()), 150, 150);
            holder.iconView.setImageBitmap(bitmap);
        }

        class ViewHolder {
            public AutofitTextView nameView;
            public ImageView iconView;
        }
    }
}
