/*
 * Forwards grid item taps from the pinyin list to PinYinListActivity.openPinYinDetail. It keeps
 * the activity reference so the detail screen opens with that activity's current tab and the
 * tapped position.
 */
package com.talmetor.english.shizi.activity.pinyin;

import android.view.View;
import android.widget.AdapterView;

final class PinYinItemClickListener implements AdapterView.OnItemClickListener {
    private final PinYinListActivity activity;

    private PinYinItemClickListener(PinYinListActivity listActivity) {
        this.activity = listActivity;
    }

    public static AdapterView.OnItemClickListener create(PinYinListActivity listActivity) {
        return new PinYinItemClickListener(listActivity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        PinYinListActivity.openPinYinDetail(activity, parent, view, position, id);
    }
}
