/*
 * Feeds a ListView with one row per SceneCategory, each row showing the category title above a
 * SceneListGridView that receives the category's scene list and the hosting Activity. Rows follow
 * the convert-view pattern: the holder is created once per inflated row, stored as the row's tag
 * and fetched again when the ListView hands back a recycled view. setSceneCategories swaps the
 * list and redraws.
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
import com.talmetor.english.model.scene.SceneCategory;
import com.talmetor.english.view.SceneListGridView;

import java.util.List;

public class SceneListAdapter extends BaseAdapter {
	private Activity activity;
	private List<SceneCategory> sceneCategories;
	private int screenWidth;
	private int screenHeight;

	public SceneListAdapter(Activity activity, List<SceneCategory> sceneCategories) {
		this.activity = activity;
		this.sceneCategories = sceneCategories;
		screenWidth = DisplayUtil.getScreenWidth(activity);
		screenHeight = DisplayUtil.getScreenHeight(activity);
	}

	public void setSceneCategories(List<SceneCategory> sceneCategories) {
		this.sceneCategories = sceneCategories;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView and the list access in getItem only run when
		// the list is non-null.
		return sceneCategories == null ? 0 : sceneCategories.size();
	}

	@Override
	public Object getItem(int position) {
		return sceneCategories == null ? null : sceneCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SceneListViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_scene_list, parent, false);
			viewHolder = new SceneListViewHolder(convertView);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (SceneListViewHolder) convertView.getTag();
		}

		SceneCategory category = (SceneCategory) getItem(position);
		viewHolder.titleView.setText(category.getTitle());
		// The grid receives the current category's scenes on every bind, because a recycled row
		// still holds the grid content of the category it showed before.
		viewHolder.gridView.setData(activity, category.getSceneList());
		return convertView;
	}

	static class SceneListViewHolder {
		@ViewId(id = R.id.tv_title)
		TextView titleView;
		@ViewId(id = R.id.scene_grid_view)
		SceneListGridView gridView;

		SceneListViewHolder(View rootView) {
			ViewInjector.bindView(this, rootView);
		}
	}
}
