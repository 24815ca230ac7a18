/*
 * Base screen for product search results: it shows goods in a pull-to-refresh list, draws each
 * GoodModel row, and leaves the fetching to subclasses through getGoods. onCreate inflates the
 * layout and runs initView before initData, because initData attaches the adapter to the
 * recyclerView that initView looks up. Taps on the sales, price and rating headers set the shared
 * order code, reset page and allPage, restyle the headers and call getGoods with clearList true.
 * Scrolling down to the last row calls getGoods with clearList false. The fields goodModelList,
 * order, page and allPage are public state that the subclass's getGoods can read and change.
 */
package com.zendevo.tqmp.acitity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.GoodModel;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchBaseActivity extends BaseActivity implements View.OnClickListener {

    public Context context;
    protected Activity activity;
    public CommonAdapter<GoodModel> commonAdapter;
    public List<GoodModel> goodModelList = new ArrayList<>();
    public ImageView iv_back, iv_go_search, iv_sales, iv_price, iv_evaluate;
    public TextView tv_title, tv_sales, tv_price, tv_evaluate;
    public EditText et_search;
    public RelativeLayout rl_search, rl_sales, rl_price, rl_evaluate;
    public LinearLayout ll_empty, ll_search_hot, ll_conditions;
    public RecyclerView recyclerView;
    public TagFlowLayout flowlayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    public UserInfo userInfo;
    /**
     * Starts as "2", the same code the sales header sets, so the first query is sorted the same
     * way as a sales tap.
     */
    public String order = "2";
    /**
     * Every fresh query (refresh or sort change) sets these back to 0 and 1 before it calls
     * getGoods.
     */
    public int page = 0, allPage = 1;
    LinearLayoutManager linearLayoutManager;
    /**
     * Flipped on each price tap: true selects order "3", false selects "4". changeSelection also
     * reads it to pick the price arrow icon.
     */
    public boolean ppriceIncerease = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchproduct_activity);
        context = this;

        initView();
        initData();
    }

    private void initData() {
        try {
            // Parses the stored user JSON. On a JSONException the trace is printed and userInfo
            // stays null.
            userInfo = new UserInfo(new JSONObject(new ZendevoPreferences(AppDelegate.getAppContext()).getUserInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commonAdapter = new CommonAdapter<GoodModel>(this, R.layout.search_item_layout, goodModelList) {
            @Override
            protected void convert(ViewHolder holder, final GoodModel goodModel, int position) {

                // is_hot, has_activity, shopId and price_system.is_crossed need to be non-null,
                // because equals is called on them directly.
                if (goodModel.is_hot.equals("1")) {
                    holder.getView(R.id.tv_flag_top).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_flag_top).setVisibility(View.GONE);
                }

                // The bottom flag shows only when has_activity is "1" and activity_name is
                // non-empty. The text is set below either way.
                if (goodModel.has_activity.equals("1") && !TextUtils.isEmpty(goodModel.activity_name)) {
                    holder.getView(R.id.tv_flag_bottom).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.tv_flag_bottom).setVisibility(View.GONE);
                }

                Picasso.with(context).load(goodModel.images).into((ImageView) holder.getView(R.id.iv_goods));

                ((TextView) holder.getView(R.id.tv_flag_bottom)).setText(goodModel.activity_name);
                ((TextView) holder.getView(R.id.tv_name)).setText(goodModel.name);
                ((TextView) holder.getView(R.id.tv_desc)).setText(goodModel.sec_name);

                TextView tv_price_old = (TextView) holder.getView(R.id.tv_price_old);
                // The strike-through is applied on every bind, whether or not the old price is
                // shown, so recycled rows always keep it.
                tv_price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // For example, is_crossed "1", price 59 and crossed_price 99 show "¥59" with a
                // struck "¥99". Any other value shows only "¥59".
                if (goodModel.price_system.is_crossed.equals("1")) {

                    tv_price_old.setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_price)).setText("¥" + goodModel.price_system.price);
                    tv_price_old.setText("¥" + goodModel.price_system.crossed_price);
                } else {
                    tv_price_old.setVisibility(View.GONE);
                    ((TextView) holder.getView(R.id.tv_price)).setText("¥" + goodModel.price_system.price);
                }

                final TextView tv_shop_name = (TextView) holder.getView(R.id.tv_shop_name);
                TextView tv_self_shp = (TextView) holder.getView(R.id.textview_self_shp);
                final TextView tv_shop_name_ = (TextView) holder.getView(R.id.tv_shop_name_);
                // shopId "1" shows the self-operated label and hides both shop name views. Any
                // other id shows the shop name, and both views open that shop.
                if (goodModel.shopId.equals("1")) {
                    tv_shop_name.setVisibility(View.GONE);
                    tv_shop_name_.setVisibility(View.GONE);
                    tv_self_shp.setVisibility(View.VISIBLE);
                } else {
                    tv_self_shp.setVisibility(View.GONE);
                    tv_shop_name.setVisibility(View.VISIBLE);
                    tv_shop_name_.setVisibility(View.VISIBLE);
                    tv_shop_name.setText(goodModel.shopName);
                    // Listeners are set again on each bind, so a recycled row opens the shop of
                    // the goodModel it now shows, not the shop of a row it showed before.
                    tv_shop_name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShopActivity.start(SearchBaseActivity.this,goodModel.shopId);
                        }
                    });
                    tv_shop_name_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShopActivity.start(SearchBaseActivity.this,goodModel.shopId);
                        }
                    });
                }
                String praise = "";
                // An empty or "0" praise shows "暂无评论". A praise of "98" shows "好评率98%".
                if (TextUtils.isEmpty(goodModel.praise) || goodModel.praise.equals("0")) {
                    praise = "暂无评论";
                } else {
                    praise = "好评率" + goodModel.praise + "%";
                }

                ((TextView) holder.getView(R.id.tv_evaluate)).setText(praise);

            }
        };

        recyclerView.setAdapter(commonAdapter);
        // The click position indexes goodModelList directly, so the list has to match what the
        // adapter shows.
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(activity, NormalGoodsDetailActivity.class);
                // Passes only the product id, under the key "goods", to the detail screen.
                intent.putExtra("goods", goodModelList.get(position).id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns false, so long presses are not consumed.
                return false;
            }
        });


    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_go_search = (ImageView) findViewById(R.id.iv_go_search);
        iv_go_search.setOnClickListener(this);
        iv_sales = (ImageView) findViewById(R.id.iv_sales);
        iv_price = (ImageView) findViewById(R.id.iv_price);
        iv_evaluate = (ImageView) findViewById(R.id.iv_evaluate);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sales = (TextView) findViewById(R.id.tv_sales);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_evaluate = (TextView) findViewById(R.id.tv_evaluate);

        et_search = (EditText) findViewById(R.id.et_search);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);

        rl_sales = (RelativeLayout) findViewById(R.id.rl_sales);
        rl_price = (RelativeLayout) findViewById(R.id.rl_price);
        rl_evaluate = (RelativeLayout) findViewById(R.id.rl_evaluate);
        rl_sales.setOnClickListener(this);
        rl_price.setOnClickListener(this);
        rl_evaluate.setOnClickListener(this);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        ll_search_hot = (LinearLayout) findViewById(R.id.ll_search_hot);
        ll_conditions = (LinearLayout) findViewById(R.id.ll_conditions);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Kept as a field because the scroll listener reads its item counts.
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        flowlayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh restarts from the first page with the sort order currently
                // selected.
                page = 0;
                allPage = 1;
                getGoods(order, true);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can trigger loading more.
                if (dy > 0) {
                    int visibleItemCount = linearLayoutManager.getChildCount();//得到每屏显示的item的数量
                    int totalItemCount = linearLayoutManager.getItemCount();//得到总的item的数量
                    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                    // For example, with 20 items, the first visible at 14 and 6 on screen, 20 <=
                    // 20 loads more. This can fire on several scroll events in a row while the
                    // last row stays in view.
                    if (totalItemCount <= (firstVisibleItem + visibleItemCount)) {
                        getGoods(order, false);
                    }
                }
            }
        });

    }

    /**
     * Called with clearList true when the list starts over (refresh or sort change) and false when
     * loading more on scroll. It always gets the current order.
     */
    public abstract void getGoods(String order, boolean clearList);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_go_search:
                // Opens the search screen on top of this one without finishing it.
                startActivity(new Intent(this, SearchProductActivity.class));
                break;
            case R.id.rl_sales:
                // Sales sorting always uses "2". Unlike price, it has no direction toggle.
                order = "2";
                page = 0;
                allPage = 1;
                changeSelection(true, false, false);
                getGoods(order, true);
                break;
            case R.id.rl_price:
                // The first tap turns false into true and uses order "3". The next tap uses "4",
                // and taps after that keep alternating.
                ppriceIncerease = !ppriceIncerease;
                if (ppriceIncerease) {
                    order = "3";
                } else {

                    // Reached when the toggle turns false, either on the second tap or on any
                    // later tap that flips it back.
                    order = "4";
                }
                page = 0;
                allPage = 1;
                changeSelection(false, true, false);
                getGoods(order, true);
                break;
            case R.id.rl_evaluate:
                // Rating sorting always uses "5".
                order = "5";
                page = 0;
                allPage = 1;
                changeSelection(false, false, true);
                getGoods(order, true);
                break;
            default:
                break;
        }
    }

    /**
     * 改变销量/价格/评论选择状态
     */
    protected void changeSelection(boolean isSales, boolean isPrice, boolean isEvaluate) {
        // Only the active header's text gets main_color. The other two turn gray.
        tv_sales.setTextColor(getResources().getColor(isSales ? R.color.main_color : R.color.gray));
        iv_sales.setImageResource(isSales ? R.drawable.classification_btn_decline : R.drawable.classification_btn_normal);

        tv_price.setTextColor(getResources().getColor(isPrice ? R.color.main_color : R.color.gray));
        // The price icon follows ppriceIncerease, not isPrice, so it keeps showing the last price
        // direction even while sales or rating is the active sort.
        iv_price.setImageResource(!ppriceIncerease ? R.drawable.classification_btn_decline : R.drawable.classification_btn_increasing);

        tv_evaluate.setTextColor(getResources().getColor(isEvaluate ? R.color.main_color : R.color.gray));
        // The sales and rating icons both switch to the decline arrow when active and back to the
        // normal icon otherwise.
        iv_evaluate.setImageResource(isEvaluate ? R.drawable.classification_btn_decline : R.drawable.classification_btn_normal);

    }
}
