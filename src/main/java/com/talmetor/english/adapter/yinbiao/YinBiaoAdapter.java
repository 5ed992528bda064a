/*
 * Lists titles with parallel keys, colouring each title blue when LocalFileChecks.hasYingZip
 * accepts its key and grey otherwise. The check runs on every bind, so the colours reflect the
 * current files each time a row is rebound. Taps call the optional YinBiaoClickListener with the
 * adapter's type, the position, the title and the key. type is only stored to be passed back,
 * which lets one listener tell several adapters apart. setData swaps all three values together and
 * redraws.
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

public class YinBiaoAdapter extends BaseAdapter {
	private Context context;
	/**
	 * titles and keys are index-aligned. The row count comes from titles alone, so keys must be at
	 * least as long or getView throws ArrayIndexOutOfBoundsException.
	 */
	private String[] titles;
	private String[] keys;
	int type;

	public YinBiaoAdapter(Context context, String[] titles, String[] keys, int type) {
		this.context = context;
		this.titles = titles;
		this.keys = keys;
		this.type = type;
	}

	public void setData(String[] titles, String[] keys, int type) {
		this.titles = titles;
		this.keys = keys;
		this.type = type;
		notifyDataSetChanged();
	}

	YinBiaoClickListener listener;

	public YinBiaoClickListener getListener() {
		return listener;
	}

	public void setListener(YinBiaoClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles == null ? null : titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		YinBiaoViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_main_new, parent, false);
			viewHolder = new YinBiaoViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (YinBiaoViewHolder) convertView.getTag();
		}

		String title = titles[position];
		String key = keys[position];
		viewHolder.titleView.setText(title);
		// 已下载处理
		if (!LocalFileChecks.hasYingZip(keys[position])) {
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.about_grey));
		} else {
			viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.normal_blue_color));
		}
		// The lambda captures this row's title and key, so a recycled view reports the item it now
		// shows, not the old one.
		convertView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onItemClick(type, position, title, key);
			}
		});
		return convertView;
	}

	class YinBiaoViewHolder {
		@ViewId(id = R.id.item_group_main_tv)
		TextView titleView;
		@ViewId(id = R.id.item_group_main_iv)
		ImageView iconView;

		YinBiaoViewHolder(View rootView) {
			ViewInjector.bindView(this, rootView);
		}
	}

	public interface YinBiaoClickListener {
		void onItemClick(int type, int position, String title, String key);
	}
}
