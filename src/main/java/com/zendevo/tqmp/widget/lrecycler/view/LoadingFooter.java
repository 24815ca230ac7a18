/*
 * Shows the list's load-more state by toggling one content view. onLoading shows the spinner with
 * the loading hint, onNoMore shows only the no-more hint, and onReset and onComplete hide the
 * content. The hint strings and colours can be set, and the footer itself is the view the list
 * adds.
 */
package com.zendevo.tqmp.widget.lrecycler.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.widget.lrecycler.interfaces.ILoadMoreFooter;

/**
 * Load-more footer of LRecyclerView: empty (no height) until loading or no-more is shown.
 */
public class LoadingFooter extends LinearLayout implements ILoadMoreFooter {
    private final View mContent;
    private final ProgressBar mProgress;
    private final TextView mHint;
    private String mLoadingHint = "正在加载...";
    private String mNoMoreHint = "没有更多了";

    public LoadingFooter(Context context) {
        super(context);
        inflate(context, R.layout.view_loading_footer, this);
        mContent = findViewById(R.id.footer_content);
        mProgress = (ProgressBar) findViewById(R.id.footer_progress);
        mHint = (TextView) findViewById(R.id.footer_hint);
    }

    /**
     * Colours are resource ids: the spinner, the hint text and the background.
     */
    public void setViewColor(int indicatorColor, int hintColor, int backgroundColor) {
        // setIndeterminateTintList exists from API 21 on, so older devices keep the spinner's
        // theme colour. The text and background colours apply on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mProgress.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), indicatorColor)));
        }
        mHint.setTextColor(ContextCompat.getColor(getContext(), hintColor));
        mContent.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor));
    }

    public void setHint(String loading, String noMore) {
        // New hints show from the next onLoading or onNoMore call; the text already on screen is
        // left as it is.
        mLoadingHint = loading;
        mNoMoreHint = noMore;
    }

    @Override
    public void onReset() {
        // GONE rather than INVISIBLE, so the hidden footer takes no height at the end of the list.
        mContent.setVisibility(View.GONE);
    }

    @Override
    public void onLoading() {
        mContent.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        mHint.setText(mLoadingHint);
    }

    @Override
    public void onNoMore() {
        mContent.setVisibility(View.VISIBLE);
        // The spinner is hidden here, and onLoading shows it again.
        mProgress.setVisibility(View.GONE);
        mHint.setText(mNoMoreHint);
    }

    @Override
    public void onComplete() {
        onReset();
    }

    @Override
    public View getFootView() {
        return this;
    }
}
