/*
 * Drives pull-to-refresh and load-more for a RecyclerView whose adapter must be an
 * LRecyclerViewAdapter, because setAdapter casts it. Touch moves feed the refresh header, the
 * release decides whether a refresh starts, and the scroll-idle check decides loads. The flags
 * mRefreshing, mLoadingData and mIsNoMore block new starts until the caller reports back through
 * refreshComplete or setNoMore. The header and footer views reach the adapter through
 * updateWrapAdapter, which every related setter calls.
 */
package com.zendevo.tqmp.widget.lrecycler;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zendevo.tqmp.widget.lrecycler.interfaces.IRefreshHeader;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnLoadMoreListener;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnRefreshListener;
import com.zendevo.tqmp.widget.lrecycler.view.LoadingFooter;

/**
 * RecyclerView with pull-to-refresh and load-more, used with an LRecyclerViewAdapter.
 * Pulling down at the top past the header's height and releasing starts a refresh; coming to
 * rest at the last row of a list longer than the screen starts a load, unless no-more is set or a
 * refresh or load is running. refreshComplete ends either; setNoMore ends a load too.
 */
public class LRecyclerView extends RecyclerView {
    /**
     * Finger movement is halved before it reaches the header, so the header opens by half the drag
     * distance.
     */
    private static final float DRAG_RATE = 2.0f;

    private boolean mPullRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshing = false;
    private boolean mLoadingData = false;
    private boolean mIsNoMore = false;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private IRefreshHeader mRefreshHeader;
    private final LoadingFooter mLoadMoreFooter;
    private LRecyclerViewAdapter mWrapAdapter;
    /**
     * Last raw Y of the gesture; -1 means no gesture is in progress, so the next move starts from
     * a zero delta.
     */
    private float mLastY = -1;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoadMoreFooter = new LoadingFooter(context);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mWrapAdapter = (LRecyclerViewAdapter) adapter;
        super.setAdapter(adapter);
        updateWrapAdapter();
    }

    private void updateWrapAdapter() {
        if (mWrapAdapter != null) {
            // The refresh header is passed only when pulling is enabled and a header exists;
            // passing null removes its row from the adapter.
            mWrapAdapter.setRefreshHeader(mPullRefreshEnabled && mRefreshHeader != null ? mRefreshHeader.getHeaderView() : null);
            mWrapAdapter.setLoadMoreFooter(mLoadMoreEnabled ? mLoadMoreFooter.getFootView() : null);
        }
    }

    public void setRefreshHeader(IRefreshHeader refreshHeader) {
        mRefreshHeader = refreshHeader;
        updateWrapAdapter();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
        updateWrapAdapter();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        updateWrapAdapter();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Colour resource ids of the load-more footer's spinner, hint text and background.
     */
    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        mLoadMoreFooter.setViewColor(indicatorColor, hintColor, backgroundColor);
    }

    /**
     * Footer hints while loading and after no-more; the network-error hint is not shown by this
     * footer.
     */
    public void setFooterViewHint(String loading, String noMore, String noNetWork) {
        mLoadMoreFooter.setHint(loading, noMore);
    }

    /**
     * Ends a running refresh or load. pageSize is the caller's count of rows now shown.
     */
    public void refreshComplete(int pageSize) {
        // Clears only one flag per call, the refresh first; if a load is also running, it needs a
        // second call.
        if (mRefreshing) {
            mRefreshing = false;
            mRefreshHeader.refreshComplete();
        } else if (mLoadingData) {
            mLoadingData = false;
            mLoadMoreFooter.onComplete();
        }
    }

    public void setNoMore(boolean noMore) {
        // Clears the loading flag itself, so ending a load with setNoMore needs no refreshComplete
        // call.
        mLoadingData = false;
        mIsNoMore = noMore;
        if (noMore) {
            mLoadMoreFooter.onNoMore();
        } else {
            mLoadMoreFooter.onReset();
        }
    }

    private boolean canPull() {
        // The header counts only while its row is attached to the list, which keeps a pull from
        // starting further down the list.
        return mPullRefreshEnabled && mRefreshHeader != null && !mRefreshing
                && mRefreshHeader.getHeaderView().getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move can arrive without a down, for example when a child took the down; that
                // first move then gives a zero delta.
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (canPull()) {
                    mRefreshHeader.onMove(deltaY / DRAG_RATE, DRAG_RATE);
                    // While the header is open, the move is consumed here and not passed to super,
                    // so the list does not scroll as the header grows.
                    if (mRefreshHeader.getVisibleHeight() > 0) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // onRelease decides from the header's state whether the pull went far enough.
                // Starting a refresh also clears no-more and resets the footer, so loading can
                // resume afterwards.
                if (canPull() && mRefreshHeader.onRelease()) {
                    mRefreshing = true;
                    mIsNoMore = false;
                    mLoadMoreFooter.onReset();
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Loads are checked only when scrolling comes to rest, so a single fling can start at most
        // one load.
        if (state != SCROLL_STATE_IDLE || mLoadMoreListener == null || !mLoadMoreEnabled
                || mIsNoMore || mRefreshing || mLoadingData) {
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so CustomLinearLayoutManager passes this
        // cast; any other kind of manager throws ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int itemCount = layoutManager.getItemCount();
        // The load-more footer is the last item and may have no height, so the last data row counts.
        if (layoutManager.getChildCount() > 0 && itemCount > layoutManager.getChildCount()
                && layoutManager.findLastVisibleItemPosition() >= itemCount - 2) {
            // With no headers, 20 data rows plus the footer give 21 items, and a load starts once
            // position 19 is visible. Requiring more items than children means the list does not
            // fit on one screen.
            mLoadingData = true;
            mLoadMoreFooter.onLoading();
            mLoadMoreListener.onLoadMore();
        }
    }
}
