/*
 * Opens SceneDetailActivity for a tapped scene grid cell, passing the SceneItem at that position
 * in the "SceneItem" extra. It reads the grid's package-private activity and sceneItems fields,
 * which SceneListGridView.setData sets.
 */
package com.talmetor.english.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talmetor.english.activity.SceneDetailActivity;

final class SceneItemClickListener implements AdapterView.OnItemClickListener {

    private final SceneListGridView gridView;

    private SceneItemClickListener(SceneListGridView gridView) {
        this.gridView = gridView;
    }

    public static AdapterView.OnItemClickListener create(SceneListGridView gridView) {
        return new SceneItemClickListener(gridView);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent mIntent = new Intent(gridView.activity, SceneDetailActivity.class);
        mIntent.putExtra("SceneItem", gridView.sceneItems.get(position));
        gridView.activity.startActivity(mIntent);
    }
}
