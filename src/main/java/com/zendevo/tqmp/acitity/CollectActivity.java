/*
 * Each time the screen comes to the front, the whole collection list is fetched again and handed
 * to CollectAdapter, with an empty hint shown when it has no entries. A row tap opens
 * NormalGoodsDetailActivity with the item id as "goods". The adapter calls onDeletePos for its
 * delete control, which sends one delete at a time, guarded by isBusy, and drops the row locally
 * once the server answers errno "0".
 */
package com.zendevo.tqmp.acitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.CollectModel;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.CollectAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;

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
 * 收藏夹：收藏的商品，可取消收藏
 */
public class CollectActivity extends BaseActivity implements CollectAdapter.OnItemDelete {

    private LRecyclerView lRecyclerView;
    private CollectAdapter collectAdapter;
    private TextView tv_empty;
    /**
     * True while a delete request is in flight, and taps during that time are ignored. Both
     * callbacks clear it, so any answer or failure allows further deletes.
     */
    private boolean isBusy = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_list);
        ((TextView) findViewById(R.id.tv_title)).setText("收藏夹");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        tv_empty.setText("收藏夹还是空的");
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh and load-more are both off, because one request brings the whole list
        // and onResume is the only refresh.
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setLoadMoreEnabled(false);
        // The second argument is the OnItemDelete listener, so the adapter's delete control lands
        // in onDeletePos here.
        collectAdapter = new CollectAdapter(this, this);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(collectAdapter);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(CollectActivity.this, NormalGoodsDetailActivity.class);
                intent.putExtra("goods", collectAdapter.getDataList().get(position).id);
                startActivity(intent);
            }
        });
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    /**
     * 商品页里可能取消了收藏，每次回到本页都重新获取
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the list from the last load stays on screen and only a toast appears.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().getCollectionList(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("errno").equals("0")) {
                            List<CollectModel> collects = new ArrayList<>();
                            JSONArray array = jsonObject.optJSONArray("data");
                            // A missing data array gives zero entries, which shows the empty hint
                            // below rather than an error.
                            for (int i = 0; array != null && i < array.length(); i++) {
                                collects.add(new CollectModel(array.optJSONObject(i)));
                            }
                            collectAdapter.setDataList(collects);
                            tv_empty.setVisibility(collects.size() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                ToolUtils.toastNetError();
            }
        });
    }

    /**
     * 取消收藏，成功后移除该行
     */
    @Override
    public void onDeletePos(int pos) {
        if (isBusy) {
            return;
        }
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        isBusy = true;
        // The model is captured now and removed by object later, so a shift in positions during
        // the request cannot remove a different row.
        final CollectModel collectModel = collectAdapter.getDataList().get(pos);
        HttpRequest.getRetrofit().deleteCollection(collectModel.id, ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("errno").equals("0")) {
                            ToolUtils.toast("取消收藏成功");
                            collectAdapter.getDataList().remove(collectModel);
                            collectAdapter.notifyDataSetChanged();
                            // Counted after the removal, so deleting the last entry brings up the
                            // empty hint.
                            tv_empty.setVisibility(collectAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                    }
                }
                // Cleared after any response, including error answers and null bodies, so one bad
                // answer does not block further deletes.
                isBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed delete only clears the flag; unlike the list fetch, it shows no network
                // toast.
                isBusy = false;
            }
        });
    }
}
