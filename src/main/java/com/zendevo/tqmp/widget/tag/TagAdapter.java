/*
 * Holds the tag items and the set of pre-checked positions that TagFlowLayout reads on each
 * rebuild. The layout registers itself in setAdapter as the only OnDataChangedListener, and
 * notifyDataChanged asks it to rebuild. Before a layout is attached, notifyDataChanged does
 * nothing.
 */
package com.zendevo.tqmp.widget.tag;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tags of a TagFlowLayout: one view per item and the positions shown selected whenever the
 * layout redraws its tags.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas;
    /**
     * Taps in TagFlowLayout do not write to this set, so each rebuild shows the positions stored
     * here, not the last tapped ones.
     */
    private final Set<Integer> mCheckedPosList = new HashSet<>();
    private OnDataChangedListener mOnDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    int getCount() {
        // A null list counts as no tags; the layout calls getItem only for positions below this
        // count.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    T getItem(int position) {
        return mTagDatas.get(position);
    }

    Set<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    /**
     * Makes position the only selected tag and redraws.
     */
    public void setSelectedList(int position) {
        mCheckedPosList.clear();
        mCheckedPosList.add(position);
        notifyDataChanged();
    }

    /**
     * Same as setSelectedList, for a tap the host has accepted.
     */
    public void changeSelected(int position) {
        setSelectedList(position);
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
}
