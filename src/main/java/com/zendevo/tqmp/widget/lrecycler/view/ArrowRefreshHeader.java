/*
 * Runs the pull-to-refresh header by resizing its inner container. The host passes drag distances
 * to onMove, calls onRelease when the finger lifts, and calls refreshComplete when loading ends.
 * Every height change goes through setVisibleHeight, which also tells the onLoadingVisible
 * callback. Animated changes go through smoothScrollTo, which keeps at most one animator running.
 * setState switches the arrow, spinner and status text and skips repeats, and mState also decides
 * which drags and releases may change the state.
 */
package com.zendevo.tqmp.widget.lrecycler.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.widget.lrecycler.interfaces.IRefreshHeader;

/**
 * Pull-to-refresh header: an arrow and a hint while pulled, a spinner while refreshing. Its
 * visible height follows the pull; past its natural height a release starts the refresh.
 */
public class ArrowRefreshHeader extends LinearLayout implements IRefreshHeader {

    /**
     * Told the header's visible height each time it changes.
     */
    public interface onLoadingVisible {
        void onVisibility(int visibility);
    }

    private final LinearLayout mContainer;
    private final ImageView mArrow;
    private final ProgressBar mProgress;
    private final TextView mStatus;
    private final onLoadingVisible mOnLoadingVisible;
    /**
     * Natural height of the container, taken once in the constructor. It is both the pull
     * threshold and the height held while refreshing.
     */
    private final int mMeasuredHeight;
    private int mState = -1;
    private ValueAnimator mAnimator;

    public ArrowRefreshHeader(Context context, onLoadingVisible onLoadingVisible) {
        super(context);
        mOnLoadingVisible = onLoadingVisible;
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.view_arrow_refresh_header, this);
        mContainer = (LinearLayout) findViewById(R.id.refresh_container);
        mArrow = (ImageView) findViewById(R.id.refresh_arrow);
        mProgress = (ProgressBar) findViewById(R.id.refresh_progress);
        mStatus = (TextView) findViewById(R.id.refresh_status);
        // UNSPECIFIED with size 0 lets the container take its full wrap height, whatever the
        // parent, before any layout pass.
        mContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMeasuredHeight = mContainer.getMeasuredHeight();
        // The header starts hidden: its height is 0, and the callback hears 0.
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        mArrow.setVisibility(state == STATE_NORMAL || state == STATE_RELEASE_TO_REFRESH ? View.VISIBLE : View.GONE);
        // In the release state the arrow is turned 180 degrees to flip it; every other state puts
        // it back to 0.
        mArrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        mProgress.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_NORMAL:
                mStatus.setText("下拉刷新");
                break;
            case STATE_RELEASE_TO_REFRESH:
                mStatus.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                mStatus.setText("正在刷新...");
                break;
            case STATE_DONE:
                mStatus.setText("刷新完成");
                break;
        }
        mState = state;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
        // Heights below 0 are clamped, because a negative height would be read as a LayoutParams
        // constant such as WRAP_CONTENT (-2).
        lp.height = Math.max(height, 0);
        mContainer.setLayoutParams(lp);
        if (mOnLoadingVisible != null) {
            mOnLoadingVisible.onVisibility(lp.height);
        }
    }

    private void smoothScrollTo(int height) {
        // Cancelling first stops an older animation from writing heights over the new one, for
        // example a reset that arrives mid-release.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getVisibleHeight(), height).setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    public void onPrepare() {
        setState(STATE_NORMAL);
    }

    @Override
    public void onReset() {
        setState(STATE_NORMAL);
        smoothScrollTo(0);
    }

    @Override
    public void onRefreshing() {
        setState(STATE_REFRESHING);
        smoothScrollTo(mMeasuredHeight);
    }

    @Override
    public void onMove(float delta, float dragRate) {
        // A hidden header grows only on a downward drag (delta > 0); once shown, any drag resizes
        // it. Example with a natural height of 120: visible height 100 and delta 30 give 130,
        // which is past 120, so the state becomes release-to-refresh. Dragging back to 110 returns
        // it to normal.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            if (mState <= STATE_RELEASE_TO_REFRESH) {
                setState(getVisibleHeight() > mMeasuredHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    /**
     * Starts refreshing when pulled past the natural height and returns whether it did; the
     * header then settles at its natural height while refreshing, else it hides.
     */
    @Override
    public boolean onRelease() {
        boolean startRefresh = false;
        // Example with a natural height of 120: released at 150 before refreshing, the refresh
        // starts and the header settles at 120. Released at 100, it returns false and shrinks to
        // 0. Released while already refreshing, it goes back to 120 without a second start.
        if (getVisibleHeight() > mMeasuredHeight && mState < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            startRefresh = true;
        }
        smoothScrollTo(mState == STATE_REFRESHING ? mMeasuredHeight : 0);
        return startRefresh;
    }

    @Override
    public int getVisibleHeight() {
        return mContainer.getLayoutParams().height;
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        // The done text stays up for 200 ms before onReset restores the normal state and animates
        // the height to 0.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                onReset();
            }
        }, 200);
    }
}
