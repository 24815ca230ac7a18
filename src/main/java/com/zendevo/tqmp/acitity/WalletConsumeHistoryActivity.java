/*
 * Loads a paged list of records from the server's getWalletConsumeHistory request and shows them
 * in a load-more list, or an empty view when there are none. onCreate starts the first request
 * through initData and then sets up the list, its adapter and a load-more listener that calls
 * initData again while page is below allPage. initData advances page, sends uid, token and page,
 * and on a good answer appends the items to walletConsumeHistoryItemList and switches between the
 * list and the empty view. isBusy lets only one request run at a time, and loadFailed handles a
 * request that failed. Tapping the empty view retries as a refresh.
 */
package com.zendevo.tqmp.acitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.WalletConsumeHistoryItem;
import com.zendevo.tqmp.model.WalletConsumeHistoryRsp;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.WalletConsumeHistoryAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnLoadMoreListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WalletConsumeHistoryActivity extends BaseActivity {

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter = null;
    private WalletConsumeHistoryAdapter walletConsumeHistoryAdapter;
    private ArrowRefreshHeader refreshHeader;
    /**
     * page is the last page number requested. It starts at 0, so the first request sends "1".
     * allPage caps it: it starts at 1, so the first page passes the check in initData, and each
     * answer's all_page replaces it.
     */
    private int page = 0;
    /**
     * Set when initData starts a request and cleared on every way out of it, so a load-more or
     * empty-view tap made while a request is running is dropped, not queued.
     */
    private boolean isBusy = false;
    private int allPage = 1;
    private RelativeLayout ll_empty;
    /**
     * Holds the items of every page received so far, in arrival order; answers only append to it
     * and nothing in this class removes items.
     */
    private List<WalletConsumeHistoryItem> walletConsumeHistoryItemList = new ArrayList<>();

    private static final String TAG = "WalletConsumeHistoryAct";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_consume_history);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        ll_empty = (RelativeLayout) findViewById(R.id.ll_empty);

        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData(true);
            }
        });
        // enqueue returns at once, so initAdapter runs before the answer is handled; only the
        // no-network branch touches the views this early, and those were found just above.
        initData(true);
        initAdapter();

    }

    private void initAdapter() {

        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        lRecyclerView.setFooterViewColor(R.color.main_color, R.color.addShopping_bg, android.R.color.white);
        // Footer texts for loading, for the end of the list, and for a network failure that can be
        // tapped to retry.
        lRecyclerView.setFooterViewHint("拼命加载中", "没有更多内容了", "网络不给力啊，点击再试一次吧");
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after the first answer gives all_page 3, page is 1, so two more
                // load-mores ask for pages 2 and 3; the next one finds 3 < 3 false and marks the
                // footer as having no more.
                if (page < allPage) {
                    initData(false);
                } else {
                    lRecyclerView.setNoMore(true);
                }

            }
        });

        walletConsumeHistoryAdapter = new WalletConsumeHistoryAdapter(this, this);
        walletConsumeHistoryAdapter.setDataList(walletConsumeHistoryItemList);

        lRecyclerViewAdapter = new LRecyclerViewAdapter(walletConsumeHistoryAdapter);
        // Pull-to-refresh is off, so the only refresh is initData(true) from onCreate or from a
        // tap on the empty view.
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
            }
        });

        refreshHeader = new ArrowRefreshHeader(this, new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int top) {

            }
        });
        lRecyclerView.setRefreshHeader(refreshHeader);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    public void initData(boolean isRefresh) {
        if (isBusy) {
            return;
        }
        isBusy = true;
        // Without a network page is left as it was, isBusy is released so a retry can run, and the
        // empty view is shown so the user can tap it to try again.
        if (!ToolUtils.isNetworkConnected()) {
            isBusy = false;
            ToolUtils.toastNetError();
            lRecyclerView.setVisibility(View.GONE);
            ll_empty.setVisibility(View.VISIBLE);
            return;
        }
        // page advances before the call; a load-more that fails goes back a page, a rejected one
        // does not. On a refresh with no pages left, the same page number is sent again.
        if (page < allPage) {
            page++;
        } else {
            if (!isRefresh) {
                isBusy = false;
                return;
            }
        }
        // page is sent as a decimal string, with the user id and token that ToolUtils supplies.
        HttpRequest.getRetrofit().getWalletConsumeHistory(ToolUtils.getUid(),ToolUtils.getToken(),page+"").enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for an HTTP error status, so that case goes to
                // loadFailed like a network failure.
                if (null != response && response.body() != null) {
                    try {
                        if (isRefresh){
                        }
                        // The body stream can be read only once; a read error lands in the
                        // IOException branch below.
                        String rsp = response.body().string().toString();
                        Log.v(TAG,"Consume history " + rsp);
                        JSONObject jsonObject = new JSONObject(rsp);
                        // optString gives an empty string when errno is missing, so a missing code
                        // is handled like a non-zero one: the answer is ignored and only isBusy is
                        // released.
                        if (!jsonObject.optString("errno").equals("0")){
                            isBusy = false;
                            return ;
                        }
                        String rspData = jsonObject.optString("data");
                        WalletConsumeHistoryRsp walletConsumeHistoryRsp = new Gson().fromJson(rspData,WalletConsumeHistoryRsp.class);
                        // Without data Gson gives null: nothing is added and no page is left.
                        if (walletConsumeHistoryRsp == null) {
                            walletConsumeHistoryRsp = new WalletConsumeHistoryRsp();
                        }
                        // allPage is replaced by every answer, so the load-more check in
                        // initAdapter always uses the latest page count.
                        allPage = walletConsumeHistoryRsp.getAllPage();
                        if (walletConsumeHistoryRsp.getLists() != null && walletConsumeHistoryRsp.getLists().size() > 0){
                            walletConsumeHistoryItemList.addAll(walletConsumeHistoryRsp.getLists());
                        }
                        // The list and footer get the total item count of all pages, not the size
                        // of this page.
                        if (walletConsumeHistoryItemList.size() > 0){
                            ll_empty.setVisibility(View.GONE);
                            lRecyclerView.setVisibility(View.VISIBLE);
                            walletConsumeHistoryAdapter.setDataList(walletConsumeHistoryItemList);
                            lRecyclerView.refreshComplete(walletConsumeHistoryItemList.size());
                            lRecyclerViewAdapter.notifyDataSetChanged();

                        }else{
                            // With nothing loaded in total, the empty view replaces the list and
                            // becomes the retry target.
                            lRecyclerView.refreshComplete(0);
                            walletConsumeHistoryAdapter.setDataList(walletConsumeHistoryItemList);
                            lRecyclerViewAdapter.notifyDataSetChanged();

                            ll_empty.setVisibility(View.VISIBLE);
                            lRecyclerView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Log.d(TAG,"Parse result to json failed.",e);
                        loadFailed(isRefresh);
                    }catch (IOException e){
                        Log.d(TAG,"Read rsp failed.",e);
                        loadFailed(isRefresh);
                    }
                } else {
                    loadFailed(isRefresh);
                }
                // Also reached after both catch blocks, so a parse or read error still releases
                // isBusy.
                isBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.v("zdxorder", "    order onFailure   onFailure ");
                // The list and view visibility keep their previous state.
                loadFailed(isRefresh);
                isBusy = false;
            }
        });
    }

    /**
     * A load that failed: a load-more goes back a page and, as after a load, the footer is
     * completed.
     */
    private void loadFailed(boolean isRefresh) {
        // Example: a load-more raised page from 2 to 3 and failed, so page returns to 2 and the
        // next load-more asks for page 3 again; a refresh keeps its page.
        if (!isRefresh) {
            page--;
        }
        lRecyclerView.refreshComplete(walletConsumeHistoryItemList.size());
    }
}
