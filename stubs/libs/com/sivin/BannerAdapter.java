// Stand-in for the unserved banner library: the banner's pages, bound to an image and a tip text.
package com.sivin;

import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public abstract class BannerAdapter<T> {
    private final List<T> mDataList;

    public BannerAdapter(List<T> data) {
        mDataList = data;
    }

    protected abstract void bindTips(TextView tv, T t);

    public abstract void bindImage(ImageView imageView, T t);

    int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    void bind(ImageView imageView, TextView tips, int position) {
        bindImage(imageView, mDataList.get(position));
        bindTips(tips, mDataList.get(position));
    }
}
