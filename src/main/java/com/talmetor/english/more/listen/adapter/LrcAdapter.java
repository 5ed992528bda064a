/*
 * Feeds lyric rows to a list, one LrcRowView per row, and marks the row at currentIndex as
 * current. setRows replaces the list and clears the mark, and setCurrentIndex moves it. Both
 * refresh through notifyDataSetChanged, which makes the list call getView again for the rows it
 * shows.
 */
package com.talmetor.english.more.listen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talmetor.english.more.listen.model.LrcRow;
import com.talmetor.english.more.listen.view.LrcRowView;

import java.util.List;

/**
 * The lyric rows of an LrcView; the row at the current index is drawn highlighted.
 */
public class LrcAdapter extends BaseAdapter {
    private List<LrcRow> rows;
    /**
     * -1 means no row is current, so after setRows nothing is highlighted until setCurrentIndex is
     * called.
     */
    private int currentIndex = -1;

    public void setRows(List<LrcRow> rows) {
        this.rows = rows;
        currentIndex = -1;
        notifyDataSetChanged();
    }

    public List<LrcRow> getRows() {
        return rows;
    }

    public void clearRows() {
        setRows(null);
    }

    public void setCurrentIndex(int index) {
        // Skipping an unchanged index avoids refreshing the whole list when the caller reports the
        // same row many times in a row.
        if (index != currentIndex) {
            currentIndex = index;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so after clearRows the list asks for no positions and
        // getItem and getView are not reached.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled view is reused only when it is an LrcRowView; any other view is replaced by
        // a new one.
        LrcRowView rowView = convertView instanceof LrcRowView ? (LrcRowView) convertView : new LrcRowView(parent.getContext());
        rowView.setText(rows.get(position).getContent());
        rowView.setCurrent(position == currentIndex);
        rowView.setParentHeight(parent.getHeight());
        return rowView;
    }
}
