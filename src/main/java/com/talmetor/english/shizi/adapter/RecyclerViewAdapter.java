/*
 * Base for RecyclerView adapters: a subclass supplies a layout id and a bind step, and this class
 * inflates rows, holds the item list and turns row clicks into positions. Each bind writes the
 * position into the row view's tag. The adapter itself is the click listener of every row, so
 * onClick reads that tag back and passes it to OnItemClickListener.
 */
package com.talmetor.english.shizi.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerViewAdapter<T> extends RecyclerView.Adapter implements
        View.OnClickListener {
    private List<T> items;
    private OnItemClickListener listener;

    protected abstract int getLayoutId();

    public RecyclerViewAdapter(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never asks to bind a row for it.
        return null == items ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The tag is the Integer written in bindItem, which rewrites it on every rebind, so
            // the position reported is the one from the row's latest bind.
            listener.onItemClick((int) view.getTag());
        }
    }

    protected abstract void bindItemData(RecyclerViewHolder holder, T model);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((RecyclerViewHolder) holder, position);
    }

    @Override
    public
    @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public
    @NonNull
    RecyclerViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        view.setOnClickListener(this);
        return holder;
    }

    public void bindItem(@NonNull RecyclerViewHolder holder, int position) {
        holder.itemView.setTag(position);

        T model = items.get(position);
        bindItemData(holder, model);
    }

    static class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
