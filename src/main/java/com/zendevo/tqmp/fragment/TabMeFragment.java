/*
 * Builds the account tab. For a logged-in user it shows the avatar and name; for a guest it shows
 * login and register entries. It also shows an unread-message badge and the cache size, and sends
 * taps to other screens. initView reads the stored UserInfo and counts the user as logged in when
 * the token is non-empty. It runs when the view is created, on an UpdateUserView event, and
 * through MyHandler after a login or quit result. getMessageCount runs on every resume.
 * Favourites, coupons and addresses send a guest to the login screen instead of opening.
 */
package com.zendevo.tqmp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.CollectActivity;
import com.zendevo.tqmp.acitity.DiscountActivity;
import com.zendevo.tqmp.acitity.GroupBuyDetailActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.MessageCenterActivity;
import com.zendevo.tqmp.acitity.MyAddressActivity;
import com.zendevo.tqmp.acitity.SettingsActivity;
import com.zendevo.tqmp.acitity.WebViewActivity;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.DataCleanManager;
import com.zendevo.tqmp.model.UpdateUserView;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.squareup.picasso.Picasso;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的页面
 */
public class TabMeFragment extends Fragment implements View.OnClickListener {

    private View mRootView;
    private RelativeLayout rl_user; // 可以为用户信息点击区域
    private LinearLayout ll_login_register; // 布局登录注册
    private RelativeLayout rl_message; // 消息中心区域
    private TextView tv_message_count; // 消息数
    private ImageView iv_settings; // 设置
    private ImageView iv_messages; //消息
    private ImageView iv_user_icon; //用户头像
    private TextView tv_login; // 登录
    private TextView tv_register; // 注册
    private TextView tv_token; // 获取token
    private ImageView iv_bottom; //背景
    /**
     * Menu rows. Each one gets this fragment as its click listener in initView, and rl_like is
     * hidden for guests.
     */
    private RelativeLayout rl_like, rl_discount, rl_address, rl_clear_cache, rl_contact_service, rl_about_me;
    private TextView tv_cache_size; // 缓存大小
    private TextView tv_user_name; //用户名字

    private Context mContext;

    /**
     * Set by initView from the stored token. onClick does not read it; it asks CheckLogin.hasLogin
     * instead.
     */
    private boolean hasLogin = false;
    /**
     * The last UserInfo read by initView; it can be null. The customer-service branch allows for
     * that when it builds its fields.
     */
    private UserInfo userInfo;

    private ZendevoPreferences zendevoPreferences;
    /**
     * Created in onCreate. onActivityResult posts message 100 to it, so initView runs later from
     * the message queue and not inside the result callback.
     */
    private MyHandler myHandler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context captured in onCreate and used to build most of the intents in onClick.
        mContext = getContext();
        // Preferences are built on the application context, not the hosting activity.
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        myHandler = new MyHandler();
        // Receives UpdateUserView events from onCreate until onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tab_me_layout, container, false);

        rl_user = (RelativeLayout) mRootView.findViewById(R.id.rl_user);
        ll_login_register = (LinearLayout) mRootView.findViewById(R.id.ll_login_register);
        iv_settings = (ImageView) mRootView.findViewById(R.id.iv_settings);

        rl_message = (RelativeLayout) mRootView.findViewById(R.id.rl_message);
        tv_message_count = (TextView) mRootView.findViewById(R.id.tv_message_count);
        iv_messages = (ImageView) mRootView.findViewById(R.id.iv_messages);

        iv_user_icon = (ImageView) mRootView.findViewById(R.id.iv_user_icon);
        tv_login = (TextView) mRootView.findViewById(R.id.tv_login);
        tv_register = (TextView) mRootView.findViewById(R.id.tv_register);

        rl_like = (RelativeLayout) mRootView.findViewById(R.id.rl_like);
        rl_discount = (RelativeLayout) mRootView.findViewById(R.id.rl_discount);
        rl_address = (RelativeLayout) mRootView.findViewById(R.id.rl_address);
        rl_clear_cache = (RelativeLayout) mRootView.findViewById(R.id.rl_clear_cache);
        rl_contact_service = (RelativeLayout) mRootView.findViewById(R.id.rl_contact_service);
        rl_about_me = (RelativeLayout) mRootView.findViewById(R.id.rl_about_me);
        tv_cache_size = (TextView) mRootView.findViewById(R.id.tv_cache_size);

        tv_user_name = (TextView) mRootView.findViewById(R.id.tv_user_name);
        iv_bottom = (ImageView) mRootView.findViewById(R.id.iv_bottom);
        tv_token = (TextView) mRootView.findViewById(R.id.tv_token);
        tv_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), GroupBuyDetailActivity.class);
                intent.putExtra("goods", "1");
                startActivity(intent);
            }
        });

        // 加载数据
        initView();

        // If reading the cache size throws, the label shows empty text.
        String text = "";
        try {
            text = DataCleanManager.getTotalCacheSize(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_cache_size.setText(text);

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked again on every resume. With no network or no login nothing is requested, and the
        // badge keeps its last state.
        getMessageCount();
    }

    private void initView() {
        userInfo = ToolUtils.getUserInfo(zendevoPreferences);
        // Logged in means UserInfo exists and its token is non-empty. For example, a stored
        // UserInfo with an empty token shows the guest layout.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.token)) {
            hasLogin = true;
        } else {
            hasLogin = false;
        }

        if (hasLogin) {
            iv_settings.setVisibility(View.VISIBLE);
            ll_login_register.setVisibility(View.GONE);

            rl_like.setVisibility(View.VISIBLE);
            iv_bottom.setVisibility(View.VISIBLE);
            updateShow(userInfo);
        } else {
            // The guest branch resets the avatar and name itself, because initView reruns after a
            // quit and the same views may still show the previous user.
            iv_user_icon.setImageResource(R.drawable.common_img_default);
            tv_user_name.setText("您还没有登录");
            iv_settings.setVisibility(View.GONE);
            ll_login_register.setVisibility(View.VISIBLE);

            rl_like.setVisibility(View.GONE);
            iv_bottom.setVisibility(View.GONE);
        }
        // The token label is filled in both states, with whatever ToolUtils.getToken returns.
        tv_token.setText(ToolUtils.getToken());

        // Listeners are set again on every initView run. Each set replaces the previous listener,
        // so reruns leave exactly one per view.
        iv_user_icon.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        iv_settings.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        rl_like.setOnClickListener(this);
        rl_discount.setOnClickListener(this);
        rl_contact_service.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_about_me.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);

    }

    /**
     * Loads the avatar through Picasso when a URL is present, else the default image. An empty
     * nickname shows a prompt to set one. A null userInfo leaves the views untouched.
     */
    private void updateShow(UserInfo userInfo) {
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.avatar)) {
                Picasso.with(getContext()).load(userInfo.avatar).into(iv_user_icon);
            } else {
                iv_user_icon.setImageResource(R.drawable.common_img_default);
            }
            if (!TextUtils.isEmpty(userInfo.nickname)) {
                tv_user_name.setText(userInfo.nickname);
            } else {
                tv_user_name.setText("您还没有设置昵称");
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every registered view is handled here by id; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.iv_settings: // 设置页面
                startActivity(new Intent(mContext, SettingsActivity.class));
                break;
            case R.id.rl_message:
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.iv_user_icon: // 用户
                // As on the 我 page: a guest goes to log in, a user to the settings.
                if (CheckLogin.hasLogin()) {
                    startActivity(new Intent(mContext, SettingsActivity.class));
                } else {
                    intent = new Intent(mContext, LoginRegisterActivity.class);
                    intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                    // Request code 0 is not checked later. onActivityResult looks only at the
                    // result code.
                    startActivityForResult(intent, 0);
                }
                break;
            case R.id.tv_login: // 登录页面
                // Login and register open the same activity, told apart by the login_tag extra.
                // Both are started for a result, so onActivityResult sees how they ended.
                intent = new Intent(mContext, LoginRegisterActivity.class);
                intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_register: //注册页面
                intent = new Intent(mContext, LoginRegisterActivity.class);
                intent.putExtra("login_tag", LoginRegisterActivity.STYLE_REGISTER);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_like:  // 收藏夹
                if (CheckLogin.hasLogin()) {
                    startActivity(new Intent(mContext, CollectActivity.class));
                } else {
                    // A guest gets the login screen with intercept set. It is started without a
                    // result, so this path never reaches MyHandler; the tab redraws here when an
                    // UpdateUserView event arrives.
                    Intent loginIntent = new Intent(mContext, LoginRegisterActivity.class);
                    loginIntent.putExtra("intercept", true);
                    startActivity(loginIntent);
                }

                break;
            case R.id.rl_discount: // 优惠劵
                if (CheckLogin.hasLogin()) {
                    startActivity(new Intent(mContext, DiscountActivity.class));
                } else {
                    Intent loginIntent = new Intent(mContext, LoginRegisterActivity.class);
                    loginIntent.putExtra("intercept", true);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rl_address: // 收货地址
                if (CheckLogin.hasLogin()) {
                    startActivity(new Intent(mContext, MyAddressActivity.class));
                } else {
                    Intent loginIntent = new Intent(mContext, LoginRegisterActivity.class);
                    loginIntent.putExtra("intercept", true);
                    startActivity(loginIntent);
                }
                break;
            case R.id.rl_clear_cache: // 清除缓存
                // Clears first and then reads the size again, so the label shows what remains
                // after clearing.
                DataCleanManager.clearAllCache(getContext());
                String text = "";
                try {
                    text = DataCleanManager.getTotalCacheSize(getContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tv_cache_size.setText(text);
                break;
            case R.id.rl_about_me: // 关于我们
                // The URL and title travel in the prepared intent; the helper is given an empty
                // url string alongside it.
                intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("url", "http://store.example/wx.php/About/index");
                intent.putExtra("title", "关于我们");
                WebviewDelegate.startWebViewActivty(getContext(), "", intent);
                break;
            case R.id.rl_contact_service:
                //在需要调用的地方，设置用户身份信息。
                if (Unicorn.isServiceAvailable()) {
                    YSFUserInfo ysfUserInfo = new YSFUserInfo();
                    //userId和data都不能为空
                    //第三方用户唯一Id，appkey和userId与七鱼提供的appkey和userId是一一对应(用户id, 不能为空)
                    ysfUserInfo.userId = ToolUtils.getUid();

                    //自定义信息，显示在客户资料栏(自定义信息)
                    JSONArray array = new JSONArray();

                    // The custom fields are a JSON array of key and value objects. The
                    // mobile_phone entries carry hidden instead of a value. Nickname and avatar
                    // fall back to "" when userInfo or the field is null. A JSONException leaves
                    // the array holding only the entries added before it.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("key", "real_name");        // 必须
                        json.put("value", userInfo != null && userInfo.nickname != null ? userInfo.nickname : "");   // 必须
                        array.put(json);

                        JSONObject userJson = new JSONObject();
                        userJson.put("key", "mobile_phone");     // 必须
                        userJson.put("hidden", true);           // 必须
                        array.put(userJson);

                        JSONObject avatarJson = new JSONObject();
                        avatarJson.put("key", "avatar");        // 必须
                        avatarJson.put("value", userInfo != null && userInfo.avatar != null ? userInfo.avatar : "");   // 必须
                        array.put(avatarJson);

                        JSONObject phoneJson = new JSONObject();
                        phoneJson.put("key", "mobile_phone");
                        phoneJson.put("hidden", true);
                        array.put(phoneJson);

                    } catch (JSONException e) {
                    }

                    // The user data is passed as the array's string form.
                    ysfUserInfo.data = array.toString();

                    // A guest (no uid) registers no identity.
                    Unicorn.setUserInfo(TextUtils.isEmpty(ysfUserInfo.userId) ? null : ysfUserInfo);


                    //在需要的时候创建一个Source对象。
                    String title = "客服";

                    ConsultSource source = new ConsultSource("", "我页面", "台企名品");

                    //调用方法，启动客服界面。
                    Unicorn.openServiceActivity(getContext(), title, source);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login success or quit success redraws the tab, and initView runs on a later pass of
        // the message loop.
        if (resultCode == LoginRegisterActivity.LOGIN_SUCCESS || resultCode == LoginRegisterActivity.QUIT_SUCCESS) {
            myHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Delivered on the main thread. Any non-null event reads the user info again and redraws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UpdateUserView updateUserView) {
        if (updateUserView != null) {
            initView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void getMessageCount() {
        if (ToolUtils.isNetworkConnected() && CheckLogin.hasLogin()) {
            Call<ResponseBody> call = HttpRequest.getRetrofit().getNotReadCount(ToolUtils.getToken(), ToolUtils.getUid());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                            // Needs errno "0" and non-empty data. Integer.parseInt throws on
                            // non-numeric data; the catch swallows it and the badge stays
                            // unchanged.
                            if ("0".equals(jsonObject.optString("errno")) && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                                int count = Integer.parseInt(jsonObject.optString("data"));
                                if (count > 0) {
                                    tv_message_count.setVisibility(View.VISIBLE);
                                    // The display is capped at two digits: 150 shows "99+", 7
                                    // shows "7", and 0 or less hides the badge.
                                    if (count > 99) {
                                        tv_message_count.setText("99+");
                                    } else {
                                        tv_message_count.setText(count + "");
                                    }
                                } else {
                                    tv_message_count.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A failed call leaves the badge as it was.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });

        }
    }

    /**
     * Message 100 reruns initView, and any other what value is ignored. As an inner class it keeps
     * a reference to the fragment.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    initView();
                    break;
            }
        }
    }
}
