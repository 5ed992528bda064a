/*
 * Lists the subcategories of a category passed in the intent, and opens AudioListActivity when one
 * is tapped. onCreate requires a serialized MoreCategory; if it is missing, the activity shows a
 * toast and finishes. The adapter starts empty, and loadSubCategories asks ServerUtil for the list
 * by category id and hands the result to it. The subCategories field and the adapter hold the same
 * list, which the click listener indexes by position.
 */
package com.talmetor.english.more.listen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinotia.base.callback.HttpCallback;
import com.brinotia.base.inject.ViewId;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.more.model.MoreCategory;
import com.talmetor.english.more.model.MoreSubCategory;
import com.talmetor.english.security.transform.RoundedBitmapTransform;
import com.talmetor.english.server.myrequst.ServerUtil;

import java.util.List;

public class SubCategoryListActivity extends AppBaseActivity {
    public static final String KEY_CATEGORY = "key_category";

    @ViewId(id = R.id.tv_title)
    TextView titleView;
    @ViewId(id = R.id.list_view)
    ListView listView;
    private MoreCategory category;
    private List<MoreSubCategory> subCategories;
    private ListAdapter listAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subcategory_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or null extra means the category is null, which is handled just below.
        category = (MoreCategory) getIntent().getSerializableExtra(KEY_CATEGORY);
        if (category == null) {
            showToast("参数传递异常");
            finish();
        } else {
            initList();
            loadSubCategories();
        }
    }

    private void initList() {
        // subCategories is still null at this point, so getCount returns 0 until the server
        // response arrives.
        listAdapter = new ListAdapter(subCategories);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads from the activity's field, which onSuccess sets to the same list it gives
                // the adapter, so positions match the rows on screen.
                MoreSubCategory subCategory = subCategories.get(position);
                Intent intent = new Intent(activity, AudioListActivity.class);
                Bundle bundle = new Bundle();
                // The whole subcategory object is passed as a Serializable under
                // AudioListActivity's key.
                bundle.putSerializable(AudioListActivity.KEY_SUBCATEGORY, subCategory);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void loadSubCategories() {
        titleView.setText(category.getName());
        // The numeric id is turned into a string by concatenating it with an empty string.
        ServerUtil.getSubCategoryList(category.getId() + "", new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast without a check, so it must be a List of MoreSubCategory.
                subCategories = (List<MoreSubCategory>)response;
                listAdapter.setItems(subCategories);
            }

            @Override
            public void onFailed(String code, String msg) {
                showToast("获取失败，错误码：" + code);
                // A failed load closes the screen after the toast, which shows the error code.
                finish();
            }
        });
    }

    /**
     * Rows come straight from items. A null list gives zero rows, and setItems redraws the list.
     */
    public class ListAdapter extends BaseAdapter {
        RequestOptions requestOptions;
        private List<MoreSubCategory> items;

        public ListAdapter(List<MoreSubCategory> items) {
            this.items = items;
            // One options object is shared by all rows: each image is center-cropped, then given
            // corners of 6.
            requestOptions = new RequestOptions().centerCrop().transform(new RoundedBitmapTransform(6));
        }

        public void setItems(List<MoreSubCategory> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return items == null ? null : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows keep their child views in a ViewHolder tag, so findViewById runs only
            // when a row is first inflated.
            if (view == null) {
                view = LayoutInflater.from(activity).inflate(R.layout.item_subcategory, viewGroup, false);
                holder = new ViewHolder();
                holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                holder.listenNumView = (TextView) view.findViewById(R.id.tv_listen_num);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            MoreSubCategory subCategory = items.get(i);
            // Loading into a recycled row's ImageView replaces any earlier Glide request on that
            // view, so an old image does not land in a reused row.
            Glide.with(activity).load(subCategory.getPosterUrl()).apply(this.requestOptions).into(holder.icon);
            holder.nameView.setText(subCategory.getName());
            // Concatenating with an empty string turns the watch number into text, so setText does
            // not treat it as a resource id.
            holder.listenNumView.setText(subCategory.getWatchNumber() + "");
            return view;
        }

        class ViewHolder {
            public ImageView icon;
            public TextView nameView;
            public TextView listenNumView;
        }

    }
}
