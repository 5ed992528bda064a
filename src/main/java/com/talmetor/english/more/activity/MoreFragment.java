/*
 * Shows the more tab as a grid of categories and opens a screen for the tapped one. After login
 * succeeds, it shows categories cached through SpHelper at once, then asks the server for a fresh
 * list, falling back to the cache when the request fails or returns nothing. The fragment field
 * categories and the adapter's own list are set together in every load path, and item clicks read
 * the fragment field. Each click also reports a visit to the server, at most once every ten
 * minutes per category, tracked through MoreCache.
 */
package com.talmetor.english.more.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.brinotia.base.prefs.SpHelper;
import com.brinotia.base.util.CollectionUtils;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.ToastUtil;
import com.brinotia.base.util.display.DisplayUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmetor.english.R;
import com.talmetor.english.activity.fragment.BaseTabFragment;
import com.talmetor.english.more.cache.MoreCache;
import com.talmetor.english.more.fourpaint.activity.Paint4CatActivity;
import com.talmetor.english.more.listen.activity.AudioListActivity;
import com.talmetor.english.more.listen.activity.SubCategoryListActivity;
import com.talmetor.english.more.model.MoreCategory;
import com.talmetor.english.server.ApiUrls;
import com.talmetor.english.server.myrequst.ServerUtil;
import com.talmetor.english.store.UserManager;

import java.util.List;

public class MoreFragment extends BaseTabFragment {

    View rootView;
    @ViewId(R.id.grid_view)
    GridView gridView;
    /**
     * Null until the first load, which the adapter treats as an empty grid; it is replaced, not
     * appended to, on each load.
     */
    List<MoreCategory> categories;
    private ListAdapter listAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_more, null, false);
        ViewInjector.bindView(this, rootView);
        // The adapter must exist before checkLoginAndFetch, because the login callback leads to
        // listAdapter.setCategories.
        initList(rootView);
        checkLoginAndFetch();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void initList(View view) {
        // Passes the current categories, normally still null here, so the grid starts empty and
        // fills when setCategories runs later.
        listAdapter = new ListAdapter(activity, categories);

        gridView.setAdapter(listAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the fragment's list, which each load path sets at the same time as the
                // adapter's, so position matches the shown item.
                MoreCategory category = categories.get(position);
                onCategoryClick(category);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void checkLoginAndFetch() {
        // Category loading waits for login; on failure only a toast with the error code appears
        // and the grid stays empty.
        UserManager.checkLogin((isSuccess, errorCode) -> {
            if (isSuccess) {
                fetchCategories();
            } else {
                ToastUtil.show(getActivity(), "用户初始化失败，错误码：" + errorCode);
            }
        });
    }

    /**
     * Showing the cache first gives the grid content while the request is in flight; the server
     * result then replaces it.
     */
    final void fetchCategories() {
        // load cached categories
        loadCachedCategories();

        ServerUtil.getMoreCategoryList(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                onCategoriesLoaded((List<MoreCategory>) response);
            }

            public void onCategoriesLoaded(List<MoreCategory> list) {
                categories = list;
                listAdapter.setCategories(categories);
                // An empty or null server list is first set on the adapter, clearing the grid, and
                // the cache then refills it if it holds any JSON.
                if (CollectionUtils.isCollectionEmpty(categories)) {
                    // load cached categories
                    loadCachedCategories();
                }
            }

            // A failed request keeps whatever the earlier cache load showed and loads the cache
            // again.
            @Override
            public void onFailed(String code, String reason) {
                // load cached categories
                loadCachedCategories();
            }
        });
    }

    private void loadCachedCategories() {
        // An empty default means nothing has been stored yet, in which case the current list and
        // grid stay as they are.
        String json = SpHelper.get(activity, ApiUrls.COMMON_JSON_FILE_NAME, ApiUrls.MORE_CATEGORY_KEY, String.class, "");
        if (!TextUtils.isEmpty(json)) {
            // The stored string goes through ServerUtil.desMoreResultString before Gson parses it
            // as a list of MoreCategory.
            json = ServerUtil.desMoreResultString(json);
            categories = new Gson().fromJson(json, new TypeToken<List<MoreCategory>>() {
            }.getType());
            listAdapter.setCategories(categories);
        }
    }

    private void onCategoryClick(MoreCategory category) {
        // The visit is reported before any navigation, even for a type that opens nothing.
        reportCategoryVisit(category.getId());
        String type = category.getCategoryType();
        Bundle bundle = new Bundle();
        // Unknown category types start no activity; the two album types pass the whole category,
        // which must be Serializable for putSerializable.
        if (type.equals("hui_hua")) {
            startActivity(new Intent(activity, Paint4CatActivity.class));
        } else if (type.equals("albums")) {
            Intent intent = new Intent(activity, AudioListActivity.class);
            bundle.putSerializable(AudioListActivity.KEY_CATEGORY, category);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (type.equals("albums_list")) {
            Intent intent = new Intent(activity, SubCategoryListActivity.class);
            bundle.putSerializable(SubCategoryListActivity.KEY_CATEGORY, category);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void reportCategoryVisit(int id) {
        final String key = MoreCache.CATEGORY_TIME_KEY_PREFIX + id;
        // A missing key yields 0, so the first visit to a category always counts as more than ten
        // minutes since the last report.
        long lastTime = MoreCache.getLong(key, 0l);
        final long currTime = System.currentTimeMillis();

        // Integer division truncates, so 599 seconds since the last report gives timeMinute 9 and
        // no report, while 600 seconds gives 10 and a report.
        long timeSeconds = (currTime - lastTime) / 1000;
        int timeMinute = (int) (timeSeconds / 60);
        Logger.debug(TAG + " addCount categoryId=" + id + " timeMinute=" + timeMinute);
        if (timeMinute >= 10/*10分钟*/) {
            ServerUtil.addCategoryNum(id + "", new HttpCallback() {
                @Override
                public void onSuccess(Object response) {
                    onCategoryReported((Boolean) response);
                }

                public void onCategoryReported(Boolean isSuccess) {
                    Logger.debug(TAG + " addCount isSuccess=" + isSuccess);
                    // The time is stored only after the server reports success, so a failed or
                    // rejected report lets the next click try again.
                    if (isSuccess) {
                        // 上报数据成功，记录上次上报数据的时间
                        MoreCache.put(activity, key, currTime);
                    }
                }

                @Override
                public void onFailed(String code, String reason) {

                }
            });
        }
    }

    public class ListAdapter extends BaseAdapter {

        private Context context;
        private List<MoreCategory> categories;
        private int itemWidth;
        private int spacing;


        public ListAdapter(Context context, List<MoreCategory> categories) {
            this.context = context;
            this.categories = categories;

            DisplayUtil.getScreenHeight(context);
            // Each cell is 19 percent of the screen width, for example 205 pixels on a
            // 1080-pixel-wide screen.
            itemWidth = DisplayUtil.getScreenWidth(context) * 19 / 100;
        }

        public void setCategories(List<MoreCategory> categories) {
            this.categories = categories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return categories == null ? 0 : categories.size();
        }

        @Override
        public Object getItem(int position) {
            return categories == null ? null : categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New cells are inflated and sized once and keep their ViewHolder in the tag; recycled
            // cells reuse it, so only text and image change per position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_more_category, parent, false);
                convertView.setLayoutParams(new GridView.LayoutParams(itemWidth, GridView.LayoutParams.WRAP_CONTENT));
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MoreCategory category = categories.get(position);
            holder.name.setText(category.getName());

            // Glide loads the poster URL into the icon, tied to the fragment's activity.
            Glide.with(activity).load(category.getPosterUrl()).into(holder.icon);

            return convertView;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView name;
        }

    }
}
