/*
 * Static adapters that the data binding library finds through their annotation; layouts refer to
 * the attribute name, not the method name.
 */
package com.zendevo.tqmp.viewmodel;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * Binding adapters of the app's own layouts.
 */
public class ViewBindingAdapter {

    /**
     * Loads the image at url into the view; an empty url leaves the view as it is.
     */
    @BindingAdapter("imageUrl")
    public static void setImageUrl(ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Picasso fetches the url asynchronously and sets the image on the view once it
            // arrives.
            Picasso.with(imageView.getContext()).load(url).into(imageView);
        }
    }
}
