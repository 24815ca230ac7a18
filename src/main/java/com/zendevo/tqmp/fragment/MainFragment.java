/*
 * Home page list. onCreateView builds a CommonHeader filled from the cached banner and adds it
 * above recommendAdapter inside an LRecyclerViewAdapter laid out as a two-column grid. initData
 * fires three independent requests (banner, app index and page 1 of recommended goods), and each
 * updates only its own part when it returns. Pull-to-refresh reruns initData, and load-more asks
 * getRecommend for the next page. page, allPage and isBusy are shared between these calls and
 * their callbacks, and parse turns every answer into a JSONObject or null.
 */
package com.zendevo.tqmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.model.Goods;
import com.zendevo.tqmp.model.mainpage.AppIndexModel;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.IndexPageRecommendAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnLoadMoreListener;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnRefreshListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;
import com.zendevo.tqmp.widget.lrecycler.view.CommonHeader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页: CommonHeader (banner and the app_index sections) above the recommended goods, two a row;
 * pulling down reloads all of it, scrolling to the end loads the next page of goods.
 */
public class MainFragment extends Fragment {

    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private IndexPageRecommendAdapter recommendAdapter;
    private CommonHeader commonHeader;
    /**
     * Last page of goods loaded successfully; it stays 0 until the first success, so an early
     * load-more asks for page 1.
     */
    private int page = 0;
    /**
     * Taken from the server's all_page; load-more stops once page reaches it.
     */
    private int allPage = 1;
    /**
     * True while a recommend request is in flight, so two requests can never change page or the
     * list at the same time.
     */
    private boolean isBusy = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.lRecyclerView);

        commonHeader = new CommonHeader(getContext());
        // The banner the server gave last time shows until the new answer arrives.
        String banner = new ZendevoPreferences(AppDelegate.getAppContext()).getMainTopBanner();
        if (!TextUtils.isEmpty(banner)) {
            try {
                // A corrupt cached banner is only logged, and the header stays without a banner
                // until the server answers.
                commonHeader.updateHeaderBanner(new JSONObject(banner), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A goods card's "加入购物车" adds one of it through the header's add-to-cart.
        recommendAdapter = new IndexPageRecommendAdapter(getContext()) {
            @Override
            public void onBindItemHolder(SuperViewHolder holder, final int position) {
                super.onBindItemHolder(holder, position);
                // Views are recycled, so the icon's visibility and listener are set again on every
                // bind.
                holder.getView(R.id.iv_add_cart).setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_add_cart).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The goods id is looked up in the current list when the icon is tapped,
                        // using the bound position.
                        commonHeader.justAddCart(getDataList().get(position).id);
                    }
                });
            }
        };
        lRecyclerViewAdapter = new LRecyclerViewAdapter(recommendAdapter);
        lRecyclerViewAdapter.addHeaderView(commonHeader);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), NormalGoodsDetailActivity.class);
                // The position is used directly as an index into recommendAdapter's list, so it
                // must not count the header rows.
                intent.putExtra("goods", recommendAdapter.getDataList().get(position).id);
                startActivity(intent);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // Goods take one column; the refresh header, CommonHeader and the load-more footer the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every goods card shares the view type that recommendAdapter reports for position
                // 0. Any other type (refresh header, CommonHeader or footer) spans both columns,
                // so the header takes a full row and the goods follow two per row.
                return lRecyclerViewAdapter.getItemViewType(position) == recommendAdapter.getItemViewType(0) ? 1 : 2;
            }
        });
        lRecyclerView.setLayoutManager(layoutManager);
        lRecyclerView.setFooterViewColor(R.color.main_color, R.color.addShopping_bg, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "没有更多内容了", "网络不给力啊，点击再试一次吧");
        lRecyclerView.setRefreshHeader(new ArrowRefreshHeader(getContext(), new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int top) {
            }
        }));
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // For example, with page 2 and allPage 3 this fetches page 3; the next load-more
                // then finds page equal to allPage and shows "no more".
                if (page < allPage) {
                    getRecommend(false);
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
        lRecyclerView.setAdapter(lRecyclerViewAdapter);

        initData();
        return view;
    }

    private void initData() {
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            // Ends the pull-to-refresh spinner even though nothing was requested.
            lRecyclerView.refreshComplete(0);
            return;
        }
        HttpRequest.getRetrofit().getHeaderBanner("android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = parse(response);
                if (jsonObject != null) {
                    // The fresh banner is passed with true, where the cached copy in onCreateView
                    // passes false.
                    commonHeader.updateHeaderBanner(jsonObject, true);
                }
            }

            // Failures of the banner and app-index requests are ignored, so whatever the header
            // already shows stays.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        HttpRequest.getRetrofit().getAppIndex(ToolUtils.getToken(), ToolUtils.getUid(), "android").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                JSONObject jsonObject = parse(response);
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.optString("errno").equals("0")) {
                    // The app-index sections are given together with the server's timestamp.
                    commonHeader.setAppIndex(new AppIndexModel(jsonObject.optJSONArray("data"), jsonObject.optLong("timestamp")));
                } else if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                    ToolUtils.toast(jsonObject.optString("errdesc"));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        // If a load-more is still in flight, isBusy drops this refresh; that request's callback
        // still ends the spinner.
        getRecommend(true);
    }

    /**
     * Page 1 replaces the goods when refreshing; otherwise the next page is appended.
     */
    private void getRecommend(final boolean isRefresh) {
        // Load-more and refresh both pass through here, so overlapping calls are simply dropped.
        if (isBusy) {
            return;
        }
        isBusy = true;
        // Refresh always asks for page 1; otherwise the next page is requested, for example 3
        // after page 2.
        final int next = isRefresh ? 1 : page + 1;
        HttpRequest.getRetrofit().getRecommend(ToolUtils.getUid(), next + "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared before any parsing, so every path below leaves the way open for the next
                // request.
                isBusy = false;
                JSONObject jsonObject = parse(response);
                if (jsonObject != null && jsonObject.optString("errno").equals("0")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray array = data.optJSONArray("good");
                    List<Goods> goods = new ArrayList<>();
                    for (int i = 0; array != null && i < array.length(); i++) {
                        goods.add(new Goods(array.optJSONObject(i)));
                    }
                    // page moves only on success, so after a failure the next load-more asks for
                    // the same page again.
                    page = next;
                    // A missing all_page counts as 1, which stops load-more after the first page.
                    allPage = data.optInt("all_page", 1);
                    if (isRefresh) {
                        recommendAdapter.setDataList(goods);
                    } else {
                        recommendAdapter.addAll(goods);
                    }
                } else if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                    ToolUtils.toast(jsonObject.optString("errdesc"));
                }
                // Called on every outcome with the current count, so both the refresh header and
                // the load-more footer stop spinning.
                lRecyclerView.refreshComplete(recommendAdapter.getItemCount());
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isBusy = false;
                // page is left unchanged, so the failed page is asked for again next time.
                lRecyclerView.refreshComplete(recommendAdapter.getItemCount());
            }
        });
    }

    /**
     * Returns null for a missing body or text that is not a JSON object; string() reads the body
     * once, so each response goes through here only once.
     */
    private static JSONObject parse(Response<ResponseBody> response) {
        if (response == null || response.body() == null) {
            return null;
        }
        try {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
