/*
 * Builds the "me" screen of a shopping app: a profile header, balance and counter tiles,
 * order-status badges with counts, and a menu grid of server-supplied and fixed entries, each
 * routing taps to another screen or a web page. onCreateView inflates the layout, binds views,
 * wires the grid adapter, paints the header from stored login state and starts loading the menu.
 * Each onResume reloads every count through getMessageCount and getOrderTypeCount; all requests
 * are asynchronous, and their callbacks write straight into the views. Login changes come back
 * either as an activity result, handled through MyHandler, or as an UpdateUserView event on the
 * EventBus, which is registered in onCreate and unregistered in onDestroy.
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
import com.zendevo.tqmp.acitity.DiscountActivity;
import com.zendevo.tqmp.acitity.GiftCardListActivity;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.MessageCenterActivity;
import com.zendevo.tqmp.acitity.OrderListActivity;
import com.zendevo.tqmp.acitity.RechargeActivity;
import com.zendevo.tqmp.acitity.SettingsActivity;
import com.zendevo.tqmp.acitity.ShopListActivity;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.MyFrontModel;
import com.zendevo.tqmp.model.UpdateMessageCount;
import com.zendevo.tqmp.model.UpdateUserView;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.model.adapter.MyFrontsAdapter;
import com.zendevo.tqmp.model.data.HaveInfo;
import com.zendevo.tqmp.widget.lrecycler.CustomLinearLayoutManager;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * 我
 */

public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated in onCreateView; initView does nothing while this is still null.
     */
    private View mRootView;
    private static final String TAG = "MeFragment";
    private MyHandler myHandler;
    private RelativeLayout ll_jifen;
    private RelativeLayout ll_coupon;
    private RelativeLayout ll_hongbao;
    private RelativeLayout ll_chongzhi;
    private RelativeLayout rl_all_order;
    private RelativeLayout rl_wait_for_pay;
    private RelativeLayout rl_wait_for_send;
    private RelativeLayout rl_wait_for_receive;
    private RelativeLayout rl_wait_for_pinglun;
    private RelativeLayout rl_wait_for_tuihuo;
    private RelativeLayout rl_message;
    /**
     * Shows the current token text that updateUI copies from ToolUtils.
     */
    private TextView tv_token;
    private TextView tv_jifen;
    private TextView tv_chongzhi;
    private TextView tv_coupon;
    private TextView tv_hongbao;

    private TextView tv_wait_for_pay_count;
    private TextView tv_wait_for_send_count;
    private TextView tv_wait_for_receive_count;
    private TextView tv_wait_for_pinglun_count;
    private TextView tv_wait_for_tuihuo_count;

    /**
     * Built once in onCreate from the application context; updateUI reads the stored user info
     * through it.
     */
    private ZendevoPreferences zendevoPreferences;
    /**
     * Refreshed from preferences on every updateUI call, so it can be null when nothing is stored.
     */
    private UserInfo userInfo;
    /**
     * Cached copy of CheckLogin.hasLogin() taken in updateUI; only updateUI reads it, and the
     * other methods ask CheckLogin directly.
     */
    private boolean hasLogin = false;

    private TextView tv_login;
    private TextView tv_nick;
    private TextView tv_message_count;
    private ImageView iv_user_icon;
    private ImageView iv_messages;
    private ImageView iv_settings;
    /**
     * Captured in onCreate and used to build click intents; it stays whatever getContext()
     * returned at that point.
     */
    private Context mContext;

    private CustomLinearLayoutManager gridLayoutManager;

    private LRecyclerView recyclerView;

    private ArrowRefreshHeader arrowRefreshHeader;

    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;

    private MyFrontsAdapter myFrontsAdapter = null;

    /**
     * The one list behind the menu grid; every getMyFronts path clears it, refills it and hands it
     * to myFrontsAdapter, so repeated loads never stack duplicates.
     */
    private List<MyFrontModel> myFrontModelList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // EventBus registration here pairs with unregister in onDestroy, so updateUserInfo can run
        // while the view is destroyed and recreated, as long as the fragment lives.
        super.onCreate(savedInstanceState);
        mContext = getContext();
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        myHandler = new MyHandler();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Android delivers onActivityResult before onResume, so after a login screen returns, the
        // header is repainted and these counts are also fetched again.
        super.onResume();
        // Also starts the balance, jifen/hongbao and coupon requests, since getMessageCount calls
        // them before its own request.
        getMessageCount();
        // onResume comes after onCreateView, so the badge views that the callbacks write are
        // already bound.
        getOrderTypeCount();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_me_layout, container, false);
        // Hands the ll_seat container to CommonUtils.initSeatLayout together with the activity
        // before the other views are bound.
        CommonUtils.initSeatLayout(getActivity(), (LinearLayout) mRootView.findViewById(R.id.ll_seat));
        initView();
        // Starts loading the menu after initView, because its callbacks use myFrontsAdapter and
        // recyclerView, which initFrontAdapter creates.
        getMyFronts();
        return mRootView;
    }

    /**
     * Binds every view of the layout, then sets up the grid and paints the header before clicks
     * are wired, so a first tap already sees a filled screen; all clicks go to onClick.
     */
    private void initView() {
        if (mRootView != null) {
            iv_settings = (ImageView) mRootView.findViewById(R.id.iv_settings);
            iv_user_icon = (ImageView) mRootView.findViewById(R.id.iv_user_icon);
            iv_messages = (ImageView) mRootView.findViewById(R.id.iv_messages);
            tv_login = (TextView) mRootView.findViewById(R.id.tv_login);
            tv_nick = (TextView) mRootView.findViewById(R.id.tv_nick);
            tv_message_count = (TextView) mRootView.findViewById(R.id.tv_message_count);
            tv_jifen = (TextView) mRootView.findViewById(R.id.tv_jifen);
            tv_chongzhi = (TextView) mRootView.findViewById(R.id.tv_chongzhi);
            tv_coupon = (TextView) mRootView.findViewById(R.id.tv_coupon);
            tv_hongbao = (TextView) mRootView.findViewById(R.id.tv_hongbao);
            rl_message = (RelativeLayout) mRootView.findViewById(R.id.rl_message);
            ll_jifen = (RelativeLayout) mRootView.findViewById(R.id.ll_jifen);
            ll_chongzhi = (RelativeLayout) mRootView.findViewById(R.id.ll_chongzhi);
            ll_coupon = (RelativeLayout) mRootView.findViewById(R.id.ll_coupon);
            ll_hongbao = (RelativeLayout) mRootView.findViewById(R.id.ll_hongbao);
            rl_all_order = (RelativeLayout) mRootView.findViewById(R.id.rl_all_order);
            rl_wait_for_pay = (RelativeLayout) mRootView.findViewById(R.id.rl_wait_for_pay);
            tv_wait_for_pay_count = (TextView) mRootView.findViewById(R.id.tv_wait_for_pay_count);
            rl_wait_for_send = (RelativeLayout) mRootView.findViewById(R.id.rl_wait_for_send);
            tv_wait_for_send_count = (TextView) mRootView.findViewById(R.id.tv_wait_for_send_count);
            rl_wait_for_receive = (RelativeLayout) mRootView.findViewById(R.id.rl_wait_for_receive);
            tv_wait_for_receive_count = (TextView) mRootView.findViewById(R.id.tv_wait_for_receive_count);
            rl_wait_for_pinglun = (RelativeLayout) mRootView.findViewById(R.id.rl_wait_for_pinglun);
            tv_wait_for_pinglun_count = (TextView) mRootView.findViewById(R.id.tv_wait_for_pinglun_count);
            rl_wait_for_tuihuo = (RelativeLayout) mRootView.findViewById(R.id.rl_wait_for_tuihuo);
            tv_wait_for_tuihuo_count = (TextView) mRootView.findViewById(R.id.tv_wait_for_tuihuo_count);
            recyclerView = (LRecyclerView) mRootView.findViewById(R.id.recyclerView);
            tv_token = (TextView) mRootView.findViewById(R.id.tv_token);
            // Must come after recyclerView is bound just above.
            initFrontAdapter();
            updateUI();
            tv_login.setOnClickListener(this);
            iv_settings.setOnClickListener(this);
            rl_message.setOnClickListener(this);
            rl_all_order.setOnClickListener(this);
            rl_wait_for_pay.setOnClickListener(this);
            rl_wait_for_send.setOnClickListener(this);
            rl_wait_for_receive.setOnClickListener(this);
            rl_wait_for_pinglun.setOnClickListener(this);
            rl_wait_for_tuihuo.setOnClickListener(this);
            iv_user_icon.setOnClickListener(this);
            ll_jifen.setOnClickListener(this);
            ll_chongzhi.setOnClickListener(this);
            ll_coupon.setOnClickListener(this);
            ll_hongbao.setOnClickListener(this);
        }

    }

    private void initFrontAdapter() {
        // The value 4 is passed through to CustomLinearLayoutManager unchanged; scrolling is
        // switched off on the next line.
        gridLayoutManager = new CustomLinearLayoutManager(getContext(), 4);
        gridLayoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(gridLayoutManager);
        myFrontsAdapter = new MyFrontsAdapter(getContext());
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(myFrontsAdapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off, so the refresh header attached below never triggers a reload;
        // the menu only reloads through getMyFronts.
        recyclerView.setPullRefreshEnabled(false);
        arrowRefreshHeader = new ArrowRefreshHeader(getContext(), new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int visibility) {

            }
        });
        // Handles a grid tap: the position indexes the adapter's current data list, which is the
        // list getMyFronts last set.
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MyFrontModel myFrontModel = myFrontsAdapter.getDataList().get(position);
                if (myFrontModel != null) {
                    // The "shopCollection" marker built in getLocalFront is caught first and opens
                    // the shop list, sending the user to login by code when they are not logged
                    // in.
                    if (myFrontModel.localLink.equals("shopCollection")) {
                        if (CheckLogin.hasLogin()) {
                            ShopListActivity.start(getActivity());
                        } else {
                            Intent loginIntent = new Intent(getContext(),
                                    LoginRegisterActivity.class);
                            loginIntent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_CODE);
                            getActivity().startActivity(loginIntent);
                        }
                    } else {
                        // A server or remote entry (isLocal false) opens its link; otherwise
                        // localLink is passed to the web view delegate, and an entry with both
                        // empty does nothing.
                        if (!myFrontModel.isLocal && !TextUtils.isEmpty(myFrontModel.link)) {
                            WebviewDelegate.startWebViewActivty(getContext(), myFrontModel.link, null);
                        } else if (!TextUtils.isEmpty(myFrontModel.localLink)) {
                            WebviewDelegate.startWebViewActivty(getContext(), myFrontModel.localLink, null);
                        }
                    }
                }
            }
        });
        recyclerView.setRefreshHeader(arrowRefreshHeader);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
    }

    /**
     * Repaints the header from stored state: logged in shows settings, messages and nickname and
     * hides the login button; logged out shows the default avatar and login button only.
     */
    private void updateUI() {
        userInfo = ToolUtils.getUserInfo(zendevoPreferences);
        if (CheckLogin.hasLogin()) {
            hasLogin = true;
        } else {
            hasLogin = false;
        }
        // The token text is set in both states, so it also refreshes on logout.
        tv_token.setText(ToolUtils.getToken());
        if (hasLogin) {
            iv_settings.setVisibility(View.VISIBLE);
            rl_message.setVisibility(View.VISIBLE);
            tv_nick.setVisibility(View.VISIBLE);
            tv_login.setVisibility(View.GONE);
            // With login set but no stored user info, the avatar and nickname text keep whatever
            // they showed before.
            if (userInfo != null) {
                if (!TextUtils.isEmpty(userInfo.avatar)) {
                    Picasso.with(getContext()).load(userInfo.avatar).into(iv_user_icon);
                } else {
                    iv_user_icon.setImageResource(R.drawable.common_img_default);
                }
                // Nickname falls back to the phone number, then to a fixed prompt; for example, an
                // empty nickname with a phone number of "13800000000" shows that number.
                if (!TextUtils.isEmpty(userInfo.nickname)) {
                    tv_nick.setText(userInfo.nickname);
                } else {
                    if (!TextUtils.isEmpty(userInfo.telphone)) {
                        tv_nick.setText(userInfo.telphone);
                    } else {
                        tv_nick.setText("您还没有设置昵称");
                    }
                }
            }
        } else {
            iv_user_icon.setImageResource(R.drawable.common_img_default);
            iv_settings.setVisibility(View.GONE);
            rl_message.setVisibility(View.GONE);
            tv_login.setVisibility(View.VISIBLE);
            tv_nick.setVisibility(View.GONE);
        }
    }

    /**
     * Fills tv_chongzhi with the account balance; offline or logged out it shows ¥0.00 without a
     * request.
     */
    private void getBalanceInfo() {
        if (ToolUtils.isNetworkConnected() && CheckLogin.hasLogin()) {
            HttpRequest.getRetrofit().getBalanceInfo(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call,
                                       Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            String rsp = response.body().string();
                            Log.d(TAG, "Balance result " + rsp);
                            JSONObject jsonObject = new JSONObject(rsp);
                            // The server marks success with errno "0"; any other value shows its
                            // errdesc text as a toast.
                            if (jsonObject.optString("errno").equals("0")) {
                                String yue = jsonObject.optString("data");
                                // The balance arrives as a string in hundredths and is shown with
                                // two decimals, for example "12345" gives 12345 / 100 = ¥123.45.
                                tv_chongzhi.setText(String.format("¥%.2f", Float.parseFloat(yue) / 100f));
                            } else {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "read rsp failed.", e);
                            ToolUtils.toastNetError();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, "Get balance rsp failed.", t);
                    ToolUtils.toastNetError();
                }
            });
        } else {
            tv_chongzhi.setText("¥0.00");
        }
    }

    /**
     * Routes header, tile and order-row taps; the order rows open OrderListActivity with a "type"
     * string from "0" for all orders to "5" for tuihuo, matching the badge order in
     * getOrderTypeCount.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_icon:
                if (!CheckLogin.hasLogin()) {
                    Intent loginIntent = new Intent(mContext,
                            LoginRegisterActivity.class);
                    loginIntent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                    // Started from the fragment so the login result comes back to this fragment's
                    // onActivityResult, which repaints the header.
                    startActivityForResult(loginIntent, 0);
                } else {
                    startActivity(new Intent(mContext, SettingsActivity.class));
                }
                break;
            case R.id.rl_wait_for_tuihuo:
                Intent waittuihuoOrder = new Intent(getContext(), OrderListActivity.class);
                waittuihuoOrder.putExtra("type", "5");
                startActivity(waittuihuoOrder);
                break;
            case R.id.rl_message:
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.tv_login:
                Intent intent = new Intent(mContext, LoginRegisterActivity.class);
                intent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_settings:
                startActivity(new Intent(mContext, SettingsActivity.class));
                break;
            case R.id.rl_all_order:
                Intent allOrder = new Intent(getContext(), OrderListActivity.class);
                allOrder.putExtra("type", "0");
                startActivity(allOrder);
                break;

            case R.id.rl_wait_for_pay:
                Intent waitPayOrder = new Intent(getContext(), OrderListActivity.class);
                waitPayOrder.putExtra("type", "1");
                startActivity(waitPayOrder);
                break;

            case R.id.rl_wait_for_send:
                Intent waitSendOrder = new Intent(getContext(), OrderListActivity.class);
                waitSendOrder.putExtra("type", "2");
                startActivity(waitSendOrder);
                break;

            case R.id.rl_wait_for_receive:
                Intent waitreceiveOrder = new Intent(getContext(), OrderListActivity.class);
                waitreceiveOrder.putExtra("type", "3");
                startActivity(waitreceiveOrder);
                break;

            case R.id.rl_wait_for_pinglun:
                Intent waitPinglunOrder = new Intent(getContext(), OrderListActivity.class);
                waitPinglunOrder.putExtra("type", "4");
                startActivity(waitPinglunOrder);
                break;


            case R.id.ll_jifen:
                // Opens the jifen page in the web view without a login check.
                String h5 = "http://mall.example/wx.php/Active/integral_exchange";
                WebviewDelegate.startWebViewActivty(getContext(), h5, null);
                break;
            case R.id.ll_chongzhi:
                if (!CheckLogin.hasLogin()) {
                    Intent loginIntent = new Intent(mContext,
                            LoginRegisterActivity.class);
                    loginIntent.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                    startActivityForResult(loginIntent, 0);
                } else {
                    Intent intentChongzhi = new Intent(getContext(), RechargeActivity.class);
                    // Started through the activity, so its result goes to the activity's
                    // onActivityResult rather than this fragment's; the balance is reloaded on the
                    // next onResume.
                    getActivity().startActivityForResult(intentChongzhi, 1);
                }
                break;

            case R.id.ll_coupon:
                if (!CheckLogin.hasLogin()) {
                    Intent loginIntent = new Intent(mContext,
                            LoginRegisterActivity.class);
                    // Unlike the other login routes this uses startActivity with an "intercept"
                    // extra and no login_tag, so no result returns here.
                    loginIntent.putExtra("intercept", true);
                    startActivity(loginIntent);
                } else {
                    startActivity(new Intent(mContext, DiscountActivity.class));
                }
                break;

            case R.id.ll_hongbao:
                // Opens the gift card list with no login check.
                startActivity(new Intent(getContext(), GiftCardListActivity.class));
                break;
        }
    }


    /**
     * Builds the fixed menu entries appended after the server ones; it is called on every load, so
     * the uid and token embedded in the web links are read at that moment.
     */
    private List<MyFrontModel> getLocalFront() {
        List<MyFrontModel> locaList = new ArrayList<>();
        MyFrontModel shoucang = new MyFrontModel();
        shoucang.name = "收藏夹";
        shoucang.isLocal = true;
        shoucang.localSourceId = R.drawable.shoucangjia;
        // Entries with isLocal true open localLink in the click listener; these scheme strings are
        // passed unchanged to WebviewDelegate.
        shoucang.localLink = "tqmp://localcollect";
        locaList.add(shoucang);

        MyFrontModel shouhuodizhi = new MyFrontModel();
        shouhuodizhi.name = "收货地址";
        shouhuodizhi.isLocal = true;
        shouhuodizhi.localLink = "tqmp://localaddress";
        shouhuodizhi.localSourceId = R.drawable.shouhuodizhi;
        locaList.add(shouhuodizhi);

        MyFrontModel lianxikefu = new MyFrontModel();
        lianxikefu.name = "联系客服";
        lianxikefu.isLocal = true;
        lianxikefu.localLink = "tqmp://localservice";
        lianxikefu.localSourceId = R.drawable.lianxikefu;
        locaList.add(lianxikefu);


        MyFrontModel yaoqingyouli = new MyFrontModel();
        yaoqingyouli.name = "邀请有礼";
        yaoqingyouli.isLocal = true;
        yaoqingyouli.localLink = "https://mall.example/wx.php/Personal/invite?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        yaoqingyouli.localSourceId = R.drawable.yaoqingyouli;
        locaList.add(yaoqingyouli);

        MyFrontModel collectShop = new MyFrontModel();
        collectShop.name = "收藏店铺";
        collectShop.isLocal = true;
        // The literal "shopCollection" is the marker the click listener checks before any link
        // handling, so it must stay in step with that check.
        collectShop.localLink = "shopCollection";
        collectShop.localSourceId = R.drawable.icon_shop_collect;
        locaList.add(collectShop);


        MyFrontModel zhongchou = new MyFrontModel();
        zhongchou.name = "众筹订单";
        // With isLocal false the click listener opens link, so link and localLink are set to the
        // same address here and either branch opens the same page.
        zhongchou.isLocal = false;
        zhongchou.localLink = "https://mall.example/wx.php/Active/zhongchou_order_list?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        zhongchou.link = "https://mall.example/wx.php/Active/zhongchou_order_list?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        zhongchou.localSourceId = R.drawable.icon_personal_zhongchou;
        locaList.add(zhongchou);

        MyFrontModel pintuan = new MyFrontModel();
        pintuan.name = "拼团订单";
        pintuan.isLocal = false;
        pintuan.localLink = "https://mall.example/wx.php/Active/pintuan_order_list?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        pintuan.link = "https://mall.example/wx.php/Active/pintuan_order_list?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        pintuan.localSourceId = R.drawable.icon_personal_pintuan;
        locaList.add(pintuan);


        MyFrontModel shiyong = new MyFrontModel();
        shiyong.name = "我的试用";
        shiyong.isLocal = false;
        shiyong.localLink = "https://mall.example/wx.php/Active/my_freetrial?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        shiyong.link = "https://mall.example/wx.php/Active/my_freetrial?uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        shiyong.localSourceId = R.drawable.icon_personal_shiyong;
        locaList.add(shiyong);


        MyFrontModel kanjian = new MyFrontModel();
        kanjian.name = "我的砍价";
        kanjian.isLocal = false;
        kanjian.localLink = "https://mall.example/wx.php/Active/cutdown?tab=my&uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        kanjian.link = "https://mall.example/wx.php/Active/cutdown?tab=my&uid=" + ToolUtils.getUid() + "&token=" + ToolUtils.getToken();
        kanjian.localSourceId = R.drawable.icon_personal_kanjian;
        locaList.add(kanjian);


        MyFrontModel about = new MyFrontModel();
        about.name = "关于";
        about.isLocal = true;
        about.localLink = "tqmp://localaboutus";
        about.localSourceId = R.drawable.about;
        locaList.add(about);
        return locaList;
    }

    /**
     * Loads server menu entries and appends the local ones; success, server error, exception,
     * request failure and no network all end with the same local list, so the grid is never left
     * empty.
     */
    public void getMyFronts() {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getMeFronts().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Clearing at the start of the callback keeps a reload from adding a second
                    // copy of the entries.
                    myFrontModelList.clear();
                    try {
                        if (response != null && response.body() != null) {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("zdxfront", "   front--------->  " + jsonObject.toString());
                            // A non-zero errno or a missing or empty data array leaves only the
                            // local entries.
                            if ("0".equals(jsonObject.optString("errno"))) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        // Each array element becomes one MyFrontModel; an element
                                        // that is not an object gives optJSONObject null for the
                                        // constructor to handle.
                                        myFrontModelList.add(new MyFrontModel(data.optJSONObject(i)));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Local entries are always appended after the server ones
                        myFrontModelList.addAll(getLocalFront());
                        myFrontsAdapter.setDataList(myFrontModelList);
                        // Reports the item count to the list widget and then asks its wrapping
                        // adapter to redraw.
                        recyclerView.refreshComplete(myFrontModelList.size());
                        mLRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    myFrontModelList.clear();
                    myFrontModelList.addAll(getLocalFront());
                    myFrontsAdapter.setDataList(myFrontModelList);
                    recyclerView.refreshComplete(myFrontModelList.size());
                    mLRecyclerViewAdapter.notifyDataSetChanged();
                }
            });
        } else {
            myFrontModelList.clear();
            myFrontModelList.addAll(getLocalFront());
            myFrontsAdapter.setDataList(myFrontModelList);
            recyclerView.refreshComplete(myFrontModelList.size());
            mLRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the five order-status badges from one server array; offline or logged out all badges
     * are hidden without a request, and a failed request leaves them as they were.
     */
    public void getOrderTypeCount() {
        if (ToolUtils.isNetworkConnected() && CheckLogin.hasLogin()) {
            HttpRequest.getRetrofit().orderTypeCount(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("MeFragment", "  zdxordercount-> " + jsonObject.toString());
                            if ("0".equals(jsonObject.optString("errno"))) {
                                JSONArray data = jsonObject.optJSONArray("data");
                                List<String> countArray = new ArrayList<>();
                                // Elements are copied only when the array has at least 5 of them,
                                // but the badges below need 6, so a 5-element array changes
                                // nothing.
                                if (data != null && data.length() >= 5) {
                                    for (int i = 0; i < data.length(); i++) {
                                        countArray.add(data.optString(i));
                                    }
                                }
                                // Element 0 is not shown; elements 1 to 5 feed the pay, send,
                                // receive, pinglun and tuihuo badges, the same order as the "type"
                                // values in onClick.
                                if (countArray.size() >= 6) {
                                    // Each badge hides at zero or below, shows the number from 1
                                    // to 99, and shows "99+" from 100; for example 7 shows "7" and
                                    // 150 shows "99+".
                                    int wait_for_pay_count = Integer.parseInt(countArray.get(1));
                                    if (wait_for_pay_count <= 0) {
                                        tv_wait_for_pay_count.setVisibility(View.GONE);
                                    } else if (wait_for_pay_count < 100) {
                                        tv_wait_for_pay_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_pay_count.setText(wait_for_pay_count + "");
                                    } else {
                                        tv_wait_for_pay_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_pay_count.setText("99+");
                                    }

                                    // A non-numeric element makes parseInt throw into the catch
                                    // below, leaving badges already set above with their new
                                    // values and the later ones unchanged.
                                    int wait_for_send_count = Integer.parseInt(countArray.get(2));
                                    if (wait_for_send_count <= 0) {
                                        tv_wait_for_send_count.setVisibility(View.GONE);
                                    } else if (wait_for_send_count < 100) {
                                        tv_wait_for_send_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_send_count.setText(wait_for_send_count + "");
                                    } else {
                                        tv_wait_for_send_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_send_count.setText("99+");
                                    }

                                    int wait_for_receive_count = Integer.parseInt(countArray.get(3));
                                    if (wait_for_receive_count <= 0) {
                                        tv_wait_for_receive_count.setVisibility(View.GONE);
                                    } else if (wait_for_receive_count < 100) {
                                        tv_wait_for_receive_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_receive_count.setText(wait_for_receive_count + "");
                                    } else {
                                        tv_wait_for_receive_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_receive_count.setText("99+");
                                    }

                                    int wait_for_pinglun_count = Integer.parseInt(countArray.get(4));
                                    if (wait_for_pinglun_count <= 0) {
                                        tv_wait_for_pinglun_count.setVisibility(View.GONE);
                                    } else if (wait_for_pinglun_count < 100) {
                                        tv_wait_for_pinglun_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_pinglun_count.setText(wait_for_pinglun_count + "");
                                    } else {
                                        tv_wait_for_pinglun_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_pinglun_count.setText("99+");
                                    }

                                    int wait_for_tuihuo_count = Integer.parseInt(countArray.get(5));
                                    if (wait_for_tuihuo_count <= 0) {
                                        tv_wait_for_tuihuo_count.setVisibility(View.GONE);
                                    } else if (wait_for_tuihuo_count < 100) {
                                        tv_wait_for_tuihuo_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_tuihuo_count.setText(wait_for_tuihuo_count + "");
                                    } else {
                                        tv_wait_for_tuihuo_count.setVisibility(View.VISIBLE);
                                        tv_wait_for_tuihuo_count.setText("99+");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } else {
            tv_wait_for_pay_count.setVisibility(View.GONE);
            tv_wait_for_send_count.setVisibility(View.GONE);
            tv_wait_for_receive_count.setVisibility(View.GONE);
            tv_wait_for_pinglun_count.setVisibility(View.GONE);
            tv_wait_for_tuihuo_count.setVisibility(View.GONE);
        }
    }

    /**
     * Shows how many coupons the "av" list returns for this user; offline or logged out it shows
     * "0" without a request.
     */
    public void getCoupInfo() {
        if (ToolUtils.isNetworkConnected() && CheckLogin.hasLogin()) {
            // This endpoint takes the uid before the token, the reverse of the other requests
            // here.
            HttpRequest.getRetrofit().getDiscountList(ToolUtils.getUid(), ToolUtils.getToken(), "av").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("zdxregister2", "    discount   ->   av    " + jsonObject.toString());
                            // Only a data array is counted; when data is absent the old count
                            // stays, and a data value that is not an array throws JSONException
                            // into the catch.
                            if (jsonObject.has("errno") && "0".equals(jsonObject.getString("errno"))) {
                                if (jsonObject.has("data")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    tv_coupon.setText(jsonArray.length() + "");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } else {
            tv_coupon.setText("0");
        }

    }

    /**
     * Fills the hongbao and jifen tiles from one response, both set to "0" without a request when
     * offline or logged out.
     */
    public void getHaveInfo() {
        if (ToolUtils.isNetworkConnected() && CheckLogin.hasLogin()) {
            HttpRequest.getRetrofit().getHaveInfo(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("MeFragment", "GetHaveInfo  info ->   " + jsonObject.toString());
                            // data must be a non-empty value; if it is not a JSON object,
                            // getJSONObject throws and the catch only logs, so both tiles keep
                            // their old text.
                            if ("0".equals(jsonObject.optString("errno")) && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                                JSONObject dataObj = jsonObject.getJSONObject("data");
                                HaveInfo haveInfo = new HaveInfo(dataObj);
                                // HaveInfo wraps the data object; its two getters supply the
                                // displayed hongbao and jifen text.
                                tv_hongbao.setText(haveInfo.getRedPacket());
                                tv_jifen.setText(haveInfo.getIntegral());
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "GetHaveInfo failed.", e);
                        }
                    } else {
                        Log.d(TAG, "GetHaveInfo rsp is null.");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d(TAG, "GetHaveInfo failed.", t);
                }
            });
        } else {
            tv_hongbao.setText("0");
            tv_jifen.setText("0");
        }
    }

    /**
     * Entry point for all counter refreshes: it starts the jifen/hongbao, balance and coupon
     * requests, each with its own login check, then fetches the unread message count.
     */
    public void getMessageCount() {
        getHaveInfo();
        getBalanceInfo();
        getCoupInfo();
        // Offline or logged out, no unread request is made and tv_message_count keeps its current
        // state.
        if (ToolUtils.isNetworkConnected() && CheckLogin.hasLogin()) {
            HttpRequest.getRetrofit().getNotReadCount(ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null) {
                        ResponseBody body = response.body();
                        try {
                            if (body != null) {
                                JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                                if ("0".equals(jsonObject.optString("errno")) && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                                    // A non-numeric data value throws here and the catch skips
                                    // both the badge and the event.
                                    int count = Integer.parseInt(jsonObject.optString("data"));
                                    // The badge shows "99+" above 99, so 120 shows "99+"; zero or
                                    // a negative count hides it.
                                    if (count > 0) {
                                        tv_message_count.setVisibility(View.VISIBLE);
                                        if (count > 99) {
                                            tv_message_count.setText("99+");
                                        } else {
                                            tv_message_count.setText(count + "");
                                        }
                                    } else {
                                        // A negative count is reset to 0 so the posted event never
                                        // carries a value below zero; counts above 99 are posted
                                        // as they are.
                                        count = 0;
                                        tv_message_count.setVisibility(View.GONE);
                                    }
                                    UpdateMessageCount messageCount = new UpdateMessageCount();
                                    messageCount.count = count;
                                    // Other subscribers get the unread count through this
                                    // UpdateMessageCount event; it is posted only after an errno
                                    // "0" response with usable data.
                                    EventBus.getDefault().post(messageCount);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Runs on the main thread because it touches views; it reacts to login changes posted by other
     * screens, which the activity-result path does not cover.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfo(UpdateUserView updateUserView) {
        if (updateUserView != null) {
            updateUI();
            // The local menu links carry the uid and token, so they are built again for this user.
            getMyFronts();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the bus would keep calling into a
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handles results from the login screens started with startActivityForResult in onClick; any
     * other resultCode is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == LoginRegisterActivity.LOGIN_SUCCESS
                || resultCode == LoginRegisterActivity.QUIT_SUCCESS) {
            Log.d(TAG, "quit success.");
            // The repaint goes through MyHandler; the value 100 sent here must match the case
            // MyHandler checks.
            myHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Created in onCreate with the no-argument constructor, so it runs on the looper of the thread
     * that created it; it only reacts to what == 100 by calling updateUI.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    updateUI();
                    break;
                default:
                    break;
            }
        }
    }
}
