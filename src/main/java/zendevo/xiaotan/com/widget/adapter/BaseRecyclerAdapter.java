/*
 * Bridges RecyclerView's callbacks to two abstract hooks: one creates a holder from an inflater
 * and view type, and the other binds the item found at a position.
 */
package zendevo.xiaotan.com.widget.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses make the holders and bind each item.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T>
        extends RecyclerView.Adapter<VH> {

    /**
     * The list is kept by reference, not copied, so changes its owner makes show up after a notify
     * call.
     */
    protected List<T> mDataList;

    public BaseRecyclerAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    /**
     * Ignores the parent by default; a subclass overrides this version when it must inflate
     * against the parent.
     */
    public VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return createViewHolder(inflater, viewType);
    }

    public abstract VH createViewHolder(LayoutInflater inflater, int viewType);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, mDataList.get(position));
    }

    public abstract void onBindViewHolder(VH holder, int position, T item);

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before the data arrives.
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
