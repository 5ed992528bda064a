/*
 * Shows scene items as a three-column grid of cover images sized from the screen width. Covers
 * load from the scene resource directory with loading and failure placeholders. setData stores the
 * activity and list, then refreshes the inner adapter. The adapter and SceneItemClickListener read
 * those same fields, so the grid stays empty until setData runs.
 */
package com.talmetor.english.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.util.display.DisplayUtil;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.image.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talmetor.english.R;
import com.talmetor.english.model.scene.SceneItem;
import com.talmetor.english.server.ApiUrls;

import java.util.List;

public class SceneListGridView extends GridView {

    private static final String TAG = SceneListGridView.class.getSimpleName();

    private Context context;
    private int screenWidth;
    private int screenHeight;

    /**
     * Package-private so SceneItemClickListener can read what setData stored.
     */
    Activity activity;
    List<SceneItem> sceneItems;

    private SceneAdapter adapter;

    public SceneListGridView(Context context) {
        super(context);
        init(context);
    }

    public SceneListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SceneListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The huge AT_MOST height makes the grid measure all rows and take its full content height
     * inside a scrolling parent. The shift by two keeps the size clear of the MeasureSpec mode
     * bits.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置gridView1占满父view，不设置为wrap_content的话重叠在一起
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init(Context context) {
        this.context = context;
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);

        // Spacing is 3% of screen width; for example, 1080 gives 32 px, and three 313 px tiles
        // then need 3 * 313 + 2 * 32 = 1003 px.
        int space = screenWidth * 3 / 100;
        this.setHorizontalSpacing(space);
        this.setVerticalSpacing(space);

        this.setNumColumns(3);

        // The adapter is created after screenWidth is known, because its tile size is fixed at
        // construction.
        adapter = new SceneAdapter();
        this.setAdapter(adapter);
        this.setOnItemClickListener(SceneItemClickListener.create(this));
    }

    public void setData(Activity activity, List<SceneItem> sceneItems) {
        this.sceneItems = sceneItems;
        this.activity = activity;
        adapter.notifyDataSetChanged();
    }

    class SceneAdapter extends BaseAdapter {

        /**
         * Tiles are 29% of screen width wide and 70% of that high; for example, 1080 gives 313 by
         * 219 px with integer truncation.
         */
        private int itemWidth = screenWidth * 29 / 100;
        private int itemHeight = itemWidth * 70 / 100;

        public SceneAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getView is not reached before setData.
            return sceneItems == null ? 0 : sceneItems.size();
        }

        @Override
        public Object getItem(int position) {
            return sceneItems == null ? null : sceneItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SceneViewHolder mSceneViewHolder = null;
            // The holder is stored in the tag, so recycled views skip inflation and binding.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_scene_list_grid, parent, false);
                mSceneViewHolder = new SceneViewHolder(convertView);
                convertView.setTag(mSceneViewHolder);
            } else {
                mSceneViewHolder = (SceneViewHolder) convertView.getTag();
            }

            // The inflated layout params are overridden so every tile gets the computed size.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            convertView.setLayoutParams(layoutParams);

            SceneItem item = (SceneItem) getItem(position);
            String path = item.getCoverImageUrlFlat();
            // With an empty cover path, any pending load on the recycled view is cancelled and the
            // image is cleared, so a stale cover does not appear.
            if (!TextUtils.isEmpty(path)) {
                String imgLoadUrl = ApiUrls.SCENE_RESOURCE_DIR + path;
                ImageLoader.getInstance().displayImage(imgLoadUrl, mSceneViewHolder.icon,
                        DisplayOptions.failAndLoadingOptions(true, true, R.drawable.ic_lode_fail, R.drawable.ic_loading));
                Logger.debug(TAG + "  imgLoadUrl=" + imgLoadUrl);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(mSceneViewHolder.icon);
                mSceneViewHolder.icon.setImageDrawable(null);
            }

            return convertView;
        }

        class SceneViewHolder {
            @ViewId(id = R.id.iv_icon)
            ImageView icon;

            SceneViewHolder(View view) {
                ViewInjector.bindView(this, view);
            }
        }

    }


}
