/*
 * Shows the card categories from SZCardCategoryRepository in a grid and opens SZCardDetailActivity
 * with the tapped category's id. onCreate builds the grid and its adapter first, then loads the
 * list and passes it to the adapter, which redraws through notifyDataSetChanged. The inner adapter
 * sizes each cell from the screen width, alternates two backgrounds in runs of three positions and
 * picks an icon by category id.
 */
package com.talmetor.english.shizi.activity.card;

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
import android.widget.ImageView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.security.crypto.EncryptedImageLoader;
import com.talmetor.english.shizi.model.card.SZCardCategory;
import com.talmetor.english.shizi.db.SZCardCategoryRepository;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class SZCardCategoryActivity extends AppBaseActivity {

    @ViewId(value = R.id.grid_view)
    GridView gridView;

    /**
     * Null until loadCategories runs; after setCategories the adapter holds this same list object.
     */
    private List<SZCardCategory> categories;
    private CardCategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initGrid creates the adapter and the click listener, and loadCategories then loads the
        // categories into that adapter. Swapping the two calls would dereference a null adapter.
        initGrid();
        loadCategories();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected int getLayoutId() {
        // Layout resource for this screen, supplied to the base activity through this override.
        return R.layout.szactivity_card_category;
    }

    private void initGrid() {
        adapter = new CardCategoryAdapter(activity, categories);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This indexes the activity's own list. loadCategories hands this same list to the
                // adapter, so positions match what the grid shows.
                SZCardCategory category = categories.get(position);
                Intent intent = new Intent(activity, SZCardDetailActivity.class);
                // Only the id travels to the detail screen, under the key constant that
                // SZCardDetailActivity defines.
                intent.putExtra(SZCardDetailActivity.cardCateIdKey, category.getId());
                startActivity(intent);
            }
        });
    }

    private void loadCategories() {
        categories = SZCardCategoryRepository.getInstance(activity).getCategories();
        adapter.setCategories(categories);
    }

    public class CardCategoryAdapter extends BaseAdapter {

        private Context context;
        private List<SZCardCategory> categories;
        /**
         * Cell size in pixels, fixed when the adapter is built and applied to each newly inflated
         * cell.
         */
        private int itemWidth;
        private int itemHeight;

        public CardCategoryAdapter(Context context, List<SZCardCategory> categories) {
            this.context = context;
            this.categories = categories;

            // Width is 27% of the screen and height 1.16 times that width, each truncated by the
            // int cast: on a 1080-pixel screen the cell is 291 wide and 337 tall.
            int screenWidth = DisplayUtil.getScreenWidth(context);
            itemWidth = (int) (screenWidth * 0.27);
            itemHeight = (int) (itemWidth * 1.16);
        }

        public void setCategories(List<SZCardCategory> categories) {
            // Replaces the list reference and asks the grid to redraw; passing null leaves the
            // grid empty because getCount then returns 0.
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == categories ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null before any list is set, matching getCount of 0.
            return null == categories ? null : categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id; the click listener reads the category id from the list
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardCategoryViewHolder holder;
            // Only freshly inflated cells get the size and a holder; recycled cells keep both, so
            // their child views are not looked up again.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.szitem_card_category, parent, false);
                convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

                holder = new CardCategoryViewHolder();
                holder.nameView = (AutofitTextView) convertView.findViewById(R.id.tv_name);
                holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);

                convertView.setTag(holder);
            } else {
                holder = (CardCategoryViewHolder) convertView.getTag();
            }

            //配置背景
            int mod = position % 6;
            // Positions cycle in sixes: 0–2 get the first background and 3–5 the second, so
            // position 7 (7 % 6 = 1) uses the first. It is set on every call because a recycled
            // cell may carry the other background.
            if (mod <= 2) {
                convertView.setBackgroundResource(R.drawable.selector_bg_cardcat1);
            } else {
                convertView.setBackgroundResource(R.drawable.selector_bg_cardcat2);
            }

            //配置数据
            final SZCardCategory category = categories.get(position);
            // Icon and name are rebound on every call so a recycled cell never shows a previous
            // category.
            bindIcon(category, holder);
            holder.nameView.setText(category.getName());

            return convertView;
        }

        /**
         * Maps category ids 1 through 12 to their own drawables; any other id, including 0 or
         * negatives, gets the default branch's drawable.
         */
        private void bindIcon(SZCardCategory category, CardCategoryViewHolder holder) {
            switch (category.getId()) {
                case 1:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_dzr);
                    break;
                case 2:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_ywzm);
                    break;
                case 3:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_dw);
                    break;
                case 4:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_sc);
                    break;
                case 5:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_sg);
                    break;
                case 6:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_jtgj);
                    break;
                case 7:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_xwxg);
                    break;
                case 8:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_shwp);
                    break;
                case 9:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_jzw);
                    break;
                case 10:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_sw);
                    break;
                case 11:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_xz);
                    break;
                case 12:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_ys);
                    break;
                default:
                    EncryptedImageLoader.setImageFromResource(holder.iconView, R.drawable.szkp_qita);
                    break;
            }
        }

        /**
         * Caches the two child views in the cell's tag so getView avoids findViewById on reuse.
         */
        class CardCategoryViewHolder {
            public AutofitTextView nameView;
            public ImageView iconView;
        }

    }

}
