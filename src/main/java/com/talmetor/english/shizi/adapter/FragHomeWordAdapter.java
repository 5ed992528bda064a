/*
 * Shows a list of ShiZhi items as square grid cells, each showing the item's getZi() text in an
 * AutofitTextView. The cell edge is fixed once, in the constructor, from the screen width. A
 * recycled cell reuses the holder stored in its view tag, so findViewById runs only when a cell is
 * first inflated.
 */
package com.talmetor.english.shizi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.brinotia.base.util.display.DisplayUtil;
import com.talmetor.english.R;
import com.talmetor.english.shizi.model.word.ShiZhi;

import java.util.List;

import me.grantland.widget.AutofitTextView;

public class FragHomeWordAdapter extends BaseAdapter {

    private List<ShiZhi> words ;
    private Context context ;
    private int itemSize ;

    public FragHomeWordAdapter(Context context, List<ShiZhi> words){
        this.context = context ;
        this.words = words;

        // The cell edge is 11% of the screen width, truncated; for example, a 1080 px screen gives
        // 118.8, so 118 px.
        itemSize = (int) (DisplayUtil.getScreenWidth(context) * 0.11) ;
    }

    public void setWords(List<ShiZhi> words){
        this.words = words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null == words ? 0 : words.size() ;
    }

    @Override
    public Object getItem(int position) {
        return null == words ? null : words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WordViewHolder holder ;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.szitem_main_word, parent, false);
            // This replaces the inflated layout's own size so that every cell is an itemSize
            // square.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            holder = new WordViewHolder();
            holder.text = convertView.findViewById(R.id.tv_word) ;
            convertView.setTag(holder);
        } else {
            holder = (WordViewHolder) convertView.getTag();
        }

        // There is no null check here because getCount returns 0 for a null list, so the
        // AdapterView asks for no view in that case.
        ShiZhi item = words.get(position);
        holder.text.setText(item.getZi());
        return convertView;
    }

    class WordViewHolder{
        public AutofitTextView text;
    }
}
