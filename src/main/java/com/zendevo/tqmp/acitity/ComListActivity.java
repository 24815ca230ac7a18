/*
 * Fetches the company list once on opening into coms, which the adapter shows by name, and returns
 * the tapped company to the caller before closing. The back button closes without returning any
 * data.
 */
package com.zendevo.tqmp.acitity;

import android.content.Intent;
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
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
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
 * Express company list. A tapped company goes back to the caller as a Serializable
 * ExpressComModel under "express_id", with result code 0 as SetRecieverInfoActivity expects.
 */
public class ComListActivity extends BaseActivity {

    /**
     * The adapter is built over this same list. initData adds to it and calls notifyDataSetChanged
     * instead of giving the adapter a new list, so this reference must not be replaced.
     */
    private List<ExpressComModel> coms = new ArrayList<>();
    private CommonAdapter<ExpressComModel> adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_list_activity);
        ((TextView) findViewById(R.id.tv_title)).setText("选择物流公司");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // android.R.layout.simple_list_item_1 has one TextView, text1, which shows the company
        // name.
        adapter = new CommonAdapter<ExpressComModel>(this, android.R.layout.simple_list_item_1, coms) {
            @Override
            protected void convert(ViewHolder holder, ExpressComModel com, int position) {
                holder.setText(android.R.id.text1, com.com);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent data = new Intent();
                data.putExtra("express_id", coms.get(position));
                // Result code 0 is Activity.RESULT_CANCELED, the same code the back button leaves.
                // The caller must therefore tell a pick from a back press by whether data is null,
                // not by the code.
                setResult(0, data);
                finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        // express() takes no uid or token, and unlike the other screens there is no network check
        // first. An offline call ends in onFailure and its toast.
        HttpRequest.getRetrofit().express().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("errno").equals("0")) {
                        JSONArray data = jsonObject.optJSONArray("data");
                        // A missing data array adds nothing but still notifies, which leaves the
                        // list empty. Rows are appended without clearing, and onCreate is the only
                        // caller.
                        for (int i = 0; data != null && i < data.length(); i++) {
                            coms.add(new ExpressComModel(data.optJSONObject(i)));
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
