/*
 * Lists the repository's stories with a rounded cover image, title, tag, size and 1-based index,
 * and opens SZStoryDetailActivity for the tapped row. The row position sent as the extra is used
 * there as an index into the same repository's list. Stories are fetched once in onCreate and
 * handed to the adapter, which redraws the list through notifyDataSetChanged.
 */
package com.talmetor.english.shizi.activity.story;

import android.content.Context;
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

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.Logger;
import com.brinotia.base.util.display.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.shizi.db.StoryRepository;
import com.talmetor.english.shizi.model.story.SZStory;
import com.talmetor.english.security.transform.RoundedBitmapTransform;

import java.util.List;

public class SZStoryListActivity extends AppBaseActivity {
    @ViewId(R.id.list_view)
    ListView listView;

    /**
     * The activity's own reference, used by the click handler's bounds check; the adapter keeps a
     * separate reference replaced by setStories.
     */
    private List<SZStory> stories;
    private StoryListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_story_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initList must run first: it creates the adapter that loadStories fills. Until then
        // stories is null and the adapter reports zero rows.
        initList();
        loadStories();
    }

    private void initList() {
        adapter = new StoryListAdapter(activity, stories);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps arriving before stories are loaded, or past the end of the list, are
                // ignored.
                if (stories == null || stories.size() <= position) {
                    return;
                }

                Intent intent = new Intent(activity, SZStoryDetailActivity.class);
                // The detail screen reloads the list from StoryRepository, so this position only
                // selects the same story if the repository returns the same order.
                intent.putExtra(SZStoryDetailActivity.EXTRA_STORY_POSITION, position);
                startActivity(intent);
            }
        });
    }

    private void loadStories() {
        stories = StoryRepository.getInstance(MyApplication.getAppContext()).getStories();
        adapter.setStories(stories);
    }

    public class StoryListAdapter extends BaseAdapter {
        private Context context;
        private List<SZStory> stories;

        private int imageWidth, imageHeight;

        public StoryListAdapter(Context ctx, List<SZStory> stories) {
            context = ctx;
            this.stories = stories;

            // Sizes come from screen width, e.g. 1080 px gives width (int) 291.6 = 291 and height
            // (int) 337.56 = 337.
            imageWidth = (int) (DisplayUtil.getScreenWidth(context) * 0.27);
            imageHeight = (int) (imageWidth * 1.16);
        }

        public void setStories(final List<SZStory> stories) {
            this.stories = stories;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return stories == null ? 0 : stories.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null when no list is set; otherwise the position goes to stories.get without
            // a bounds check.
            return stories == null ? null : stories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // New rows are inflated once and cache their child views in a tag-stored ViewHolder;
            // recycled rows reuse it, so findViewById runs only once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.szitem_story_list, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.sizeView = (TextView) convertView.findViewById(R.id.tv_size);
                viewHolder.indexView = (TextView) convertView.findViewById(R.id.tv_index);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SZStory story = stories.get(position);

            // Rows are numbered from 1, so position 0 shows "1".
            viewHolder.indexView.setText((position + 1) + "");

            bindViewHolder(viewHolder, story);
            return convertView;
        }

        private void bindViewHolder(ViewHolder holder, SZStory story) {
            String imageUrl = story.getImgUrl();
            Logger.debug("getView imageUrl=" + imageUrl);
            // centerCrop runs before the rounded transform; Glide loads into the recycled row's
            // ImageView, replacing any earlier request on it.
            RequestOptions requestOptions = new RequestOptions().centerCrop().transform(new RoundedBitmapTransform(8));
            Glide.with(context).load(imageUrl).apply(requestOptions).into(holder.iconView);

            holder.titleView.setText(story.getTitle());
            holder.sizeView.setText(story.getSize());

            String tag = story.getTag();
            // Both patterns are regexes collapsing doubled brackets, e.g. "[[a]][[b]]" becomes
            // "[a][b]"; the tag must be non-null, since replaceAll is called on it directly.
            tag = tag.replaceAll("\\[\\[", "[");
            tag = tag.replaceAll("]]", "]");
            holder.typeView.setText(tag);
        }

        class ViewHolder {
            public TextView titleView;
            public TextView typeView;
            public TextView sizeView;
            public TextView indexView;
            public ImageView iconView;
        }
    }
}
