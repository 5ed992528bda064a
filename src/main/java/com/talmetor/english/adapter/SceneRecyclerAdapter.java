/*
 * Lists SceneCategory entries in a RecyclerView, each row showing a trimmed category title and the
 * flat cover image of the category's first scene. onBindViewHolder goes through bindHolder, which
 * sets the row's click handler, and then bindItem, which fills the text and the image. Taps reach
 * the optional OnItemClickListener with the bound position. Cover paths are relative and are
 * joined to ApiUrls.SCENE_RESOURCE_DIR before ImageLoader fetches them.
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

import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.scene.SceneCategory;
import com.talmetor.english.model.scene.SceneItem;
import com.talmetor.english.server.ApiUrls;

import java.util.List;

public class SceneRecyclerAdapter extends RecyclerView.Adapter<SceneRecyclerAdapter.SceneViewHolder> {
	private Context context;
	private List<SceneCategory> categories;
	private LayoutInflater inflater;
	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Pixel sizes set once in the constructor as fixed fractions of the screen width and exposed
	 * for callers to read.
	 */
	public int imageWidth, textWidth, margin;

	public SceneRecyclerAdapter(Context context, List<SceneCategory> categories) {
		this.context = context;
		this.categories = categories;
		this.inflater = LayoutInflater.from(context);
		int screenWidth = DisplayUtil.getScreenWidth(context);
		// Integer math truncates: on a 1080-pixel-wide screen, imageWidth is 1080*33/100 = 356,
		// margin is 32 and textWidth is 270.
		imageWidth = screenWidth * 33 / 100;
		margin = screenWidth * 3 / 100;
		textWidth = screenWidth * 25 / 100;
	}

	public void setCategories(List<SceneCategory> categories) {
		this.categories = categories;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return categories == null || categories.size() == 0 ? 0 : categories.size();
	}

	@Override
	public SceneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return newViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(final SceneViewHolder viewHolder, final int position) {
		bindHolder(viewHolder, position);
	}

	class SceneViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView name;
		RelativeLayout content;

		public SceneViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			name = (TextView) itemView.findViewById(R.id.tv_name);
			content = (RelativeLayout) itemView.findViewById(R.id.rl_content_out);
		}
	}

	public SceneViewHolder newViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_recycler_sence, parent, false);
		return new SceneViewHolder(view);
	}

	public void bindHolder(final SceneViewHolder holder, final int position) {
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

	private void bindItem(final SceneViewHolder holder, final int position) {
		SceneCategory category = categories.get(position);
		// 标题
		String titleStr = category.getTitle();
		// A title like "Part 3 Travel" is shown as "3 Travel", because the five characters of
		// "Part " are dropped. Titles without that prefix pass through unchanged, and a null title
		// would throw here.
		if (titleStr.startsWith("Part ")) {
			titleStr = titleStr.substring(5, titleStr.length());
		}
		holder.name.setText(titleStr);
		// 图片
		SceneItem sceneItem = category.getSceneList().get(0);
		String upath = sceneItem.getCoverImageUrlFlat();
		if (!TextUtils.isEmpty(upath)) {
			upath = ApiUrls.SCENE_RESOURCE_DIR + upath;
			ImageLoader.getInstance().displayImage(upath, holder.icon, DisplayOptions.roundedOptionsFull(true, true, 10, 0, Bitmap.Config.ARGB_8888));
		} else {
			// The pending load is cancelled before the image is cleared, so an image requested for
			// an earlier item bound to this recycled row cannot arrive later and overwrite the
			// empty state.
			ImageLoader.getInstance().cancelDisplayTask(holder.icon);
			holder.icon.setImageDrawable(null);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
