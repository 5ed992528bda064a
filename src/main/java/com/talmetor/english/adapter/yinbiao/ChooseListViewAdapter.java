/*
 * Backs a pop-up choice list of strings in which at most one row, the one at selectedIndex, shows
 * a check icon. Rows are recycled through a holder kept in the view's tag. setItems replaces the
 * labels and the selection together before redrawing.
 */
package com.talmetor.english.adapter.yinbiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.talmetor.english.R;

public class ChooseListViewAdapter extends BaseAdapter {

	private Context context;
	private String[] items;
	/**
	 * An index outside the array, such as -1, leaves every row unchecked.
	 */
	private int selectedIndex;

	public ChooseListViewAdapter(Context context, String[] items, int selectedIndex) {
		this.context = context;
		this.items = items;
		this.selectedIndex = selectedIndex;
	}

	public void setItems(String[] items, int selectedIndex) {
		this.items = items;
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so getView's direct items[position] read never runs on
		// null.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChooseViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_pop_choose_list, parent, false);
			viewHolder = new ChooseViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ChooseViewHolder) convertView.getTag();
		}

		viewHolder.label.setText(items[position]);
		// Both visibility states are set on every bind, because a recycled row may still show the
		// check from the row it held before.
		if (selectedIndex == position) {
			viewHolder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.checkIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ChooseViewHolder {
		@ViewId(id = R.id.popup_night_item_tv)
		TextView label;
		@ViewId(id = R.id.popup_night_select01)
		ImageView checkIcon;

		ChooseViewHolder(View rootView) {
			ViewInjector.bindView(this, rootView);
		}
	}

}
