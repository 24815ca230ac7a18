/*
 * Binds message rows: title, formatted time, an unread mark, optional content and image, and a
 * checkbox for selection. showCheck decides whether the check area appears on every row. The
 * checked state lives in each MessageModel's check field, and both the checkbox and its
 * surrounding area write their changes back to that field.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.MessageModel;
import com.squareup.picasso.Picasso;

public class MessageListAdapter extends ListBaseAdapter<MessageModel> {
    private Context context;
    /**
     * This is read only while binding, so after setShowCheck the rows change when they are bound
     * again.
     */
    public boolean showCheck = false;

    public MessageListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setShowCheck(Boolean showCheck){
        this.showCheck = showCheck;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        TextView tv_title =(TextView) holder.getView(R.id.tv_title);
        TextView tv_content =(TextView) holder.getView(R.id.tv_content);
        TextView tv_time =(TextView) holder.getView(R.id.tv_time);
        TextView tv_noread =(TextView) holder.getView(R.id.tv_noread);
        final ImageView iv_image =(ImageView) holder.getView(R.id.iv_image);
        RelativeLayout rl_check = (RelativeLayout) holder.getView(R.id.rl_check);
        final CheckBox cb_check = (CheckBox) holder.getView(R.id.cb_check);

        final MessageModel messageModel = mDataList.get(position);
        // A row whose model or messageInfo is null returns before anything is set, so it keeps
        // whatever its reused holder showed last.
        if(messageModel==null||messageModel.messageInfo==null){
            return;
        }
        String title = messageModel.messageInfo.title;
        tv_title.setText(title);
        // When create_time is empty, the time text is left as it was.
        if(!TextUtils.isEmpty(messageModel.create_time)){
            tv_time.setText(ToolUtils.convertTime2(messageModel.create_time));
        }

        if(showCheck){
            rl_check.setVisibility(View.VISIBLE);
        }else{
            rl_check.setVisibility(View.GONE);
        }

        // The box is restored from the model on every bind, so a reused row shows its own
        // message's state. setChecked does not fire the click listener set next.
        cb_check.setChecked(messageModel.check);
        cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = cb_check.isChecked();
                // The model is updated only when the box now differs from it, and set() writes the
                // same object back into its slot.
                if(isChecked!=messageModel.check){
                    messageModel.check = isChecked;
                    getDataList().set(position,messageModel);
                }
            }
        });

        rl_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding area toggles the box by hand and then syncs the model
                // the same way the checkbox's own listener does.
                if(cb_check.isChecked()){
                    cb_check.setChecked(false);
                }else{
                    cb_check.setChecked(true);
                }
                boolean isChecked = cb_check.isChecked();
                if(isChecked!=messageModel.check){
                    messageModel.check = isChecked;
                    getDataList().set(position,messageModel);
                }

            }
        });

        //标识未读
        if("0".equals(messageModel.is_read)&&"1".equals(messageModel.can_see)){
            // The unread mark needs is_read "0" and can_see "1". The literal comes first in each
            // equals, so a null field counts as not matching.
            tv_noread.setVisibility(View.VISIBLE);
        }else{
            tv_noread.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(messageModel.messageInfo.content)){
            tv_content.setVisibility(View.GONE);
        }else{
            tv_content.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString( messageModel.messageInfo
                    .content);
            tv_content.setText(spannableString);
        }


        if(TextUtils.isEmpty(messageModel.messageInfo.image)){
            iv_image.setVisibility(View.GONE);
        }else{
            iv_image.setVisibility(View.VISIBLE);
            Picasso.with(context).load(messageModel.messageInfo.image).into(iv_image);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.message_item_layout;
    }
}
