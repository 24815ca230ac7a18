/*
 * Builds one child per adapter item in onChanged, which setAdapter calls and the adapter calls
 * again through notifyDataChanged. Each rebuild drops the old views and the old selection, then
 * reapplies the adapter's pre-checked positions. A click on a tag goes to doSelect, which uses
 * mSelectedMax and mNoPosition to decide whether to select, deselect or swap. setChecked keeps
 * each view's selected flag and mSelectedView in step. Positions equal child indexes, since
 * onChanged adds only tag views, in adapter order.
 */
package com.zendevo.tqmp.widget.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * FlowLayout of selectable tags from a TagAdapter; a selected tag view is marked selected.
 * A tap toggles the tag. With a maximum of 1 a tap on another tag moves the selection; with a
 * higher maximum taps past it are ignored. Taps on disabled positions (setNoPosition) change
 * nothing and are not heard. The listener hears every other tap with whether the tag is selected
 * afterwards.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    /**
     * A negative value, such as this -1, means no limit. A value of 0 allows no selection at all.
     */
    private int mSelectedMax = -1;
    private final Set<Integer> mSelectedView = new HashSet<>();
    private List<Integer> mNoPosition = new ArrayList<>();
    private OnTagClickListener mOnTagClickListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, boolean isCheck, int position, FlowLayout parent);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setNoPosition(List<Integer> noPosition) {
        mNoPosition = noPosition;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onChanged() {
        removeAllViews();
        mSelectedView.clear();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            // A final copy of i, so each click listener keeps its own position.
            final int position = i;
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(v, position);
                }
            });
            addView(tagView);
            // Pre-checked positions are applied after addView, because setChecked finds the view
            // with getChildAt(position).
            if (mTagAdapter.getPreCheckedList().contains(i)) {
                setChecked(i, true);
            }
        }
    }

    private void setChecked(int position, boolean checked) {
        getChildAt(position).setSelected(checked);
        if (checked) {
            mSelectedView.add(position);
        } else {
            mSelectedView.remove(position);
        }
    }

    private void doSelect(View view, int position) {
        if (!mNoPosition.contains(position)) {
            if (mSelectedView.contains(position)) {
                setChecked(position, false);
            } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
                setChecked(mSelectedView.iterator().next(), false);
                setChecked(position, true);
            } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
                setChecked(position, true);
            }
        }
        if (mOnTagClickListener != null && !mNoPosition.contains(position)) {
            // isCheck is read after the change, so a tap that deselected a tag reports false.
            mOnTagClickListener.onTagClick(view, mSelectedView.contains(position), position, this);
        }
    }
}
