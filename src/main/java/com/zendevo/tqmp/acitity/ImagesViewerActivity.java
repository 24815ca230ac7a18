/*
 * Shows a list of image URLs full-screen in a swipeable pager, opened at a chosen index, with an
 * "n/total" counter that follows the current page. The static starter packs the list and start
 * index into the intent, and onCreate reads them back. It then attaches an adapter that builds one
 * ImageView per page on demand and listens for page changes to refresh the counter. Tapping any
 * image closes the screen.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 全屏查看图片，左右滑动，点击关闭
 */
public class ImagesViewerActivity extends BaseActivity {

    /**
     * Read from the "images" extra in onCreate; getCount, instantiateItem and showIndex all read
     * it, so it must be set before the adapter is attached.
     */
    private ArrayList<String> images;
    private TextView tv_index;

    /**
     * The extra keys "images" and "position" must match the ones onCreate reads back.
     */
    public static void startActivity(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImagesViewerActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_viewer);
        images = getIntent().getStringArrayListExtra("images");
        tv_index = (TextView) findViewById(R.id.tv_index);
        ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The page object returned by instantiateItem is the ImageView itself, so an
                // identity comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagesViewerActivity.this);
                // The image loads asynchronously, so the view is added to the container below
                // before its picture arrives.
                Picasso.with(ImagesViewerActivity.this).load(images.get(position)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A page the pager lets go is removed here; if the user swipes back to it,
                // instantiateItem rebuilds and reloads it.
                container.removeView((View) object);
            }
        });
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // A missing "position" extra falls back to the first image.
        int position = getIntent().getIntExtra("position", 0);
        vp_images.setCurrentItem(position, false);
        // When position is 0 the pager is already on that page and no onPageSelected arrives, so
        // the counter is set directly.
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are 0-based but shown 1-based: position 2 of 5 images reads "3/5".
        tv_index.setText((position + 1) + "/" + images.size());
    }
}
