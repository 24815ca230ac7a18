/*
 * Moves the row by scrolling itself. dispatchTouchEvent tracks the horizontal drag in raw screen
 * coordinates and scrolls between 0 and the menu width. onInterceptTouchEvent takes the gesture
 * from the children once a swipe begins, and smoothScrollTo animates to open or closed. The static
 * sOpenView, shared by every instance, holds the row that is open or opening: smoothScrollTo sets
 * and clears it, and a down on any other row closes it. onMeasure sums the menu widths into
 * mMenuWidth, which bounds both the scroll and the open position.
 */
package com.zendevo.tqmp.widget.lrecycler.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Row that slides sideways to show its menu buttons. The first child is the row's content and
 * fills the width; the other children are the menu, laid out beside it (to the right with left
 * swipe). Released past half the menu width it opens, else it closes. One row is open at a time:
 * touching another row closes it, and in iOS mode that touch does nothing else.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Static so that the rows of a list see each other's state; onDetachedFromWindow clears it
     * when its row leaves the window.
     */
    private static SwipeMenuView sOpenView;

    private final int mTouchSlop;
    private boolean isIos = true;
    private boolean isLeftSwipe = true;
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean isSwiping;
    private boolean isBlocked;
    private ValueAnimator mAnimator;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SwipeMenuView setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    public void setLeftSwipe(boolean leftSwipe) {
        if (isLeftSwipe != leftSwipe) {
            isLeftSwipe = leftSwipe;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // Requires a first child. The row's height is the content's height, and the menus are
        // stretched to it.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        mMenuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                // getChildMeasureSpec with an unspecified parent lets a menu with a fixed width
                // keep that width and lets a wrap_content menu take what it needs. GONE menus add
                // nothing to mMenuWidth.
                menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, menu.getLayoutParams().width),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                mMenuWidth += menu.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getChildAt(0);
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        // With right swipe the menus start at -mMenuWidth, left of the content, and a negative
        // scroll brings them into view.
        int left = isLeftSwipe ? content.getMeasuredWidth() : -mMenuWidth;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() != GONE) {
                menu.layout(left, 0, left + menu.getMeasuredWidth(), menu.getMeasuredHeight());
                left += menu.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isSwiping = false;
                isBlocked = false;
                // Raw screen X is used because scrolling this view shifts its local coordinates
                // under the finger.
                mDownX = mLastX = ev.getRawX();
                if (sOpenView != null && sOpenView != this) {
                    sOpenView.smoothScrollTo(0);
                    // In iOS mode the rest of this gesture is swallowed: moves are ignored, and
                    // dispatchTouchEvent returns true without passing events to the children.
                    isBlocked = isIos;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isBlocked) {
                    break;
                }
                if (!isSwiping && Math.abs(ev.getRawX() - mDownX) > mTouchSlop) {
                    isSwiping = true;
                    // Once the drag passes the touch slop, this stops the RecyclerView from taking
                    // the gesture as a vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (isSwiping) {
                    // Moving the finger left raises the scroll and reveals a right-side menu.
                    // Example with mMenuWidth 240 and left swipe: scrollX 200 plus a 60 px
                    // leftward move gives 260, clamped to 240.
                    int x = getScrollX() + (int) (mLastX - ev.getRawX());
                    scrollTo(isLeftSwipe ? Math.max(0, Math.min(x, mMenuWidth)) : Math.max(-mMenuWidth, Math.min(x, 0)), 0);
                }
                mLastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSwiping) {
                    // Half is integer division. With mMenuWidth 240, a release at 121 opens to
                    // 240, and a release at 120 closes to 0.
                    boolean open = Math.abs(getScrollX()) > mMenuWidth / 2;
                    smoothScrollTo(open ? (isLeftSwipe ? mMenuWidth : -mMenuWidth) : 0);
                }
                break;
        }
        // Unless the gesture is blocked, the children still get its events, so taps on menu
        // buttons reach their listeners.
        return isBlocked || super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while swiping sends the children ACTION_CANCEL, so a press on the content
        // does not turn into a click after a drag.
        if (isSwiping) {
            return true;
        }
        // While open, a tap on the content closes the row instead of reaching the content.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getScrollX() != 0) {
            // Adding getScrollX converts the touch point into the content's own coordinates.
            float x = ev.getX() + getScrollX();
            if (x >= 0 && x < getChildAt(0).getWidth()) {
                smoothScrollTo(0);
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every event keeps the rest of a gesture coming to this row even when no child
        // took the down.
        return true;
    }

    private void smoothScrollTo(int x) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // sOpenView changes when the animation starts, not when it ends, so a down that arrives
        // mid-animation already sees this row.
        if (x != 0) {
            sOpenView = this;
        } else if (sOpenView == this) {
            sOpenView = null;
        }
        mAnimator = ValueAnimator.ofInt(getScrollX(), x).setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (sOpenView == this) {
            sOpenView = null;
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Scrolling back to 0 without animation means a recycled row is attached again in the
        // closed position.
        scrollTo(0, 0);
        super.onDetachedFromWindow();
    }
}
