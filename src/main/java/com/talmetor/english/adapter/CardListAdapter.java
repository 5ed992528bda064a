/*
 * ListView adapter with one row per CardCategory. Each row shows the category's level title and a
 * CardListGridView filled with its type list. Rows recycle convertView and keep their child views
 * in a CategoryHolder tag, so each getView only rebinds data. setCategories replaces the list and
 * refreshes the list.
 */
package com.talmetor.english.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.model.card.CardCategory;
import com.talmetor.english.view.CardListGridView;

import java.util.List;

public class CardListAdapter extends BaseAdapter {
	private Activity activity;
	private List<CardCategory> categories;

	private int itemWidth;
    private int itemHeight;
    
    private boolean isPractice;

	/**
	 * isPractice is passed through unchanged to every row's grid. Width and height are taken from
	 * the screen size once, at construction.
	 */
	public CardListAdapter(Activity activity, boolean isPractice, List<CardCategory> categories) {
		this.isPractice = isPractice;
		this.activity = activity;
		this.categories = categories;
        itemWidth = DisplayUtil.getScreenWidth(activity);
        itemHeight = DisplayUtil.getScreenHeight(activity);
	}

    public void setCategories(List<CardCategory> cardCategoryList) {
        this.categories = cardCategoryList;
        notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return (categories==null)?0:categories.size();
	}

	@Override
	public Object getItem(int index) {
		// A null list yields null, and an out-of-range index throws from List.get.
		return (categories==null)?null:categories.get(index);
	}

	@Override
	public long getItemId(int i) {
		// The position serves as the ID, so IDs follow position and change when setCategories
		// reorders the data.
		return i;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		View view= null;
		CategoryHolder holder;
		if (convertView==null) {
			// Passing the parent with false applies its layout params without attaching the row,
			// as ListView requires.
			view = LayoutInflater.from(activity).inflate(R.layout.item_card_list, viewGroup, false);
			holder = new CategoryHolder(view);
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (CategoryHolder)convertView.getTag();
		}
		
		CardCategory category = (CardCategory)getItem(pos);
		holder.titleView.setText(category.getLevelTitle());
		// The grid receives its data again on every getView, including for recycled rows, so it
		// never shows a previous category.
		holder.gridView.setData(activity, isPractice, category.getTypeList());
		
		return view;
	}
	
	static class CategoryHolder{
		@ViewId(id = R.id.tv_title)
		TextView titleView;
		
		@ViewId(id = R.id.scene_grid_view)
		CardListGridView gridView;
		
		/**
		 * The annotated fields and the row view go to ViewInjector.bindView, and getView then uses
		 * titleView and gridView without further lookups.
		 */
		CategoryHolder(View rootView){
			ViewInjector.bindView(this, rootView);
		}
	}

}
