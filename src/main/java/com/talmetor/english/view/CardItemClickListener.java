/*
 * Sends a tap on a card grid cell to the practice screen when the owning grid's isPractice flag is
 * set, and to the study detail screen otherwise. The tapped CardSubCategory goes in the
 * "key_subcategory" extra. The listener reads the grid's package-private activity, subCategories
 * and isPractice fields, so CardListGridView.setData must fill them first.
 */
package com.talmetor.english.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talmetor.english.activity.card.CardDetailActivity;
import com.talmetor.english.activity.card.CardPracticeActivity;

final class CardItemClickListener implements AdapterView.OnItemClickListener {

    private final CardListGridView gridView;

    private CardItemClickListener(CardListGridView gridView) {
        this.gridView = gridView;
    }

    public static AdapterView.OnItemClickListener create(CardListGridView gridView) {
        return new CardItemClickListener(gridView);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (gridView.isPractice) { // 练习
            Intent mIntent = new Intent(gridView.activity, CardPracticeActivity.class);
            // The tap position indexes subCategories directly, the same list the adapter draws
            // tiles from.
            mIntent.putExtra("key_subcategory", gridView.subCategories.get(position));
            gridView.activity.startActivity(mIntent);
        } else { // 学习
            Intent mIntent = new Intent(gridView.activity, CardDetailActivity.class);
            mIntent.putExtra("key_subcategory", gridView.subCategories.get(position));
            gridView.activity.startActivity(mIntent);
        }
    }
}
