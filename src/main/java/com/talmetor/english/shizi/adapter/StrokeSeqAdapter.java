/*
 * Fills a grid with stroke-order cells for one character: cell n shows the first n+1 StrokeCourse
 * entries, so the drawing gains one stroke per cell. The courses come from
 * CartoonInfo.getCharData, scaled to an item size read from a dimension resource.
 */
package com.talmetor.english.shizi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.talmetor.english.R;
import com.talmetor.english.shizi.model.stroke.CartoonInfo;
import com.talmetor.english.shizi.model.stroke.StrokeCourse;
import com.talmetor.english.shizi.view.stroke.StrokeSeqView;

import java.util.ArrayList;
import java.util.List;

public class StrokeSeqAdapter extends BaseAdapter {

    private Context context;
    private List<StrokeCourse> courses;
    private int itemSize = 64;

    public StrokeSeqAdapter(Context context) {
        courses = new ArrayList<>();
        this.context = context;

        // The s36 dimension, in pixels and truncated, replaces the default of 64; both getCharData
        // and each cell's size use this value.
        itemSize = (int) context.getResources().getDimension(R.dimen.s36);
    }

    public void clear() {
        courses = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    public void setCartoonInfo(CartoonInfo strokeInfo) {
        // A null CartoonInfo leaves the current courses and the display unchanged.
        if (strokeInfo != null) {
            courses = strokeInfo.getCharData(itemSize);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return null == courses ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are itemSize plus 4 px square. A recycled cell only gets a new course prefix; for
        // example, position 2 gets subList(0, 3), the first three courses.
        if (null == convertView) {
            convertView = new StrokeSeqView(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemSize +4, itemSize +4, 1));
        }
        ((StrokeSeqView) convertView).setCourses(courses.subList(0, position + 1), itemSize);

        return convertView;
    }
}
