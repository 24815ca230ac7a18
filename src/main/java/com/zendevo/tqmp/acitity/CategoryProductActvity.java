/*
 * Shows the goods of one category as a paged list, reusing the layout and paging state of
 * SearchBaseActivity. onCreate hides the search controls, reads the category from the intent
 * extras as either a bare id string or a Level3ProductType, and requests the first page. Every
 * load the base class triggers goes through getGoods to getClassifyGoods. That method uses the
 * inherited page and allPage counters and the isBusy flag so that only one request is in flight,
 * then fills or replaces goodModelList and switches between the empty view and the list.
 */
package com.zendevo.tqmp.acitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.model.GoodModel;
import com.zendevo.tqmp.model.Level3ProductType;

import java.io.IOException;
import java.io.Serializable;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分类列表
 */

public class CategoryProductActvity extends SearchBaseActivity {

    private static final String TAG = "CategoryProductActvity";

    public static final String CATEGORY = "category";

    /**
     * When the extra is a bare id string, the name is set to empty, so the title shows blank.
     */
    Level3ProductType productTypeModel;

    /**
     * Set from the start of a request until its callback finishes, and any getClassifyGoods call
     * in that window returns at once.
     */
    private boolean isBusy = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        rl_search.setVisibility(View.GONE);
        ll_search_hot.setVisibility(View.GONE);
        tv_title.setVisibility(View.VISIBLE);
        iv_go_search.setVisibility(View.VISIBLE);
        ll_conditions.setVisibility(View.GONE);
        // The list stays hidden until a load returns goods; the response handler then shows it.
        recyclerView.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();

        Serializable object = bundle.getSerializable(CATEGORY);
        // Two extra shapes are accepted: a String holding only the category id, or a full
        // Level3ProductType.
        if (object instanceof String) {
            productTypeModel = new Level3ProductType();
            productTypeModel.setId((String) object);
            productTypeModel.setName("");
        } else if (object instanceof Level3ProductType) {
            productTypeModel =
                    (Level3ProductType) bundle.getSerializable(CATEGORY);
        }
        tv_title.setText(productTypeModel.getName());

        getGoods(order,true);
        // The first sort option is highlighted at start, the same choice the response handler
        // makes for order "2".
        changeSelection(true,false,false);
    }

    @Override
    public void getGoods(String newOrder,boolean isSwipeRefresh) {
        getClassifyGoods(newOrder, isSwipeRefresh);
    }

    /**
     * 分类筛选商品
     *
     * @param conditions 筛选条件
     * @param isRefresh 是否清空已有列表
     */
    private void getClassifyGoods(String conditions, final boolean isRefresh) {
        Log.d(TAG, "getClassifyGoods conditions : " + conditions);
        if (isBusy){
            return;
        }
        Log.d(TAG,"AllPage " + allPage+",currentPage " + page);
        // Once the last known page is reached nothing is requested; the refresh spinner is just
        // stopped.
        if (page>=allPage){
            isBusy = false;
            swipeRefreshLayout.setRefreshing(false);
            return ;
        }
        // The page is advanced before the request, so the request asks for the next page. For
        // example, with page 2 and allPage 5 it sends "3". A load-more that fails goes back a page.
        page++;
        isBusy = true;
        // When offline, a load-more puts page back, but a refresh keeps the increased value.
        if (!ToolUtils.isNetworkConnected()){
            if (!isRefresh) {
                page--;
            }
            swipeRefreshLayout.setRefreshing(false);
            isBusy = false;
            return;
        }

        Call<ResponseBody> call = HttpRequest.getRetrofit().getGoodByClassify(productTypeModel.getId(),
                "" + page, userInfo != null? userInfo.uid: "", conditions);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response!=null&&response.body()!=null){
                    try {
                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                    Log.v("zdxddd", " 分类商品  " + jsonObject.toString());
                    if (jsonObject.optString("errno").equals("0")) {

                        // The list is cleared only after a successful reply, so a failed refresh
                        // keeps the old goods on screen.
                        if (isRefresh){
                            goodModelList.clear();
                        }
                        JSONObject data = jsonObject.optJSONObject("data");
                        // all_page from each reply replaces the page limit used by the check at
                        // the top.
                        allPage = Integer.parseInt(data.optString("all_page"));
                        JSONArray jsonArray = data.optJSONArray("good");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GoodModel goodModel = new GoodModel(((JSONObject) jsonArray.get(i)));
                                goodModelList.add(goodModel);
                            }
                        }

                        if (goodModelList.size() == 0) {
                            ll_empty.setVisibility(View.VISIBLE);
                            ll_conditions.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            ll_empty.setVisibility(View.GONE);
                            ll_conditions.setVisibility(View.VISIBLE);
                            // Order "2" highlights the first option, "5" the third, and any other
                            // value the second.
                            if (order.equals("2")){
                                changeSelection(true,false,false);
                            }else if (order.equals("5")){
                                changeSelection(false,false,true);
                            }else {
                            changeSelection(false,true,false);
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            commonAdapter.notifyDataSetChanged();
                        }

                    }
                    }catch (IOException e) {
                        // A read or JSON failure during a load-more puts page back, so the same
                        // page is asked for again next time.
                        if (!isRefresh) {
                            page--;
                        }
                        e.printStackTrace();
                    } catch (JSONException e) {
                        if (!isRefresh) {
                            page--;
                        }
                        e.printStackTrace();
                    }
                } else if (!isRefresh) {
                    page--;
                }

                // Reached after success and after every caught failure, which stops the spinner
                // and frees isBusy for the next call.
                swipeRefreshLayout.setRefreshing(false);
                isBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure a load-more puts page back; a refresh does not.
                if (!isRefresh) {
                    page--;
                }
                swipeRefreshLayout.setRefreshing(false);
                isBusy = false;
            }
        });

    }


}
