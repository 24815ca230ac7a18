/*
 * Shows product reviews, with one goods_evaluate_item_layout row per EvaluateModel. Each row shows
 * the reviewer's avatar and nickname, the review time, the text, a star score, and up to three
 * image thumbnails. The adapter itself is the click listener for every thumbnail. Each thumbnail
 * carries the review's full image list as its tag, and a tap opens ImagesViewerActivity at the
 * index of the tapped slot.
 */
package com.zendevo.tqmp.model.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.ImagesViewerActivity;
import com.zendevo.tqmp.model.EvaluateModel;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoodsCommentAdapter extends ListBaseAdapter<EvaluateModel> implements View.OnClickListener {

	/**
	 * An Activity is kept because onClick passes it to ImagesViewerActivity.startActivity.
	 */
	private Activity context;

	public GoodsCommentAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.goods_evaluate_item_layout;
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int position) {


		// Positions past the data list, such as a footer row, are left unbound, as are null
		// entries.
		if (position < getDataList().size()) {
			if (getDataList().get(position) == null) {
				return;
			}
			EvaluateModel evaluateModel = getDataList().get(position);

			LinearLayout ll_iv = (LinearLayout) holder.getView(R.id.ll_iv);
			ImageView iv_1 = (ImageView) holder.getView(R.id.iv_1);
			ImageView iv_2 = (ImageView) holder.getView(R.id.iv_2);
			ImageView iv_3 = (ImageView) holder.getView(R.id.iv_3);
			ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
			TextView tv_user_name = (TextView) holder.getView(R.id.tv_user_name);
			TextView tv_time = (TextView) holder.getView(R.id.tv_time);
			TextView tv_content = (TextView) holder.getView(R.id.tv_content);
			final RatingBar ratingbar = (RatingBar) holder.getView(R.id.ratingbar);
			LayerDrawable stars = (LayerDrawable) ratingbar.getProgressDrawable();
			// Tints layer 2 of the rating bar's layer drawable with main_color; in the standard
			// rating bar drawable, layer 2 is the filled-star layer.
			stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_ATOP);

			// The avatar is loaded only when a URL exists; otherwise the view keeps what it showed
			// before.
			if (evaluateModel != null && evaluateModel.user != null && !TextUtils.isEmpty(evaluateModel.user.avatar)) {
				Picasso.with(context).load(evaluateModel.user.avatar).into(iv_icon);
			}
			tv_user_name.setText(evaluateModel.user.nickname);
			tv_time.setText(ToolUtils.convertTime(evaluateModel.create_time));
			tv_content.setText(evaluateModel.content);
			// The score string is parsed and then truncated to whole stars, e.g. "4.5" becomes 4.
			ratingbar.setRating((int) Float.parseFloat(evaluateModel.score));
			if (evaluateModel.images != null && evaluateModel.images.size() != 0) {
				ll_iv.setVisibility(View.VISIBLE);
				// Slots past the review's images are hidden, so a recycled row keeps no stale image.
				iv_2.setVisibility(evaluateModel.images.size() > 1 ? View.VISIBLE : View.INVISIBLE);
				iv_3.setVisibility(evaluateModel.images.size() > 2 ? View.VISIBLE : View.INVISIBLE);
				iv_1.setOnClickListener(this);
				// Every thumbnail gets the same full list, so onClick only needs to know which
				// slot was tapped.
				iv_1.setTag(evaluateModel.images);
				iv_2.setOnClickListener(this);
				iv_2.setTag(evaluateModel.images);
				iv_3.setOnClickListener(this);
				iv_3.setTag(evaluateModel.images);
				// Only the first three images are drawn; with five images, iv_1 to iv_3 show
				// images 0 to 2, while a tap still passes all five.
				for (int i = 0; i < evaluateModel.images.size(); i++) {

					if (i == 0) {
						Picasso.with(context).load(evaluateModel.images.get(i)).into(iv_1);
					} else if (i == 1) {
						Picasso.with(context).load(evaluateModel.images.get(i)).into(iv_2);
					} else if (i == 2) {
						Picasso.with(context).load(evaluateModel.images.get(i)).into(iv_3);
					}
				}
			} else {
				// With no images, the whole thumbnail strip is collapsed.
				ll_iv.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int position = 0;
		switch (v.getId()) {
			case R.id.iv_1:
				position = 0;
				break;
			case R.id.iv_2:
				position = 1;
				break;
			case R.id.iv_3:
				position = 2;
				break;
		}
		// The cast needs the tag to be an ArrayList, as set in onBindItemHolder.
		ArrayList<String> images = (ArrayList<String>) v.getTag();
		ImagesViewerActivity.startActivity(context, images, position);
	}
}
