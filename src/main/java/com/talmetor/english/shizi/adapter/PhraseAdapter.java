/*
 * Shows plain strings in a RecyclerView, inflating szlist_item_phrase for each row and writing the
 * string into its tvContent view. RecyclerViewAdapter supplies item storage and click reporting.
 */
package com.talmetor.english.shizi.adapter;

import android.widget.TextView;

import com.talmetor.english.R;

import java.util.List;

public class PhraseAdapter extends RecyclerViewAdapter<String> {

    public PhraseAdapter(List<String> items) {
        super(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.szlist_item_phrase;
    }

    @Override
    protected void bindItemData(RecyclerViewHolder holder, String model) {
        TextView tvContent = holder.itemView.findViewById(R.id.tvContent);
        tvContent.setText(model);
    }
}
