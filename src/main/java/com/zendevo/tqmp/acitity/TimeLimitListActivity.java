/*
 * Shows the limited-time sale sessions. On creation it fetches the session list once, checks the
 * server's errno, and parses "data" into TimeLimitModel objects with Gson. It then hands them,
 * together with the server's timestamp, to a TimeLimitContainerFragment placed in
 * fragment_container. An error description is shown as a toast, and an empty result shows tv_empty
 * instead.
 */
package com.zendevo.tqmp.acitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.TimeLimitContainerFragment;
import com.zendevo.tqmp.model.TimeLimitModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 限时抢购: one tab per session of TimeLimit/get_info, counted down from the server's time.
 */
public class TimeLimitListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_limit_list);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after setContentView, because the callback looks up tv_empty and fragment_container
        // in this layout.
        initData();
    }

    private void initData() {
        // When offline the page only toasts and stays blank; nothing retries later.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().getTimeLimitList().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The answer can arrive after the user has left with back, so nothing is touched
                // on a finishing activity.
                if (response == null || response.body() == null || isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optString turns a numeric 0 into "0", so both forms pass; a missing errno
                    // gives "" and counts as an error.
                    if (!jsonObject.optString("errno").equals("0")) {
                        if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                        return;
                    }
                    // optString gives the "data" array back as JSON text, which Gson parses into
                    // the typed list.
                    ArrayList<TimeLimitModel> models = new Gson().fromJson(jsonObject.optString("data"),
                            new TypeToken<ArrayList<TimeLimitModel>>() {
                            }.getType());
                    if (models == null || models.isEmpty()) {
                        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
                        return;
                    }
                    // replace keeps a single container fragment; a missing timestamp is passed as
                    // 0.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            TimeLimitContainerFragment.newInstance(models, jsonObject.optLong("timestamp"))).commit();
                } catch (JSONException | IOException e) {
                    // A malformed answer is only logged, and the page stays blank with no message.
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
