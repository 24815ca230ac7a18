/*
 * Collects return shipping details for an order and submits them with updateRefundInfo. The user
 * picks a courier company in ComListActivity and types a tracking number and a remark. The order
 * id comes from the id intent extra, and the uid and token come from user info stored in
 * ZendevoPreferences. A successful submit sets result code 98, posts UpdateOrderListEvent on the
 * default EventBus and closes the screen; any other outcome shows a toast or nothing and keeps the
 * form open.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.ExpressComModel;
import com.zendevo.tqmp.model.UpdateOrderListEvent;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//退货信息提交页
public class SetRecieverInfoActivity extends BaseActivity {

    public ImageView iv_back;
    public EditText et_express_code, et_remark;
    public TextView tv_title, tv_commit, tv_com;
    public RelativeLayout rl_com;

    private Context context;
    /**
     * Courier chosen in ComListActivity; submission is refused while it is null.
     */
    private ExpressComModel expressComModel;
    private ZendevoPreferences zendevoPreferences;
    private UserInfo userInfo;

    /**
     * Order id from the id extra; a null or empty value blocks submission.
     */
    private String mId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setrecieverinfoactivity);
        context = this;
        mId = getIntent().getStringExtra("id");
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_com = (TextView) findViewById(R.id.tv_com);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_express_code = (EditText) findViewById(R.id.et_express_code);
        et_remark = (EditText) findViewById(R.id.et_remark);
        rl_com = (RelativeLayout) findViewById(R.id.rl_com);
        tv_title.setText("\u586b\u5199\u9000\u8d27\u4fe1\u606f");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateExpressData();
            }
        });
        rl_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when online, and its reply comes back through
                // onActivityResult with request code 0.
                if (ToolUtils.isNetworkConnected()) {
                    Intent i = new Intent(context, ComListActivity.class);
                    startActivityForResult(i, 0);
                } else {
                    ToolUtils.toastNetError();
                }
            }
        });
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        try {
            // If the stored user info does not parse, userInfo stays null, and updateExpressData
            // then uses an empty uid and the stored token.
            userInfo = new UserInfo(new JSONObject(zendevoPreferences.getUserInfo().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only request code 0 with result code 0 and non-null data; the company arrives as
        // a serializable ExpressComModel under express_id.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            ExpressComModel expressComModel = (ExpressComModel) data.getExtras()
                    .getSerializable("express_id");

            if (expressComModel != null) {
                tv_com.setText(expressComModel.com);
            }
            // Stored even when the extra is null, which clears an earlier choice.
            this.expressComModel = expressComModel;
        }
    }


    private void updateExpressData() {
        if (ToolUtils.isNetworkConnected()) {
            // The checks run in the order company, tracking number, order id; the first one
            // missing shows its toast and nothing is sent.
            if (expressComModel == null) {
                ToolUtils.toast("\u8bf7\u9009\u62e9\u7269\u6d41\u516c\u53f8");
                return;
            } else if (TextUtils.isEmpty(et_express_code.getText().toString())) {
                ToolUtils.toast("\u60a8\u8fd8\u672a\u586b\u5199\u5feb\u9012\u5355\u53f7");
                return;
            } else if (TextUtils.isEmpty(mId)) {
                ToolUtils.toast("\u8ba2\u5355id\u4e3a\u7a7a\uff0c\u8bf7\u8fd4\u56de\u4e0a\u7ea7\u9875\u9762\u91cd\u8bd5");
                return;
            }
            String uid = "";
            if (userInfo != null) {
                uid = userInfo.uid;
            }

            // The token comes from userInfo when it parsed, otherwise straight from preferences.
            String token = "";
            if (userInfo != null) {
                token = userInfo.token;
            } else {
                token = zendevoPreferences.getToken();
            }
            // Arguments are uid, token, order id, remark, company id and tracking number; the
            // remark is not checked and may be empty.
            HttpRequest.getRetrofit().updateRefundInfo(uid, token, mId, et_remark.getText().toString(), expressComModel.id, et_express_code.getText().toString()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // A missing body or unreadable JSON throws here and lands in the catch
                        // below, which shows the failure toast.
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        if (jsonObject.optString("errno").equals("0")) {
                            ToolUtils.toast("\u4fe1\u606f\u63d0\u4ea4\u6210\u529f");
                            // Result code 98 is set before finish so the caller receives it in
                            // onActivityResult.
                            setResult(98);
                            EventBus.getDefault().post(new UpdateOrderListEvent());
                            finish();
                        } else {
                            // For any errno other than "0", the server's errdesc is shown only
                            // when present; otherwise nothing is shown and the form stays open.
                            if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        }
                    } catch (Exception e) {
                        ToolUtils.toast("\u4fe1\u606f\u63d0\u4ea4\u5931\u8d25");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    ToolUtils.toast("\u4fe1\u606f\u63d0\u4ea4\u5931\u8d25");
                }
            });
        } else {
            ToolUtils.toastNetError();
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The keyboard is closed on every exit, including the back icon and a successful submit.
        hideSoftInput();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Any view in the window gives the same token; the back icon is assigned in onCreate, so
        // it is available here.
        imm.hideSoftInputFromWindow(iv_back.getWindowToken(), 0);

    }
}
