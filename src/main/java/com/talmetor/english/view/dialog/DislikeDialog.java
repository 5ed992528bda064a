/*
 * Custom dislike dialog built on TTDislikeDialogAbstract. getLayoutId and getTTDislikeListViewIds
 * give the base class the layout and list id, and onCreate fills that list with filter words.
 * Nested words are flattened into one list at construction, and each is shown as a plain centred
 * text row. Tapping a row dismisses the dialog and reports the chosen word to OnDislikeListener.
 */
package com.talmetor.english.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.talmetor.english.R;

import java.util.ArrayList;
import java.util.List;

public class DislikeDialog extends TTDislikeDialogAbstract {

    public interface  OnDislikeListener{
        void onItemSelected(FilterWord word);
    }

    /**
     * Never null, because flattenWords returns an empty list for null input.
     */
    final List<FilterWord> filterWords;

    private OnDislikeListener listener;

    public DislikeDialog(@NonNull Context context, List<FilterWord> filterWords) {
        super(context);
        this.filterWords = flattenWords(filterWords);
    }

    public void setListener(OnDislikeListener listener) {
        this.listener = listener;
    }

    /**
     * Recursively replaces any word that has second options with its leaf options, dropping the
     * parent word itself. Example: [A, B with options B1 and B2] becomes [A, B1, B2].
     */
    private List<FilterWord> flattenWords(List<FilterWord> filterWords){
        List<FilterWord> list = new ArrayList<>();
        if(filterWords!=null){
            for(FilterWord word:filterWords){
                if(word.hasSecondOptions()){
                    list.addAll(flattenWords(word.getOptions()));
                }else{
                    list.add(word);
                }
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView listView = (TTDislikeListView)findViewById(R.id.lv_dislike_custom);
        listView.setAdapter(new FilterWordAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the lookup, so it closes even when no listener is
                // set.
                dismiss();
                if(listener!=null){
                    FilterWord word = null;
                    // A failed lookup is swallowed and the listener receives null, so
                    // implementations must accept a null word.
                    try{
                        word = (FilterWord)parent.getAdapter().getItem(position);
                    }catch (Throwable e){

                    }

                    listener.onItemSelected(word);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }


    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    class FilterWordAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return filterWords==null?0:filterWords.size();
        }

        @Override
        public Object getItem(int i) {
            return filterWords==null?null:filterWords.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            FilterWord word = (FilterWord)getItem(i);
            // Builds a new TextView on every call with 40-pixel padding; the recycled view
            // argument is not reused.
            TextView item = new TextView(getContext());
            item.setPadding(40,40,40,40);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER);
            item.setText(word.getName());
            return item;
        }
    }
}
