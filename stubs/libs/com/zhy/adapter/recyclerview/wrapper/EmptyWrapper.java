// Stand-in for the unserved base-rvadapter library: the app names this wrapper only as a field type.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.RecyclerView;

/**
 * Abstract and empty, unlike the library's EmptyWrapper, which wraps an adapter and shows a set
 * empty view when that adapter has no items.
 */
public abstract class EmptyWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
}
