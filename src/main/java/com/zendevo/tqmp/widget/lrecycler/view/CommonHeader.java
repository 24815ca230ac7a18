/*
 * Builds the home page header: a picture carousel at the top and a vertical container that is
 * rebuilt, section by section, from an index model. setAppIndex empties the container and walks
 * the model's entries in order, picking an overloaded set method by each entry's runtime type;
 * each set inflates its own layout, loads images with Picasso, wires clicks to a web view or a
 * native screen, and appends the result. The carousel adapter and its click listener share one
 * banner list, which updateHeaderBanner clears and refills from a JSON reply. justAddCart sends a
 * one-unit add-to-cart request, guarded by a busy flag that is reset on every callback path. Every
 * constructor calls init first, so the container, banner and font exist before any other method
 * runs.
 */
package com.zendevo.tqmp.widget.lrecycler.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.PriceUtils;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.LoginRegisterActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.TimeLimitListActivity;
import com.zendevo.tqmp.fragment.ShopCarFragment;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.FreshGoodsDataModel;
import com.zendevo.tqmp.model.Goods;
import com.zendevo.tqmp.model.HeaderBannerModel;
import com.zendevo.tqmp.model.RecommendModel;
import com.zendevo.tqmp.model.SimpleGoodModel;
import com.zendevo.tqmp.model.TimeLimitGoodsModel;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.model.mainpage.AppIndexModel;
import com.zendevo.tqmp.model.mainpage.ChannelDataModel;
import com.zendevo.tqmp.model.mainpage.ChannelModel;
import com.zendevo.tqmp.model.mainpage.GoodAreaListModel;
import com.zendevo.tqmp.model.mainpage.GoodAreaModel;
import com.zendevo.tqmp.model.mainpage.HengxiangListModel;
import com.zendevo.tqmp.model.mainpage.IconModel;
import com.zendevo.tqmp.model.mainpage.MainStaticModel;
import com.zendevo.tqmp.model.mainpage.PinpaiModel;
import com.zendevo.tqmp.model.mainpage.QiangGouModel;
import com.zendevo.tqmp.model.mainpage.SigeModel;
import com.zendevo.tqmp.model.mainpage.WugeModel;
import com.zendevo.tqmp.widget.MainSnapUpCountDownTimerView;
import com.zendevo.tqmp.widget.lrecycler.CustomLinearLayoutManager;
import com.zendevo.tqmp.widget.lrecycler.CustomRecylerView;
import com.sivin.Banner;
import com.sivin.BannerAdapter;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommonHeader extends RelativeLayout {
    private static final String TAG = "CommonHeader";

    /**
     * 图片轮播组件
     */
    private Banner bannerView;
    /**
     * Built in init over headerBannerModelList, so the carousel shows whatever that list holds
     * when notifiDataHasChanged is called.
     */
    private BannerAdapter bannerAdapter;
    /**
     * The same instance is handed to the banner adapter and read by the click listener, so it must
     * be changed in place (clear and add), never reassigned, or the carousel and click positions
     * would stop matching.
     */
    private List<HeaderBannerModel> headerBannerModelList = new ArrayList<>();
    /**
     * Becomes true only when a successful banner reply is applied with fromServer set; it is never
     * reset here, so cached data loaded afterwards leaves it true.
     */
    public boolean hasTopBanner = false;

    /**
     * 首页各模块的容器
     */
    private LinearLayout app_index;
    /**
     * Title font loaded once in init and applied to the section headings of the channel and
     * flash-sale blocks.
     */
    private Typeface fontFace;

    /**
     * Holds the last model passed to setAppIndex; the sections are built from the argument during
     * that call, not read back from this field later.
     */
    private AppIndexModel appIndexModel;
    /**
     * Constructor context, used for Picasso loads and for starting activities from click handlers.
     */
    private Context context;

    /**
     * Built on the application context; used only to cache the raw banner JSON from the server.
     */
    private ZendevoPreferences zendevoPreferences;

    /**
     * Each of the three constructors calls init, so the header is fully built whether it is
     * created in code or inflated from XML.
     */
    public CommonHeader(Context context) {
        super(context);
        init(context);
    }

    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public void init(Context context) {
        this.context = context;
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        // Inflates the header layout straight into this view, so the findViewById calls below
        // search the inflated children.
        inflate(context, R.layout.main_header_layout, this);


        app_index = (LinearLayout) findViewById(R.id.app_index);
        LinearLayoutManager linearLayouManager = new LinearLayoutManager(getContext());
        linearLayouManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 横向布局
        // Forces full width and content-driven height on the header itself.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        bannerView = (Banner) findViewById(R.id.id_banner);
        // The adapter reads headerBannerModelList directly, so any later clear and add there shows
        // up once the banner is notified.
        bannerAdapter = new BannerAdapter<HeaderBannerModel>(headerBannerModelList) {
            @Override
            protected void bindTips(TextView tv, HeaderBannerModel homeAdvert) {

            }

            @Override
            public void bindImage(ImageView imageView, HeaderBannerModel url) {
                // Loads the model's img URL into the carousel slot; tip text is left unset by the
                // empty bindTips above.
                Picasso.with(getContext()).load(url.img).into(imageView);
            }
        };
        bannerView.setBannerAdapter(bannerAdapter);
        bannerView.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes the shared list, which is the list the adapter draws from, so
                // the clicked slide and its link match.
                Log.d(TAG,
                        "Go to link " + headerBannerModelList.get(position).link);
                WebviewDelegate.startWebViewActivty(context, headerBannerModelList.get(position).link,
                        null);
            }
        });

        // Loaded from the app's assets; the null check below only logs and does not change how the
        // font is used.
        fontFace = Typeface.createFromAsset(context.getAssets(), "fonts/TQTITLE.ttf");
        if (fontFace != null) {
            Log.d(TAG, "create font face success");
        }

    }


    /**
     * app/index出参
     */
    public void setAppIndex(AppIndexModel indexModel) {
        // Rebuilds from scratch on every call: removeAllViews below drops earlier sections, so
        // calling twice does not duplicate blocks.
        this.appIndexModel = indexModel;
        //清除所有
        app_index.removeAllViews();

        // Sections appear in the order of allData, which must not be null. Each check is a
        // separate if, and the cast picks which set overload runs, so an entry whose type matches
        // none of them is skipped.
        for (Object model : appIndexModel.allData) {
            if (model instanceof AppIndexModel.MainStaticModelList) {
                AppIndexModel.MainStaticModelList list = (AppIndexModel.MainStaticModelList) model;
                // Exactly three entries are required because that set reads indices 0, 1 and 2; a
                // list of two or four is skipped with no view.
                if (list.mainStaticModelList.size() == 3) {
                    set(list);
                }
            }
            if (model instanceof AppIndexModel.IconMoelList) {
                AppIndexModel.IconMoelList list = (AppIndexModel.IconMoelList) model;
                // Empty icon lists are skipped so no empty grid is added.
                if (list.iconListModelList.size() > 0) {
                    set(list);
                }
            }
            if (model instanceof ChannelModel) {
                ChannelModel list = (ChannelModel) model;
                // Skipped when the channel list is null or empty, which would leave the flipper
                // with no pages.
                if (list.getList() != null && list.getList().size() != 0) {
                    set(list);
                }

            }
            // No emptiness check here; the goods list goes straight into an adapter.
            if (model instanceof QiangGouModel) {
                QiangGouModel qiangou = (QiangGouModel) model;
                set(qiangou);

            }
            // No guard at this level; the SigeModel overload checks for null and checkShow itself.
            if (model instanceof SigeModel) {
                SigeModel sige = (SigeModel) model;
                set(sige);

            }
            if (model instanceof FreshGoodsDataModel) {
                FreshGoodsDataModel freshGoodsDataModel = (FreshGoodsDataModel) model;
                // Fresh-goods block is built only when it has at least one good.
                if (freshGoodsDataModel.getGoods() != null && freshGoodsDataModel.getGoods().size() != 0) {
                    set(freshGoodsDataModel);
                }

            }
            // Built as is; each of the five slots is checked for null inside the set method.
            if (model instanceof WugeModel) {
                WugeModel list = (WugeModel) model;
                set(list);
            }
            if (model instanceof GoodAreaListModel) {
                GoodAreaListModel list = (GoodAreaListModel) model;
                // An area list that is null or empty gives no block.
                if (list.goodAreaModelList != null && list.goodAreaModelList.size() != 0) {
                    set(list);
                }

            }
            if (model instanceof PinpaiModel) {
                PinpaiModel list = (PinpaiModel) model;
                // Brand grid is added only when its list has entries.
                if (list.list != null && list.list.size() != 0) {
                    set(list);
                }
            }
            // Built without a check; the goods list goes straight to the adapter.
            if (model instanceof RecommendModel) {
                RecommendModel list = (RecommendModel) model;
                set(list);
            }
            if (model instanceof IconModel) {
                IconModel list = (IconModel) model;
                // A lone IconModel becomes a full-width single banner, but only when it has a
                // non-empty image URL.
                if (!TextUtils.isEmpty(list.image)) {
                    set(list);
                }
            }
            if (model instanceof HengxiangListModel) {
                HengxiangListModel list = (HengxiangListModel) model;
                // Horizontal-list block is added only when its list is non-empty.
                if (list.list != null && list.list.size() != 0) {
                    set(list);
                }
            }
        }
    }


    /**
     * 三个图片的
     */
    private void set(AppIndexModel.MainStaticModelList list) {

        // Callers guarantee exactly three entries; the three image and text slots are filled index
        // by index.
        List<MainStaticModel> mainStaticModelList = list.mainStaticModelList;
        // Inflated without a parent and appended to app_index at the end, in the same way as every
        // other section.
        LinearLayout mallinfoview = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.app_index_statics, null);
        Picasso.with(context).load(mainStaticModelList.get(0).image).into(
                (ImageView) mallinfoview.findViewById(R.id.iv_static_1));
        Picasso.with(context).load(mainStaticModelList.get(1).image).into(
                (ImageView) mallinfoview.findViewById(R.id.iv_static_2));
        Picasso.with(context).load(mainStaticModelList.get(2).image).into(
                (ImageView) mallinfoview.findViewById(R.id.iv_static_3));
        ((TextView) mallinfoview.findViewById(R.id.tv_static_1)).setText(mainStaticModelList.get(0).name);
        ((TextView) mallinfoview.findViewById(R.id.tv_static_2)).setText(mainStaticModelList.get(1).name);
        ((TextView) mallinfoview.findViewById(R.id.tv_static_3)).setText(mainStaticModelList.get(2).name);

        // Appended after any sections built earlier in the same setAppIndex pass, which keeps the
        // allData order.
        app_index.addView(mallinfoview);
    }

    /**
     * 四个图标
     */
    private void set(AppIndexModel.IconMoelList list) {

        List<IconModel> iconListModelList = list.iconListModelList;
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_icon, null);
        CustomRecylerView rv_plate = (CustomRecylerView) view.findViewById(R.id.CustomRecylerView);
        // Uses the value 4 and turns scrolling off, so the grid does not scroll on its own; the
        // same setup recurs in later sections with 2 or 1.
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext(), 4);
        customLinearLayoutManager.setScrollEnabled(false);
        rv_plate.setLayoutManager(customLinearLayoutManager);
        // The adapter binds the model's list directly; items are taken from it by position.
        final List<IconModel> plateAdModelList = iconListModelList;
        CommonAdapter plateAdapter = new CommonAdapter<IconModel>(context, R.layout.app_index_icon_item,
                plateAdModelList) {
            @Override
            protected void convert(ViewHolder viewHolder, final IconModel iconModel, int position) {
                // Logs every bind at verbose level with its adapter position.
                Log.v("zdxdddddd", "   position" + position);
                ((TextView) viewHolder.getView(R.id.tv_icon_name)).setText(iconModel.name);
                Picasso
                        .with(getContext()).load(iconModel.image).into(((ImageView) viewHolder.getView(R.id.iv_icon)));
                // Clicks go on the icon image only, not the whole row.
                viewHolder.getView(R.id.iv_icon).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果是需要登陆的，先去判断一下是否是登陆
                        if ((iconModel.name.equals("邀请有礼") || iconModel.name.equals("每日签到")) &&
                                !CheckLogin.hasLogin()) {
                            // The two named entries need a session; with no login the user is sent
                            // to the login screen and the link is not opened afterwards.
                            Intent intent = new Intent(getContext(), LoginRegisterActivity.class);
                            context.startActivity(intent);
                        } else {
                            // Every other icon, and the two named ones once logged in, opens its
                            // link in the web view screen.
                            WebviewDelegate.startWebViewActivty(context, iconModel.link,
                                    null);
                        }
                    }
                });
            }
        };
        // No headers or footers are added to the wrapper, so its positions are the same as the
        // inner adapter's.
        HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
        rv_plate.setAdapter(header_plate);
        // Refreshes the wrapper right after it is attached, so the grid draws its items straight
        // away.
        header_plate.notifyDataSetChanged();
        app_index.addView(view);
    }

    /**
     * 资讯
     */
    private void set(ChannelModel tuodanModel) {

        LinearLayout toutiaoinfoview = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.app_index_channel, null);
        TextView textView1 = ((TextView) toutiaoinfoview.findViewById(R.id.textView1));
        // The three heading views all get the asset font; if the font is null the default typeface
        // stays.
        textView1.setTypeface(fontFace);
        TextView textView2 = ((TextView) toutiaoinfoview.findViewById(R.id.textView2));
        textView2.setTypeface(fontFace);
        TextView textView3 = ((TextView) toutiaoinfoview.findViewById(R.id.textView3));
        textView3.setTypeface(fontFace);
        View layout_channel = toutiaoinfoview.findViewById(R.id.layout_channel);
        // Tapping the block outside a headline opens a fixed article list page in the web view.
        layout_channel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                WebviewDelegate.startWebViewActivty(getContext(), "http://mall.example/wx.php/Article/lists?type=2", null);
            }
        });

        // Gets one page per channel item, added in list order.
        ViewFlipper viewFlipper = (ViewFlipper) toutiaoinfoview.findViewById(R.id.view_flipper);
        for (final ChannelDataModel channelDataModel : tuodanModel.getList()) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                    R.layout.app_index_channel_flipper_content, null);
            TextView tv_hot = (TextView) view.findViewById(R.id.tv_hot);
            // Hot label and headline text come from the item; only the headline view is clickable.
            tv_hot.setText(channelDataModel.getAddHot());
            TextView textView = (TextView) view.findViewById(R.id.tv_warning_content);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = channelDataModel.getLink();
                    // Appends the source marker only once: "a?b=1" becomes "a?b=1&from=android",
                    // "a" becomes "a?from=android", and a link that already has it is left as is.
                    // The link must not be null.
                    if (!url.contains("from=android")) {
                        url = url + (url.contains("?") ? "&" : "?") + "from=android";
                    }
                    WebviewDelegate.startWebViewActivty(getContext(), url, null);
                }
            });
            textView.setText(channelDataModel.getAddTitle());
            viewFlipper.addView(view);
        }
        app_index.addView(toutiaoinfoview);
    }

    /**
     * 抢购区域
     */
    private void set(final QiangGouModel qianggouModel) {
        // The whole flash-sale block opens the time-limited list screen, like each item click
        // below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_timelimit, null);
        TextView textView1 = ((TextView) view.findViewById(R.id.textView1));
        textView1.setTypeface(fontFace);
        TextView textView2 = ((TextView) view.findViewById(R.id.textView2));
        textView2.setTypeface(fontFace);
        TextView textView3 = ((TextView) view.findViewById(R.id.textView3));
        textView3.setTypeface(fontFace);
        // 点击事件
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TimeLimitListActivity.class));
            }
        });

        //倒计时
        int status = qianggouModel.status; //活动的状态：1：距活动结束； 2：已结束； 其他：距活动开始
        long startTime = qianggouModel.start_time;  //开始时间的时间戳
        long endTime = qianggouModel.end_time;  //结束时间的时间戳
        // The server's current time is used rather than the device clock, so a wrong device clock
        // does not skew the countdown.
        long nowTime = qianggouModel.time;
        long timeStamp = 0;
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        if (status == 1) {//距活动结束
            //显示倒计时秒杀计时
            timeStamp = endTime - nowTime;
            tv_status.setText("距离活动结束");
        } else if (status == 2) {//已结束
            timeStamp = 0;
            tv_status.setText("已结束");
        } else {//距活动开始
            timeStamp = startTime - nowTime; //需要减服务器当前时间计算
            tv_status.setText("距离活动开始");
        }

        // The timer is started only for a positive gap; a finished or already-passed event leaves
        // the timer view as inflated.
        if (timeStamp > 0) {

            // Treated as seconds and narrowed to int. Example: 3725 gives s = 62 and h = 1, then
            // showS = 3725 % 60 = 5 and showM = 62 % 60 = 2, so the timer starts at 1:02:05. Hours
            // are not wrapped at 24.
            int timeSpan = (int) timeStamp;
            int s = timeSpan / 60;
            int h = s / 60;
            int showS = timeSpan % 60;
            int showM = s % 60;

            MainSnapUpCountDownTimerView qiangouDownTimerView = (MainSnapUpCountDownTimerView) view.findViewById(R.id.SnapUpCountDownTimerView);
            qiangouDownTimerView.setTime(h, showM, showS);
            qiangouDownTimerView.start();
        }
        TextView tv_changci = (TextView) view.findViewById(R.id.tv_changci);
        Calendar calendar = Calendar.getInstance();
        // start_time is in seconds, so it is scaled to milliseconds; the hour is read in the
        // device's default time zone, e.g. a start at 20:00 local shows the hour 20.
        calendar.setTimeInMillis(startTime * 1000); //开始时间的时间戳通过这里获取几点场
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        tv_changci.setText(hour + "点场");

        RecyclerView rv_plate = (RecyclerView) view.findViewById(R.id.fresh_items);
        LinearLayoutManager linearLayouManager = new LinearLayoutManager(getContext());
        linearLayouManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置 recyclerview 布局方式为横向布局
        rv_plate.setLayoutManager(linearLayouManager);
        // The adapter binds this list directly; its items must carry numeric price strings.
        final List<TimeLimitGoodsModel> plateAdModelList = qianggouModel.getGoods();
        CommonAdapter plateAdapter = new CommonAdapter<TimeLimitGoodsModel>(context,
                R.layout.app_index_timelimit_item,
                plateAdModelList) {
            @Override
            protected void convert(ViewHolder viewHolder, TimeLimitGoodsModel freshGoodsModel, int position) {
                String freshPrice = String.format("%.2f", Float.valueOf(freshGoodsModel
                        .getPrice()) / 100.0F);

                // PriceUtils fills the price layout from the raw price string.
                PriceUtils.formatPrice(viewHolder.getView(R.id.layout_price), freshGoodsModel.getPrice());
                TextView marketPriceTextView = (TextView) viewHolder.getView(R.id.marketPrice);
                // A market price of exactly "0" hides the struck-through line; any other value
                // must parse as a number, e.g. "2590" becomes "¥25.90".
                if (!TextUtils.equals(freshGoodsModel.getMarketPrice(), "0")) {
                    String marketPrice = String.format("%.2f", Float.valueOf(freshGoodsModel.getMarketPrice()) / 100.0F);
                    marketPriceTextView.setText("¥" + marketPrice);
                } else {
                    // INVISIBLE rather than GONE, so the hidden view keeps its space.
                    marketPriceTextView.setVisibility(View.INVISIBLE);
                }
                // Applied on every bind, including to hidden views, so a recycled row always shows
                // the strike-through.
                marketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

                Picasso.with(getContext()).load(freshGoodsModel.getImageList()).into((ImageView) viewHolder.getView(R
                        .id.goodImg));
            }
        };
        HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
        rv_plate.setAdapter(header_plate);
        //打开限时抢购列表
        plateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                context.startActivity(new Intent(context, TimeLimitListActivity.class));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        header_plate.notifyDataSetChanged();
        app_index.addView(view);
    }

    /**
     * 时令鲜果
     */
    private void set(final FreshGoodsDataModel freshGoodsDataModel) {
        LinearLayout freshGoodsinfoview = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.app_index_freshgoods, null);

        ImageView titleImage = ((ImageView) freshGoodsinfoview.findViewById(R.id.tv_name));
        // The title is an image, fit and centered inside its view.
        Picasso.with(getContext()).load(freshGoodsDataModel.getTitle_img()).fit().centerInside().into(titleImage);
        RecyclerView rv_plate = (RecyclerView) freshGoodsinfoview.findViewById(R.id.fresh_items);
        LinearLayoutManager linearLayouManager = new LinearLayoutManager(getContext());
        linearLayouManager.setOrientation(LinearLayoutManager.HORIZONTAL);// 设置 recyclerview 布局方式为横向布局
        rv_plate.setLayoutManager(linearLayouManager);
        // Shared by the adapter and the click listener, so the clicked position maps to the same
        // good.
        final List<SimpleGoodModel> plateAdModelList = freshGoodsDataModel.getGoods();
        CommonAdapter plateAdapter = new CommonAdapter<SimpleGoodModel>(context,
                R.layout.app_index_freshgood_item,
                plateAdModelList) {
            @Override
            protected void convert(ViewHolder viewHolder, SimpleGoodModel freshGoodsModel, int position) {

                ((TextView) viewHolder.getView(R.id.itemName)).setText(freshGoodsModel.getName());
                String freshPrice = String.format("%.2f", Float.valueOf(freshGoodsModel
                        .getPrice()) / 100.0F);

                // Same price binding as the flash-sale rows; the market-price rule below is also
                // the same, "0" hides and anything else must be numeric.
                PriceUtils.formatPrice(viewHolder.getView(R.id.layout_price), freshGoodsModel.getPrice());

                TextView marketPriceTextView = (TextView) viewHolder.getView(R.id.marketPrice);
                if (!TextUtils.equals(freshGoodsModel.getMarketPrice(), "0")) {
                    String marketPrice = String.format("%.2f", Float.valueOf(freshGoodsModel.getMarketPrice()) / 100.0F);
                    marketPriceTextView.setText("¥" + marketPrice);
                } else {
                    marketPriceTextView.setVisibility(View.INVISIBLE);
                }
                marketPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

                Picasso.with(getContext()).load(freshGoodsModel.getImageList()).into((ImageView) viewHolder.getView(R
                        .id.goodImg));
            }
        };
        HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
        rv_plate.setAdapter(header_plate);
        //打开详情
        plateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The wrapper has no headers, so the adapter position indexes getGoods() directly.
                SimpleGoodModel goodsModel = freshGoodsDataModel.getGoods().get(position);
                Intent intent = new Intent(context, NormalGoodsDetailActivity.class);
                // The detail screen gets the good's id under the "goods" key; the other goods
                // lists below use the same key.
                intent.putExtra("goods", goodsModel.getId());
                context.startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        header_plate.notifyDataSetChanged();
        app_index.addView(freshGoodsinfoview);
    }

    private void set(final WugeModel wugeModel) {
        // Up to five slots; each one is filled and made clickable only when its model is present.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_wuge, null);
        ImageView titleImage = ((ImageView) view.findViewById(R.id.tv_name));
        Picasso.with(getContext()).load(wugeModel.title_img).fit().centerInside().into(titleImage);
        //1
        if (wugeModel.s1 != null) {
            Picasso.with(getContext()).load(wugeModel.s1.image).into(((ImageView) view
                    .findViewById(R.id.iv_place1)));
            view.findViewById(R.id.iv_place1).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewDelegate.startWebViewActivty(getContext(), wugeModel.s1.link,
                            null);
                }
            });
        }
        //2
        if (wugeModel.s2 != null) {
            Picasso.with(getContext()).load(wugeModel.s2.image).into(((ImageView) view
                    .findViewById(R.id.iv_place2)));
            view.findViewById(R.id.iv_place2).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewDelegate.startWebViewActivty(getContext(), wugeModel.s2.link,
                            null);
                }
            });
        }

        //3
        if (wugeModel.s3 != null) {
            Picasso.with(getContext()).load(wugeModel.s3.image).into(((ImageView) view
                    .findViewById(R.id.iv_place3)));
            view.findViewById(R.id.iv_place3).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewDelegate.startWebViewActivty(getContext(), wugeModel.s3.link,
                            null);
                }
            });
        }

        //4
        if (wugeModel.s4 != null) {
            Picasso.with(getContext()).load(wugeModel.s4.image).into(((ImageView) view
                    .findViewById(R.id.iv_place4)));
            view.findViewById(R.id.iv_place4).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewDelegate.startWebViewActivty(getContext(), wugeModel.s4.link,
                            null);
                }
            });
        }
        //5
        if (wugeModel.s5 != null) {
            Picasso.with(getContext()).load(wugeModel.s5.image).into(((ImageView) view
                    .findViewById(R.id.iv_place5)));
            view.findViewById(R.id.iv_place5).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebviewDelegate.startWebViewActivty(getContext(), wugeModel.s5.link,
                            null);
                }
            });
        }
        app_index.addView(view);
    }

    private void set(GoodAreaListModel goodAreaListModel) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_goodspecial, null);
        ImageView titleImage = ((ImageView) view.findViewById(R.id.tv_name));
        // One title image for the whole block, then one sub-block per area inside ll_list.
        Picasso.with(getContext()).load(goodAreaListModel.title_img).fit().centerInside().into(titleImage);
        LinearLayout ll_list = (LinearLayout) view.findViewById(R.id.ll_list);

        // Each pass inflates and fills one area, appended in list order; the area list is known to
        // be non-empty here.
        for (int j = 0; j < goodAreaListModel.goodAreaModelList.size(); j++) {
            View areaView = LayoutInflater.from(getContext()).inflate(R.layout.app_index_goodspecial_list, null);
            GoodAreaModel goodAreaModel = goodAreaListModel.goodAreaModelList.get(j);
            ImageView areaImage = ((ImageView) areaView.findViewById(R.id.iv_icon));
            // Full screen width with content height; with adjustViewBounds the height follows the
            // image's aspect ratio once it loads.
            areaImage.setLayoutParams(new LinearLayout.LayoutParams(ToolUtils.getScreenWidth(), LayoutParams
                    .WRAP_CONTENT));
            areaImage.setAdjustViewBounds(true); //调整View的大小以保持图像的长宽比
            Picasso.with(getContext()).load(goodAreaModel.image).into(areaImage);
            CustomRecylerView rv_plate = (CustomRecylerView) areaView.findViewById(R.id.CustomRecylerView);
            // Two per row is implied by the 2 passed here, and scrolling is off as in the other
            // grids.
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext(), 2);
            customLinearLayoutManager.setScrollEnabled(false);
            rv_plate.setLayoutManager(customLinearLayoutManager);
            // Declared inside the loop, so each click listener captures its own area's goods and
            // not the last area's.
            final List<Goods> plateAdModelList = goodAreaModel.goods;
            CommonAdapter plateAdapter = new CommonAdapter<Goods>(context,
                    R.layout.app_index_goodspecial_list_item, plateAdModelList) {
                @Override
                protected void convert(ViewHolder viewHolder, final Goods iconModel, int position) {
                    ((TextView) viewHolder.getView(R.id.tv_name)).setText(iconModel.name);
                    // Binds originPrice, not a sale price, and always hides the market price.
                    PriceUtils.formatPrice(viewHolder.getView(R.id.layout_price), iconModel.originPrice);
                    Picasso
                            .with(getContext()).load(iconModel.imgList).into(((ImageView) viewHolder.getView(R.id
                            .iv_img)));

                    TextView marketPriceTextView = (TextView) viewHolder.getView(R.id.marketPrice);
                    marketPriceTextView.setVisibility(View.INVISIBLE);
                }
            };
            plateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    Intent intent = new Intent(context, NormalGoodsDetailActivity.class);
                    // position indexes this area's list; the wrapper adds no headers.
                    intent.putExtra("goods", (plateAdModelList.get(position)).id);
                    context.startActivity(intent);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
            rv_plate.setAdapter(header_plate);
            header_plate.notifyDataSetChanged();
            // Added to the area container, which joins app_index only after the loop.
            ll_list.addView(areaView);
            //处理下一个ITEM
        }
        app_index.addView(view);
    }

    private void set(final IconModel dantiaoModel) {
        // A single clickable banner that opens the model's link; callers ensure the image URL is
        // not empty.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_dantiaoad, null);
        Picasso.with(getContext()).load(dantiaoModel.image).into(((ImageView) view.findViewById(R.id.iv_single_banner)));
        view.findViewById(R.id.iv_single_banner).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                WebviewDelegate.startWebViewActivty(getContext(), dantiaoModel.link,
                        null);
            }
        });
        app_index.addView(view);
    }

    /**
     * 品牌专栏
     */
    private void set(final HengxiangListModel newsSpecialModel) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_newsspecial, null);
        ImageView titleImage = ((ImageView) view.findViewById(R.id.tv_name));
        CustomRecylerView rv_plate = (CustomRecylerView) view.findViewById(R.id.CustomRecylerView);
        // Uses the value 1 with scrolling off; each row shows an image, a name and a secondary
        // name.
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext(), 1);
        customLinearLayoutManager.setScrollEnabled(false);
        rv_plate.setLayoutManager(customLinearLayoutManager);
        final List<IconModel> plateAdModelList = newsSpecialModel.list;
        CommonAdapter plateAdapter = new CommonAdapter<IconModel>(context, R.layout.app_index_newsspecial_item,
                plateAdModelList) {
            @Override
            protected void convert(ViewHolder viewHolder, IconModel iconModel, int position) {
                Picasso
                        .with(getContext()).load(iconModel.image).into(((ImageView) viewHolder.getView(R.id.iv_icon)));
                ((TextView) viewHolder.getView(R.id.tv_name)).setText(iconModel.name);
                ((TextView) viewHolder.getView(R.id.tv_sec_name)).setText(iconModel.sec_name);
            }
        };
        plateAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The wrapper adds no headers, so position indexes the captured list and its link
                // opens in the web view.
                WebviewDelegate.startWebViewActivty(context, plateAdModelList.get(position).link,null);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
        rv_plate.setAdapter(header_plate);
        header_plate.notifyDataSetChanged();
        app_index.addView(view);
    }

    /**
     * 品牌强
     */
    private void set(final PinpaiModel pinpaiModel) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_pinpaiqiang, null);
        ImageView titleImage = ((ImageView) view.findViewById(R.id.tv_name));
        // Title image, then a grid built with the value 4 whose items are images only.
        Picasso.with(getContext()).load(pinpaiModel.title_img).fit().centerInside().into(titleImage);
        CustomRecylerView rv_plate = (CustomRecylerView) view.findViewById(R.id.CustomRecylerView);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext(), 4);
        customLinearLayoutManager.setScrollEnabled(false);
        rv_plate.setLayoutManager(customLinearLayoutManager);
        final List<IconModel> plateAdModelList = pinpaiModel.list;
        CommonAdapter plateAdapter = new CommonAdapter<IconModel>(context, R.layout.app_index_pinpaiqiang_item,
                plateAdModelList) {
            @Override
            protected void convert(ViewHolder viewHolder, final IconModel iconModel, int position) {
                Picasso
                        .with(getContext()).load(iconModel.image).into(((ImageView) viewHolder.getView(R.id.iv_icon)));
                viewHolder.getView(R.id.iv_icon).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty links and a bare "/" do nothing. Links containing "seller" go
                        // through startWebJump; all others open in the web view screen.
                        if (!TextUtils.isEmpty(iconModel.link) && !iconModel.link.equals("/")) {
                            if (iconModel.link.contains("seller")) {
                                WebviewDelegate.startWebJump(context, iconModel.link, null);
                            } else {
                                WebviewDelegate.startWebViewActivty(context, iconModel.link, null);
                            }
                        }
                    }
                });
            }
        };
        HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
        rv_plate.setAdapter(header_plate);
        header_plate.notifyDataSetChanged();
        app_index.addView(view);
    }

    /**
     * 猜你喜欢
     */
    private void set(final RecommendModel recommendModel) {
        // Reuses the 2x2 section layout, filled here with goods cards in a grid built with the
        // value 2.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_sige, null);
        ImageView titleImage = ((ImageView) view.findViewById(R.id.tv_name));
        Picasso.with(getContext()).load(recommendModel.getTitle_img()).fit().centerInside().into(titleImage);
        CustomRecylerView rv_plate = (CustomRecylerView) view.findViewById(R.id.CustomRecylerView);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext(), 2);
        customLinearLayoutManager.setScrollEnabled(false);
        rv_plate.setLayoutManager(customLinearLayoutManager);
        final List<Goods> goods = recommendModel.getGoods();
        CommonAdapter plateAdapter = new CommonAdapter<Goods>(context, R.layout.app_index_recommend_item, goods) {
            @Override
            protected void convert(ViewHolder viewHolder, final Goods goodModel, int position) {
                ((TextView) viewHolder.getView(R.id.tv_name)).setText(goodModel.name);
                String freshPrice = String.format("%.2f", Float.valueOf(goodModel
                        .price) / 100.0F);
                // Shows the price field; the market price view is always hidden for these cards.
                PriceUtils.formatPrice(viewHolder.getView(R.id.layout_price), goodModel.price);

                Picasso
                        .with(context).load(goodModel.imgList).into(((ImageView) viewHolder.getView(R.id.iv_img)));
                TextView marketPriceTextView = (TextView) viewHolder.getView(R.id.marketPrice);
                String marketPrice = String.format("%.2f", Float.valueOf(goodModel.marketPrice) / 100.0F);
                marketPriceTextView.setVisibility(View.INVISIBLE);

                // Only the image is clickable; it opens the product detail with the good's id
                // under "goods".
                viewHolder.getView(R.id.iv_img).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), NormalGoodsDetailActivity.class);
                        intent.putExtra("goods", goodModel.id);
                        getContext().startActivity(intent);
                    }
                });
            }
        };
        HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
        rv_plate.setAdapter(header_plate);
        header_plate.notifyDataSetChanged();
        app_index.addView(view);
    }

    /**
     * 2*2位置
     */
    private void set(final SigeModel sigeModel) {
        // Nothing is added when the model is null or checkShow returns false, so this overload is
        // safe to call without a guard.
        if (sigeModel != null && sigeModel.checkShow()) {

            View view = LayoutInflater.from(getContext()).inflate(R.layout.app_index_sige, null);
            ImageView titleImage = ((ImageView) view.findViewById(R.id.tv_name));
            Picasso.with(getContext()).load(sigeModel.title_img).fit().centerInside().into(titleImage);
            CustomRecylerView rv_plate = (CustomRecylerView) view.findViewById(R.id.CustomRecylerView);
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext(), 2);
            customLinearLayoutManager.setScrollEnabled(false);
            rv_plate.setLayoutManager(customLinearLayoutManager);
            // Collects only the non-null slots, in order, so gaps close up: with s2 null the grid
            // shows s1, s3, s4 in its first three cells.
            final List<IconModel> iconModels = new ArrayList();
            if (sigeModel.s1 != null)
                iconModels.add(sigeModel.s1);
            if (sigeModel.s2 != null)
                iconModels.add(sigeModel.s2);
            if (sigeModel.s3 != null)
                iconModels.add(sigeModel.s3);
            if (sigeModel.s4 != null)
                iconModels.add(sigeModel.s4);
            CommonAdapter plateAdapter = new CommonAdapter<IconModel>(context, R.layout.app_index_pinpaiqiang_item,
                    iconModels) {
                @Override
                protected void convert(ViewHolder viewHolder, final IconModel iconModel, int position) {
                    // Each cell is half the screen wide and a third of the screen high, e.g. a
                    // 1080 px screen gives 540 by 360.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUtils.getScreenWidth() /
                            2, ToolUtils.getScreenWidth() * 1 / 3);
                    viewHolder.getView(R.id.iv_icon).setLayoutParams(layoutParams);
                    Picasso
                            .with(getContext()).load(iconModel.image).into(((ImageView) viewHolder.getView(R.id.iv_icon)));
                    viewHolder.getView(R.id.iv_icon).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Every present slot opens its own link in the web view.
                            WebviewDelegate.startWebViewActivty(context, iconModel.link, null);
                        }
                    });
                }
            };
            HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper(plateAdapter);
            rv_plate.setAdapter(header_plate);
            header_plate.notifyDataSetChanged();
            app_index.addView(view);
        }
    }

    /**
     * 更新顶部轮播图
     */
    public void updateHeaderBanner(JSONObject jsonObject, boolean fromServer) {

        try {
            // Only errno "0" counts as success; any other value, or none, takes the error branch.
            if (jsonObject.optString("errno").equals("0")) {

                // Cleared before the data check, so a success reply without "data" empties the
                // carousel.
                headerBannerModelList.clear();
                if (jsonObject.has("data")) {

                    if (fromServer) {
                        // Only replies from the network are cached and flagged; replaying the
                        // cached JSON with fromServer false does not write it again.
                        hasTopBanner = true;
                        zendevoPreferences.setMainTopBanner(jsonObject.toString());
                    }
                    // The data value is read as a string and parsed again as an array; each
                    // element must be a JSON object to build a model.
                    JSONArray banners = new JSONArray(jsonObject.getString("data"));
                    if (banners != null && banners.length() > 0) {
                        for (int index = 0; index < banners.length(); index++) {
                            headerBannerModelList.add(new HeaderBannerModel((JSONObject) banners.get(index)));
                        }
                    }
                }
                // Notified on every successful reply, including an empty one, so the carousel
                // always reflects the refilled list.
                bannerView.notifiDataHasChanged();
            } else {
                // A failed reply shows the server's error text, but only when it is present and
                // not empty; otherwise it fails silently.
                if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                    ToolUtils.toast(jsonObject.getString("errdesc"));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed; items added before the failure stay in the list and
            // the banner is not notified.
            e.printStackTrace();
        }
    }


    /**
     * Guard against overlapping add-to-cart requests; set before the call is queued and cleared on
     * every callback path.
     */
    boolean isJustBusy = false;

    /**
     * 加入购物车，数量为1
     */
    public void justAddCart(String goodsId) {

        // A second tap while a request is in flight is dropped with no feedback.
        if (isJustBusy)
            return;

        // An empty or null id returns before the busy flag is touched.
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }

        // With no network a toast is shown and the flag stays clear, so the user can try again.
        if (ToolUtils.isNetworkConnected()) {
            isJustBusy = true;
        } else {
            ToolUtils.toastNetError();
            isJustBusy = false;
            return;
        }

        // Always asks for a quantity of "1" and passes the current token and user id from
        // ToolUtils.
        Call<ResponseBody> call = HttpRequest.getRetrofit().getAddCart(goodsId, "1", ToolUtils.getToken(), ToolUtils
                .getUid());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response != null && response.body() != null) {
                    try {
                        // Posted before the reply is parsed, so listeners refresh the cart count
                        // whether or not the add succeeded.
                        EventBus.getDefault().post(new ShopCarFragment.UpdateShopCartCountEvent());
                        JSONObject jsonObject = new JSONObject(response.body().string()
                                .toString());
                        Log.v("zdxcart", "   加入购物车成功   " + jsonObject.toString());
                        // Success needs errno "0" and a non-empty data field; otherwise the
                        // server's errdesc is shown, or a generic failure message when it is
                        // empty.
                        if (jsonObject.optString("errno").equals("0") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                            ToolUtils.toast("加入购物车成功");
                        } else {
                            if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            } else {
                                ToolUtils.toast("加入购物车失败");
                            }
                        }


                    } catch (JSONException | IOException e) {
                        // A body that cannot be read or parsed shows no toast; the flag is cleared
                        // here and again below.
                        isJustBusy = false;
                    }
                }
                // Runs for every response, including a null response or body, so the guard never
                // stays set after a reply.
                isJustBusy = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure clears the guard without telling the user.
                isJustBusy = false;
            }
        });
    }

}
