/*
 * Binds a list of T to a RecyclerView inside a vlayout DelegateAdapter. onCreateViewHolder
 * inflates the subclass's getLayoutId into a SuperViewHolder, and both bind calls end in the
 * subclass's onBindItemHolder with the adapter position. mDataList is the only source of rows, and
 * getItemCount reads it. setDataList, addAll and clear change that list and then call
 * notifyDataSetChanged, so every visible row rebinds.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * List adapter over its own copy of the data: subclasses give the item layout and bind a row.
 * It is also a vlayout section (one row per line unless onCreateLayoutHelper says otherwise).
 */
public abstract class ListBaseAdapter<T> extends DelegateAdapter.Adapter<SuperViewHolder> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Never reassigned, so the list handed out by getDataList stays the one the adapter counts.
     * Edits made through that list show only after a notify call.
     */
    protected List<T> mDataList = new ArrayList<>();

    public ListBaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();

    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params for the item layout's root, and false leaves attaching
        // the view to the RecyclerView.
        return new SuperViewHolder(mInflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    /**
     * Rows bind through this one, so onBindItemHolder runs even where a subclass overrides the raw
     * onBindViewHolder(RecyclerView.ViewHolder, int).
     */
    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public List<T> getDataList() {
        return mDataList;
    }

    /**
     * Replaces the rows with a copy of list.
     */
    public void setDataList(Collection<T> list) {
        // Because clear runs first, passing getDataList() itself leaves the adapter empty.
        mDataList.clear();
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> list) {
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }
}
