/*
 * Base screen for a goods detail page, where subclasses supply the goods id, the data loading, the
 * bottom bar and the first ("商品") page, and this class supplies the rest. onCreate fixes the call
 * order: views are looked up, subclass hooks build the bottom bar and the info fragment, then a
 * three-tab pager is built and click handlers are wired. After that the subclass sets the id and
 * loads data, and a share-info request is started. The share fields are filled by initShareInfo
 * and, for the logo, by the network response, and they are read only when a share option is tapped
 * in the bottom dialog.
 */
package com.zendevo.tqmp.acitity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.widget.view.NoScrollViewPager;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.gooddetails.GoodsCommentFragment;
import com.zendevo.tqmp.fragment.gooddetails.GoodsDetailFragment;
import com.zendevo.tqmp.model.adapter.ItemTitlePagerAdapter;
import com.zendevo.tqmp.wxapi.WXPayDelegate;
import com.gxz.PagerSlidingTabStrip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商品详情模板页
 */

public abstract class BaseGoodsDetailActivity extends BaseActivity {

    /*标题栏*/
    public PagerSlidingTabStrip psts_tabs;
    public TextView tv_title;
    /*Viewpager*/
    public NoScrollViewPager vp_content;
    /*viewpager的fragment 集合*/
    private List<Fragment> fragmentList = new ArrayList<>();

    public static final String GOOD_ID = "goods";
    protected Context context;

    /**
     * The three share fields are read when a share option is tapped; the logo can be written both
     * by initShareInfo and by the getShareInfo response, so whichever runs last wins.
     */
    protected String weixin_share_info;//微信分享的内容
    protected String weixin_share_logo;//微信分享的logo
    protected String weixin_share_title;//微信分享的标题

    /**
     * Only read in this class, inside showShare, where it is appended to the share link and passed
     * as the mini share id.
     */
    protected String goodID;//商品ID
    protected GoodsCommentFragment goodsCommentFragment;//评论
    protected GoodsDetailFragment goodsDetailFragment;//详情
    /**
     * Must be set by the subclass in initInfoFragment, because initFragment refuses to build the
     * pager without it.
     */
    protected Fragment goodsInfoFragment;//商品信息

    private ImageView iv_share;//分享

    /**
     * Tapping this view calls initData again, so it doubles as a retry button.
     */
    protected LinearLayout ll_empty;//无数据

    protected LinearLayout ll_back;//返回按钮

    protected LinearLayout ll_bottom;

    public int mCount = 1;

    /**
     * Created on the first share tap and reused afterwards.
     */
    protected Dialog shareDialog;//分享框

    /**
     * 返回id
     */
    public abstract String getID();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basegoodsdetail_activity);
        // Assigned before the click listeners are wired, since the share listener passes it to
        // WXPayDelegate.
        context = this;

        // initView must come first so the subclass hooks and listeners find non-null views, and
        // initInfoFragment must precede initFragment so goodsInfoFragment is already set.
        initView();
        initBottomView();
        initInfoFragment();
        initFragment();
        initClickListener();//初始化点击事件
        // initID runs before initData so the data load can rely on the id.
        initID();//初始化id
        initData();//初始化数据
        getShareInfo();//获取微信分享的信息
    }

    private void initView() {
        psts_tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_share= (ImageView) findViewById(R.id.iv_share);

        ll_bottom= (LinearLayout) findViewById(R.id.ll_bottom);
        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
    }
    /*初始化底部view*/
    public abstract void initBottomView();

   /**
     * 初始化点击事件
     */
    private void initClickListener() {
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When WeChat is not installed the tap does nothing and no dialog opens.
                if(WXPayDelegate.isWXAppInstalled(context)){
                    showShare();
                }
            }
        });
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }


    /*初始化界面信息*/
    public abstract void initInfoFragment();

    /**
     * 初始化ViewPager fragment
     */
    private void initFragment() {
        // Without the subclass fragment the pager gets no adapter and the tabs stay unbound; only
        // a toast shows.
        if (goodsInfoFragment == null) {
            ToolUtils.toast("首页fragment未初始化");
            return;
        }
        fragmentList.add(goodsInfoFragment);

        // The assignments inside add keep references to the detail and comment fragments in fields
        // that subclasses can reach.
        fragmentList.add(goodsDetailFragment = new GoodsDetailFragment());
        fragmentList.add(goodsCommentFragment = new GoodsCommentFragment());

        // The titles match the order of fragmentList: info, detail, comment.
        vp_content.setAdapter(new ItemTitlePagerAdapter(getSupportFragmentManager()
                , fragmentList
                , new String[]{"商品", "详情", "评价"}));
        // A limit of 3 pages on each side keeps all three fragments alive while switching tabs.
        vp_content.setOffscreenPageLimit(3);
        psts_tabs.setViewPager(vp_content);
    }

    public abstract void initData();//初始化数据

    public abstract void initID();


    /*************************************分享代码*****************************/

    /**
     * 获取分享的信息
     */
    private void getShareInfo() {
        // When offline no request is made, and the logo keeps whatever initShareInfo set.
        if (ToolUtils.isNetworkConnected()){
            Call<ResponseBody> getCall= HttpRequest.getRetrofit().getShareInfo();
            getCall.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response!=null&&response.body()!=null){
                        try {
                            JSONObject jsonObject=new JSONObject(response.body().string().toString());
                            Log.v("zdxshare","   分享信息 "+jsonObject.toString());
                            // Only errno "0" counts as success, and only the logo is taken from
                            // data; the share text and title stay as set by initShareInfo.
                            if (jsonObject.optString("errno").equals("0")){
                                JSONObject data=jsonObject.optJSONObject("data");
                                weixin_share_logo=data.optString("weixin_share_logo");
                            }
                        } catch (JSONException e) {
                        } catch (IOException e) {
                        }
                    }
                }
                // Network failures are ignored, which leaves the share fields unchanged.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }

    }
    /**
     * 显示分享选择框
     */
    private void showShare() {
        if (shareDialog==null){
            shareDialog=new Dialog(this,R.style.common_dialog);
        }
        // A second tap while the dialog is already showing is ignored.
        if (!shareDialog.isShowing()){
            // Each time the dialog opens, a new content view is inflated and the listeners are
            // bound to it again.
            View view= LayoutInflater.from(this).inflate(R.layout.sharedialoglayout,null);
            shareDialog.setContentView(view);
            shareDialog.show();

            View.OnClickListener listener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button falls through to default, so each of the three buttons
                    // ends with dismiss.
                    switch (v.getId()) {
                        case R.id.view_share_weixin:
                            // Each share call runs on its own new thread off the UI thread, and
                            // the dialog is dismissed right after the thread starts, without
                            // waiting for it.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    WXPayDelegate.weShare(context, weixin_share_logo, weixin_share_info, weixin_share_title
                                            ,"http://shop.example/wx.php/Good/detail?gid="+goodID,1);
                                }
                            }).start();

                            break;
                        case R.id.view_share_pengyou:
                            new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    // Unlike the plain share, this call also passes the goods id
                                    // as a separate string argument.
                                    WXPayDelegate.weMiniShare(context ,weixin_share_logo, weixin_share_info , weixin_share_title ,
                                            "http://shop.example/wx.php/Good/detail?gid="+goodID,String.valueOf(goodID));
                                }
                            }).start();
                            break;
                        default:
                            break;
                    }
                    shareDialog.dismiss();

                }
            };

            ViewGroup mViewWeixin =(ViewGroup) view.findViewById(R.id.view_share_weixin);
            ViewGroup mViewPengyou = ( ViewGroup) view.findViewById(R.id.view_share_pengyou);
            Button mBtnCancel = (Button) view.findViewById(R.id.share_cancel_btn);

            mViewWeixin.setOnClickListener(listener);
            mViewPengyou.setOnClickListener(listener);
            mBtnCancel.setOnClickListener(listener);



            // These settings make the dialog a full-width sheet at the bottom edge with no decor
            // padding; they are applied after show.
            Window window=shareDialog.getWindow();
            window.getDecorView().setPadding(0,0,0,0);
            WindowManager.LayoutParams params=window.getAttributes();
            params.width=WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity= Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    /*
    * 初始化微信分享的信息
    * */
    protected void initShareInfo(String info, String title, String img){
        // All three fields are overwritten, and the logo may still be replaced later by the
        // getShareInfo response.
        weixin_share_info=info;
        weixin_share_title=title;
        weixin_share_logo=img;
    }

}
