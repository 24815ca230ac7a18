/*
 * Runs a password recovery flow in three steps on one screen: request an SMS code for a phone
 * number, verify that code, then submit a new password. Verifying the code hides the code panel
 * and shows the password panel. The phone number read at the verify step is kept in the phone
 * field and sent again with the new password. Each request sends ToolUtils.getToken() and reads a
 * JSON reply in which errno "0" means success; otherwise it shows errdesc, or fixed text when
 * errdesc is missing or empty.
 */
package com.zendevo.tqmp.acitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.CountDownTimerUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 找回密码
 */

public class FindBackPasswordActivity extends BaseActivity {

    /**
     * Intent extra key that callers can use to prefill the phone field.
     */
    public static final String DEFAULT_PHONE = "default_phone";
    private ImageView iv_back, iv_close;
    private LinearLayout ll_new_password, ll_verification_code;
    private EditText et_pbone, et_verification_code, et_new_password, et_new_password_confirm;
    private TextView tv_send_code, tv_next, tv_submit;
    /**
     * Set on each Next click before any check runs, and sent by the submit request. Submit
     * therefore uses the number entered at the last Next click, not the field's current text.
     */
    private String phone;
    private CountDownTimerUtils countDownTimerUtils ;
    private ZendevoPreferences zendevoPreferences;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findbackpassword_activity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_new_password = (LinearLayout) findViewById(R.id.ll_new_password);
        ll_verification_code = (LinearLayout) findViewById(R.id.ll_verification_code);
        et_pbone = (EditText) findViewById(R.id.et_pbone);
        et_verification_code = (EditText) findViewById(R.id.et_verification_code);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        et_new_password_confirm = (EditText) findViewById(R.id.et_new_password_confirm);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // Built with the send-code view, a 60000 ms span and a 1000 ms step, which is 60
        // one-second ticks. It is started only after the server accepts a code request.
        countDownTimerUtils = new CountDownTimerUtils(tv_send_code, 60000, 1000);
        // The screen opens on the code step; the password panel appears only after a successful
        // verify reply.
        ll_verification_code.setVisibility(View.VISIBLE);
        ll_new_password.setVisibility(View.GONE);

        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());

        Intent intent = getIntent();

        // Only a non-empty extra changes the field. A missing, null or empty extra leaves the
        // field's layout text.
        if (intent.hasExtra(DEFAULT_PHONE)) {
            String defaultPhone = intent.getStringExtra(DEFAULT_PHONE);
            if (!TextUtils.isEmpty(defaultPhone)) {
                et_pbone.setText(defaultPhone);
            }
        }


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });

        tv_send_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks connectivity first, so no request is built while offline.
                if (!ToolUtils.isNetworkConnected()) {
                    ToolUtils.toast("网络连接出错");
                    return;
                }

                String phone_new = et_pbone.getText().toString().trim();
                Log.v("zdxregister", "   findback token      " + phone_new + "   ");

                // If the number fails this check, no request is sent from here.
                if (ToolUtils.checkPhoneNumber(phone_new)) {
                    HttpRequest.getRetrofit().findBackPasswordGetCode(ToolUtils.getToken(), phone_new).enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A null response or body returns with no toast and no countdown.
                            if (response == null || response.body() == null) {
                                return;
                            }
                            String body = null;
                            JSONObject jsonObject;
                            try {
                                // string() reads the whole body, so the body can be read only
                                // once. Its text is kept in body and parsed from there.
                                body = response.body().string().toString();
                                jsonObject = new JSONObject(body);
                                // getString turns a numeric errno into text, so both {"errno":0}
                                // and {"errno":"0"} count as success. A reply with no errno is
                                // treated as a failure.
                                if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                                    // The countdown starts only on success, so a rejected request
                                    // leaves the send button's timer alone.
                                    countDownTimerUtils.start();
                                    ToolUtils.toast("发送验证码成功");
                                } else {
                                    // For example, {"errno":"1","errdesc":""} has an empty errdesc
                                    // and falls through to the fixed failure text.
                                    if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                        ToolUtils.toast(jsonObject.getString("errdesc"));
                                    } else {
                                        ToolUtils.toast("获取验证码失败");
                                    }
                                }

                                Log.v("zdxregister", "  获取验证码信息  " + jsonObject.toString());
                            } catch (IOException e) {

                            } catch (JSONException e) {

                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }
            }
        });

        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ToolUtils.isNetworkConnected()) {
                    ToolUtils.toastNetError();
                    return;
                }

                phone = et_pbone.getText().toString().trim();
                // Unlike the phone number, the code is not trimmed before it is checked and sent.
                String code = et_verification_code.getText().toString();
                // The code is checked first. Because && short-circuits, the phone check runs only
                // when the code passes. If either check fails, nothing is sent.
                if (ToolUtils.checkVerificationCode(code) && ToolUtils.checkPhoneNumber(phone)) {

                    // Arguments go in the order token, code, phone.
                    HttpRequest.getRetrofit().findBackPasswordVertify(ToolUtils.getToken(), code, phone).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                            // A null response or body shows a network-failure toast instead of
                            // staying silent.
                            if (response != null && response.body() != null) {

                                try {
                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    Log.v("zdxregister", "   next  -> " + jsonObject.toString());
                                    if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                                        Log.v("zdxregister", "  验证验证码信息  " + jsonObject.toString());
                                        // Success moves the screen from the code step to the
                                        // password step by swapping which panel is visible.
                                        ll_new_password.setVisibility(View.VISIBLE);
                                        ll_verification_code.setVisibility(View.GONE);
                                        ToolUtils.toast("验证成功");
                                    } else {
                                        if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                            ToolUtils.toast(jsonObject.getString("errdesc"));
                                        } else {
                                            ToolUtils.toast("验证失败");
                                        }
                                    }

                                } catch (IOException e) {

                                } catch (JSONException e) {

                                }
                            } else {
                                ToolUtils.toast("验证密码失败，请检查网络连接");
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }


            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!ToolUtils.isNetworkConnected()) {
                    ToolUtils.toastNetError();
                    return;
                }

                // Both entries are trimmed, so "abc123" and "abc123 " compare equal.
                String password = et_new_password.getText().toString().trim();
                String password_confirm = et_new_password_confirm.getText().toString().trim();
                Log.v("zdxregister", "  找回密码     " + phone);
                // Only the first entry goes through checkPassWord. The confirmation only has to
                // equal it.
                if (ToolUtils.checkPassWord(password)) {
                    if (password_confirm.equals(password)) {
                        // phone comes from the last Next click, not from re-reading et_pbone.
                        HttpRequest.getRetrofit().modifyPassword(ToolUtils.getToken(), phone, password).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                                if (response != null && response.body() != null) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                        Log.v("zdxregister", "  找回密码 重置秘密 " + jsonObject.toString());
                                        if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                                            Log.v("zdxregister", "  找回密码成功  " + jsonObject.toString());
                                            // Success closes the screen with no toast.
                                            finish();
                                        } else {
                                            if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                ToolUtils.toast(jsonObject.getString("errdesc"));
                                            } else {
                                                ToolUtils.toast("找回密码失败");
                                            }
                                        }

                                    } catch (IOException e) {
                                        // In this step, read and parse errors show the failure
                                        // text.
                                        ToolUtils.toast("找回密码失败");
                                    } catch (JSONException e) {
                                        ToolUtils.toast("找回密码失败");
                                    }
                                } else {
                                    ToolUtils.toast("重置密码失败，请检查网络连接");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // Transport failures in this step also show a network-failure
                                // toast.
                                ToolUtils.toast("重置密码失败，请检查网络连接");
                            }
                        });
                    } else {
                        ToolUtils.toast("两次输入的密码不一致");
                    }
                }
            }
        });

    }


}
