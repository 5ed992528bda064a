/*
 * RecyclerView adapter with one row per CardCategory. onCreateViewHolder inflates a
 * CategoryHolder, and onBindViewHolder sets a click handler and fills the title and icon. The
 * title drops a leading "Part " prefix. The icon comes from the first type's imgUrl, prefixed with
 * the card resource directory. Clicks go to an optional OnItemClickListener along with the bound
 * position.
 */
package com.talmetor.english.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.card.CardCategory;
import com.talmetor.english.server.ApiUrls;

import java.util.List;

public class CardRecyclerAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<CardCategory> categories;
    /**
     * May stay null. It is checked at click time, so it can be set after rows are bound.
     */
    private OnItemClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createHolder, so this cast always holds.
        bindViewHolder((CategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private LayoutInflater inflater;

    public CardRecyclerAdapter(Context context, List<CardCategory> categories) {
        this.context = context;
        this.categories = categories;
        inflater = LayoutInflater.from(context);
    }

    public void setCategories(List<CardCategory> cardCategoryList) {
        this.categories = cardCategoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty list also gives 0 through size(), so both branches agree.
        return (categories==null || categories.size()==0) ? 0:categories.size();
    }

    public CategoryHolder createHolder(ViewGroup parent, int viewType){
        View view = inflater.inflate(R.layout.item_recycler_card, parent, false);
        return new CategoryHolder(view);
    }

    public void bindViewHolder(CategoryHolder holder, final int position){
        // A new handler is attached on every bind. It captures the position from the bind, and
        // that position is what gets reported.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener!=null){
                    clickListener.onItemClick(v, position);
                }
            }
        });
        fillHolder(holder, position);
    }

    private void fillHolder(CategoryHolder holder, int position) {
        // The level title must be non-null, since startsWith is called on it directly.
        CardCategory category = categories.get(position);
        String title = category.getLevelTitle();
        if (title.startsWith("Part ")){
            // "Part 3: Animals" becomes "3: Animals". "Part3" does not match the prefix and stays
            // unchanged.
            title = title.substring(5, title.length());
        }
        holder.titleView.setText(title);
        // The type list must be non-empty, since its first entry supplies the icon.
        String url = category.getTypeList().get(0).getImgUrl();
        if (!TextUtils.isEmpty(url)) {
            url = ApiUrls.CARD_RESOURCE_DIR + url;
            ImageLoader.getInstance().displayImage(url, holder.icon,
                    DisplayOptions.roundedOptionsFull(true, true, 10, 0, Bitmap.Config.ARGB_8888));
        } else {
            // With no URL, any pending load for this recycled ImageView is cancelled so an earlier
            // category's image cannot arrive late, and the old drawable is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.icon);
            holder.icon.setImageDrawable(null);
        }
    }

    /**
     * Looks up the icon, title and clickable content view once per inflated row.
     */
    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView icon;
        RelativeLayout contentView;

        public CategoryHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.iv_icon);
            titleView = (TextView)itemView.findViewById(R.id.tv_name);
            contentView = (RelativeLayout)itemView.findViewById(R.id.rl_content_out);
        }
    }

    /**
     * Reports the clicked row's view and its bound position.
     */
    public interface OnItemClickListener{
        void onItemClick(View v, int position);
    }

}
