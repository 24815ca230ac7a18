/*
 * Binds MyFrontModel entries into my_fronts_layout rows, each showing a name, an icon and a status
 * text.
 */
package com.zendevo.tqmp.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.MyFrontModel;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.squareup.picasso.Picasso;

public class MyFrontsAdapter extends ListBaseAdapter<MyFrontModel> {
	

	public MyFrontsAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.my_fronts_layout;
	}

	@Override
	public void onBindItemHolder(SuperViewHolder holder, int position) {

		ImageView iv_icon = (ImageView) holder.getView(R.id.iv_icon);
		TextView tv_name = (TextView) holder.getView(R.id.tv_name);
		TextView tv_status = (TextView) holder.getView(R.id.tv_status);
		holder.getView(R.id.divider);
		Log.v("zdxfront","    position->  "+position);
		// Rows beyond the data list, and null entries, keep whatever they showed when inflated or
		// last bound.
		if (position < getDataList().size()) {
			if (getDataList().get(position) == null) {
				return;
			}
			MyFrontModel myFrontModel = getDataList().get(position);

			if (myFrontModel != null) {
				// An empty name leaves the text view unchanged.
				if (!TextUtils.isEmpty(myFrontModel.name)) {
					tv_name.setText(myFrontModel.name);
				}
				// A remote icon URL takes priority; failing that, a positive localSourceId is used
				// as a drawable resource; with neither, the view keeps its current image.
				if (!TextUtils.isEmpty(myFrontModel.icon)) {
					Picasso.with(mContext).load(myFrontModel.icon).into(iv_icon);
				} else if (myFrontModel.localSourceId > 0) {
					iv_icon.setImageResource(myFrontModel.localSourceId);
				}
				// The raw status is mapped by ToolUtils.getGroupBuyStatusStr before display; an
				// empty status leaves the text unchanged.
				if (!TextUtils.isEmpty(myFrontModel.status)) {
					tv_status.setText(ToolUtils.getGroupBuyStatusStr(myFrontModel.status));
				}
			}
		}
	}
}
