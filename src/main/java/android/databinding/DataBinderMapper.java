/*
 * Maps between layout resources and their binding classes for six layouts. getDataBinder compares
 * a layout id against each R.layout value in turn and calls that binding's static bind with the
 * view and the component. getLayoutId turns a root view's tag into the id that getDataBinder
 * expects, and convertBrIdToString names the three BR ids. Any id or tag outside these six layouts
 * yields null or 0.
 */
package android.databinding;

import android.view.View;

import com.zendevo.tqmp.BR;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.databinding.ActivityGoodRefundBinding;
import com.zendevo.tqmp.databinding.ActivityPublicPayBinding;
import com.zendevo.tqmp.databinding.ItemGiftCardBinding;
import com.zendevo.tqmp.databinding.LayoutInvoiceBinding;
import com.zendevo.tqmp.databinding.LayoutShopHeaderBinding;
import com.zendevo.tqmp.databinding.OrderFooterLayoutBinding;

/**
 * What the data-binding compiler generates for this app: maps the six binding layouts to their
 * binding classes for DataBindingUtil.
 */
class DataBinderMapper {
    final static int TARGET_MIN_SDK = 19;

    public DataBinderMapper() {
    }

    /**
     * Returns null for a layout id that is not one of the six, which tells the caller that this
     * layout has no binding.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        if (layoutId == R.layout.activity_good_refund) {
            return ActivityGoodRefundBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.activity_public_pay) {
            return ActivityPublicPayBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.item_gift_card) {
            return ItemGiftCardBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.layout_invoice) {
            return LayoutInvoiceBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.layout_shop_header) {
            return LayoutShopHeaderBinding.bind(view, bindingComponent);
        } else if (layoutId == R.layout.order_footer_layout) {
            return OrderFooterLayoutBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /**
     * The form for several root views always returns null, because none of the six layouts is
     * bound that way here.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    /**
     * Tags take the form "layout/<name>_0", so "layout/item_gift_card_0" gives
     * R.layout.item_gift_card. A null tag or any other tag gives 0, which is never a valid
     * resource id.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_good_refund_0":
                return R.layout.activity_good_refund;
            case "layout/activity_public_pay_0":
                return R.layout.activity_public_pay;
            case "layout/item_gift_card_0":
                return R.layout.item_gift_card;
            case "layout/layout_invoice_0":
                return R.layout.layout_invoice;
            case "layout/layout_shop_header_0":
                return R.layout.layout_shop_header;
            case "layout/order_footer_layout_0":
                return R.layout.order_footer_layout;
        }
        return 0;
    }

    /**
     * Returns the property name for BR._all, BR.invoice and BR.viewModel, and null for any other
     * id.
     */
    String convertBrIdToString(int id) {
        switch (id) {
            case BR._all:
                return "_all";
            case BR.invoice:
                return "invoice";
            case BR.viewModel:
                return "viewModel";
        }
        return null;
    }
}
