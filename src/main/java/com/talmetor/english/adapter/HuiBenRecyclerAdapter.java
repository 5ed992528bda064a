/*
 * Binds a list of FileSpec entries into card rows of a RecyclerView, each showing the entry's url
 * string as its label and its size value as an image resource id. onBindViewHolder hands off to
 * bindHolder, which attaches a click handler to the row's content area and then calls bindItem to
 * fill the views. Taps are forwarded to the optional OnItemClickListener. setItems swaps the whole
 * list and redraws it.
 */
package com.talmetor.english.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.activity.hbbook.FileSpec;

import java.util.List;

public class HuiBenRecyclerAdapter extends RecyclerView.Adapter<HuiBenRecyclerAdapter.HuiBenViewHolder> {
	private Context context;
	private List<FileSpec> items;
	private LayoutInflater inflater;
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public HuiBenRecyclerAdapter(Context context, List<FileSpec> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		DisplayUtil.getScreenWidth(context);
	}

	/**
	 * Replaces the backing list by reference and calls notifyDataSetChanged, so every visible row
	 * is rebound. Passing null is allowed and shows an empty list.
	 */
	public void setItems(List<FileSpec> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list and an empty list both give zero rows, so bindItem never runs without items.
		return items == null || items.size() == 0 ? 0 : items.size();
	}

	@Override
	public HuiBenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final HuiBenViewHolder viewHolder, final int position) {
		bindHolder(viewHolder, position);
	}

	class HuiBenViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;
		RelativeLayout content;

		public HuiBenViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			content = (RelativeLayout) itemView.findViewById(R.id.rl_content_out);
		}
	}

	public HuiBenViewHolder newViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_recycler_card, parent, false);
		return new HuiBenViewHolder(view);
	}

	public void bindHolder(final HuiBenViewHolder holder, final int position) {
		// A new listener is set on each bind and captures that bind's position, so a recycled row
		// reports the item it now shows. With no listener set, taps are ignored.
		holder.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(v, position);
				}
			}
		});

		bindItem(holder, position);
	}

	private void bindItem(final HuiBenViewHolder holder, final int position) {
		FileSpec item = items.get(position);
		// 书本
		holder.name.setText(item.url);
		// size is passed straight to setImageResource, so it must hold a valid drawable resource
		// id.
		holder.icon.setImageResource(item.size);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
