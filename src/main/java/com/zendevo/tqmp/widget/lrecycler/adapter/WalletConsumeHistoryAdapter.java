/*
 * Fills each wallet history row with the entry's type label, time and amount, adding a sign to the
 * amount based on the entry's type.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.WalletConsumeHistoryItem;

public class WalletConsumeHistoryAdapter extends ListBaseAdapter<WalletConsumeHistoryItem> {
    private Context context;
    private Activity activity;

    public WalletConsumeHistoryAdapter(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_consume_history_item_layout;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        WalletConsumeHistoryItem walletConsumeHistoryItem = getDataList().get(position);
        TextView tv_consume_type = holder.getView(R.id.tv_consume_type);
        TextView tv_consume_time = holder.getView(R.id.tv_consume_time);
        TextView tv_consume_money = holder.getView(R.id.tv_consume_money);

        String tag;

        // Types "1" and "2" get "+" and any other type, including null, gets "-"; e.g. type "2"
        // with consume num "10" shows "+10".
        if (TextUtils.equals("1",walletConsumeHistoryItem.getType())||
                TextUtils.equals("2",walletConsumeHistoryItem.getType())){
            tag="+";
        }else {
            tag="-";
        }

        tv_consume_type.setText(walletConsumeHistoryItem.getTypeStr());
        tv_consume_time.setText(walletConsumeHistoryItem.getCreateTime());
        tv_consume_money.setText(tag + walletConsumeHistoryItem.getConsumeNum());

    }
}
