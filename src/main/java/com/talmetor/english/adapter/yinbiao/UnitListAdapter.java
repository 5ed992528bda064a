/*
 * Renders an array of unit names as text rows with a divider line. The row at selectedIndex is
 * drawn in the normal blue colour and every other row in the caller's textColor. The divider
 * background, night mode and base colour are fixed at construction. Only the selection can change
 * afterwards, through setSelectedIndex, which redraws every row.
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

public class UnitListAdapter extends BaseAdapter {
	private Context context;
	private String[] units;
	private int selectedIndex;
	/**
	 * Passed to setBackgroundResource for each divider line; a value of 0 clears the divider's
	 * background.
	 */
	private int backgroundRes = 0;
	private boolean nightMode;
	private int textColor;

	public UnitListAdapter(Context context, String[] units, int selectedIndex, int backgroundRes, boolean nightMode, int textColor) {
		this.context = context;
		this.units = units;
		this.selectedIndex = selectedIndex;
		this.backgroundRes = backgroundRes;
		this.nightMode = nightMode;
		this.textColor = textColor;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return units == null ? 0 : units.length;
	}

	@Override
	public Object getItem(int position) {
		return units == null ? null : units[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UnitViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_unit_text, parent, false);
			viewHolder = new UnitViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (UnitViewHolder) convertView.getTag();
		}

		viewHolder.lineView.setBackgroundResource(backgroundRes);
		// nightMode decides which pressed-state selector drawable backs the text row.
		if (nightMode) {
			viewHolder.textView.setBackgroundResource(R.drawable.btn_item_click_selector_night);
		} else {
			viewHolder.textView.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		viewHolder.textView.setText(units[position]);
		// The base colour is reset on each bind because a recycled row may still carry the blue of
		// a previously selected row. The next step then overrides it for the selected position
		// only.
		viewHolder.textView.setTextColor(textColor);
		if (position == selectedIndex) {
			viewHolder.textView.setTextColor(context.getResources().getColor(R.color.normal_blue_color));
		}
		return convertView;
	}

	class UnitViewHolder {
		@ViewId(id = R.id.item_unit_textview)
		TextView textView;
		@ViewId(id = R.id.item_unit_line)
		ImageView lineView;

		UnitViewHolder(View rootView) {
			ViewInjector.bindView(this, rootView);
		}
	}

}
