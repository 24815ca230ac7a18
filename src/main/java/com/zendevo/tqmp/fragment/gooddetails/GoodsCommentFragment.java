/*
 * Paged reviews for the goods that NormalGoodsDetailActivity holds. getGoodsDetailModel takes
 * object_id from that model and loads page 1. It runs from onCreateView and can be called again
 * from outside once the model arrives. Load-more fetches the next page while page is below
 * allPage. page, allPage and isBusy are shared between loadData and its callbacks, and tv_empty
 * shows when the list is still empty after a successful answer.
 */
package com.zendevo.tqmp.fragment.gooddetails;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.model.EvaluateModel;
import com.zendevo.tqmp.model.GoodsDetailModel;
import com.zendevo.tqmp.model.adapter.GoodsCommentAdapter;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnLoadMoreListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品评价，分页加载
 */
public class GoodsCommentFragment extends Fragment {

    private LRecyclerView lRecyclerView;
    private TextView tv_empty;
    private GoodsCommentAdapter commentAdapter;
    /**
     * Set only by getGoodsDetailModel, so loadData never runs before an id is known.
     */
    private String goodsId;
    /**
     * page is the last page loaded (0 before any); allPage comes from the server and defaults to
     * 1.
     */
    private int page = 0, allPage = 1;
    private boolean isBusy = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goods_comment, container, false);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.lRecyclerView);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull-to-refresh is off; page 1 is reloaded only through getGoodsDetailModel.
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setFooterViewColor(R.color.main_color, R.color.addShopping_bg, android.R.color.white);
        lRecyclerView.setFooterViewHint("拼命加载中", "没有更多评价了", "网络不给力啊，点击再试一次吧");
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page < allPage) {
                    loadData(false);
                } else {
                    lRecyclerView.setNoMore(true);
                }
            }
        });
        commentAdapter = new GoodsCommentAdapter(getActivity());
        lRecyclerView.setAdapter(new LRecyclerViewAdapter(commentAdapter));
        // 数据可能先于页面到达
        getGoodsDetailModel();
        return view;
    }

    public void getGoodsDetailModel() {
        // Before onCreateView the list is null and the call does nothing; onCreateView then calls
        // it itself, so either order of model and view works.
        if (lRecyclerView != null && getActivity() instanceof NormalGoodsDetailActivity) {
            GoodsDetailModel goodsDetailModel = ((NormalGoodsDetailActivity) getActivity()).getGoodsDetailModel();
            if (goodsDetailModel != null) {
                goodsId = goodsDetailModel.object_id;
                // A repeated call reloads page 1 for the current id, unless a request is still in
                // flight.
                loadData(true);
            }
        }
    }

    private void loadData(final boolean isRefresh) {
        if (isBusy) {
            return;
        }
        // Checked before isBusy is set, so being offline never leaves the list locked.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        isBusy = true;
        // A refresh asks for page 1; otherwise page + 1, for example 2 after the first page.
        final int nextPage = isRefresh ? 1 : page + 1;
        HttpRequest.getRetrofit().getEvaluate(goodsId, nextPage + "").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("errno").equals("0")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // page advances only on success, so a failed page is asked for again
                            // by the next load-more.
                            page = nextPage;
                            allPage = data.optInt("all_page", 1);
                            List<EvaluateModel> evaluates = new ArrayList<>();
                            JSONArray lists = data.optJSONArray("lists");
                            for (int i = 0; lists != null && i < lists.length(); i++) {
                                evaluates.add(new EvaluateModel(lists.optJSONObject(i)));
                            }
                            if (isRefresh) {
                                commentAdapter.setDataList(evaluates);
                                // A refresh re-enables load-more in case an earlier list had
                                // reached "no more".
                                lRecyclerView.setNoMore(false);
                            } else {
                                commentAdapter.addAll(evaluates);
                            }
                            lRecyclerView.refreshComplete(commentAdapter.getItemCount());
                            // Decided from the merged count, so only an empty first page shows the
                            // empty text.
                            tv_empty.setVisibility(commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after every path, including parse errors and error answers.
                isBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Stops the footer's loading state; page is unchanged, so the same page is
                // retried.
                lRecyclerView.refreshComplete(commentAdapter.getItemCount());
                isBusy = false;
            }
        });
    }
}
