/*
 * Loads the reason list for the order in the background as soon as the screen opens and fills two
 * parallel lists; a tap on the reason field picks one entry from them. Commit checks that a reason
 * was picked and that the network is up, then sends the order id, the remark and the reason id. On
 * errno "0" it posts UpdateOrderListEvent so that order screens reload, and then it closes.
 */
package com.zendevo.tqmp.acitity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.UpdateOrderListEvent;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Applies to return the goods of an order (the "id" extra): a return reason and a remark, on the
 * refund form's layout without its image row.
 */
public class ApplyReGoodsActivity extends BaseActivity {

    private String mId = "";
    private TextView tv_reason;
    private EditText et_reason;
    /**
     * reason and reasonId are filled together in getReasons, so index i in one matches index i in
     * the other, and the index chosen in the dialog reads both.
     */
    private ArrayList<String> reason = new ArrayList<>();
    private ArrayList<String> reasonId = new ArrayList<>();
    /**
     * Stays null until a reason is picked in the dialog, and commit refuses to send while it is
     * empty.
     */
    private String selectReasonId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applyrefundactivity);
        mId = getIntent().getStringExtra("id");
        ((TextView) findViewById(R.id.tv_title)).setText("申请退货");
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        et_reason = (EditText) findViewById(R.id.et_reason);
        tv_reason.setText("请选择退货理由");
        et_reason.setHint("请填写退货说明");
        ((View) findViewById(R.id.iv_1).getParent().getParent()).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If getReasons has not answered yet, reason is empty and the dialog opens with no
                // items.
                String[] items = new String[reason.size()];
                new AlertDialog.Builder(ApplyReGoodsActivity.this).setItems(reason.toArray(items), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        tv_reason.setText(reason.get(which));
                        selectReasonId = reasonId.get(which);
                    }
                }).create().show();
            }
        });
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        getReasons();
    }

    /**
     * The remark may be empty; only the reason is required.
     */
    private void commit() {
        if (TextUtils.isEmpty(selectReasonId)) {
            ToolUtils.toast("请选择理由");
            return;
        }
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
            return;
        }
        HttpRequest.getRetrofit().refundGood(ToolUtils.getUid(), ToolUtils.getToken(), mId, et_reason.getText().toString(), selectReasonId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // optString gives an empty string when errno is missing, so an answer without
                    // it counts as a failure and shows errdesc.
                    if (jsonObject.optString("errno").equals("0")) {
                        ToolUtils.toast("提交成功");
                        // CommentMainActivity.onOrderUpdate is one subscriber, and it fetches its
                        // order again on this event.
                        EventBus.getDefault().post(new UpdateOrderListEvent());
                        finish();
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

    private void getReasons() {
        // Entries are appended without clearing the lists first, and onCreate is the only caller.
        HttpRequest.getRetrofit().getReason("2", mId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response == null || response.body() == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if ("0".equals(jsonObject.optString("errno"))) {
                        // getJSONArray and getString throw when a key is missing. The catch below
                        // logs the exception and keeps whatever entries were added before the
                        // throw.
                        JSONArray array = jsonObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            reasonId.add(object.getString("id"));
                            reason.add(object.getString("reason"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A failed fetch shows nothing and leaves the lists as they are, so the dialog stays
            // empty.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }
}
