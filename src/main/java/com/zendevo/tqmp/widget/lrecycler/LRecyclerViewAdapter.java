/*
 * Maps outer positions onto the slots and the inner adapter. getItemViewType walks the slots in
 * order, subtracting each slot's size, and gives the extra views reserved type numbers so
 * onCreateViewHolder can tell them from inner rows. Extra views are single instances wrapped in
 * plain holders, and only inner rows are bound. LRecyclerView supplies the refresh header and
 * load-more footer through the package-private setters.
 */
package com.zendevo.tqmp.widget.lrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;

import java.util.ArrayList;

/**
 * Wraps a list adapter with, in this order: the pull-to-refresh header (while LRecyclerView shows
 * one), the added header views, the inner rows, the added footer views and the load-more footer.
 * Click listeners get the position within the inner adapter.
 */
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Reserved view types. The inner adapter's own types must avoid these values and the header
     * and footer ranges, or its rows are taken for extra views.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_LOAD_MORE_FOOTER = 10001;
    /**
     * Header i gets 10002 + i and footer i gets 20002 + i, so 10000 headers fit before the two
     * ranges meet.
     */
    private static final int TYPE_HEADER_BASE = 10002;
    private static final int TYPE_FOOTER_BASE = 20002;

    private final RecyclerView.Adapter mInnerAdapter;
    private final ArrayList<View> mHeaderViews = new ArrayList<>();
    private final ArrayList<View> mFooterViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mLoadMoreFooter;
    private OnItemClickListener mOnItemClickListener;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // Only whole-set changes of the inner adapter are forwarded; its item-range notifications
        // are not relayed to the list.
        innerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    void setRefreshHeader(View header) {
        // The identity check skips a full rebind when LRecyclerView passes the same view again.
        if (mRefreshHeader != header) {
            mRefreshHeader = header;
            notifyDataSetChanged();
        }
    }

    void setLoadMoreFooter(View footer) {
        if (mLoadMoreFooter != footer) {
            mLoadMoreFooter = footer;
            notifyDataSetChanged();
        }
    }

    private int getHeadersCount() {
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + mInnerAdapter.getItemCount() + mFooterViews.size() + (mLoadMoreFooter != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mRefreshHeader != null) {
            if (position == 0) {
                return TYPE_REFRESH_HEADER;
            }
            // For example, with the refresh header and two header views, position 3 becomes 2 here
            // and then 0 after the headers, which is the inner adapter's first row.
            position--;
        }
        if (position < mHeaderViews.size()) {
            return TYPE_HEADER_BASE + position;
        }
        position -= mHeaderViews.size();
        if (position < mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemViewType(position);
        }
        position -= mInnerAdapter.getItemCount();
        if (position < mFooterViews.size()) {
            return TYPE_FOOTER_BASE + position;
        }
        // Everything past the footers is the load-more slot; getItemCount counts it only when the
        // footer is set.
        return TYPE_LOAD_MORE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == TYPE_REFRESH_HEADER) {
            view = mRefreshHeader;
        } else if (viewType == TYPE_LOAD_MORE_FOOTER) {
            view = mLoadMoreFooter;
        } else if (viewType >= TYPE_FOOTER_BASE && viewType < TYPE_FOOTER_BASE + mFooterViews.size()) {
            view = mFooterViews.get(viewType - TYPE_FOOTER_BASE);
        } else if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + mHeaderViews.size()) {
            view = mHeaderViews.get(viewType - TYPE_HEADER_BASE);
        }
        // No extra view matched, so the type belongs to the inner adapter.
        if (view == null) {
            return mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        // Views without layout params get full-width, wrap-height params so RecyclerView can lay
        // them out.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - getHeadersCount();
        // Header and footer holders carry fixed views and need no binding.
        if (innerPosition < 0 || innerPosition >= mInnerAdapter.getItemCount()) {
            return;
        }
        mInnerAdapter.onBindViewHolder(holder, innerPosition);
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so a row
                    // that moved reports where it is now, and subtracting the headers gives the
                    // inner index.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition() - getHeadersCount());
                }
            });
        }
    }
}
