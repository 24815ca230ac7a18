/*
 * Runs one screen that switches between three panels: password login, SMS-code login and phone
 * registration. STYLE holds the active panel and changeState shows it. Taps arrive in onClick,
 * which checks fields through ToolUtils and starts asynchronous Retrofit calls; register chains
 * into doLogin, and doLogin stores the returned user data in ZendevoPreferences and finishes with
 * result LOGIN_SUCCESS. Server errors that need a choice from the user are posted to MyHandler,
 * which shows a dialog and may switch panels, with the phone number carried in defaultPhone. The
 * isGetCode and isLogin flags allow one code request and one login request at a time, and every
 * finish posts an UpdateUserView event.
 */
package com.zendevo.tqmp.acitity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.CountDownTimerUtils;
import zendevo.xiaotan.com.data.utils.CustomDialog;
import zendevo.xiaotan.com.data.utils.OnGuestLoginCallback;
import zendevo.xiaotan.com.data.utils.SingleBtnDialog;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.model.UpdateUserView;
import com.zendevo.tqmp.model.WebviewDelegate;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录注册页面
 */
public class LoginRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key holding the panel to open with, one of the STYLE_ constants; onCreate reads
     * it only when present, and getIntExtra falls back to STYLE_LOGIN_WITH_ACCOUNT if the value is
     * not an int.
     */
    public static final String LOGIN_TAG = "login_tag";
    /**
     * Intent extra key for a boolean; when true, fornIntercept makes the two-argument changeState
     * show tv_login_tip on every panel change.
     */
    public static final String INTERCEPT = "intercept";
    private TextView tv_title;
    private ImageView iv_back;
    private LinearLayout ll_login_title, ll_register_title;
    private TextView tv_login_title, tv_register_title;
    /**
     * Underline views of the two tabs; changeTitleState colours the active one main_color and the
     * other gray_light_bg.
     */
    private View v_login_title, v_register_title;
    private TextView tv_login_tip;
    /**
     * Countdown helpers bound to the register and login "get code" buttons; getVerificationCode
     * starts one only after the server replies errno 0.
     */
    private CountDownTimerUtils registerTimerUtils, loginTimerUtils;

    private LinearLayout ll_login_with_account, ll_login_with_verification_code, ll_register;
    private EditText et_phone_with_account, et_phone_with_verification_code, et_password_with_account, et_login_verification_code,
            et_register_phone_number, et_register_password, et_register_verification_code, et_invited_code;
    private TextView tv_login_with_verification_code, tv_find_back_password;
    private TextView tv_login, tv_register;
    private TextView tv_login_get_verification_code;
    private TextView tv_register_verification_code;
    private CheckBox cb_user_agreement;
    private TextView tv_user_agreement_login, tv_user_agreement_register;
    private LinearLayout ll_user_agreement;

    private Context context;
    /**
     * Dialogs are kept in fields so their button listeners can dismiss them, and so MyHandler can
     * check isShowing before building another of the same kind.
     */
    private CustomDialog customDialog;
    SingleBtnDialog lockedDialog;
    CustomDialog unregisteredDialog;
    CustomDialog registeredDialog;

    //0: 帐号登录, 1：验证码登录, 2:手机注册
    private int STYLE = 0;
    private boolean fornIntercept = false;//从拦截页跳转过来的， 登录界面要显示 提示-->登录
    /**
     * True while a verification code request is in flight; the register and login code buttons
     * share it, so a pending request from one blocks the other until its callback clears the flag.
     */
    private boolean isGetCode = false;

    /**
     * Set to true by loginWithAccount and to false by loginWithVerificationCode, just before each
     * calls doLogin.
     */
    private boolean isPasswordLogin = true;

    /**
     * Receives the messages that getVerificationCode and doLogin post for dialogs; msg.what picks
     * the dialog and msg.obj carries the phone number.
     */
    private MyHandler myHandler;

    /**
     * Values of STYLE; the switch in changeState and the branches in onClick and doLogin compare
     * against these, so they must stay distinct.
     */
    public static final int STYLE_LOGIN_WITH_ACCOUNT = 0;
    public static final int STYLE_LOGIN_WITH_CODE = 1;
    public static final int STYLE_REGISTER = 2;

    /**
     * Result code passed to setResult after a successful login, so the calling activity receives
     * it instead of the default canceled result.
     */
    public static final int LOGIN_SUCCESS = 101;
    public static final int QUIT_SUCCESS = 102;
    /**
     * Supplies the token for the code and login requests and stores the raw user data after a
     * successful login.
     */
    private ZendevoPreferences zendevoPreferences;
    private ProgressDialog mDialog;
    /**
     * Lets doLogin run one request at a time; cleared in the callback's finally block, on a null
     * response or body, and on network failure.
     */
    private boolean isLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);

        context = this;
        mDialog = new ProgressDialog(context);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("正在登录");
        mDialog.setIndeterminate(false);
        mDialog.setCancelable(false);
        myHandler = new MyHandler();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        CommonUtils.setStatusBar(this, false, false);

        CommonUtils.initSeatLayout(this, (LinearLayout) findViewById(R.id.ll_seat));

        // Extras are read before the views are bound because changeState, called at the end of
        // setup, depends on STYLE and fornIntercept.
        Intent intent = getIntent();
        if (intent.hasExtra(LOGIN_TAG)) {
            STYLE = intent.getIntExtra(LOGIN_TAG, STYLE_LOGIN_WITH_ACCOUNT);
        }
        if (intent.hasExtra(INTERCEPT)) {
            fornIntercept = intent.getBooleanExtra(INTERCEPT, false);
        }

        iv_back = findViewById(R.id.iv_back);
        // Hides the soft keyboard through the back button's window token before finishing, so the
        // keyboard does not stay open over the previous screen.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
                        hideSoftInputFromWindow(iv_back.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("登录注册");

        tv_title.setVisibility(View.GONE);

        ll_login_title = findViewById(R.id.ll_login_title);
        ll_register_title = findViewById(R.id.ll_register_title);
        tv_login_title = findViewById(R.id.tv_login_title);
        tv_register_title = findViewById(R.id.tv_register_title);
        v_login_title = findViewById(R.id.v_login_title);
        v_register_title = findViewById(R.id.v_regsiter_title);

        // Tab clicks go to onClick, which switches STYLE between account login and registration.
        ll_login_title.setOnClickListener(this);
        ll_register_title.setOnClickListener(this);

        tv_login_tip = findViewById(R.id.tv_login_tip);

        ll_login_with_account = findViewById(R.id.ll_login_with_account);
        ll_login_with_verification_code = findViewById(R.id.ll_login_with_verification_code);
        ll_register = findViewById(R.id.ll_register);

        et_phone_with_account = findViewById(R.id.et_phone_with_account);
        // Phone fields use TYPE_CLASS_PHONE and code fields TYPE_CLASS_NUMBER to bring up a
        // numeric keyboard; password fields combine TYPE_CLASS_TEXT with the password variation so
        // the input is masked.
        et_phone_with_account.setInputType(InputType.TYPE_CLASS_PHONE);
        et_password_with_account = findViewById(R.id.et_password_with_account);
        et_password_with_account.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv_login_with_verification_code = findViewById(R.id.tv_login_with_verification_code);
        tv_find_back_password = findViewById(R.id.tv_find_back_password);

        tv_login_with_verification_code.setOnClickListener(this);
        tv_find_back_password.setOnClickListener(this);

        et_phone_with_verification_code = findViewById(R.id.et_phone_with_verification_code);
        et_phone_with_verification_code.setInputType(InputType.TYPE_CLASS_PHONE);
        et_login_verification_code = findViewById(R.id.et_login_verification_code);
        et_login_verification_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        tv_login_get_verification_code = findViewById(R.id.tv_login_get_verification_code);
        tv_login_get_verification_code.setOnClickListener(this);

        // tv_go_login_with_account is a field declared after onCreate; onClick uses it to move
        // from the code panel back to account login.
        tv_go_login_with_account = findViewById(R.id.tv_go_login_with_account);
        tv_go_login_with_account.setOnClickListener(this);

        tv_user_agreement_login = findViewById(R.id.tv_user_agreement_login);
        tv_user_agreement_login.setOnClickListener(this);

        et_register_phone_number = findViewById(R.id.et_register_phone_number);
        et_register_phone_number.setInputType(InputType.TYPE_CLASS_PHONE);
        et_register_password = findViewById(R.id.et_register_password);
        et_register_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_register_verification_code = findViewById(R.id.et_register_verification_code);
        et_register_verification_code.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The invite code is not validated; checkRegister sends it as typed, so an empty string is
        // sent when the field is blank.
        et_invited_code = findViewById(R.id.et_invite_code);

        tv_register_verification_code = findViewById(R.id.tv_register_verification_code);
        tv_register_verification_code.setOnClickListener(this);

        cb_user_agreement = findViewById(R.id.cb_user_agreement);

        tv_user_agreement_register = findViewById(R.id.tv_user_agreement_register);
        tv_user_agreement_register.setOnClickListener(this);

        // changeState shows this agreement row only in the code-login panel and hides it in the
        // other two.
        ll_user_agreement = findViewById(R.id.ll_user_agreement);

        // Only one of tv_login and tv_register is visible at a time; changeTitleState swaps them
        // together with the tab highlight.
        tv_login = findViewById(R.id.tv_login);
        tv_register = findViewById(R.id.tv_register);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);

        // Draws the starting panel with no phone prefill. This runs before the preferences and
        // timers are built, and that order is fine because changeState touches only views.
        changeState(STYLE, "");

        zendevoPreferences = new ZendevoPreferences(this);
        // Each timer gets 60 * 1000 = 60000 ms in total with a 1000 ms step, which gives 60
        // one-second ticks on its button.
        registerTimerUtils = new CountDownTimerUtils(tv_register_verification_code,
                60 * 1000, 1000);
        loginTimerUtils = new CountDownTimerUtils(tv_login_get_verification_code,
                60 * 1000, 1000);

        // checkRegister and doLogin show this spinner before a network call, and their callbacks
        // hide it.
        mDialog = new ProgressDialog(LoginRegisterActivity.this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("请稍等");
        mDialog.setIndeterminate(false);
    }

    private TextView tv_go_login_with_account;

    /**
     * Turns server outcomes into dialogs: what 2 means the phone is already registered, 3 that it
     * is not registered, 4 too many wrong passwords and 5 a locked account. For the first three,
     * msg.obj holds the phone number. The network callbacks post these messages instead of
     * building the dialogs inline.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2: //手机号已注册-->弹窗
                    if (msg != null) {
                        // Stored in defaultPhone because the dialog buttons run later and prefill
                        // this number into another panel.
                        defaultPhone = (String) msg.obj;
                    }
                    // A registered dialog that is already visible is left alone, so repeated
                    // responses do not stack copies.
                    if (registeredDialog != null && registeredDialog.isShowing()) {

                    } else {
                        registeredDialog = new CustomDialog(LoginRegisterActivity.this);
                        registeredDialog.setTitle("已注册");
                        registeredDialog.setMessage("当前手机号已注册，建议使用【手机验证码】登录，或更换手机号注册。")
                                .setPositiveText("验证码登录")
                                .setNegativeText("更换手机号")
                                .setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        registeredDialog.dismiss();

                                        // Switches to the code-login panel with the registered
                                        // number prefilled in et_phone_with_verification_code.
                                        STYLE = STYLE_LOGIN_WITH_CODE;
                                        changeState(STYLE, defaultPhone);
                                    }
                                })
                                .setOnNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        registeredDialog.dismiss();
                                        // Clears only the register phone field; the panel stays on
                                        // registration.
                                        et_register_phone_number.setText("");
                                    }
                                }).show();
                    }
                    break;
                case 3://手机号未注册，请注册 -->弹窗
                    // Offers a choice between code login and registering with the same number;
                    // both buttons carry defaultPhone into the panel they open.
                    unregisteredDialog = new CustomDialog(LoginRegisterActivity.this);

                    if (msg != null) {
                        defaultPhone = (String) msg.obj;
                    }
                    if (unregisteredDialog != null && unregisteredDialog.isShowing()) {

                    } else {
                        unregisteredDialog.setTitle("未注册");
                        unregisteredDialog.setMessage("当前手机号未注册，建议【手机验证码】登录，\n或使用该手机号进行注册")
                                .setPositiveText("验证码登录")
                                .setNegativeText("去注册")
                                .setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unregisteredDialog.dismiss();

                                        STYLE = STYLE_LOGIN_WITH_CODE;
                                        changeState(STYLE, defaultPhone);
                                    }
                                })
                                .setOnNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        unregisteredDialog.dismiss();

                                        STYLE = STYLE_REGISTER;
                                        // Opens the register panel with the number in
                                        // et_register_phone_number; the password and code still
                                        // have to be typed.
                                        changeState(STYLE, defaultPhone);
                                    }
                                }).show();
                    }

                    break;
                case 4:  //密码错误次数过多弹窗
                    if (msg != null) {
                        defaultPhone = (String) msg.obj;
                    }
                    if (customDialog != null && customDialog.isShowing()) {

                    } else {
                        // The positive button only dismisses the dialog; the negative button opens
                        // FindBackPasswordActivity for the same phone.
                        customDialog = new CustomDialog(LoginRegisterActivity.this);
                        customDialog.setTitle("找回密码");
                        customDialog.setMessage("密码输入太多次了，试试找回密码吧")
                                .setPositiveText("不了")
                                .setNegativeText("找回密码")
                                .setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customDialog.dismiss();
                                    }
                                })
                                .setOnNegativeListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(LoginRegisterActivity.this, FindBackPasswordActivity.class);
                                        // Passes the phone under the default_phone extra; the
                                        // tv_find_back_password link in onClick starts the same
                                        // activity without it.
                                        intent.putExtra("default_phone", defaultPhone);
                                        startActivity(intent);
                                        customDialog.dismiss();
                                    }
                                }).show();
                    }
                    break;
                case 5: //账号锁定，请稍后再试
                    if (lockedDialog != null && lockedDialog.isShowing()) {

                    } else {
                        // A one-button dialog that only informs the user; its button just
                        // dismisses it.
                        lockedDialog = new SingleBtnDialog(LoginRegisterActivity.this);
                        lockedDialog.setTitle("账号锁定");
                        lockedDialog.setMessage("失败太多次了，请半小时后再试")
                                .setPositiveText("")
                                .setPositiveText("知道了")
                                .setOnPositiveListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        lockedDialog.dismiss();
                                    }
                                }).show();
                    }


                    break;
            }
        }
    }

    /**
     * ifLogin true highlights the login tab with main_color and shows tv_login; false highlights
     * the register tab and shows tv_register. Both login panels pass true, and only the register
     * panel passes false.
     */
    private void changeTitleState(boolean ifLogin) {
        tv_login_title.setTextColor(getResources().getColor(ifLogin ? R.color.main_color : R.color.black_normal));
        v_login_title.setBackgroundResource(ifLogin ? R.color.main_color : R.color.gray_light_bg);

        tv_register_title.setTextColor(getResources().getColor(ifLogin ? R.color.black_normal : R.color.main_color));
        v_register_title.setBackgroundResource(ifLogin ? R.color.gray_light_bg : R.color.main_color);

        tv_login.setVisibility(ifLogin ? View.VISIBLE : View.GONE);
        tv_register.setVisibility(ifLogin ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets the intercept tip from fornIntercept on every panel change, then delegates. Callers
     * pass an empty defaultPhone when they want to keep whatever the fields already hold.
     */
    private void changeState(int tag, String defaultPhone) {
        if (fornIntercept) {
            tv_login_tip.setVisibility(View.VISIBLE);
        } else {
            tv_login_tip.setVisibility(View.GONE);
        }
        changeState(tag, false, defaultPhone);
    }


    /**
     * @param tag 0:帐号登录 1:验证码登录 2:手机注册
     */
    private void changeState(int tag, boolean showLoginTip, String defaultPhone) {

        // Each case sets one panel VISIBLE and the other two GONE; a tag outside 0 to 2 matches no
        // case and leaves the views unchanged. defaultPhone is written only when non-empty:
        // changeState(1, "") keeps the typed phone in the code panel, while changeState(1,
        // defaultPhone) overwrites it.
        switch (tag) {
            case STYLE_LOGIN_WITH_ACCOUNT: //  0: 帐号登录, 1：验证码登录, 2:手机注册
                changeTitleState(true);
                ll_login_with_account.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(defaultPhone)) {
                    et_phone_with_account.setText(defaultPhone);
                }
                ll_login_with_verification_code.setVisibility(View.GONE);

                ll_register.setVisibility(View.GONE);

                ll_user_agreement.setVisibility(View.GONE);
                break;
            case STYLE_LOGIN_WITH_CODE:
                changeTitleState(true);
                ll_login_with_account.setVisibility(View.GONE);

                ll_login_with_verification_code.setVisibility(View.VISIBLE);

                ll_register.setVisibility(View.GONE);

                ll_user_agreement.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(defaultPhone)) {
                    et_phone_with_verification_code.setText(defaultPhone);
                }
                break;
            case STYLE_REGISTER:
                changeTitleState(false);
                ll_login_with_account.setVisibility(View.GONE);

                ll_login_with_verification_code.setVisibility(View.GONE);

                ll_register.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(defaultPhone)) {
                    et_register_phone_number.setText(defaultPhone);
                }

                ll_user_agreement.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each panel switch sets STYLE before calling changeState, because tv_login later reads
        // STYLE to pick the login route.
        switch (v.getId()) {
            case R.id.ll_login_title:
                STYLE = STYLE_LOGIN_WITH_ACCOUNT;
                changeState(STYLE, "");
                break;
            case R.id.ll_register_title:
                STYLE = STYLE_REGISTER;
                changeState(STYLE, "");
                break;
            case R.id.tv_login_with_verification_code:  //去手机验证码登录
                STYLE = STYLE_LOGIN_WITH_CODE;
                changeState(STYLE, "");
                break;
            case R.id.tv_find_back_password:  //忘记密码-->跳转找回密码界面
                startActivity(new Intent(this, FindBackPasswordActivity.class));
                break;
            case R.id.tv_login:  //登录
                // When STYLE is STYLE_REGISTER neither branch runs, and tv_login is hidden in that
                // state anyway.
                if (STYLE == STYLE_LOGIN_WITH_ACCOUNT) {//帐号登录
                    loginWithAccount();

                } else if (STYLE == STYLE_LOGIN_WITH_CODE) { //手机验证码登录
                    loginWithVerificationCode();
                }
                break;
            case R.id.tv_go_login_with_account: //去帐号登录
                STYLE = STYLE_LOGIN_WITH_ACCOUNT;
                changeState(STYLE,  "");
                break;
            case R.id.tv_register_verification_code: //获取注册验证码
                // The two code buttons share getVerificationCode but pass their own phone field,
                // timer and action string, so each countdown runs on its own button.
                String telphone = et_register_phone_number.getText().toString().trim();
                getVerificationCode(telphone, registerTimerUtils, "send_sm_r");
                break;
            case R.id.tv_user_agreement_register: // 查看 注册页面的用户协议
                // Both agreement links build the same intent with url and title extras and hand it
                // to WebviewDelegate.
                Intent registerAgreementIntent = new Intent(this, WebViewActivity.class);
                registerAgreementIntent.putExtra("url", "http://mall.example/wx.php/About/agreement");
                registerAgreementIntent.putExtra("title", "用户协议");
                WebviewDelegate.startWebViewActivty(LoginRegisterActivity.this, "", registerAgreementIntent);
                break;
            case R.id.tv_user_agreement_login: //查看 登录页面的用户协议
                Intent loginAgreementIntent = new Intent(this, WebViewActivity.class);
                loginAgreementIntent.putExtra("url", "http://mall.example/wx.php/About/agreement");
                loginAgreementIntent.putExtra("title", "用户协议");
                WebviewDelegate.startWebViewActivty(LoginRegisterActivity.this, "", loginAgreementIntent);
                break;
            case R.id.tv_register: //注册
                checkRegister();
                break;
            case R.id.tv_login_get_verification_code: //获取登录验证码

                String loginTelphone = et_phone_with_verification_code.getText().toString().trim();
                getVerificationCode(loginTelphone, loginTimerUtils, "send_sm_l");
                break;
        }
    }


    /**
     * Requests an SMS code for telphone under the given action. With no network it only shows the
     * network-error toast. If the phone check fails or isGetCode is set, nothing is sent. On errno
     * 0 it starts the countdown and toasts success. On 10007 it posts what 2 to MyHandler and
     * skips the toast. Other replies toast the default failure text, or errdesc when the reply has
     * errdesc but no errno.
     */
    private void getVerificationCode(final String telphone, final CountDownTimerUtils countDownTimerUtils, String action) {
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
        } else {
            if (ToolUtils.checkPhoneNumber(telphone)) {
                Log.v("appregister", "  telphone----- " + telphone);
                if (!isGetCode) {
                    isGetCode = true;

                    // Kept so MyHandler dialogs can prefill the number; MyHandler also overwrites
                    // it from msg.obj.
                    defaultPhone = telphone;

                    HttpRequest.getRetrofit(new OkHttpClient.Builder())
                            .getVerificationCode(action, telphone, zendevoPreferences.getToken(), null)
                            .enqueue(new retrofit2.Callback<ResponseBody>() {
                                @Override
                                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                    String toastText = "获取验证码失败";

                                    boolean toast = true;

                                    // A null response or body skips parsing, so the default
                                    // failure toast is shown.
                                    if (response != null && response.body() != null) {
                                        try {
                                            // The body is read once here; a read failure or a
                                            // non-JSON body goes to the catch blocks, and the
                                            // default failure toast still follows.
                                            JSONObject jsonObject = new JSONObject(response.body().string().toString());

                                            Log.v("appregister", " onresponse  -> " + jsonObject);
                                            if (jsonObject != null) {
                                                if (jsonObject.has("errno")) {

                                                    // getInt is used, so errno may arrive as a JSON
                                                    // number or as a numeric string.
                                                    if (jsonObject.getInt("errno") == 0) {
                                                        countDownTimerUtils.start();

                                                        toastText = "验证码发送成功";

                                                    } else if (jsonObject.getInt("errno") == 10007) {//手机号已被注册-->弹出一个窗口
                                                        if (myHandler == null) {
                                                            myHandler = new MyHandler();
                                                        }
                                                        // Message.obtain takes a pooled Message; what 2
                                                        // routes to the registered-number dialog with
                                                        // telphone in obj.
                                                        Message message = Message.obtain();

                                                        message.obj = telphone;
                                                        message.what = 2;

                                                        // The dialog replaces the toast for this case.
                                                        toast = false;

                                                        myHandler.sendMessage(message);
                                                    }

                                                } else if (jsonObject.has("errdesc")) {
                                                    if (!TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                        toastText = jsonObject.getString("errdesc");
                                                    }
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    if (toast) {
                                        ToolUtils.toast(toastText);
                                    }

                                    // Cleared after every response, parsed or not, so either code
                                    // button can send again.
                                    isGetCode = false;
                                }

                                @Override
                                public void onFailure(Call<ResponseBody> call, Throwable t) {
                                    // A transport failure shows no toast; it calls onFinish on the
                                    // timer and clears the flag so a new request is allowed.
                                    countDownTimerUtils.onFinish();
                                    isGetCode = false;
                                }
                            });
                }
            }
        }
    }

    /**
     * Reads all four register fields. Phone, password and code must each pass a ToolUtils check
     * before the spinner shows and register runs; the invite code is sent as typed.
     */
    private void checkRegister() {

        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
        } else {
            String phone = et_register_phone_number.getText().toString().trim();
            String password = et_register_password.getText().toString().trim();
            String verificationCode = et_register_verification_code.getText().toString().trim();
            String inviteCode = et_invited_code.getText().toString().trim();

            if (ToolUtils.checkPhoneNumber(phone) && ToolUtils.checkPassWord(password) && ToolUtils.checkVerificationCode(verificationCode)) {

                mDialog.show();

                register(phone, verificationCode, password, inviteCode);
            }
        }
    }

    /**
     * Creates the account. On errno "0" it sets STYLE to STYLE_LOGIN_WITH_ACCOUNT and calls
     * doLogin with the same phone and password, so a successful registration goes straight into
     * password login. errno is compared as a string here.
     */
    private void register(final String phone, String verificationCode, final String password, String inviteCode) {
        HttpRequest.getRetrofit(new OkHttpClient.Builder())
                .registerUser("android", phone, verificationCode, password, inviteCode, ToolUtils.getToken())
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {

                                JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                Log.v("appregister", "  register  " + jsonObject.toString());

                                String toastText = "";
                                if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {

                                    toastText = "注册成功";

                                    // When data.has_dialog is 1 the activity is finished at once,
                                    // which also posts UpdateUserView; the lines below still run.
                                    int has_dialog = jsonObject.getJSONObject("data").getInt("has_dialog");
                                    if (has_dialog == 1) {
                                        finish();
                                    }

                                    STYLE = STYLE_LOGIN_WITH_ACCOUNT;

                                    doLogin(phone, password, null);

                                } else if (jsonObject.optString("errno").equals("10001")) {
                                    ToolUtils.toast("请重试");
                                    // For errno 10001 the user is told to retry while guestLogin
                                    // runs; the callback passed here does nothing.
                                    ToolUtils.guestLogin(new OnGuestLoginCallback() {
                                        @Override
                                        public void onLogin() {

                                        }
                                    });
                                } else {
                                    // Other errors toast errdesc; if that field is missing,
                                    // getString throws JSONException, which goes to the catch
                                    // blocks.
                                    toastText = jsonObject.getString("errdesc");
                                }
                                ToolUtils.toast(toastText);
                                mDialog.hide();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                        mDialog.hide();
                        ToolUtils.toast("网络不给力");
                    }
                });
    }

    /**
     * Opens RegisterSuccessActivity with no extras.
     */
    private void startRegisterSuccessActivity() {
        Intent intent = new Intent(this, RegisterSuccessActivity.class);

        startActivity(intent);
    }


    /**
     * Checks the phone and password, records isPasswordLogin, then calls doLogin with a null code.
     * doLogin picks the endpoint from STYLE, which is STYLE_LOGIN_WITH_ACCOUNT whenever onClick
     * reaches this method.
     */
    private void loginWithAccount() {
        String account = et_phone_with_account.getText().toString().trim();
        String password = et_password_with_account.getText().toString().trim();
        if (ToolUtils.checkPhoneNumber(account) && ToolUtils.checkPassWord(password)) {
            isPasswordLogin = true;

            doLogin(account, password, null);
        }
    }

    /**
     * Like loginWithAccount, but sends the code with a null password; onClick reaches it only
     * while STYLE is STYLE_LOGIN_WITH_CODE.
     */
    private void loginWithVerificationCode() {
        String phone = et_phone_with_verification_code.getText().toString().trim();
        String verificationCode = et_login_verification_code.getText().toString().trim();

        if (ToolUtils.checkPhoneNumber(phone) && ToolUtils.checkVerificationCode(verificationCode)) {
            isPasswordLogin = false;

            doLogin(phone, null,  verificationCode);
        }
    }

    /**
     * 登录
     */
    private void doLogin(final String phone, final String password, final String verificationCode) {

        // With no network it only toasts and leaves isLogin unchanged. Otherwise one callback
        // parses the reply for both endpoints. On success it saves the data through setUserInfo,
        // sets LOGIN_SUCCESS and finishes. In account mode, errno 10012, 10011 and 10008 post
        // MyHandler messages 4, 5 and 3 and suppress the toast.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
        } else {
            if (!isLogin) {
                isLogin = true;

                // Built before the request so both endpoints below share one response path.
                final retrofit2.Callback<ResponseBody> callback = new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        if (response != null && response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string().toString());

                                Log.v("appregister", "  login  " + jsonObject.optString("errno"));

                                // toast decides whether the final toastText is shown; branches
                                // that open a dialog set it false.
                                boolean toast = true, success = false;;

                                String toastText = "登录失败";
                                if (jsonObject.has("errno")) {

                                    if (myHandler == null) {
                                        myHandler = new MyHandler();
                                    }
                                    // errno is read with getString, so a numeric 0 in the JSON
                                    // also matches "0".
                                    String errno = jsonObject.getString("errno");
                                    if (errno.equals("0") && jsonObject.has("data")) {
                                        success = true;

                                        // data is read as a string, parsed once into UserInfo, and
                                        // stored raw in preferences.
                                        String data = jsonObject.getString("data");

                                        JSONObject dataOb = new JSONObject(data);

                                        UserInfo userInfo = new UserInfo(dataOb);

                                        if (userInfo != null && !TextUtils.isEmpty(userInfo.token)) {
                                            success = true;
                                        }

                                        // On success the toast text is the server's errdesc; if
                                        // that is empty nothing is shown, since the check below
                                        // needs non-empty text.
                                        toastText = jsonObject.optString("errdesc");

                                        zendevoPreferences.setUserInfo(data);

                                    } else if (STYLE == STYLE_LOGIN_WITH_ACCOUNT) {//帐号登录， 密码输入有误

                                        // Errors 10001 and 10002 show their own toast here while
                                        // toast stays true, so the final toast below also shows
                                        // errdesc or the default failure text.
                                        if (errno.equals("10001")) {
                                            ToolUtils.toast("请重试");
                                            ToolUtils.guestLogin(new OnGuestLoginCallback() {
                                                @Override
                                                public void onLogin() {
                                                    // Clears isLogin again when guestLogin reports back.
                                                    isLogin = false;
                                                }
                                            });
                                        } else if (errno.equals("10002")) {
                                            if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                ToolUtils.toast(jsonObject.getString("errdesc"));
                                            } else {
                                                ToolUtils.toast("token 失效，请重启应用并登录");
                                            }
                                        } else if (errno.equals("10012")) {//密码错误次数过多，弹出窗口
                                            // Example: errno "10012" for phone P posts what 4 with
                                            // obj P, so the find-password dialog can pass P on,
                                            // and no toast is shown.
                                            Message msg = Message.obtain();
                                            msg.what = 4;
                                            msg.obj = phone;
                                            myHandler.sendMessage(msg);

                                            toast = false;
                                        } else if (errno.equals("10011")) {//账号锁定，弹出窗口
                                            myHandler.sendEmptyMessage(5);
                                            toast = false;
                                        } else if (errno.equals("10008")) {//手机未注册,弹出一个窗口
                                            Message message = Message.obtain();

                                            message.obj = phone;
                                            message.what = 3;

                                            toast = false;

                                            myHandler.sendMessage(message);
                                        } else if (jsonObject.has("errdesc")) {
                                            if (!TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                ToolUtils.toast(jsonObject.getString("errdesc"));
                                            }
                                        }
                                    } else if (STYLE == STYLE_LOGIN_WITH_CODE) { //验证码登录
                                        toast = true;
                                    }

                                }

                                // A non-empty errdesc replaces the toast text for every outcome,
                                // success included.
                                if (jsonObject.has("errdesc")) {
                                    if (!TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                        toastText = jsonObject.getString("errdesc");
                                    }
                                }

                                if (!TextUtils.isEmpty(toastText) && toast) {
                                    ToolUtils.toast(toastText);
                                }

                                mDialog.hide();

                                // setResult has to come before finish for the caller to receive
                                // LOGIN_SUCCESS; finish also posts UpdateUserView.
                                if (success) {
                                    setResult(LOGIN_SUCCESS);
                                    finish();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                                ToolUtils.toast("登录失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToolUtils.toast("登录失败");
                            } finally {
                                // finally runs after every parsed or failed parse, so isLogin is
                                // always cleared and the login button works again.
                                mDialog.hide();
                                isLogin = false;
                            }
                        } else {
                            // A null response or body skips parsing; only the flag is cleared
                            // here.
                            isLogin = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        mDialog.hide();
                        ToolUtils.toast("网络不给力");

                        isLogin = false;
                    }

                };

                // The spinner is shown after the callback is built and before the request is sent.
                mDialog.show();

                Map<String, String> map = new HashMap<>();
                map.put("from", "android");
                map.put("telphone", phone);
                map.put("token", zendevoPreferences.getToken());

                // STYLE is read here, when the request is built, not when the button was tapped.
                // register() sets it to STYLE_LOGIN_WITH_ACCOUNT first, so a new account signs in through the
                // password endpoint.
                if (STYLE == STYLE_LOGIN_WITH_ACCOUNT) {
                    map.put("password", password);

                    HttpRequest.getRetrofit()
                            .loginWithAccount("android", phone, password, ToolUtils.getToken())
                            .enqueue(callback);
                } else if (STYLE == STYLE_LOGIN_WITH_CODE) {
                    map.put("validate_code", verificationCode);

                    HttpRequest.getRetrofit()
                            .loginWithVerify("android", phone, verificationCode, ToolUtils.getToken())
                            .enqueue(callback);
                }
            }
        }
    }

    /**
     * Phone number carried between panels and dialogs; getVerificationCode sets it, MyHandler
     * overwrites it from msg.obj, and the dialog buttons read it.
     */
    private String defaultPhone = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        EventBus.getDefault().post(new UpdateUserView());
    }
}
