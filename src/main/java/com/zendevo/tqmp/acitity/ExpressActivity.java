/*
 * Asks the server once for the order's express data, using the stored uid and token. From the
 * answer's data object it shows the company and the tracking number in a header, which becomes
 * visible only then, and turns the list array into rows of the shared items list. An error answer
 * is shown as a toast, and a network failure or being offline shows the network toast.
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
import com.zendevo.tqmp.model.ExpressComModel;
import com.zendevo.tqmp.model.ExpressItemModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The logistics of one order (the "id" extra): its express company and tracking number, then the
 * tracking records, newest first.
 */
public class ExpressActivity extends BaseActivity {

    private String mId;
    /**
     * Both views sit in ll_express_head, which is set to visible only after a successful answer.
     */
    private TextView tv_com, tv_no;
    /**
     * The adapter shows this same list, so the list is cleared and refilled in place and never
     * replaced.
     */
    private List<ExpressItemModel> items = new ArrayList<>();
    private CommonAdapter<ExpressItemModel> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_list_activity);
        mId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tv_title)).setText("物流信息");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_com = (TextView) findViewById(R.id.tv_com);
        tv_no = (TextView) findViewById(R.id.tv_no);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // simple_list_item_2 gives two lines: text1 shows the record's remark, and text2 shows its
        // datetime and zone joined by two spaces.
        adapter = new CommonAdapter<ExpressItemModel>(this, android.R.layout.simple_list_item_2, items) {
            @Override
            protected void convert(ViewHolder holder, ExpressItemModel item, int position) {
                holder.setText(android.R.id.text1, item.remark);
                holder.setText(android.R.id.text2, item.datetime + "  " + item.zone);
            }
        };
        recyclerView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().getExpress(ToolUtils.getUid(), ToolUtils.getToken(), mId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("errno").equals("0")) {
                        // If data is missing, data.optJSONArray throws at the latest and the catch
                        // below logs it, possibly after the header has already been filled.
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The company and the tracking number are read from the same data object
                        // that holds the record list.
                        ExpressComModel com = new ExpressComModel(data);
                        tv_com.setText("物流公司：" + com.com);
                        tv_no.setText("运单编号：" + com.no);
                        findViewById(R.id.ll_express_head).setVisibility(View.VISIBLE);
                        JSONArray list = data.optJSONArray("list");
                        // Cleared first, so a repeated answer replaces the rows instead of adding
                        // to them.
                        items.clear();
                        // A missing list array leaves zero rows while the header still shows.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            items.add(new ExpressItemModel(list.optJSONObject(i)));
                        }
                        adapter.notifyDataSetChanged();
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
