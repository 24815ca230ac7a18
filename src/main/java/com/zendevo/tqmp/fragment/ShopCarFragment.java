/*
 * Shows the user's shopping cart: it fetches the cart from the server, flattens each shop's goods
 * into one list of CartModel, and shows that list in a RecyclerView alongside an empty-cart row
 * and recommended goods. Selection is stored in each item's isSelect flag. updateTotalPrice turns
 * those flags into the total price, the selected-id list, the check-all box and a CartCountEvent.
 * Quantity edits and deletes get the cart back in their reply and re-parse it through parseJSon,
 * while moving goods to the collection triggers a fresh cart fetch. Edit mode swaps the bottom bar
 * and temporarily clears the selection. An UpdateCartEvent arriving on the default EventBus
 * reloads the cart.
 */
package com.zendevo.tqmp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.ConfirmOrderActivity;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.model.CartCountEvent;
import com.zendevo.tqmp.model.CartModel;
import com.zendevo.tqmp.model.CouponInDialog;
import com.zendevo.tqmp.model.GoodModel;
import com.zendevo.tqmp.model.ShopModel;
import com.zendevo.tqmp.model.UpdateCartEvent;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.RecommendAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.zendevo.tqmp.widget.lrecycler.adapter.SwipeMenuAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
 * Registered with the default EventBus from onCreate to onDestroy; as an OnTouchListener it never
 * consumes a touch.
 */
public class ShopCarFragment extends Fragment implements View.OnTouchListener {
    private LinearLayout layout_goods_info;
    private LinearLayout layout_operation;
    private TextView tv_all_price, tv_edit, tv_delete, tv_collect, tv_buy,tv_all,tv_yunfei,tv_title;
    private RelativeLayout rl_bottom_left;   //全选点击范围
    private CheckBox cb_check_all;
    /**
     * True while the bottom bar shows delete and collect instead of the price; flipped as the last
     * step of the edit click handler, so inside that handler it still holds the old mode.
     */
    private boolean isEdit = false; //是否编辑
    /**
     * Ids of the selected items, rebuilt by every updateTotalPrice and read by parseJSon to
     * restore the selection after a reload.
     */
    private List<String> checkList = new ArrayList<>();

    private RelativeLayout rl_cart,rl_bottom;
    private ImageView iv_message;
    private View empty_layout;
    private RecyclerView rv_cart;//RecyclerView（可左右滑动删除商品）
    private DelegateAdapter delegateAdapter;
    private SwipeMenuAdapter cartDataAdapter = null;
    private RecommendAdapter recommendAdapter = null;
    /**
     * parseJSon clears and refills this one instance instead of creating a new list, then passes
     * it to cartDataAdapter again through setDataList.
     */
    private List<CartModel> cartModelList = new ArrayList<>();//购物车显示列表
    private static final String TAG = "ShopCarFragment";

    public ShopCarFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so updateCart only receives events between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads the cart and recommendations each time the fragment starts; the recommend
        // request returns early if the one sent from onCreateView has not yet been answered.
        updateData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_tab_shopcar, container, false);

        //设置状态栏占位符位置
        CommonUtils.initSeatLayout(getActivity(), (LinearLayout) view.findViewById(R.id.ll_seat));

        rv_cart = (RecyclerView) view.findViewById(R.id.rv_cart);
        rl_bottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        rl_cart = (RelativeLayout) view.findViewById(R.id.rl_cart);
        cb_check_all = (CheckBox) view.findViewById(R.id.cb_check_all);
        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_all_price = (TextView) view.findViewById(R.id.tv_all_price);
        tv_yunfei = (TextView) view.findViewById(R.id.tv_yunfei);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_message = (ImageView) view.findViewById(R.id.iv_message) ;
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        rl_bottom_left = (RelativeLayout) view.findViewById(R.id.rl_bottom_left);

        layout_goods_info = (LinearLayout) view.findViewById(R.id.layout_goods_info);
        layout_operation = (LinearLayout) view.findViewById(R.id.layout_operation);
        tv_collect = (TextView) view.findViewById(R.id.tv_collect);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);

        //监听编辑事件
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode saves the selected ids in tempSelectedIds and clears every
                // selection, so delete and collect start from nothing. Leaving restores the saved
                // ids, and anything ticked during editing stays ticked. Example: A and B selected,
                // C not; entering clears all with temp {A,B}; ticking C then finishing leaves A, B
                // and C selected.
                if(cartModelList != null && cartModelList.size() > 0){
                    if(!isEdit){
                        tempSelectedIds.clear();
                    }

                    for(int i = 0;i < cartModelList.size();i++){
                        CartModel cartModel = cartModelList.get(i);
                        if(!isEdit){  //进入编辑，记录编辑前选中的商品并取消选中
                            if(cartModel.isSelect){
                                tempSelectedIds.add(cartModel.id);
                            }
                            cartModel.isSelect = false;
                        }else{
                            if(tempSelectedIds.contains(cartModel.id)){
                                cartModel.isSelect = true;
                            }
                        }
                    }
                    // Hands the changed flags back to the adapter so the rows redraw with the new
                    // selection.
                    cartDataAdapter.setDataList(cartModelList);
                }

                if(!isEdit){
                    tv_edit.setText("完成");
                    layout_operation.setVisibility(View.VISIBLE);
                    layout_goods_info.setVisibility(View.GONE);
                }else{
                    tv_edit.setText("编辑");
                    layout_operation.setVisibility(View.GONE);
                    layout_goods_info.setVisibility(View.VISIBLE);
                }
                // Recomputes the total and the check-all box from the changed flags; on entering
                // edit mode nothing is selected, so the box is cleared when the list is not empty.
                updateTotalPrice();//刷新全选和总价
                isEdit = !isEdit;
            }
        });

        //设置全选点击范围
        rl_bottom_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cb_check_all.isChecked()){
                    cb_check_all.setChecked(false);
                }else{
                    cb_check_all.setChecked(true);
                }
            }
        });

        //监听下单
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //下单（成功后进入确认订单界面）
                if (ToolUtils.isNetworkConnected()) {
                    // Null means the cart is empty or nothing is selected (the latter after a
                    // toast), so no order request is sent.
                    String[] data = getSelectedGoodIds();
                    if(null != data){
                        // The order is prepared from the selected cart ids. On errno "0", the
                        // returned data field is passed as order_id, together with pre_order true,
                        // to ConfirmOrderActivity; any other errno shows the server's errdesc if
                        // it is non-empty, and parse or read errors are only printed.
                        HttpRequest.getRetrofit()
                                .prepareOrderByCart("android", ToolUtils.getToken(),
                                        ToolUtils.getUid(), data)
                                .enqueue(new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        if (null != response && response.body() != null) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                                Log.v("zdxorder","  order cart ->" + jsonObject.toString());
                                                if (jsonObject.optString("errno").equals("0")) {
                                                    Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
                                                    intent.putExtra("order_id", jsonObject.optString("data"));
                                                    intent.putExtra("pre_order", true);
                                                    getContext().startActivity(intent);
                                                } else {
                                                    if (!TextUtils.isEmpty(jsonObject.optString("errdesc")))
                                                        ToolUtils.toast(jsonObject.optString("errdesc"));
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
                                        ToolUtils.toast("生成订单失败");
                                    }
                                });
                    }

                } else {
                    ToolUtils.toastNetError();
                }
            }
        });

        //监听商品全选状态
        cb_check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Acts only when the box or the wider rl_bottom_left area reports a press, so the
                // setChecked calls made in updateTotalPrice do not rewrite every item.
                if(compoundButton.isPressed() || rl_bottom_left.isPressed()){
                    Log.d(TAG,"checked Changed " + isChecked);
                    // While isAutoCheck is set, by unticking a single item, a pressed change of
                    // check-all leaves the items alone. The flag is cleared just after, and again
                    // once that item's own update is done, so a later tap is never skipped.
                    if(!isAutoCheck && cartModelList != null && cartModelList.size() > 0){
                        // Gives every item the box's new state, selecting or clearing the whole
                        // cart.
                        for(int i = 0; i < cartModelList.size(); i++){
                            CartModel cartModel = cartModelList.get(i);
                            cartModel.isSelect = isChecked;
                        }
                        cartDataAdapter.setDataList(cartModelList);
                    }

                    isAutoCheck = false;
                    // Rebuilds the total, checkList and the box itself from the item flags, then
                    // redraws every row.
                    updateTotalPrice();
                    cartDataAdapter.notifyDataSetChanged();
                }
            }
        });
        //监听删除商品
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes through deleteGoods as a count change to zero for each selected
                // id.
                String[] data = getSelectedGoodIds();
                if(null != data){
                    deleteGoods(data);
                }
            }
        });
        //监听移入收藏夹
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] data = getSelectedGoodIds();
                if(null != data){
                    moveToCollection(data);
                }
            }
        });

        initRecyclerView();
        updateData();

        return view;
    }

    //获取选中商品的id
    private String[] getSelectedGoodIds() {
        // Reads the adapter's list rather than cartModelList. It returns null silently for an
        // empty cart, or null after a toast when nothing is selected; otherwise it returns the
        // selected ids in list order. Example: A selected, B not, C selected gives {"A","C"}.
        if(cartDataAdapter.getDataList() == null || cartDataAdapter.getDataList().size() ==0 )  return null;
        String[] data = null;
        List<CartModel> cart = new ArrayList<CartModel>();
        for (int i = 0; i < cartDataAdapter.getDataList().size(); i++) {
            if(cartDataAdapter.getDataList().get(i).isSelect){
                cart.add(cartDataAdapter.getDataList().get(i));
            }
        }
        if (cart == null || cart.size() == 0){
            ToolUtils.toast("您还未选中任何商品哟");
            return null;
        }
        data = new String[cart.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = cart.get(i).id;
        }
        return data;
    }

    /**
     * Sends two independent asynchronous requests: the cart answer goes through parseJSon, and the
     * recommendations replace the recommend adapter's contents because isFresh is true.
     */
    public void updateData() {
        getCartInfo();
        getRecommendData(true);
    }

    private void initRecyclerView() {
        // A VirtualLayoutManager with a DelegateAdapter stacks several sub-adapters in one
        // RecyclerView; the shared pool keeps at most ten spare views for each of view types 0, 1
        // and 2.
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        rv_cart.setLayoutManager(layoutManager);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        rv_cart.setRecycledViewPool(viewPool);
        viewPool.setMaxRecycledViews(0,10);
        viewPool.setMaxRecycledViews(1,10);
        viewPool.setMaxRecycledViews(2,10);
        delegateAdapter = new DelegateAdapter(layoutManager,false);
        rv_cart.setAdapter(delegateAdapter);
        //购物车商品列表
        cartDataAdapter = new SwipeMenuAdapter(getContext(),new SwipeMenuAdapter.IChangeCartCount(){
            @Override
            public void changeCount(String id,String amount) {
                changeGoodCount(id,amount);
            }

            @Override
            public void onItemChecked(int position, boolean isChecked) {
                Log.d(TAG,"onItemChecked");
                if(!isChecked){
                    isAutoCheck = true;
                }
                updateTotalPrice();
                isAutoCheck = false;
                // A full refresh redraws every row after updateTotalPrice has passed the new
                // checkList to the adapter.
                cartDataAdapter.notifyDataSetChanged();
            }
        });
        // Sub-adapters appear in the order they are added: cart rows, then the empty-cart row,
        // then recommendations.
        delegateAdapter.addAdapter(cartDataAdapter);
        cartDataAdapter.setDataList(cartModelList);
        //购物车为空时的提示
        ArrayList<String> placeholder = new ArrayList<>();
        placeholder.add("");
        ListBaseAdapter emptyAdapter = new ListBaseAdapter(getActivity()) {
            @Override
            public int getLayoutId() {
                return R.layout.cart_empty_header;
            }
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
            @Override
            public void onBindItemHolder(SuperViewHolder holder, int position) {
                empty_layout = holder.getView(R.id.ll_empty);
            }

        };
        emptyAdapter.setDataList(placeholder);
        delegateAdapter.addAdapter(emptyAdapter);
        // The recommend adapter starts empty and is filled by getRecommendData.
        recommendAdapter = new RecommendAdapter(getContext(), true);//推荐商品
        delegateAdapter.addAdapter(recommendAdapter);
    }

    /**
     * Keeps quantity edits and deletes to one editCartCounts request at a time; both callbacks
     * clear it, and a call made while it is set is dropped, not queued.
     */
    private boolean isChangeCount = false;
    private void changeGoodCount(String id, String count) {
        if(isChangeCount){
            return;
        }
        if(ToolUtils.isNetworkConnected()) {
            isChangeCount = true;
            // The reply is parsed as a full cart, so it must have the same shape as the
            // getCartInfo reply. The UpdateShopCartCountEvent is posted before parsing, so it goes
            // out even if parsing fails.
            HttpRequest.getRetrofit().editCartCounts(id,count,ToolUtils.getToken(),ToolUtils.getUid())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (null != response) {
                                if(null != response.body()){
                                    try {
                                        EventBus.getDefault().post(new UpdateShopCartCountEvent());
                                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                        parseJSon(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            isChangeCount = false;
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            isChangeCount = false;
                        }
                    });
        } else {
            isChangeCount = false;
            ToolUtils.toastNetError();
        }
    }

    private void deleteGoods(final String[] ids){
        if(isChangeCount){
            return;
        }
        // Deletion is a count edit in which ids[i] pairs with count[i]; for example {"A","C"} is
        // sent with {"0","0"}.
        String[] count = new String[ids.length];
        for(int i = 0;i < ids.length;i++){
            count[i] = "0";
        }
        if(ToolUtils.isNetworkConnected()) {
            isChangeCount = true;
            HttpRequest.getRetrofit().editCartCounts(ids,count,ToolUtils.getToken(),ToolUtils.getUid())
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (null != response) {
                                if (null != response.body()) {
                                    try {
                                        // Listeners of this marker event are told that cart
                                        // quantities changed; the reply then replaces the cart
                                        // through parseJSon.
                                        EventBus.getDefault().post(new UpdateShopCartCountEvent());
                                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                        parseJSon(jsonObject);
                                        // Shown whenever the body parses as JSON; parseJSon itself
                                        // leaves the list unchanged and silent when errno is not
                                        // "0".
                                        ToolUtils.toast("删除成功");

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            isChangeCount = false;
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            isChangeCount = false;
                        }
                    });
        } else {
            isChangeCount = false;
            ToolUtils.toastNetError();
        }
    }


    /**
     * Unlike deleteGoods, this does not check or set isChangeCount, and it does nothing when
     * offline. It sends the ids with zero counts plus a "1" argument; on errno "0" it reloads the
     * cart with getCartInfo instead of parsing this reply, and read or parse errors are ignored.
     */
    private void moveToCollection(final String[] ids){
        String[] count = new String[ids.length];
        for(int i = 0;i < ids.length;i++){
            count[i] = "0";
        }
        if(ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().moveToCollectionFromCart(ids,count,ToolUtils.getToken(),ToolUtils.getUid(),"1")
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (null != response) {
                                if (null != response.body()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                        if(jsonObject.optString("errno").equals("0")){
                                            ToolUtils.toast("收藏成功");
                                            // The cart is fetched again so the moved goods
                                            // disappear, and the count event tells other
                                            // listeners.
                                            getCartInfo();
                                            EventBus.getDefault().post(new UpdateShopCartCountEvent());
                                        }else{
                                            ToolUtils.toast(jsonObject.optString("errdesc"));
                                        }
                                    } catch (JSONException | IOException e) {
                                    }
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
     * Fetches the full cart for the current token and uid; a success goes through parseJSon, a
     * failure is only logged, and offline shows the network-error toast.
     */
    private void getCartInfo() {
        if(ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getCartInfo(ToolUtils.getToken(), ToolUtils.getUid()).
                    enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            Log.v("zdxcart", " 购物车信息   111111chenggon ");
                            if (null != response) {
                                if (null != response.body()) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                        Log.v("zdxcart", " 购物车信息   " + jsonObject.toString());
                                        parseJSon(jsonObject);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.v("zdxcart", " 购物车信息   2222 shibai ");
                        }
                    });
        } else {
            ToolUtils.toastNetError();
        }
    }

    /**
     * A reply whose errno is not "0" leaves the list and maps untouched. On success, data holds
     * one entry per shop with store_info, goods_info and coupon_info. Goods from all shops are
     * appended to one flat list in reply order, each tagged with its shop's id and name.
     */
    private void parseJSon(JSONObject jsonObject){
        if (jsonObject.optString("errno").equals("0")) {
            cartModelList.clear();
            maps.clear();
            ableMaps.clear();
            couponMaps.clear();
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject shopObject = jsonArray.optJSONObject(j);
                    JSONArray array = shopObject.optJSONArray("goods_info");
                    JSONArray couponJSONArray = shopObject.optJSONArray("coupon_info");
                    ShopModel shop = new ShopModel(shopObject.optJSONObject("store_info"));//店铺信息

                    // Per shop, maps holds every goods id and ableMaps only the ids whose can_buy
                    // is not "0". A later shop with the same shop_id replaces the earlier entries,
                    // while its goods are still appended to the list.
                    ArrayList<String> idList = new ArrayList<String>();
                    ArrayList<String> idAbleList = new ArrayList<String>();
                    maps.put(shop.shop_id, idList);
                    ableMaps.put(shop.shop_id, idAbleList);

                    ArrayList<CouponInDialog> coupons = new ArrayList<>();
                    couponMaps.put(shop.shop_id, coupons);

                    for (int i = 0; array != null && i < array.length(); i++) {
                        CartModel item = new CartModel(array.optJSONObject(i));//每个店铺的商品信息
                        idList.add(item.id);
                        if(!item.can_buy.equals("0")){
                            idAbleList.add(item.id);
                        }
                        item.shopId = shop.shop_id;
                        item.shopName = shop.shop_name ;

                        //保留刷新前的选中状态
                        if(cb_check_all.isChecked()){
                            item.isSelect = true;
                        }else if(checkList != null && checkList.size() > 0){
                            for(int x = 0; x < checkList.size();x++){
                                if(checkList.get(x).equals(item.id)){
                                    Log.v("zdx666","  666  "+item.id);
                                    item.isSelect = true;
                                    break;
                                }
                            }
                        }
                        cartModelList.add(item);
                    }
                    // Each coupon entry is mapped to CouponInDialog with Gson, and null results
                    // are skipped.
                    for (int i = 0; i < couponJSONArray.length(); i++) {
                        GsonBuilder builder = new GsonBuilder();
                        Gson gson = builder.create();
                        CouponInDialog item = gson.fromJson(couponJSONArray.optJSONObject(i).toString(), CouponInDialog.class);
                        if(item != null)
                            coupons.add(item);
                    }
                }

            }

            // The bottom bar is shown only when at least one item exists.
            if(cartModelList != null && cartModelList.size() > 0){
                if(empty_layout != null){
                    empty_layout.setVisibility(View.GONE);
                }
                rl_bottom.setVisibility(View.VISIBLE);
            }else{
                rl_bottom.setVisibility(View.GONE);
            }
            // The maps and selected ids are handed over before the list; updateTotalPrice then
            // rebuilds checkList from the restored flags before the full redraw.
            cartDataAdapter.setMap(maps);
            cartDataAdapter.setAbleMap(ableMaps);
            cartDataAdapter.setCoupons(couponMaps);
            cartDataAdapter.setSelectedId(checkList);
            cartDataAdapter.setDataList(cartModelList);

            updateTotalPrice();
            cartDataAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Set while recommendations are loading. It is cleared once an answer is handled, in
     * onFailure and when offline.
     */
    private boolean isBusy = false;//标记是否已经在下载推荐商品
    /**
     * With isFresh true the adapter is cleared before the new goods are added, and with false they
     * are appended; updateData always passes true. Each element of data becomes a GoodModel.
     */
    private void getRecommendData(boolean isFresh){
        if(isBusy){
            return;
        }
        isBusy = true;
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getCartRecommend(ToolUtils.getUid() ).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    Log.v("zdxcart", " tuijian信息   111111chenggon ");
                    if (null != response) {
                        if (null != response.body()) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                Log.v("zdxcart", " 购物车推荐商品   " + jsonObject.toString());
                                if (jsonObject.optString("errno").equals("0")) {
                                    if(isFresh){
                                        recommendAdapter.clear();
                                    }
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    List<GoodModel> modelList = new ArrayList<>();
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            GoodModel goodModel = new GoodModel((JSONObject) jsonArray.get(j));
                                            if (goodModel != null)
                                                modelList.add(goodModel);
                                        }
                                    }
                                    recommendAdapter.addAll(modelList);
                                    recommendAdapter.notifyDataSetChanged();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }finally {
                                isBusy = false;
                            }

                        }
                    }
                    // Also when the body is null (an HTTP error), so later loads are not skipped.
                    isBusy = false;
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isBusy = false;
                    Log.v("zdxcart", " tuijian信息   222222 shibai ");
                }
            });
        }else{
            isBusy = false;
        }
    }



    /**
     * The sum of the counts of the selected items, posted in a CartCountEvent.
     */
    private int totalCount = 0;
    //刷新界面的价格
    private void updateTotalPrice() {
        // Each selected item's count must parse as an int and its price_system.price as a float.
        // Example: A at "12.50" × "2" selected and B unselected gives a total of 25.00, totalCount
        // 2, checkList {A}, the box unticked, and "合计 ¥25.00". An empty list leaves the price text
        // and the box unchanged and posts a count of 0.
        Log.v("ShopCarFragment","Begin updateTotalPrice");
        checkList.clear();
        totalCount = 0;
        if(cartModelList != null && cartModelList.size() > 0){
            float totalPrice = 0;
            boolean isSelectAll = true;
            for(int i = 0; i < cartModelList.size(); i++){
                if(cartModelList.get(i).isSelect) {
                    int count = Integer.parseInt(cartModelList.get(i).count);
                    totalPrice += Float.parseFloat(cartModelList.get(i).price_system.price) * count;
                    totalCount  += count;
                    checkList.add(cartModelList.get(i).id);
                }else{
                    isSelectAll = false;
                }
            }
            
            // Ticked only when every item is selected; this change reaches the check-all listener,
            // which ignores it unless a press is reported.
            if(isSelectAll){
                Log.d(TAG,"check all true");
                cb_check_all.setChecked(true);
            }else{
                Log.d(TAG,"check all false");
                cb_check_all.setChecked(false);
            }

            tv_all_price.setText("合计 ¥" + String.format("%.2f",totalPrice));
        }
        EventBus.getDefault().post(new CartCountEvent(totalCount));
        Log.v("ShopCarFragment","End updateTotalPrice");
        // The adapter receives the rebuilt selection on every call, including when the list is
        // empty.
        cartDataAdapter.setSelectedId(checkList);
    }

    /**
     * Delivered on the main thread; it reloads only the cart, not the recommendations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateCart(UpdateCartEvent event) {
        if (event != null) {
            getCartInfo();
        }
    }

    /**
     * Set while a single item's untick updates the total; read and cleared by the check-all
     * listener.
     */
    private boolean isAutoCheck = false;//取消全选是，判断checkbox 是否自动取消时使用
    /**
     * Ids selected just before entering edit mode, restored when editing finishes.
     */
    private ArrayList<String> tempSelectedIds = new ArrayList<>();

    //   map<店铺id，list<商品>> 商品组成的表
    private HashMap<String, List<String>> maps = new HashMap<String, List<String>>();
    /**
     * The same per-shop grouping, holding only goods whose can_buy is not "0".
     */
    private HashMap<String, List<String>> ableMaps = new HashMap<String, List<String>>();
    /**
     * Coupons per shop id, built from each shop's coupon_info.
     */
    private HashMap<String, List<CouponInDialog>> couponMaps = new HashMap<String, List<CouponInDialog>>();

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Empty marker event posted after quantity edits, deletes and successful moves to the
     * collection.
     */
    public static class UpdateShopCartCountEvent {
    }


    /**
     * Returns false for every event, so touches pass on to the views.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
        }
        return false;
    }
}
