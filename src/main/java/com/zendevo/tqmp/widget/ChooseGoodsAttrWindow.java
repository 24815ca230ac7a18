/*
 * Shows a goods variant picker: one or two rows of attribute tags plus a quantity box, and then
 * either adds the chosen variant to the cart over the network or passes it to the host as a
 * buy-now. The constructor builds the rows from select_params_dialogs, greys out tags that have no
 * matching combination, preselects the tags named by theParam and shows that combination's image
 * and price. Tag taps set params_children1 and params_children2, recompute the other row's
 * disabled positions, refresh the display and report the resolved goods id. The group_status
 * entries act as the combination table, keyed "firstId-secondId" or "id". For disabling and price
 * lookup an entry counts only with is_checked "1", while the goods-id map ignores that flag.
 */
package com.zendevo.tqmp.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.ShopCarFragment;
import com.zendevo.tqmp.model.GoodsDetailModel;
import com.zendevo.tqmp.model.UpdateCartEvent;
import com.zendevo.tqmp.widget.tag.FlowLayout;
import com.zendevo.tqmp.widget.tag.TagAdapter;
import com.zendevo.tqmp.widget.tag.TagFlowLayout;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A full-width popup whose state lives in fields shared by the constructor, the two tag adapters
 * and the tap handlers, so those fields must be set in the order the constructor uses.
 */
public class ChooseGoodsAttrWindow extends PopupWindow {
    private static final String TAG = "ChooseGoodsAttrWindow";
    /**
     * Root of the inflated layout. It is both the popup content and the touch target used to
     * dismiss on taps above the panel.
     */
    private View view;
    private ImageView iv_goods, iv_close;
    private TextView tv_price, tv_tip, tv_add_shop_car;
    private TagFlowLayout tagFlowLayout1, tagFlowLayout2;
    private LinearLayout ll_attr;
    private TagAdapter<GoodsDetailModel.params_children> attrAdapter1, attrAdapter2;
    private AmountView amountView;
    private onAddCartSuccess onAddCartSuccess;
    private Context mContext;
    private GoodsDetailModel goodsDetailModel;
    /**
     * The current choice in row one and row two. Each stays null until preselection or a tap finds
     * a child, and getGoodsStatus, getGoodId and the disabled-list builders all read them.
     */
    private GoodsDetailModel.params_children params_children1, params_children2;
    /**
     * Decides in the button handler between handing off to onBuyNow and calling addToShopCar, and
     * also relabels the button.
     */
    private boolean buyNow = false;
    /**
     * Set once a second row is built. It switches lookup keys between "id" and "id-id" throughout.
     */
    boolean hasSecAttr = false;
    /**
     * Quantity sent to the cart or the buy-now callback. It starts at the constructor amount and
     * changes only through the amount listener, which exists only when changes are allowed.
     */
    private int count = 1;
    /**
     * Disabled first-row positions. This is filled in the constructor, renewed on each second-row
     * choice, and read by the adapter and the tap handler; secNopos likewise for the second row.
     */
    private List<Integer> firNoPos = new ArrayList<>();
    private List<Integer> secNopos = new ArrayList<>();
    /**
     * True only when select_params_dialogs is empty. It makes getGoodId return the model's own id
     * instead of a combination id.
     */
    private boolean hasNoAttr = false;
    /**
     * Keyed by the raw params string. With duplicate keys the later entry replaces the earlier
     * one, and unlike getGoodsStatus the lookup ignores is_checked.
     */
    private HashMap<String, GoodsDetailModel.group_status> groupStatusMap = new HashMap<>();
    /**
     * Blocks a second add-to-cart while a request is outstanding. Each response and failure path
     * clears it again.
     */
    private boolean isBusy = false;
    private String tipStr;
    AmountChangedListener amountChangedListener;
    AttrSelectedListener attrSelectedListener;

    /**
     * Host callbacks: the count after a successful cart add, the goods id and count for buy-now,
     * and the price_system found during preselection.
     */
    public interface onAddCartSuccess {
        void onAddCartSuccess(int count);

        void onBuyNow(String goods_id, int count);

        void onPriceUpdate(GoodsDetailModel.price_system price_system);
    }

    /**
     * Receives each new quantity, and only when the window was built with canChangeAmount true.
     */
    public interface AmountChangedListener {
        void onChanged(int count);
    }

    /**
     * Receives the goods id after every accepted tag tap. The id is "" while the combination
     * cannot be resolved.
     */
    public interface AttrSelectedListener {
        void onSelected(String goodsId);
    }

    /**
     * Runs in this order on purpose: it looks up views, then builds groupStatusMap, the tag rows,
     * the disabled lists and the preselection from theParam, and finally sets the displayed image,
     * price and tip. Later steps read fields set by earlier ones, such as tagFlowLayout1/2, which
     * getParamItemView assigns.
     */
    public ChooseGoodsAttrWindow(final Context mContext, int amount, boolean canChangeAmount,
                                 GoodsDetailModel goodsDetailModel, onAddCartSuccess listener, final boolean buyNow) {
        this.onAddCartSuccess = listener;
        this.goodsDetailModel = goodsDetailModel;
        this.mContext = mContext;
        this.view = LayoutInflater.from(mContext).inflate(R.layout.choosegoodsattrwindow, null);
        ll_attr = (LinearLayout) view.findViewById(R.id.ll_attr);
        iv_goods = (ImageView) view.findViewById(R.id.iv_goods);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_tip = (TextView) view.findViewById(R.id.tv_tip);
        tv_add_shop_car = (TextView) view.findViewById(R.id.tv_add_shop_car);
        amountView = (AmountView) view.findViewById(R.id.amount_view);
        amountView.setGoods_storage(200);
        amountView.setAmountCount(amount + "");
        count = amount;
        this.buyNow = buyNow;
        if (buyNow) {
            tv_add_shop_car.setText("立即购买");
        }
        // Filled before any tap can happen, so getGoodId can resolve an id as soon as the user
        // chooses.
        for (GoodsDetailModel.group_status group_status : goodsDetailModel.group_status) {
            groupStatusMap.put(group_status.params, group_status);
        }
        // Without canChangeAmount the box is locked and count keeps the constructor amount.
        if (canChangeAmount) {
            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    // The listener is called before count is updated, and both receive the same
                    // amount.
                    if (amountChangedListener != null) {
                        amountChangedListener.onChanged(amount);
                    }
                    count = amount;
                }

                @Override
                public void onTextChanged(String amount) {

                }
            });

        } else {
            amountView.setCannotChange();
        }
        if (goodsDetailModel != null && goodsDetailModel.select_params_dialogs != null) {
            // The adapters must exist before getParamItemView attaches them to the flow layouts.
            // The list order decides which dialog becomes row one and which becomes row two.
            initAdapter(mContext);
            if (goodsDetailModel.select_params_dialogs.size() > 0) {
                ll_attr.addView(getParamItemView(mContext, attrAdapter1, goodsDetailModel.select_params_dialogs.get(0), 0),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (goodsDetailModel.select_params_dialogs.size() > 1) {
                // Read afterwards by getNoPosList, getGoodsStatus, getGoodId and both
                // changeShowParam overloads.
                hasSecAttr = true;
                ll_attr.addView(getParamItemView(mContext, attrAdapter2, goodsDetailModel.select_params_dialogs.get(1), 1),
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // The initial first-row list comes from getFirstNoPosList, which only needs some key
        // starting with the id. The stricter is_checked pairing replaces it after the first
        // second-row tap.
        firNoPos = getFirstNoPosList();
        if (tagFlowLayout1 != null) {
            tagFlowLayout1.setNoPosition(firNoPos);
        }
        List<Integer> attrPos1 = new ArrayList<>();
        List<GoodsDetailModel.params_children> params_childrens1 = new ArrayList<>();
        // Index 0 holds the preselected position in row one and index 1 the position in row two.
        // Both default to 0.
        int firstSelectedPositon[] = new int[2];
        // This preselection must run before the disabled lists and price lookups below, because
        // getNoPosList and getGoodsStatus read params_children1 and params_children2. Each row's
        // child must equal its own segment of theParam ("firstId-secondId", or the one id). When
        // none matches, the position stays 0.
        if (goodsDetailModel.select_params_dialogs.size() > 1) {
            //do something when it has two adapter
            GoodsDetailModel.select_params_dialog s1 = goodsDetailModel.select_params_dialogs.get(1);
            for (int i = 0; i < s1.params_childrens.size(); i++) {
                GoodsDetailModel.params_children c1 = s1.params_childrens.get(i);
                // For theParam "3-7", a second-row child with id "7" matches through the suffix
                // "-7".
                if (goodsDetailModel.theParam.endsWith("-" + c1.params_id)) {
                    firstSelectedPositon[1] = i;
                    params_children2 = s1.params_childrens.get(i);
                    break;
                }
            }
            GoodsDetailModel.select_params_dialog s0 = goodsDetailModel.select_params_dialogs.get(0);
            for (int i = 0; i < s0.params_childrens.size(); i++) {
                GoodsDetailModel.params_children c1 = s0.params_childrens.get(i);
                // For theParam "3-7", a first-row child with id "3" matches through the prefix
                // "3-".
                if (goodsDetailModel.theParam.startsWith(c1.params_id + "-")) {
                    firstSelectedPositon[0] = i;
                    params_children1 = s0.params_childrens.get(i);
                    break;
                }
            }

        } else {
            //do something when only on adapter
            if (goodsDetailModel.select_params_dialogs.size() > 0) {
                GoodsDetailModel.select_params_dialog s0 = goodsDetailModel.select_params_dialogs.get(0);
                for (int i = 0; i < s0.params_childrens.size(); i++) {
                    GoodsDetailModel.params_children c1 = s0.params_childrens.get(i);
                    // With one row, theParam must equal the child id exactly, for example "3".
                    if (goodsDetailModel.theParam.equals(c1.params_id)) {
                        firstSelectedPositon[0] = i;
                        params_children1 = s0.params_childrens.get(i);
                        break;
                    }
                }
            }

        }

        // params_childrens1 collects the first-row children not listed in firNoPos. Below, only
        // its size matters, as the test of whether any enabled choice exists.
        if (goodsDetailModel.select_params_dialogs.size() > 0) {
            for (int i = 0; i < goodsDetailModel.select_params_dialogs.get(0).params_childrens.size(); i++) {
                boolean canShow = true;
                for (int j = 0; j < firNoPos.size(); j++) {
                    if (i == firNoPos.get(j)) {
                        canShow = false;
                    }
                }
                if (canShow) {
                    attrPos1.add(i);
                    params_childrens1.add(goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(i));
                }
            }
        } else {
            //无属性商品
            hasNoAttr = true;
            // A goods without attributes shows the first image when its resource_name is
            // non-empty, and the model's own price.
            if (goodsDetailModel.images != null && goodsDetailModel.images.size() > 0) {
                if(goodsDetailModel.images.get(0) != null&& !TextUtils.isEmpty(goodsDetailModel.images.get(0).resource_name)) {
                    Picasso.with(mContext).load(goodsDetailModel.images.get(0).resource_name).into(iv_goods);
                }
            }
            tv_price.setText("¥" + goodsDetailModel.price_system.price);
        }
        // Case of exactly one row that still has at least one enabled tag.
        if (!hasSecAttr && params_childrens1.size() > 0) {
            //有且只有一种属性项目的情况
            for (int ii = 0; ii < params_childrens1.size(); ii++) {
                // getGoodsStatus looks up params_children1, and changeShowParam shows that entry's
                // image, price and tip and returns its price_system. onPriceUpdate fires only when
                // that price equals the model's own price by equals.
                GoodsDetailModel.price_system price = changeShowParam(getGoodsStatus());
                if (price != null && goodsDetailModel.price_system.price.equals(price.price)) {
                    if (onAddCartSuccess != null) {
                        onAddCartSuccess.onPriceUpdate(price);
                    }
                    break;
                }
            }
            // Marks the preselected tag, which is position 0 when theParam matched nothing. The
            // tip is then overwritten with that child's name.
            attrAdapter1.setSelectedList(firstSelectedPositon[0]);
            attrAdapter1.notifyDataChanged();
            GoodsDetailModel.params_children theFirstParam = goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(firstSelectedPositon[0]);
            tv_tip.setText(theFirstParam.params_name);
        } else if (params_childrens1.size() > 0 && goodsDetailModel.select_params_dialogs.size() > 1) {
            for (int ii = 0; ii < params_childrens1.size(); ii++) {
                // The second-row disabled list is built against the preselected first child and
                // installed before adapter2 renders its tags.
                secNopos = getNoPosList(1);
                tagFlowLayout2.setNoPosition(secNopos);
                List<Integer> attrPos2 = new ArrayList<>();
                List<GoodsDetailModel.params_children> params_childrens2 = new ArrayList<>();
                // Same filter as for the first row, applied to the second row with secNopos.
                for (int i = 0; i < goodsDetailModel.select_params_dialogs.get(1).params_childrens.size(); i++) {
                    boolean canShow = true;
                    for (int j = 0; j < secNopos.size(); j++) {
                        if (i == secNopos.get(j)) {
                            canShow = false;
                        }
                    }
                    if (canShow) {
                        attrPos2.add(i);
                        params_childrens2.add(goodsDetailModel.select_params_dialogs.get(1).params_childrens.get(i));
                    }
                }
                // Lets the inner break also leave the outer loop once onPriceUpdate has fired.
                boolean justBreak = false;
                for (int jj = 0; jj < params_childrens2.size(); jj++) {
                    GoodsDetailModel.price_system price = changeShowParam(getGoodsStatus());
                    if (price != null && goodsDetailModel.price_system.price.equals(price.price)) {
                        if (onAddCartSuccess != null) {
                            onAddCartSuccess.onPriceUpdate(price);
                        }
                        justBreak = true;
                        break;
                    }

                }
                if (justBreak) {
                    break;
                }
            }
            //do something when it has two adapter
            attrAdapter1.setSelectedList(firstSelectedPositon[0]);
            attrAdapter2.setSelectedList(firstSelectedPositon[1]);
            // Joins the two names with no separator, whereas changeShowParam uses two spaces. This
            // assignment runs last, so its text shows until the next tap.
            String tip = goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(firstSelectedPositon[0]).params_name
                    + "" + goodsDetailModel.select_params_dialogs.get(1).params_childrens.get(firstSelectedPositon[1]).params_name;
            tv_tip.setText(tip);
        }
        // The final image and price come from the entry whose params equals theParam exactly,
        // whatever its is_checked. If several entries match, the last one wins.
        for (GoodsDetailModel.group_status group_status : goodsDetailModel.group_status) {
            if (group_status.params.equals(goodsDetailModel.theParam)) {
                Picasso.with(mContext).load(group_status.small_image).into(iv_goods);
                tv_price.setText("¥" + group_status.price_system.price);
            }
        }

        tv_add_shop_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the goods id, possibly "", and count to the host and closes without any
                // network call.
                if (buyNow) {//立即购买
                    if (onAddCartSuccess != null) {
                        onAddCartSuccess.onBuyNow(getGoodId(), count);
                    }
                    dismiss();
                } else
                    addToShopCar();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置弹出窗体的View
        this.setContentView(this.view);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable lets the popup take key input, and outside-touchable with the background set
        // below lets touches outside the window dismiss it.
        this.setOutsideTouchable(true);
        // 点击内容区域上方的空白处时关闭窗体
        this.view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // Compares the release point with pop_layout's top, so only taps in the
                // translucent area above the panel dismiss. Returning true consumes every touch on
                // the root.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.pop_window_anim);


    }

    public void setAmountChangedListener(AmountChangedListener amountChangedListener) {
        this.amountChangedListener = amountChangedListener;
    }

    public void setAttrSelectedListener(AttrSelectedListener listener) {
        this.attrSelectedListener = listener;
    }

    /**
     * Each adapter reads firNoPos or secNopos at render time, so assigning a new list and calling
     * notifyDataChanged regreys the tags.
     */
    private void initAdapter(final Context context) {
        if (goodsDetailModel.select_params_dialogs != null) {
            if (goodsDetailModel.select_params_dialogs.size() > 0) {
                attrAdapter1 = new TagAdapter<GoodsDetailModel.params_children>(goodsDetailModel.select_params_dialogs.get(0).params_childrens) {
                    @Override
                    public View getView(final FlowLayout parent, final int position, GoodsDetailModel.params_children params_children) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_layout, parent, false);
                        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        // Adds 20 pixels on the right and bottom to space the tags in the flow
                        // layout.
                        param.setMargins(0, 0, 20, 20);
                        tv.setLayoutParams(param);
                        // Greying is only visual. Taps on these positions are refused by the
                        // handlers in getParamItemView.
                        for (int i = 0; i < firNoPos.size(); i++) {
                            if (position == firNoPos.get(i)) {
                                tv.setTextColor(Color.parseColor("#aaaaaa"));
                            }
                        }
                        // The label is read from the model by position. The list is the same one
                        // the adapter was built with.
                        tv.setText(goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(position).params_name);
                        return tv;
                    }
                };
            }
            if (goodsDetailModel.select_params_dialogs.size() > 1) {
                attrAdapter2 = new TagAdapter<GoodsDetailModel.params_children>(goodsDetailModel.select_params_dialogs.get(1).params_childrens) {
                    @Override
                    public View getView(FlowLayout parent, final int position, GoodsDetailModel.params_children params_children) {
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.tag_layout, parent, false);
                        ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(
                                ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                        param.setMargins(0, 0, 20, 20);
                        Log.v("zdxtag", " tag  " + position);
                        for (int i = 0; i < secNopos.size(); i++) {
                            if (position == secNopos.get(i)) {
                                tv.setTextColor(Color.parseColor("#aaaaaa"));
                            }

                        }
                        tv.setLayoutParams(param);
                        tv.setText(goodsDetailModel.select_params_dialogs.get(1).params_childrens.get(position).params_name);
                        return tv;
                    }
                };
            }
        }
    }

    /**
     * Inflates one row titled with params_father_name. i selects row 0 or row 1 and stores its
     * flow layout in tagFlowLayout1 or tagFlowLayout2, and each row allows a single selected tag.
     */
    private View getParamItemView(final Context context, TagAdapter<GoodsDetailModel.params_children> tagAdapter,
                                  final GoodsDetailModel.select_params_dialog select_params_dialog, int i) {
        View item_view = LayoutInflater.from(context).inflate(R.layout.attr_item, null);
        ((TextView) item_view.findViewById(R.id.tv_attr_name)).setText(select_params_dialog.params_father_name);
        if (i == 0) {
            tagFlowLayout1 = (TagFlowLayout) item_view.findViewById(R.id.flowlayout);
            tagFlowLayout1.setAdapter(tagAdapter);
            tagFlowLayout1.setMaxSelectCount(1);
            tagFlowLayout1.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                @Override
                public boolean onTagClick(View view, boolean isCheck, int position, FlowLayout parent) {
                    // A tap on a disabled position is ignored entirely: the selection, display and
                    // listener stay unchanged.
                    boolean change = true;
                    for (int i = 0; i < firNoPos.size(); i++) {
                        if (position == firNoPos.get(i)) {
                            change = false;
                            break;
                        }
                    }
                    if (change) {
                        params_children1 = select_params_dialog.params_childrens.get(position);
                        // A new first choice changes which second-row tags have an available
                        // pairing, so row two is recomputed and redrawn before the display
                        // updates.
                        if (hasSecAttr) {
                            secNopos = getNoPosList(1);
                            tagFlowLayout2.setNoPosition(secNopos);
                            attrAdapter2.notifyDataChanged();
                        }
                        attrAdapter1.changeSelected(position);
                        // isInit is false, so taps never send onPriceUpdate to the host.
                        changeShowParam(getGoodsStatus(), false);
                        if (attrSelectedListener != null) {
                            attrSelectedListener.onSelected(getGoodId());
                        }
                    }

                    return false;
                }
            });
        } else if (i == 1) {
            //有两个属性
            tagFlowLayout2 = (TagFlowLayout) item_view.findViewById(R.id.flowlayout);
            tagFlowLayout2.setAdapter(tagAdapter);
            tagFlowLayout2.setMaxSelectCount(1);
            tagFlowLayout2.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, boolean isCheck, int position, FlowLayout parent) {
                    boolean change = true;
                    for (int i = 0; i < secNopos.size(); i++) {
                        if (position == secNopos.get(i)) {
                            change = false;
                            break;
                        }
                    }
                    if (change) {
                        params_children2 = select_params_dialog.params_childrens.get(position);
                        // Replaces the getFirstNoPosList result. From now on a first-row tag stays
                        // enabled only if it has an is_checked "1" pairing with the chosen second
                        // id.
                        firNoPos = getNoPosList(0);
                        tagFlowLayout1.setNoPosition(firNoPos);
                        attrAdapter1.notifyDataChanged();
                        // Here the display is updated before the tapped tag is marked, the reverse
                        // of the first-row handler.
                        changeShowParam(getGoodsStatus(), false);
                        attrAdapter2.changeSelected(position);
                        if (attrSelectedListener != null) {
                            attrSelectedListener.onSelected(getGoodId());
                        }
                    }

                    return false;
                }
            });

        }
        return item_view;
    }

    /**
     * Returns null and changes nothing when no combination was found. With two rows the tip
     * changes only when both choices are set.
     */
    private GoodsDetailModel.price_system changeShowParam(GoodsDetailModel.group_status group_status) {
        GoodsDetailModel.price_system result = null;
        if (group_status != null) {
            Picasso.with(mContext).load(group_status.small_image).into(iv_goods);
            tv_price.setText("¥" + group_status.price_system.price);
            result = group_status.price_system;
            if (!hasSecAttr && params_children1 != null) {
                tv_tip.setText(params_children1.params_name);
            } else if (hasSecAttr && (params_children1 != null && params_children2 != null)) {
                tv_tip.setText(params_children1.params_name + "  " + params_children2.params_name);
            }
        }
        return result;
    }

    /**
     * Same display update as the other overload, for taps. The host hears onPriceUpdate only when
     * isInit is true.
     */
    private void changeShowParam(GoodsDetailModel.group_status group_status, boolean isInit) {
        if (group_status != null) {
            Picasso.with(mContext).load(group_status.small_image).into(iv_goods);
            tv_price.setText("¥" + group_status.price_system.price);
            if (onAddCartSuccess != null && isInit) {
                onAddCartSuccess.onPriceUpdate(group_status.price_system);
            }
            if (!hasSecAttr && params_children1 != null) {
                tv_tip.setText(params_children1.params_name);
            } else if (hasSecAttr && (params_children1 != null && params_children2 != null)) {
                tv_tip.setText(params_children1.params_name + "  " + params_children2.params_name);
            }
        }
    }

    /**
     * Finds first-row positions whose id starts no key. For keys "3-7", "3-8" and "5-7" and
     * children with ids 3, 4 and 5, it returns [1]. A key without a dash splits to itself, so
     * one-row keys match too, and is_checked is not consulted.
     */
    private List<Integer> getFirstNoPosList() {
        List<Integer> integerList = new ArrayList<>();
        if (goodsDetailModel != null) {
            if (goodsDetailModel.select_params_dialogs != null && goodsDetailModel.select_params_dialogs.size() > 0) {
                for (int j = 0; j < goodsDetailModel.select_params_dialogs.get(0).params_childrens.size(); j++) {
                    boolean has = false;
                    for (int i = 0; i < goodsDetailModel.group_status.size(); i++) {
                        String[] params = goodsDetailModel.group_status.get(i).params.split("-");
                        if (params.length >= 1
                                && !TextUtils.isEmpty(goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(j).params_id)
                                && !TextUtils.isEmpty(params[0])
                                && goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(j).params_id.equals(params[0])) {
                            has = true;
                            break;
                        }
                    }
                    if (!has) {
                        integerList.add(j);
                    }
                }
            }
        }
        return integerList;
    }

    /**
     * child 0 lists first-row positions with no available pairing for the chosen second id, and
     * child 1 does the reverse. For keys "3-7"(1), "3-8"(0) and "5-8"(1), first choice 3 and
     * second-row ids 7 and 8, it returns [1]. It returns an empty list without a second row or
     * while the other choice is null.
     */
    private List<Integer> getNoPosList(int child) {
        List<Integer> integerList = new ArrayList<>();
        if (hasSecAttr && goodsDetailModel != null) {
            if (goodsDetailModel.select_params_dialogs != null && goodsDetailModel.select_params_dialogs.size() > 1) {
                if (child == 0 && params_children2 != null) {
                    for (int j = 0; j < goodsDetailModel.select_params_dialogs.get(0).params_childrens.size(); j++) {
                        boolean hasfirst = false;
                        for (int i = 0; i < goodsDetailModel.group_status.size(); i++) {
                            String[] params = goodsDetailModel.group_status.get(i).params.split("-");
                            // Keys with fewer than two segments are skipped, and segments after
                            // the second are ignored.
                            if (params.length >= 2) {
                                if (goodsDetailModel.select_params_dialogs.get(0).params_childrens.get(j).params_id.equals(params[0])
                                        && params_children2.params_id.equals(params[1]) && goodsDetailModel.group_status.get(i).is_checked.equals("1")) {
                                    hasfirst = true;
                                    break;
                                }
                            }
                        }
                        if (!hasfirst) {
                            integerList.add(j);
                        }
                    }
                } else if (child == 1 && params_children1 != null) {
                    for (int j = 0; j < goodsDetailModel.select_params_dialogs.get(1).params_childrens.size(); j++) {
                        boolean hasSecond = false;
                        for (int i = 0; i < goodsDetailModel.group_status.size(); i++) {
                            String[] params = goodsDetailModel.group_status.get(i).params.split("-");
                            if (params.length >= 2) {
                                if (goodsDetailModel.select_params_dialogs.get(1).params_childrens.get(j).params_id.equals(params[1])
                                        && params_children1.params_id.equals(params[0]) && goodsDetailModel.group_status.get(i).is_checked.equals("1")) {
                                    hasSecond = true;
                                    break;
                                }
                            }
                        }
                        if (!hasSecond) {
                            integerList.add(j);
                        }
                    }
                }
            }
        }
        return integerList;
    }

    /**
     * Returns the first is_checked "1" entry matching the current choice, or null. It dereferences
     * params_children1, and with two rows params_children2, so those must already be set.
     */
    private GoodsDetailModel.group_status getGoodsStatus() {
        if (goodsDetailModel != null && goodsDetailModel.group_status != null) {
            for (int i = 0; i < goodsDetailModel.group_status.size(); i++) {
                if (!hasSecAttr) {//有且只有一个属性
                    if (params_children1.params_id.equals(goodsDetailModel.group_status.get(i).params) && goodsDetailModel.group_status.get(i).is_checked.equals("1")) {
                        return goodsDetailModel.group_status.get(i);
                    }
                } else {
                    String[] params = goodsDetailModel.group_status.get(i).params.split("-");
                    if (params.length >= 2) {
                        if (params_children1.params_id.equals(params[0])
                                && params_children2.params_id.equals(params[1])
                                && goodsDetailModel.group_status.get(i).is_checked.equals("1")) {
                            return goodsDetailModel.group_status.get(i);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the same key format as group_status.params and maps it to that combination's
     * goods_id. A goods without attributes uses the model's own id. Returns "" while any row is
     * unchosen or the chosen pair has no entry, and addToShopCar then sends nothing.
     */
    private String getGoodId() {
        String id;
        if (hasNoAttr) {//无属性
            id = goodsDetailModel.id;
        } else {
            if (params_children1 == null) {
                return "";
            }
            String param = params_children1.params_id;
            if (hasSecAttr) {
                if (params_children2 == null) {
                    return "";
                }

                // For first id "3" and second id "7" the key becomes "3-7", the same format as
                // group_status.params.
                param = param + "-" + params_children2.params_id;
            }
            GoodsDetailModel.group_status group_status = groupStatusMap.get(param);
            id = group_status == null ? "" : group_status.goods_id;
        }
        return id;
    }

    private void addToShopCar() {
        // A tap during an outstanding request does nothing.
        if (isBusy) {
            return;
        }
        // When offline, the user sees a toast, nothing is sent and isBusy stays false.
        if (!ToolUtils.isNetworkConnected()) {
            ToolUtils.toastNetError();
        } else {
            String goods_id = getGoodId();
            if (!TextUtils.isEmpty(goods_id)) {
                isBusy = true;
                // count is sent as a decimal string, together with the token and uid taken from
                // ToolUtils.
                HttpRequest
                        .getRetrofit()
                        .getAddCart(goods_id, count + "", ToolUtils.getToken(), ToolUtils.getUid()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null && response.body() != null) {
                            try {
                                // Posted for every non-null body before parsing, so it is also
                                // posted when errno reports a failure.
                                EventBus.getDefault().post(new ShopCarFragment.UpdateShopCartCountEvent());
                                JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                Log.v(TAG, "   加入购物车RSP   " + jsonObject.toString());
                                // optString returns "" for missing keys, so an absent errno or
                                // data takes the failure branch, which closes the popup and toasts
                                // errdesc.
                                if (jsonObject.optString("errno").equals("0") && !TextUtils.isEmpty(jsonObject.optString("data"))) {
                                    if (!buyNow)
                                        ToolUtils.toast("加入购物车成功");
                                    if (onAddCartSuccess != null) {
                                        onAddCartSuccess.onAddCartSuccess(count);
                                    }
                                    EventBus.getDefault().post(new UpdateCartEvent());
                                    dismiss();
                                } else {
                                    dismiss();
                                    ToolUtils.toast(jsonObject.optString("errdesc"));
                                }
                            } catch (JSONException e) {
                                isBusy = false;
                            } catch (IOException e) {
                                isBusy = false;
                            }
                        }
                        // Cleared after every response, including a null body or a parse error, so
                        // the user can try again.
                        isBusy = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A transport failure only clears the flag. The popup stays open with no
                        // message.
                        isBusy = false;
                    }
                });
            }
        }
    }

}
