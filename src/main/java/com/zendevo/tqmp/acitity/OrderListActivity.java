/*
 * Shows a paged list of the user's orders of one kind and opens an order's detail in a web view
 * when a row is tapped. Every load goes through initData, which sends one Retrofit request for the
 * current page and either replaces or extends the shared orderList. That list is the same instance
 * the OrderListAdapter displays. The page, allPage and isBusy fields tie together the response
 * callback, the load-more listener and loadFailed. Lifecycle hooks, an EventBus event and a result
 * code all trigger a fresh load from page 1.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.model.OrderItemModel;
import com.zendevo.tqmp.model.UpdateOrderListEvent;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.OrderListAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnLoadMoreListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Paged list of the user's orders filtered by the "type" extra; the list reloads from page 1 on
 * create, on every resume, on an UpdateOrderListEvent and on result code 99.
 */
public class OrderListActivity extends BaseActivity {

    private static final String TAG = "OrderListActivity";
    private LRecyclerView lRecyclerView;
    /**
     * Only this instance is ever handed to the adapter, and loads change it in place, so the
     * adapter and item clicks always read the rows loaded last.
     */
    private List<OrderItemModel> orderList = new ArrayList<OrderItemModel>();

    private OrderListAdapter orderListAdapter;
    private LRecyclerViewAdapter lRecyclerViewAdapter = null;
    private Context context;
    private ArrowRefreshHeader refreshHeader;
    /**
     * The last page requested; it stays 0 until the first refresh sets it to 1, and loadFailed can
     * step it back after a failed load-more.
     */
    private int page = 0;
    /**
     * True while a request is in flight; any initData call made meanwhile does nothing, refreshes
     * included.
     */
    private boolean isBusy = false;
    private RelativeLayout ll_empty;
    private TextView tv_empty_tip;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Total page count taken from the last successful response; it starts at 1 so the first
     * load-more check can pass.
     */
    private int allPage = 1;
    /**
     * The default title stays in use when the type matches no case below; it is also reused in the
     * empty-state message.
     */
    private String title = "订单";
    private String type = "0";
    public boolean isFromWebvie=false;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_order);
        CommonUtils.setStatusBar(this, false, false);
        CommonUtils.initSeatLayout(this, (LinearLayout) findViewById(R.id.ll_seat));
        tv_empty_tip = (TextView) findViewById(R.id.tv_empty_tip);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The type extra is sent to the server unchanged, so it picks both the title and the
        // filter.
        if (getIntent().hasExtra("type")) {
            type = getIntent().getStringExtra("type");
        }
        context = this;
        // An empty string matches no case here; initData later sends it as "0", but the title
        // stays the default.
        switch (type) {
            case "0":
                title = "全部订单";
                break;
            case "1":
                title = "待付款订单";
                break;
            case  "2":
                title = "待发货订单";
                break;
            case  "3":
                title = "待收货订单";
                break;
            case  "4":
                title = "待评论订单";
                break;
            case "5":
                title="退款/售后订单";
                break;
        }
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText(title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        ll_empty = (RelativeLayout) findViewById(R.id.ll_empty);
        // Tapping the empty view retries with a refresh, which is the only retry offered after the
        // offline branch.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData(true);
            }
        });
        initAdapter();
        // onResume also calls initData(true) right after this, but while this request is still in
        // flight isBusy makes that call do nothing.
        initData(true); //初次访问

        // The isRegistered check stops a second register, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initAdapter() {
        lRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        lRecyclerView.setFooterViewColor(R.color.main_color, R.color.addShopping_bg, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "没有更多内容了", "网络不给力啊，点击再试一次吧");
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more continues while page < allPage. For example, with all_page = 3, pages
                // 1, 2 and 3 are requested, and the next attempt sets "no more".
                if (page < allPage) {
                    initData(false); //加载更多逻辑
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
        // The adapter receives the activity as well as the context.
        orderListAdapter = new OrderListAdapter(context, this);
        orderListAdapter.setDataList(orderList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(orderListAdapter);
        // Pull-to-refresh is off, so the refresh header set below only takes part in the widget's
        // setup; reloads come from code.
        lRecyclerView.setPullRefreshEnabled(false);

        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is used directly as an index into orderList.
                OrderItemModel orderItemModel = orderList.get(position);
                // Rows without v2 open by id; v2 rows need order_id and the first entry of
                // goodsList, so a v2 row must carry at least one goods item.
                if (!orderItemModel.v2) {
                    WebviewDelegate.startWebViewActivty(context, "http://tqmp.shop.example/wx.php/Order/detail?id=" + orderItemModel.id, null);
                } else {
                    WebviewDelegate.startWebViewActivty(context, "http://tqmp.shop.example/wx.php/Order/seller_detail?order_id=" + orderItemModel.order_id + "&order_goods_id=" + orderItemModel.goodsList.get(0).id, null);
                }
            }
        });

        refreshHeader = new ArrowRefreshHeader(context, new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int visibility) {

            }
        });
        lRecyclerView.setRefreshHeader(refreshHeader);

        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }


    /**
     * isRefresh restarts at page 1 and replaces the list; otherwise the next page is appended.
     */
    public void initData(final boolean isRefresh) {
        if (!isBusy) {
            isBusy = true;
            if (ToolUtils.isNetworkConnected()) {
                if (isRefresh) {
                    // A refresh always restarts at page 1, whatever page the list had reached.
                    page = 1; //重置
                } else {
                    if (page < allPage) {
                        page++;
                    }
                }
                // An empty type is stored back as "0" so that later requests send the same value.
                if (TextUtils.isEmpty(type)) {
                    type = "0";
                }
                // Retrofit on Android runs these callbacks on the main thread, so they can touch
                // views and the paging fields directly.
                HttpRequest.getRetrofit().getOrderList(ToolUtils.getUid(), ToolUtils.getToken(), page + "", type).enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (null != response && null != response.body()) {
                            try {
                                JSONObject jsonObject = null;
                                // The response body can be read only once; a read failure ends up
                                // in the IOException branch below.
                                jsonObject = new JSONObject(response.body().string().toString());
                                if (isRefresh) {
                                    // The list is cleared once the body is parsed, so a refresh
                                    // whose body fails to read or parse keeps the old rows.
                                    orderList.clear();   //刷新移除之前数据
                                }
                                Log.v(TAG, "order list   2222222 " + jsonObject.toString());
                                // When errno is not "0" nothing is added; after a refresh the list
                                // has already been cleared, so the empty view appears.
                                if (jsonObject.optString("errno").equals("0")) {
                                    JSONObject dataObject = jsonObject.optJSONObject("data");
                                    // optInt gives 0 when all_page is missing, and then the next
                                    // load-more marks the list as having no more pages.
                                    allPage = dataObject.optInt("all_page");
                                    JSONArray jsonArray = dataObject.optJSONArray("order");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.d(TAG, "order item " + jsonArray.optJSONObject(i).toString());
                                        OrderItemModel orderItemModel = new OrderItemModel(jsonArray.optJSONObject(i));
                                        Log.v(TAG, "order list   3333 " + jsonArray.optJSONObject(i).toString() + orderItemModel.id + "   " + orderItemModel.status + "   " + orderItemModel.process_status);
                                        orderList.add(orderItemModel);
                                    }
                                }
                                // The list has rows after a successful page or a load-more on top
                                // of earlier rows; it is empty after a refresh that brought
                                // nothing back.
                                if (orderList != null && orderList.size() > 0) {
                                    ll_empty.setVisibility(View.GONE);
                                    lRecyclerView.setVisibility(View.VISIBLE);
                                    orderListAdapter.setDataList(orderList);
                                    lRecyclerView.refreshComplete(orderList.size());   //数据加载完毕，刷新状态
                                    lRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    lRecyclerView.refreshComplete(0);   //数据加载完毕，刷新状态
                                    orderListAdapter.setDataList(orderList);
                                    lRecyclerViewAdapter.notifyDataSetChanged();
                                    ll_empty.setVisibility(View.VISIBLE);
                                    // The empty message puts the current title inside a fixed
                                    // sentence.
                                    tv_empty_tip.setText("您还没有" + title + "哟~");
                                    lRecyclerView.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadFailed(isRefresh);
                            } catch (IOException e) {
                                e.printStackTrace();
                                loadFailed(isRefresh);
                            }
                        } else {
                            loadFailed(isRefresh);
                        }
                        // isBusy is cleared only after the list and views are updated, so a
                        // load-more started from the refreshed list cannot overlap this one.
                        isBusy = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.v("zdxorder", "    order onFailure   onFailure ");
                        loadFailed(isRefresh);
                        isBusy = false;
                    }
                });
            } else {
                // With no network the page counter stays as it was, and the list is hidden without
                // being cleared.
                isBusy = false;
                ToolUtils.toastNetError();
                lRecyclerView.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                tv_empty_tip.setText("您还没有" + title + "哟~");
            }
        }
    }

    /**
     * A load that failed: a load-more goes back a page and, as after a load, the footer is
     * completed.
     */
    private void loadFailed(boolean isRefresh) {
        // A failed load-more takes back the increment, so from page 2 the counter falls to 1 and
        // the next load-more asks for page 2 again. A failed refresh leaves page at 1.
        if (!isRefresh) {
            page--;
        }
        // The footer is told the full current row count, the same value a successful load passes.
        lRecyclerView.refreshComplete(orderList.size());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onCreate, so events are no longer delivered
        // to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderUpdate(UpdateOrderListEvent update) {
        if (null != update) {
            // The counters are reset even when initData then returns early because a load is
            // already in flight.
            page = 0;
            allPage = 1;
            initData(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from page 1, so changes made elsewhere, such as in
        // the detail web view, show up.
        initData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; any request code that returns 99 triggers a refresh.
        if (resultCode == 99) {
            initData(true);
        }

    }
}
