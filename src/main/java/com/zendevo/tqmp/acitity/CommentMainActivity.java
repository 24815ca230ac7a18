/*
 * Reads the order from the intent once, then asks the server for that order by item.id and shows
 * only the goods list of the answer in CommentMainAdapter. Every UpdateOrderListEvent repeats the
 * fetch, so goods reviewed elsewhere come back with their new state. The order object from the
 * intent is never updated; only its id is used.
 */
package com.zendevo.tqmp.acitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.OrderItemModel;
import com.zendevo.tqmp.model.UpdateOrderListEvent;
import com.zendevo.tqmp.model.adapter.CommentMainAdapter;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The goods of one received order, each with its button to write a review. The order comes as a
 * Serializable OrderItemModel under EXTRA_ORDER_ITEM; its goods are read again from the server on opening and
 * after every review.
 */
public class CommentMainActivity extends BaseActivity {

    public static final String EXTRA_ORDER_ITEM = "order_item";

    private OrderItemModel item;
    private CommentMainAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_list_activity);
        // Callers must put EXTRA_ORDER_ITEM, because initData reads item.id without checking item.
        item = (OrderItemModel) getIntent().getSerializableExtra(EXTRA_ORDER_ITEM);
        ((TextView) findViewById(R.id.tv_title)).setText("待评论商品");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentMainAdapter(this);
        recyclerView.setAdapter(adapter);
        initData();
    }

    /**
     * Delivered on the main thread, so initData and the adapter it updates are reached from the UI
     * thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderUpdate(UpdateOrderListEvent event) {
        initData();
    }

    private void initData() {
        // When offline, the list keeps what it showed last and a toast appears.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().getOrderInfo(ToolUtils.getUid(), ToolUtils.getToken(), item.id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("errno").equals("0")) {
                        // The answer's data becomes a new OrderItemModel, and only its goodsList
                        // goes to the adapter.
                        adapter.setDataList(new OrderItemModel(jsonObject.optJSONObject("data")).goodsList);
                    } else {
                        ToolUtils.toast(jsonObject.optString("errdesc"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToolUtils.toastNetError();
            }
        });
    }
}
