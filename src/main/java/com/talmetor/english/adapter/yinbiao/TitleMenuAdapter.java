/*
 * Fills a menu from an array of titles, giving each row its title, an icon chosen by position and
 * a hidden new-item badge. Each bind installs a click handler that passes the row's position and
 * title to the optional OnMenuItemClickListener. setTitles swaps the array and redraws.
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

public class TitleMenuAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;

	public TitleMenuAdapter(Context context, String[] titles) {
		this.context = context;
		this.titles = titles;
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
		notifyDataSetChanged();
	}

	OnMenuItemClickListener listener;

	public OnMenuItemClickListener getListener() {
		return listener;
	}

	public void setListener(OnMenuItemClickListener listener) {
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
		TitleMenuViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group_main_menu, parent, false);
			viewHolder = new TitleMenuViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (TitleMenuViewHolder) convertView.getTag();
		}

		String title = titles[position];
		viewHolder.titleView.setText(title);
		// 图标资源按位置依次排列
		viewHolder.iconView.setImageResource(R.drawable.yinbiao_menu_jichu + position);
		viewHolder.newPointView.setVisibility(View.GONE);

		// A fresh lambda on each bind captures this row's position and title. It replaces the
		// handler that a recycled view carried over from its earlier row.
		convertView.setOnClickListener(v -> {
			if (listener != null) {
				listener.onMenuClick(position, title);
			}
		});
		return convertView;
	}

	class TitleMenuViewHolder {
		@ViewId(id = R.id.item_group_main_menu_tv)
		TextView titleView;
		@ViewId(id = R.id.item_group_main_menu_iv)
		ImageView iconView;
		@ViewId(id = R.id.item_group_main_menu_newpoint)
		ImageView newPointView;

		TitleMenuViewHolder(View rootView) {
			ViewInjector.bindView(this, rootView);
		}
	}

	public interface OnMenuItemClickListener {
		void onMenuClick(int position, String title);
	}
}
