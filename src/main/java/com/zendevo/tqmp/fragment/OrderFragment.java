/*
 * Shows the user's orders as a list that grows one server page at a time as the user scrolls.
 * initData is the one entry point for every load. It picks the page, enqueues the request and, in
 * the callback, either rebuilds or extends orderList, then shows the list or the empty view. Every
 * load passes through the isBusy guard, so a trigger that comes while a request is pending is
 * dropped, not queued. Loads come from onCreateView, onResume, a tap on the empty view, the
 * load-more footer, an UpdateOrderListEvent, and an activity result with code 99.
 */
package com.zendevo.tqmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单页面
 *
 */
public class OrderFragment extends Fragment {
    private final static String TAG = "OrderFragment";
    private LRecyclerView lRecyclerView;
    /**
     * Backing list given to the adapter. The response callback clears it on refresh and appends
     * each page to it, and item clicks look up their position in it.
     */
    private List<OrderItemModel> orderList = new ArrayList<>();
    private RelativeLayout ll_empty;
    private OrderListAdapter orderListAdapter;
    /**
     * Wraps orderListAdapter. This wrapper is the adapter actually set on the recycler view and
     * the one notified after each load.
     */
    private LRecyclerViewAdapter orderRecyclerViewAdapter = null;
    private ArrowRefreshHeader orderRefreshHeader;
    /**
     * Page number of the last page requested. 0 means none is loaded yet. A refresh requests page
     * 1; load-more goes on while page < allPage. After each successful response allPage is
     * replaced by the server's all_page.
     */
    private int page = 0;
    /**
     * Set from the start of initData until its request finishes or fails; while it is set, further
     * initData calls do nothing. The early returns for no page left and for no network also clear
     * it.
     */
    private boolean isBusy = false;
    /**
     * Starts at 1, so a first load-more from page 0 asks for page 1.
     */
    private int allPage = 1;

    /**
     * Registration happens at construction, before onCreateView, so an event can arrive while the
     * view fields are still null.
     */
    public OrderFragment() {
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_order, container, false);

        CommonUtils.initSeatLayout(getActivity(), (LinearLayout) view.findViewById(R.id.ll_seat));
        TextView tv_title = (TextView) view.findViewById(R.id.rl_title).findViewById(R.id.tv_title);
        tv_title.setText("订单");

        lRecyclerView = (LRecyclerView) view.findViewById(R.id.lRecyclerView);
        ll_empty = (RelativeLayout) view.findViewById(R.id.ll_empty);
        // Tapping the empty view retries as a refresh, so it is also the way to reload after the
        // no-network branch has shown it.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(true, false);
            }
        });

        // The adapter must be attached before the first initData, because its callback updates
        // orderListAdapter and the recycler view.
        initAdapter();
        initData(true, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Being a refresh, this fetches the first page again and replaces the list. If the call
        // from onCreateView is still in flight, this one is dropped by isBusy.
        initData(true, true);
    }

    private void initAdapter() {
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        lRecyclerView.setFooterViewColor(R.color.main_color, R.color.addShopping_bg, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "没有更多内容了", "网络不给力啊，点击再试一次吧");
        // Called by the footer when the list is scrolled to its end. With page 2 and allPage 3
        // this loads page 3; with page 3 and allPage 3 it only marks the footer as having no more.
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < allPage) {
                    initData(false, false);
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
        orderListAdapter = new OrderListAdapter(getContext(), getActivity());
        orderListAdapter.setDataList(orderList);

        orderRecyclerViewAdapter = new LRecyclerViewAdapter(orderListAdapter);

        // Pull-to-refresh is off even though a refresh header is set below; reloads come from the
        // empty view, resume, events and activity results.
        lRecyclerView.setPullRefreshEnabled(false);

        // The click position indexes orderList directly and opens that order's detail page in a
        // web view, with the order id as the query parameter.
        orderRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderItemModel orderItemModel = orderList.get(position);
                String url = "http://store.example/wx.php/Order/detail?id=" + orderItemModel.id;
                WebviewDelegate.startWebViewActivty(getContext(), url, null);
            }
        });

        orderRefreshHeader = new ArrowRefreshHeader(getContext(), new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int height) {

            }
        });

        lRecyclerView.setRefreshHeader(orderRefreshHeader);
        lRecyclerView.setAdapter(orderRecyclerViewAdapter);
    }

    /**
     * Restores the initial paging state, so a later non-refresh initData asks for page 1 again.
     */
    public void initPage() {
        page = 0;
        allPage = 1;
    }

    /**
     * isRefresh restarts at page 1 and clears the list before adding the response, whatever
     * fromResume says. Otherwise page advances while page < allPage and the items are appended; a
     * non-refresh call with no page left returns without a request. A failed load puts page back
     * and completes the footer.
     */
    public void initData(final boolean isRefresh, boolean fromResume) {
        if (!isBusy) {
            isBusy = true;
            if (ToolUtils.isNetworkConnected()) {
                // Saved so onFailure can undo the page change: a failed load of page 3 puts page
                // back to 2, and the next load-more asks for 3 again.
                final int lastPage = page;
                if (isRefresh) {
                    page = 1;
                } else if (page < allPage) {
                    page++;
                } else {
                    isBusy = false;
                    return;
                }

                // The page number is sent as a decimal string, for example "2".
                Call<ResponseBody> call = HttpRequest.getRetrofit().getOrderList(ToolUtils.getUid(), ToolUtils.getToken(), page + "", "" + 0);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                // Clearing happens only once a body has arrived, so a call that
                                // fails or returns no body leaves the current orders on screen.
                                if (isRefresh) {
                                    orderList.clear();
                                }
                                JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                Log.v("OrderFragment", "order list   2222222 " + jsonObject.toString());
                                // Only errno "0" adds items and updates allPage. Any other errno
                                // falls through with the list unchanged, which after a refresh
                                // means empty.
                                if (jsonObject.optString("errno").equals("0")) {
                                    JSONObject object = jsonObject.optJSONObject("data");
                                    // A missing all_page reads as 0, which makes page < allPage
                                    // false and ends load-more.
                                    allPage = object.optInt("all_page");
                                    JSONArray array = object.optJSONArray("order");
                                    for (int i = 0; i < array.length(); i++) {
                                        Log.d(TAG, "order item " + array.optJSONObject(i));
                                        OrderItemModel item = new OrderItemModel(array.optJSONObject(i));
                                        Log.v("OrderFragment", "order list   3333 " + array.optJSONObject(i).toString()
                                                + item.id + "   " + item.status + "   " + item.process_status);
                                        orderList.add(item);
                                    }
                                }
                                // The choice between list and empty view uses the whole list, not
                                // this page. A later page with no items therefore keeps the list
                                // visible.
                                if (null != orderList && orderList.size() > 0) {
                                    ll_empty.setVisibility(View.GONE);
                                    lRecyclerView.setVisibility(View.VISIBLE);
                                    orderListAdapter.setDataList(orderList);
                                    lRecyclerView.refreshComplete(orderList.size());
                                    orderRecyclerViewAdapter.notifyDataSetChanged();
                                } else {
                                    lRecyclerView.refreshComplete(0);
                                    orderListAdapter.setDataList(orderList);
                                    orderRecyclerViewAdapter.notifyDataSetChanged();
                                    ll_empty.setVisibility(View.VISIBLE);
                                    lRecyclerView.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                onFailure(call, e);
                            } catch (IOException e) {
                                e.printStackTrace();
                                onFailure(call, e);
                            }
                        } else {
                            // A null response or a missing body is handled the same as a failed
                            // call.
                            onFailure(call, null);
                        }
                        isBusy = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.v("OrderFragment", "    order onFailure   onFailure ");
                        page = lastPage;
                        // Tells the recycler view that loading has ended, passing the unchanged
                        // list size.
                        lRecyclerView.refreshComplete(orderList.size());
                        isBusy = false;
                    }
                });
            } else {
                // With no network nothing is requested and page stays as it was. An error toast is
                // shown and the empty view takes over, so a tap on it can retry.
                isBusy = false;
                ToolUtils.toastNetError();
                lRecyclerView.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so it can touch views and call initData directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderList(UpdateOrderListEvent event) {
        // A fragment made by a refused tab switch has no views yet; onCreateView loads its list.
        if (event != null && ll_empty != null) {
            // Same reset as initPage. initData(true, false) then fetches the first page again and
            // replaces the list.
            page = 0;
            allPage = 1;
            initData(true, false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 99 from a started activity triggers a refresh; any other code is ignored.
        if (resultCode == 99) {
            initData(true, false);
        }
    }
}
