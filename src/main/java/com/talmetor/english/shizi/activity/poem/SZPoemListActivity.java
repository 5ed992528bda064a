/*
 * Lists poems in a grid and lets the user search them by keyword. The full list comes from
 * SZPoemDataManager.searchPoems with an empty keyword, both at start and after clearing. The
 * search button queries with the keyword last recorded by the text watcher, which never searches
 * by itself. The poems field and the adapter always get the same list, so a tapped position maps
 * to the poem whose id goes to SZPoemDetailActivity.
 */
package com.talmetor.english.shizi.activity.poem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.base.inject.OnClick;
import com.brinotia.base.inject.ViewId;
import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.MyApplication;
import com.talmetor.english.R;
import com.talmetor.english.activity.base.AppBaseActivity;
import com.talmetor.english.shizi.data.SZPoemDataManager;
import com.talmetor.english.shizi.model.poem.SZPoemDetail;

import java.util.List;

public class SZPoemListActivity extends AppBaseActivity {
    @ViewId(id = R.id.edit_search_input)
    EditText searchInput;
    @ViewId(id = R.id.button_clear_input)
    ImageView clearButton;
    @ViewId(id = R.id.button_divider)
    ImageView dividerView;

    @ViewId(id = R.id.grid_view)
    GridView gridView;

    /**
     * The click listener reads this field rather than the adapter, so every adapter.setPoems call
     * is paired with an assignment here.
     */
    private List<SZPoemDetail> poems;
    private PoemListAdapter adapter;
    /**
     * Set by searchWatcher with '%' removed and spaces trimmed; null until the text first changes,
     * and passed as is to searchPoems by the search button.
     */
    private String keyword;

    @Override
    protected int getLayoutId() {
        return R.layout.szactivity_poem_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initPoemList();
    }

    private void initView() {
    }

    private void initPoemList() {
        poems = SZPoemDataManager.getInstance(MyApplication.getAppContext()).searchPoems("");
        adapter = new PoemListAdapter(activity, poems);
        gridView.setAdapter(adapter);

        searchInput.addTextChangedListener(searchWatcher);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check stops a tap on a stale position from reading past the end of the
                // list.
                if (poems != null && poems.size()>position){
                    SZPoemDetail poem = poems.get(position);
                    Intent intent = new Intent(activity, SZPoemDetailActivity.class);
                    intent.putExtra(SZPoemDetailActivity.EXTRA_POEM_ID, poem.getId());
                    startActivity(intent);
                }
            }
        });
    }

    @OnClick({R.id.button_clear_input, R.id.button_do_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_clear_input:
                // Clearing the text fires afterTextChanged, which hides the clear button and
                // divider.
                searchInput.setText("");
                hideKeyboard();
                poems = SZPoemDataManager.getInstance(MyApplication.getAppContext()).searchPoems("");
                adapter.setPoems(poems);
                break;
            case R.id.button_do_search:
                hideKeyboard();
                poems = SZPoemDataManager.getInstance(MyApplication.getAppContext()).searchPoems(keyword);
                adapter.setPoems(poems);
                break;
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the search field's window token.
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Records the cleaned keyword and shows the clear button and divider only while it is
        // non-empty; " spring%" gives "spring". Text of only '%' and spaces cleans to nothing, so
        // the input is cleared, which calls this method again with empty text and hides both
        // views.
        @Override
        public void afterTextChanged(Editable s) {
            keyword = s.toString();
            if (TextUtils.isEmpty(keyword)) {
                clearButton.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.INVISIBLE);
            } else {
                if (keyword != null && keyword.contains("%")) {
                    keyword = keyword.replaceAll("%", "");
                }
                keyword = keyword.trim();
                if (TextUtils.isEmpty(keyword)) {
                    searchInput.setText("");
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public class PoemListAdapter extends BaseAdapter {
        private Context context;
        private List<SZPoemDetail> poems;
        private int itemWidth;
        private int itemHeight;

        public PoemListAdapter(Context context, List<SZPoemDetail> poems) {
            this.context = context;
            this.poems = poems;
            // Cells are 27% of the screen width and 1.14 times as tall; a 1080-pixel screen gives
            // 291 by 331 pixels after truncation.
            itemWidth = (int)(DisplayUtil.getScreenWidth(context)*(0.27));
            itemHeight = (int)(itemWidth*1.14);
        }

        public void setPoems(List<SZPoemDetail> poems) {
            this.poems = poems;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return poems == null ? 0 : poems.size();
        }

        @Override
        public Object getItem(int i) {
            return poems == null ? null : poems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            PoemItemHolder holder = null;
            // A cell is inflated only when none is recycled; its name and author views are kept in
            // a tag holder for reuse.
            if(convertView == null) {
                LayoutInflater li = LayoutInflater.from(context);
                convertView = li.inflate(R.layout.szitem_poem_list, viewGroup, false);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
                convertView.setLayoutParams(params);

                holder = new PoemItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_poem_name);
                holder.authorView = (TextView) convertView.findViewById(R.id.tv_poem_author);
                convertView.setTag(holder);
            } else {
                holder = (PoemItemHolder)convertView.getTag();
            }
            SZPoemDetail item = poems.get(position);
            holder.nameView.setText(item.getName());
            holder.authorView.setText(item.getAuthor());

            return convertView;
        }

        class PoemItemHolder{
            public TextView nameView;
            public TextView authorView;
        }
    }
}
