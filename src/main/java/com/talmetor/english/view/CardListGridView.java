/*
 * Shows card subcategories as a three-column grid of tiles sized from the screen width. Each tile
 * has a name, an image, a studied marker and, in practice mode, a star rating derived from the
 * test score. setData stores the activity, mode and list, then refreshes the inner adapter. The
 * adapter and CardItemClickListener both read those same fields, so the grid stays empty until
 * setData runs.
 */
package com.talmetor.english.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.card.CardSubCategory;
import com.talmetor.english.server.ApiUrls;

import java.util.List;

public class CardListGridView extends GridView {
    private static final String TAG = CardListGridView.class.getSimpleName();

    private Context context;
    private int screenWidth;
    private int screenHeight;

    /**
     * Package-private so CardItemClickListener can read the activity, list and mode stored by
     * setData.
     */
    Activity activity;
    List<CardSubCategory> subCategories;

    private CardAdapter adapter;

    boolean isPractice = false;

    public CardListGridView(Context context) {
        super(context);
        init(context);
    }

    public CardListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * An AT_MOST spec with a huge size makes GridView measure every row, so it takes its full
     * content height inside a scrolling parent. The value is shifted right by two because a
     * MeasureSpec keeps its mode in the top two bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置gridView1占满父view，不设置为wrap_content的话重叠在一起
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        this.context = context;
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);

        // Spacing is 3% of screen width; for example, 1080 * 3 / 100 = 32 px, so three 280 px
        // tiles need 3 * 280 + 2 * 32 = 904 px.
        int space = screenWidth * 3 / 100;
        this.setHorizontalSpacing(space);
        this.setVerticalSpacing(space);
        this.setNumColumns(3);

        // The adapter is built only after screenWidth is set, because its tile size fields are
        // computed when it is constructed.
        adapter = new CardAdapter();
        this.setAdapter(adapter);
        this.setOnItemClickListener(CardItemClickListener.create(this));
    }

    /**
     * Keeps the caller's list reference, and the activity given here is the one used to inflate
     * tiles.
     */
    public void setData(Activity activity, boolean isPractice, List<CardSubCategory> subCategories) {
        this.subCategories = subCategories;
        this.activity = activity;
        this.isPractice = isPractice;
        adapter.notifyDataSetChanged();
    }

    class CardAdapter extends BaseAdapter {
        /**
         * Tiles are 26% of screen width wide and 1.1 times that high; for example, 1080 gives 280
         * by 308 px after truncation.
         */
        private int itemWidth = screenWidth * 26 / 100;
        private int itemHeight = (int) (itemWidth * 1.1);

        public CardAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so no tile is requested before setData.
            return subCategories == null ? 0 : subCategories.size();
        }

        @Override
        public Object getItem(int position) {
            return subCategories == null ? null : subCategories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CardViewHolder cardViewHolder = null;
            // A recycled view carries its holder in the tag, so each tile view is inflated and
            // bound only once.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_card_list_grid, parent, false);
                cardViewHolder = new CardViewHolder(convertView);
                convertView.setTag(cardViewHolder);
            } else {
                cardViewHolder = (CardViewHolder) convertView.getTag();
            }

            // Inflating with the parent supplies layout params, which are overwritten so every
            // tile gets the computed size.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);

            CardSubCategory subCategory = (CardSubCategory) getItem(position);
            // 设置星星
            cardViewHolder.stars.setVisibility(isPractice ? View.VISIBLE : View.INVISIBLE);
            // Exactly 100 gives 3 stars, 60 to 99 gives 2, 30 to 59 gives 1, and lower gives 0;
            // for example, a score of 75 yields 2.
            if (isPractice) {
                int score = subCategory.testScore;
                int stars = 0;
                if (score == 100) stars = 3;
                else if (score >= 60) stars = 2;
                else if (score >= 30) stars = 1;
                cardViewHolder.stars.setStars(stars);
            }
            // 设置模块名称
            cardViewHolder.nameText.setText(subCategory.getName());
            // 设置是否掌握的标识
            cardViewHolder.stateIcon.setVisibility(subCategory.isStudy ? View.VISIBLE : View.INVISIBLE);

            String path = subCategory.getImgUrl();
            // With no image path, any load still pending on the recycled ImageView is cancelled
            // and the view is cleared, so an earlier item's picture cannot show.
            if (!TextUtils.isEmpty(path)) {
                String imgLoadUrl = ApiUrls.CARD_RESOURCE_DIR + path;
                ImageLoader.getInstance().displayImage(imgLoadUrl, cardViewHolder.icon, DisplayOptions.roundedOptions(10));
            } else {
                ImageLoader.getInstance().cancelDisplayTask(cardViewHolder.icon);
                cardViewHolder.icon.setImageDrawable(null);
            }

            return convertView;
        }

        class CardViewHolder {
            @ViewId(id = R.id.iv_state)
            ImageView stateIcon;

            @ViewId(id = R.id.iv_icon)
            ImageView icon;

            @ViewId(id = R.id.tv_name)
            TextView nameText;

            @ViewId(id = R.id.stars_view)
            StarsView stars;

            CardViewHolder(View view) {
                ViewInjector.bindView(this, view);
            }
        }
    }

}
