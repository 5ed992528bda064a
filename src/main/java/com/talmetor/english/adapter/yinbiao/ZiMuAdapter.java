/*
 * Feeds a grid from a string array. Each cell inflates item_zimu once, keeps its TextView in a
 * holder stored on the view's tag and reuses it when the view is recycled. Taps go to the listener
 * set through setListener, which can be set or replaced after the grid is shown.
 */
package com.talmetor.english.adapter.yinbiao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotia.base.inject.ViewId;
import com.brinotia.base.inject.ViewInjector;
import com.talmetor.english.R;

/**
 * Grid of the 26 letters with their phonetics ("A a /eɪ/"). A tap reports the cell's position.
 */
public class ZiMuAdapter extends BaseAdapter {

    private Context context;
    private String[] letters;
    private OnItemClickListener listener;

    public ZiMuAdapter(Context context, String[] letters) {
        this.context = context;
        this.letters = letters;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null array gives an empty grid.
        return letters == null ? 0 : letters.length;
    }

    @Override
    public Object getItem(int position) {
        return letters[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ZiMuViewHolder viewHolder;
        // A recycled view already carries its holder in its tag, so only new views are inflated
        // and bound.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_zimu, parent, false);
            viewHolder = new ZiMuViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZiMuViewHolder) convertView.getTag();
        }
        viewHolder.letterView.setText(letters[position]);
        // The click handler is set again on every bind because a recycled view now shows a
        // different position; the lambda captures this call's position.
        convertView.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still gets the taps.
            if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    class ZiMuViewHolder {
        @ViewId(R.id.item_zimu_tv)
        TextView letterView;

        ZiMuViewHolder(View rootView) {
            ViewInjector.bindView(this, rootView);
        }
    }

    /**
     * Receives the index, in the letters array, of the tapped cell.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
