/*
 * Renders each cart good as a swipeable row, choosing a purchasable or a disabled layout from the
 * good's can_buy flag. Rows share shop-level state that the host supplies: maps decides which good
 * carries the shop header, ableMaps and selectedGoodIds decide the shop check box, and coupons
 * fills the coupon label and dialog. Ticks, quantity edits and deletes change the CartModel in
 * place where needed and are reported to the host through IChangeCartCount and onSwipeListener.
 * The adapter does not rebuild selectedGoodIds itself, so shop check boxes show a new state only
 * after setSelectedId and a rebind. Binding calls size() on the coupon lookup for each row's
 * shopId, so coupons must hold a list for every shop in the data before rows bind.
 */
package com.zendevo.tqmp.widget.lrecycler.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ApiUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.ShopActivity;
import com.zendevo.tqmp.model.CartModel;
import com.zendevo.tqmp.model.CouponInDialog;
import com.zendevo.tqmp.widget.AmountView;
import com.zendevo.tqmp.widget.lrecycler.view.SwipeMenuView;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwipeMenuAdapter extends ListBaseAdapter<CartModel> {

  /**
   * Receives the row position when the delete button is tapped; only onDel is called from this
   * adapter.
   */
  private onSwipeListener mOnSwipeListener;
  /**
   * Cast to Activity when opening a shop, so the adapter must be built with an Activity if shop
   * links are used.
   */
  private Context context;
  /**
   * Host callback for quantity edits, deletes (reported as count "0") and item ticks; every call
   * site checks it for null first.
   */
  private IChangeCartCount iChangeCartCount;
  /**
   * Shop id to the ordered good ids of that shop; only the id at index 0 gets the shop header.
   */
  private HashMap<String, List<String>> maps = new HashMap<>();
  /**
   * Shop id to the good ids that the shop check box covers; used both to derive the box state and
   * to tick goods in bulk.
   */
  private HashMap<String, List<String>> ableMaps = new HashMap<>();
  /**
   * Shop id to the coupons offered by that shop, shown in the coupon dialog.
   */
  private HashMap<String, List<CouponInDialog>> coupons = new HashMap<>();
  /**
   * Good ids the host reports as selected; compared against ableMaps to derive each shop check
   * box.
   */
  private List<String> selectedGoodIds = new ArrayList<>();

  public SwipeMenuAdapter(Context context, IChangeCartCount iChangeCartCount) {
    super(context);
    this.context = context;
    this.iChangeCartCount = iChangeCartCount;
  }

  /**
   * Stores the caller's map as is, without copying; keys are shop ids, as every lookup passes
   * cartModel.shopId.
   */
  public void setMap(HashMap<String, List<String>> maps) {
    this.maps = maps;
  }

  public void setAbleMap(HashMap<String, List<String>> maps) {
    this.ableMaps = maps;
  }

  public void setCoupons(HashMap<String, List<CouponInDialog>> coupons) {
    this.coupons = coupons;
  }

  /**
   * changeCount gets a good id and the new count as text; onItemChecked gets an index into the
   * data list.
   */
  public interface IChangeCartCount {
    void changeCount(String goodId, String count);

    void onItemChecked(int groupIndex, boolean isChecked);
  }

  /**
   * Copies the ids into the adapter's own list, so later edits to the caller's list do not change
   * the shop check boxes.
   */
  public void setSelectedId(List<String> goodIds) {
    selectedGoodIds.clear();
    selectedGoodIds.addAll(goodIds);
  }

  @Override
  public int getItemViewType(int position) {
    CartModel cartModel = getDataList().get(position);
    // Only can_buy "0" gives view type 0 (disabled layout); any other value gives 1, matching the
    // two cases in onCreateViewHolder.
    return cartModel.can_buy.equals("0") ? 0 : 1;
  }

  /**
   * Only view types 0 and 1 are expected, as produced by getItemViewType.
   */
  @Override public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = null;
    switch (viewType) {
      case 0:
        itemView = mInflater.inflate(R.layout.cart_item_layout2_disable, parent, false);
        break;
      case 1:
        itemView = mInflater.inflate(getLayoutId(), parent, false);
        break;
    }
    return new SuperViewHolder(itemView);
  }

  @Override
  public int getLayoutId() {
    return R.layout.cart_item_layout2;
  }

  // The shop header is shown only above the first good of each shop
  private boolean showShopName(String groupName, String childGoodId) {
    boolean result = false;
    List<String> goodIds = maps.get(groupName);
    if (goodIds != null) {
      int posotion = goodIds.indexOf(childGoodId);
      if (posotion != -1 && posotion == 0) {
        result = true;
      }
    }
    return result;
  }

  /**
   * True when every id in the shop's able list is in selectedGoodIds; an empty able list gives
   * true.
   */
  private boolean shopChecked(String groupName) {
    return selectedGoodIds.containsAll(ableMaps.get(groupName));
  }

  /**
   * Ticks or unticks every good in the data list whose id is in the shop's able list and reports
   * each index through onItemChecked. It neither changes selectedGoodIds nor notifies the adapter,
   * so redrawing is left to the host.
   */
  private void checkShopGoods(String groupName, boolean isChecked) {
    List<String> goodIds = ableMaps.get(groupName);
    List<CartModel> goods = getDataList();
    for (int i = 0; i < goods.size(); i++) {
      CartModel good = goods.get(i);
      if (goodIds.contains(good.id)) {
        good.isSelect = isChecked;
        if (iChangeCartCount != null) {
          iChangeCartCount.onItemChecked(i, isChecked);
        }
      }
    }

  }

  /**
   * Binds a purchasable row: shop header, coupon label, item and shop check boxes, price,
   * quantity, delete and opening the detail page.
   */
  private void onBindItemHolderAble(SuperViewHolder holder, final int position) {
    View layout_shop = holder.getView(R.id.layout_shop);
    View contentView = holder.getView(R.id.swipe_content);
    ImageView iv_goods = holder.getView(R.id.iv_goods);
    ImageView img_go = holder.getView(R.id.img_go);
    TextView tv_name = holder.getView(R.id.tv_name);
    TextView tv_attrs = holder.getView(R.id.tv_attrs);
    TextView tv_limit = holder.getView(R.id.tv_limit);
    TextView tv_new_price = holder.getView(R.id.tv_new_price);
    TextView tv_old_price = holder.getView(R.id.tv_old_price);
    TextView tv_coupon = holder.getView(R.id.tv_coupon);
    AmountView amount_view = holder.getView(R.id.amount_view);
    Button btnDelete = holder.getView(R.id.btnDelete);
    LinearLayout ll_check_shop = holder.getView(R.id.ll_check_shop);
    final CheckBox checkBox = holder.getView(R.id.cb_default_address);
    final CheckBox shopCheckBox = holder.getView(R.id.cb_shop);
    final TextView shopNameView = holder.getView(R.id.tv_shop_name);
    final LinearLayout ll_check = holder.getView(R.id.ll_check);

    // Skips all data binding for a position beyond the list; the swipe menu set-up below still
    // runs.
    if (position < getDataList().size()) {
      final CartModel cartModel = getDataList().get(position);
      if (cartModel != null) {
        // Shop id "1" gets no arrow and no link to ShopActivity, and a different header icon
        // further down.
        if (cartModel.shopId.equals("1")) {
          img_go.setVisibility(View.GONE);
          shopNameView.setOnClickListener(null);
        } else {
          img_go.setVisibility(View.VISIBLE);
          shopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ShopActivity.start((Activity) context, cartModel.shopId);
            }
          });
          img_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ShopActivity.start((Activity) context, cartModel.shopId);
            }
          });
        }
        // The coupon label shows only when the shop has at least one coupon.
        if (coupons.get(cartModel.shopId).size() == 0) {
          tv_coupon.setVisibility(View.GONE);
        } else {
          tv_coupon.setVisibility(View.VISIBLE);
          tv_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showCouponDialog(cartModel.shopName, coupons.get(cartModel.shopId));
            }
          });
        }

        // Sets the whole shop to the opposite of the box's current state, e.g. an unticked box
        // ticks every able good of that shop.
        ll_check_shop.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            checkShopGoods(cartModel.shopId, !shopCheckBox.isChecked());
          }
        });
        // Recomputed on every bind because recycled views keep the previous row's state.
        shopCheckBox.setChecked(shopChecked(cartModel.shopId));
        layout_shop.setVisibility(showShopName(cartModel.shopId, cartModel.id) ? View.VISIBLE : View.GONE);
        shopNameView.setText(cartModel.shopName);
        if (cartModel.shopId.equals("1")) {
          shopNameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_shopcar_tq), null, null, null);
        } else {
          shopNameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_shopcar_shop), null, null, null);
        }

        Picasso.with(context).load(cartModel.image).into(iv_goods);
        tv_name.setText(cartModel.name);
        // Only is_limit_buy "1" shows the per-person limit; otherwise the text is cleared so a
        // recycled view shows no old limit.
        if (cartModel.is_limit_buy.equals("1")) {
          tv_limit.setText("每人限购" + cartModel.limit_count + "件");
        } else {
          tv_limit.setText("");
        }
        // Each attribute adds "name:value " with a trailing space, e.g. [color:red, size:L] gives
        // "color:red size:L ".
        String attrs = "";
        if (cartModel.is_relation_attr != null && cartModel.is_relation_attr.size() > 0) {
          for (int i = 0; i < cartModel.is_relation_attr.size(); i++) {
            attrs += cartModel.is_relation_attr.get(i).name + ":" + cartModel.is_relation_attr.get(i).value;
            attrs += " ";
          }
        }
        tv_attrs.setText(attrs);
        // Called before the new listener is attached, so at this point any listener left from the
        // view's previous row is the one that receives the change.
        checkBox.setChecked(cartModel.isSelect);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Requiring the box or its row to be pressed keeps programmatic setChecked calls, such
            // as the one during binding, from changing the model or calling the host.
            if ((compoundButton.isPressed() || ll_check.isPressed()) && iChangeCartCount != null) {
              cartModel.isSelect = isChecked;
              getDataList().set(position, cartModel);
              iChangeCartCount.onItemChecked(position, isChecked);
            }
          }
        });
        // Tapping the row flips the box, which then goes through the check listener above.
        ll_check.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (checkBox.isChecked()) {
              checkBox.setChecked(false);
            } else {
              checkBox.setChecked(true);
            }
          }
        });
        // is_crossed "1" shows the crossed price with a strike-through next to the current price;
        // otherwise only the current price shows.
        if (cartModel.price_system.is_crossed.equals("1")) {
          tv_old_price.setVisibility(View.VISIBLE);
          tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
          tv_old_price.setText("¥" + cartModel.price_system.crossed_price);
          tv_new_price.setText("¥" + cartModel.price_system.price);
        } else {
          tv_old_price.setVisibility(View.GONE);
          tv_new_price.setText("¥" + cartModel.price_system.price);
        }
        // The stock cap passed to AmountView is fixed at 200 for every good rather than read from
        // the model.
        amount_view.setGoods_storage(200);
        amount_view.setAmountCount(cartModel.count);
        // Only onTextChanged reports; the new count goes to the host as the raw text, keyed by
        // good id.
        amount_view.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
          @Override
          public void onAmountChange(View view, int amount) {

          }

          @Override
          public void onTextChanged(String s) {
            if (iChangeCartCount != null) {
              Log.v("zdxbaidu", " changeCount " + position + "   " + s);
              iChangeCartCount.changeCount(cartModel.id, s);
            }
          }
        });

        // Reports the position captured at bind time to the swipe listener, then tells the host
        // the good's count is now "0".
        btnDelete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mOnSwipeListener != null) {
              mOnSwipeListener.onDel(position);
            }
            if (iChangeCartCount != null) {
              iChangeCartCount.changeCount(cartModel.id, "0");
            }
          }
        });

        // Opens the goods detail page with the good's id under the "goods" extra.
        contentView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(context, NormalGoodsDetailActivity.class);
            intent.putExtra("goods", cartModel.id);
            context.startActivity(intent);
          }
        });
      }
    }

    ((SwipeMenuView) holder.getView(R.id.swipeMenuView)).setIos(false).setLeftSwipe(true);
  }

  /**
   * Binds an unavailable row with the same shop header, coupon, shop check box, attribute, delete
   * and detail steps as a purchasable row, but sets no item check box, price, limit or quantity.
   */
  private void onBindItemHolderDisable(SuperViewHolder holder, final int position) {
    View layout_shop = holder.getView(R.id.layout_shop);
    View layout_shop0 = holder.getView(R.id.layout_shop);
    View contentView = holder.getView(R.id.swipe_content);
    ImageView iv_goods = holder.getView(R.id.iv_goods);
    TextView tv_name = holder.getView(R.id.tv_name);
    TextView tv_disable_count = holder.getView(R.id.tv_disable_count);
    TextView tv_attrs = holder.getView(R.id.tv_attrs);
    Button btnDelete = holder.getView(R.id.btnDelete);
    ImageView img_go = holder.getView(R.id.img_go);
    TextView shopNameView = holder.getView(R.id.tv_shop_name);
    final CheckBox shopCheckBox = holder.getView(R.id.cb_shop);
    LinearLayout ll_check = holder.getView(R.id.ll_check);
    LinearLayout ll_check_shop = holder.getView(R.id.ll_check_shop);
    final TextView tv_coupon = holder.getView(R.id.tv_coupon);
    if (position < getDataList().size()) {
      final CartModel cartModel = getDataList().get(position);
      if (cartModel != null) {
        if (cartModel.shopId.equals("1")) {
          img_go.setVisibility(View.GONE);
          shopNameView.setOnClickListener(null);
        } else {
          img_go.setVisibility(View.VISIBLE);
          shopNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ShopActivity.start((Activity) context, cartModel.shopId);
            }
          });
          img_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              ShopActivity.start((Activity) context, cartModel.shopId);
            }
          });
        }
        if (coupons.get(cartModel.shopId).size() == 0) {
          tv_coupon.setVisibility(View.GONE);
        } else {
          tv_coupon.setVisibility(View.VISIBLE);
          tv_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showCouponDialog(cartModel.shopName, coupons.get(cartModel.shopId));
            }
          });
        }
        // Uses the same able list as purchasable rows, so this box changes only the goods listed
        // in ableMaps for the shop.
        ll_check_shop.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            checkShopGoods(cartModel.shopId, !shopCheckBox.isChecked());
          }
        });
        shopCheckBox.setChecked(shopChecked(cartModel.shopId));
        layout_shop.setVisibility(showShopName(cartModel.shopId, cartModel.id) ? View.VISIBLE : View.GONE);
        shopNameView.setText(cartModel.shopName);
        if (cartModel.shopId.equals("1")) {
          shopNameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_shopcar_tq), null, null, null);
        } else {
          shopNameView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_shopcar_shop), null, null, null);
        }
        Picasso.with(context).load(cartModel.image).into(iv_goods);
        tv_name.setText(cartModel.name);
        String attrs = "";
        if (cartModel.is_relation_attr != null && cartModel.is_relation_attr.size() > 0) {
          for (int i = 0; i < cartModel.is_relation_attr.size(); i++) {
            attrs += cartModel.is_relation_attr.get(i).name + ":" + cartModel.is_relation_attr.get(i).value;
            attrs += " ";
          }
        }
        tv_attrs.setText(attrs);
        btnDelete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mOnSwipeListener != null) {
              mOnSwipeListener.onDel(position);
            }
            if (iChangeCartCount != null) {
              iChangeCartCount.changeCount(cartModel.id, "0");
            }
          }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(context, NormalGoodsDetailActivity.class);
            intent.putExtra("goods", cartModel.id);
            context.startActivity(intent);
          }
        });
      }
    }

    ((SwipeMenuView) holder.getView(R.id.swipeMenuView)).setIos(false).setLeftSwipe(true);
  }

  /**
   * Uses the same can_buy test as getItemViewType, so each bind method sees the layout it expects.
   */
  @Override
  public void onBindItemHolder(SuperViewHolder holder, final int position) {
    if (position < getDataList().size()) {
      final CartModel cartModel = getDataList().get(position);
      if (cartModel.can_buy.equals("0")) {
        onBindItemHolderDisable(holder, position);
      } else {
        onBindItemHolderAble(holder, position);
      }
    }
  }

  public void setOnDelListener(onSwipeListener mOnDelListener) {
    this.mOnSwipeListener = mOnDelListener;
  }

  /**
   * Only onDel is called from this adapter.
   */
  public interface onSwipeListener {
    void onDel(int position);

    void onTop(int position);
  }


  /**
   * Created on first use and reused for later calls, so at most one coupon dialog exists per
   * adapter.
   */
  Dialog couponDialog;

  /**
   * Does nothing while the dialog is already showing; otherwise it rebuilds the content for the
   * given shop. The coupons parameter hides the field of the same name.
   */
  private void showCouponDialog(String name, final List<CouponInDialog> coupons) {
    if (couponDialog == null) {
      couponDialog = new Dialog(context, R.style.common_dialog);
    }
    if (couponDialog.isShowing() == false) {
      View contentView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_recyclerview, null);
      couponDialog.setContentView(contentView);
      RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
      // One row per coupon, showing price, condition, time, shop name and a claim button.
      CommonAdapter<CouponInDialog> adapter = new CommonAdapter<CouponInDialog>(context, R.layout.item_coupon_dialog, coupons) {
        @Override
        protected void convert(ViewHolder holder, final CouponInDialog coupon, final int position) {
          TextView priceTv = (TextView) holder.getView(R.id.tv_price);
          priceTv.setText(coupon.getShowPrice());
          TextView descTv = (TextView) holder.getView(R.id.tv_desc);
          descTv.setText(coupon.getShowCondition());
          TextView dataTv = (TextView) holder.getView(R.id.tv_date);
          dataTv.setText(coupon.getTime_str());
          final TextView getTv = (TextView) holder.getView(R.id.btn_get);
          TextView shopNameTv = (TextView) holder.getView(R.id.tv_shop_name);
          shopNameTv.setText("店铺：" + coupon.getSeller_name());
          // can_get "0" draws the button as already claimed; any other value draws it as
          // claimable.
          if (coupon.getCan_get().equals("0")) {
            getTv.setBackgroundResource(R.drawable.bg_corner_border);
            getTv.setTextColor(context.getResources().getColor(R.color.textColor_black));
            getTv.setText("已领取");
          } else {
            getTv.setText("领取");
            getTv.setTextColor(context.getResources().getColor(R.color.md_red_500));
            getTv.setBackgroundResource(R.drawable.bg_border);
          }
          getTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (coupon.getCan_get().equals("0")) {
                ToolUtils.toast("不能领取更多了哦，贪心会长胖哦，快去看看别的券吧");
              } else {
                // Requests the coupon by its id, then marks it claimed locally and redraws only
                // that row, so the button switches at once.
                ApiUtils.getCoupon(coupons.get(position).getId());
                coupon.setCan_get("0");
                notifyItemChanged(position);
              }
            }
          });

        }
      };
      recyclerView.setAdapter(adapter);
      TextView nameView = (TextView) contentView.findViewById(R.id.tv_name);
      contentView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          couponDialog.dismiss();
        }
      });
      nameView.setText(name);
      couponDialog.show();
      // Adjusted after show(): padding is removed and the window is widened to full width and
      // pinned to the bottom.
      Window window = couponDialog.getWindow();
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.gravity = Gravity.BOTTOM;
      window.setAttributes(lp);
    }
  }
}
