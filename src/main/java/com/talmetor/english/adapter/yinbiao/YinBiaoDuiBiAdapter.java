/*
 * Lists pair strings, each split into a left and a right label, with index-aligned keys. Both
 * labels turn blue when LocalFileChecks.hasYinbiaoZip accepts the row's key and grey when it does
 * not. The row count comes from keys, so pairs must be at least as long. Taps go to the optional
 * DuiBiClickListener with the stored type, the position, the unsplit pair string and the key.
 * There is no setter for new data, so the arrays are fixed after construction.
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
import com.talmetor.english.tools.LocalFileChecks;

public class YinBiaoDuiBiAdapter extends BaseAdapter {
	private Context context;
	private String[] keys;//key
	private String[] pairs;//title
	private int type;

	public YinBiaoDuiBiAdapter(Context context, String[] pairs, String[] keys, int type) {
		this.context = context;
		this.pairs = pairs;
		this.keys = keys;
		this.type = type;
	}

	private DuiBiClickListener listener;

	public DuiBiClickListener getListener() {
		return listener;
	}

	public void setListener(DuiBiClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return keys == null ? 0 : keys.length;
	}

	@Override
	public Object getItem(int position) {
		return keys == null ? null : keys[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DuiBiViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_unit_duibi, parent, false);
			viewHolder = new DuiBiViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (DuiBiViewHolder) convertView.getTag();
		}
		// A pair such as "a_b" gives left "a" and right "b". A pair without an underscore yields
		// one element, so strings[1] throws. Text after a second underscore is not shown.
		String[] strings = pairs[position].split("_");
		viewHolder.leftView.setText(strings[0]);
		viewHolder.rightView.setText(strings[1]);
		//已经下载
		if (!LocalFileChecks.hasYinbiaoZip(keys[position])) {
			viewHolder.leftView.setTextColor(context.getResources().getColor(R.color.about_grey));
			viewHolder.rightView.setTextColor(context.getResources().getColor(R.color.about_grey));
		}else {
			viewHolder.leftView.setTextColor(context.getResources().getColor(R.color.normal_blue_color));
			viewHolder.rightView.setTextColor(context.getResources().getColor(R.color.normal_blue_color));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(type, position, pairs[position], keys[position]);
				}
			}
		});
		return convertView;
	}

	class DuiBiViewHolder {
		@ViewId(id = R.id.item_unit_textview_left)
		TextView leftView;
		@ViewId(id = R.id.item_unit_textview_right)
		TextView rightView;
		@ViewId(id = R.id.item_unit_line_right)
		ImageView lineView;

		DuiBiViewHolder(View rootView) {
			ViewInjector.bindView(this, rootView);
		}
	}

	public interface DuiBiClickListener {
		void onItemClick(int type, int position, String title, String key);
	}
}
