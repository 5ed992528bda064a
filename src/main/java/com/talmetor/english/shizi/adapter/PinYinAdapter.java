/*
 * Binds each string in a list into the tvContent TextView of an szpinyin_item row.
 * RecyclerViewAdapter handles inflation, item storage and click reporting.
 */
package com.talmetor.english.shizi.adapter;

import android.widget.TextView;

import com.talmetor.english.R;

import java.util.List;

public class PinYinAdapter extends RecyclerViewAdapter<String> {

    public PinYinAdapter(List<String> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.szpinyin_item;
    }


    @Override
    protected void bindItemData(RecyclerViewHolder holder, String item) {
        TextView tvContent =  holder.itemView.findViewById(R.id.tvContent);
        tvContent.setText(item);

    }
}
