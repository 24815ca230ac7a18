/*
 * Lets the signed-in user edit profile fields, clear the app cache and log out. Every edit follows
 * one path: a dialog or picker gathers input, a Retrofit call sends it, and the shared Answer
 * callback passes a reply with errno "0" to onOk. onOk then calls saveUser, which changes one key
 * in the stored user JSON. That stored JSON is what updateUI shows, and user() re-reads it on
 * every call rather than caching it. Changing the phone needs two server steps, verifying the
 * password and then sending a code, before the bind request in the dialog can succeed.
 */
package com.zendevo.tqmp.acitity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.DataCleanManager;
import com.zendevo.tqmp.model.UpdateUserView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.CountDownTimerUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

/**
 * 设置: the profile (avatar, nickname, sex, phone, password), clearing the cache, logging out.
 * Each change is stored into the saved user info too, and the Me page is told to redraw.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the image picker; onActivityResult ignores any other code.
     */
    private static final int PICK_AVATAR = 1;
    private ImageView iv_avatar;
    private TextView tv_nickname, tv_sex, tv_phone, tv_cache_size;
    /**
     * Source of the saved user JSON string; it is created in onCreate before updateUI first reads
     * it.
     */
    private ZendevoPreferences zendevoPreferences;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        // One listener serves every row, and onClick dispatches on the view id.
        for (int id : new int[]{R.id.iv_back, R.id.rl_avatar, R.id.rl_nickname, R.id.rl_sex, R.id.rl_phone,
                R.id.rl_password, R.id.rl_clear_cache, R.id.tv_logout}) {
            findViewById(id).setOnClickListener(this);
        }
        updateUI();
        // The cache size is computed here and again after a clear; updateUI does not touch it.
        tv_cache_size.setText(DataCleanManager.getTotalCacheSize(this));
    }

    /**
     * Parses the stored user info on every call; text that is not valid JSON gives an empty
     * object, so every optString read after it returns blank text instead of throwing.
     */
    private JSONObject user() {
        try {
            return new JSONObject(zendevoPreferences.getUserInfo());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void updateUI() {
        JSONObject user = user();
        tv_nickname.setText(user.optString("nickname"));
        String gender = user.optString("gender");
        // Gender is stored as a string code: "1" shows 男, "2" shows 女, and anything else,
        // including a missing key, shows the not-set label.
        tv_sex.setText("1".equals(gender) ? "男" : "2".equals(gender) ? "女" : "未设置");
        tv_phone.setText(user.optString("telphone"));
        // Skips loading when there is no avatar URL, so the layout's own image stays.
        if (!TextUtils.isEmpty(user.optString("avatar"))) {
            Picasso.with(this).load(user.optString("avatar")).into(iv_avatar);
        }
    }

    /**
     * Read-modify-write: reloads the whole stored object, changes one key, writes it back, redraws
     * this screen and posts UpdateUserView for other listeners. If put throws, nothing is written
     * or posted.
     */
    private void saveUser(String key, String value) {
        JSONObject user = user();
        try {
            user.put(key, value);
        } catch (JSONException e) {
            return;
        }
        zendevoPreferences.setUserInfo(user.toString());
        updateUI();
        EventBus.getDefault().post(new UpdateUserView());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_avatar:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_AVATAR);
                break;
            case R.id.rl_nickname:
                changeNickname();
                break;
            case R.id.rl_sex:
                new AlertDialog.Builder(this).setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 for 男 and 1 for 女, so adding 1 gives the "1"/"2" codes that
                        // updateUI decodes.
                        final String gender = String.valueOf(which + 1);
                        // The local copy changes only in onOk, after the server answers errno "0".
                        HttpRequest.getRetrofit().changeSex("android", ToolUtils.getToken(), ToolUtils.getUid(), gender).enqueue(new Answer() {
                            @Override
                            void onOk(JSONObject jsonObject) {
                                saveUser("gender", gender);
                            }
                        });
                    }
                }).show();
                break;
            case R.id.rl_phone:
                changePhone();
                break;
            case R.id.rl_password:
                changePassword();
                break;
            case R.id.rl_clear_cache:
                DataCleanManager.clearAllCache(this);
                tv_cache_size.setText(DataCleanManager.getTotalCacheSize(this));
                ToolUtils.toast("清除成功");
                break;
            case R.id.tv_logout:
                // Wipes the saved profile first, so any later read of the user info finds no
                // profile.
                zendevoPreferences.setUserInfo("");
                // The server keeps the old token bound to the account, so a new guest token is fetched.
                ToolUtils.guestLogin(null);
                EventBus.getDefault().post(new UpdateUserView());
                // Uses the result code defined by LoginRegisterActivity, for a caller that started
                // this screen for a result.
                setResult(LoginRegisterActivity.QUIT_SUCCESS);
                finish();
                break;
        }
    }

    /**
     * Builds the shared dialog body: the first field always shows, the second only when hint2 is
     * non-null, and the code row only when withCode is true. The nickname dialog passes (hint,
     * null, false) and gets a single field.
     */
    private View inputView(String hint1, String hint2, boolean withCode) {
        View view = getLayoutInflater().inflate(R.layout.dialog_settings_input, null);
        ((EditText) view.findViewById(R.id.et_first)).setHint(hint1);
        EditText et_second = (EditText) view.findViewById(R.id.et_second);
        et_second.setHint(hint2);
        et_second.setVisibility(hint2 == null ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.ll_code).setVisibility(withCode ? View.VISIBLE : View.GONE);
        return view;
    }

    private static String text(View view, int id) {
        // Trimmed, so a nickname of only spaces becomes empty and is refused.
        return ((EditText) view.findViewById(id)).getText().toString().trim();
    }

    private static void password(View view, int id) {
        ((EditText) view.findViewById(id)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /**
     * AlertDialog closes itself after either button, so input that fails a check has to be typed
     * again in a new dialog.
     */
    private void showDialog(String title, View view, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this).setTitle(title).setView(view).setNegativeButton("取消", null)
                .setPositiveButton("确定", onOk).show();
    }

    private void changeNickname() {
        final View view = inputView("请输入昵称", null, false);
        ((EditText) view.findViewById(R.id.et_first)).setText(tv_nickname.getText());
        showDialog("修改昵称", view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String nickname = text(view, R.id.et_first);
                if (TextUtils.isEmpty(nickname)) {
                    ToolUtils.toast("昵称不能为空");
                    return;
                }
                HttpRequest.getRetrofit().changeUsername("android", ToolUtils.getUid(), ToolUtils.getToken(), nickname).enqueue(new Answer() {
                    @Override
                    void onOk(JSONObject jsonObject) {
                        ToolUtils.toast("修改成功");
                        saveUser("nickname", nickname);
                    }
                });
            }
        });
    }

    private void changePassword() {
        final View view = inputView("请输入原密码", "请输入新密码（6-20位）", false);
        password(view, R.id.et_first);
        password(view, R.id.et_second);
        showDialog("修改密码", view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String newPassword = text(view, R.id.et_second);
                // Only the new password is checked locally; the old one is sent as typed.
                if (ToolUtils.checkPassWord(newPassword)) {
                    // The phone number comes from the saved profile, not from a dialog field.
                    HttpRequest.getRetrofit().changePassword(ToolUtils.getUid(), ToolUtils.getToken(), user().optString("telphone"),
                            text(view, R.id.et_first), newPassword).enqueue(new Answer() {
                        @Override
                        void onOk(JSONObject jsonObject) {
                            // No saveUser here: the password is not among the stored fields this
                            // screen writes.
                            ToolUtils.toast("修改成功");
                        }
                    });
                }
            }
        });
    }

    /**
     * The login password proves it is the owner (User/is_self), then a code sent to the new number binds it.
     */
    private void changePhone() {
        final View view = inputView("请输入登录密码", "请输入新手机号", true);
        password(view, R.id.et_first);
        ((EditText) view.findViewById(R.id.et_second)).setInputType(InputType.TYPE_CLASS_PHONE);
        final TextView tv_get_code = (TextView) view.findViewById(R.id.tv_get_code);
        // A 60000 ms countdown ticking every 1000 ms drives the get-code button. It is created
        // once per dialog and started only after a code has been sent.
        final CountDownTimerUtils countDownTimerUtils = new CountDownTimerUtils(tv_get_code, 60000, 1000);
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = text(view, R.id.et_second);
                // The password and the new number must both pass the local checks before any
                // request goes out.
                if (ToolUtils.checkPassWord(text(view, R.id.et_first)) && ToolUtils.checkPhoneNumber(phone)) {
                    // Two chained requests: a code is sent to the new number only if the password
                    // check returns errno "0". The countdown starts only after the send succeeds,
                    // so a failure at either step leaves the button usable.
                    HttpRequest.getRetrofit().verifySelf(ToolUtils.getUid(), text(view, R.id.et_first), ToolUtils.getToken()).enqueue(new Answer() {
                        @Override
                        void onOk(JSONObject jsonObject) {
                            HttpRequest.getRetrofit().getVerificationCode("send_sm_m", phone, ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Answer() {
                                @Override
                                void onOk(JSONObject jsonObject) {
                                    countDownTimerUtils.start();
                                    ToolUtils.toast("验证码发送成功");
                                }
                            });
                        }
                    });
                }
            }
        });
        showDialog("更换手机号", view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stops the countdown whenever OK is pressed, whether or not the inputs pass the
                // checks below.
                countDownTimerUtils.cancel();
                final String phone = text(view, R.id.et_second);
                String code = text(view, R.id.et_code);
                // The bind request carries only the code and the new number; the password was used
                // only in the verify step.
                if (ToolUtils.checkPhoneNumber(phone) && ToolUtils.checkVerificationCode(code)) {
                    HttpRequest.getRetrofit().bindPhone("android", ToolUtils.getUid(), code, ToolUtils.getToken(), phone).enqueue(new Answer() {
                        @Override
                        void onOk(JSONObject jsonObject) {
                            ToolUtils.toast("绑定成功");
                            saveUser("telphone", phone);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns without a message on any other request code, on a cancel, or on an empty pick.
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        byte[] image;
        // Reads the whole picked file into memory; try-with-resources closes the stream.
        // RuntimeException is caught as well as IOException, so a failure such as a denied content
        // URI also shows the toast.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            image = Okio.buffer(Okio.source(in)).readByteArray();
        } catch (IOException | RuntimeException e) {
            ToolUtils.toast("读取图片失败");
            return;
        }
        // A form with uid, token, from and the image bytes named avatar.jpg; the call receives
        // this body's list of parts rather than the body itself.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", ToolUtils.getUid())
                .addFormDataPart("token", ToolUtils.getToken())
                .addFormDataPart("from", "android")
                .addFormDataPart("image", "avatar.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), image))
                .build();
        HttpRequest.getRetrofit().changeAvatar(body.parts()).enqueue(new Answer() {
            @Override
            void onOk(JSONObject jsonObject) {
                ToolUtils.toast("修改成功");
                // The reply's "data" is stored as the new avatar URL, which updateUI then loads.
                saveUser("avatar", jsonObject.optString("data"));
            }
        });
    }

    /**
     * errno "0" goes to onOk; otherwise the server's errdesc is shown.
     */
    private abstract static class Answer implements Callback<ResponseBody> {
        /**
         * A response with no body, or one that fails to read or parse, is dropped without a toast;
         * onFailure shows the network-error toast. Being static, Answer holds no activity
         * reference of its own, but the anonymous subclasses created in instance methods do.
         */
        abstract void onOk(JSONObject jsonObject);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response == null || response.body() == null) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response.body().string());
                // Compared as a string, so a numeric errno of 0 in the JSON also matches, because
                // optString turns it into "0".
                if ("0".equals(jsonObject.optString("errno"))) {
                    onOk(jsonObject);
                } else {
                    ToolUtils.toast(jsonObject.optString("errdesc"));
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            ToolUtils.toastNetError();
        }
    }
}
