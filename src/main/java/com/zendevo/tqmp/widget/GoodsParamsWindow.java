/*
 * Shows the goods parameters in a popup, with one inflated row per entry giving a name and a
 * value. Either a touch released above the ll_window panel or the OK button dismisses the popup.
 * The constructor then installs the content view at full width and wrap-content height. The popup
 * is focusable and touchable outside, with a coloured background drawable and the pop_window_anim
 * animation.
 */
package com.zendevo.tqmp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.GoodsDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情界面的参数界面
 */
public class GoodsParamsWindow extends PopupWindow {

    private LinearLayout ll_params;
    private View view;
    List<GoodsDetailModel.product_params> list = new ArrayList<>();

    public GoodsParamsWindow(Context context, List<GoodsDetailModel.product_params> list) {
        view = LayoutInflater.from(context).inflate(R.layout.goods_param_window, null);
        ll_params = (LinearLayout) view.findViewById(R.id.ll_params);
        // The clear acts on the field's own initial list before the caller's list replaces it, so
        // from then on the window holds the caller's list object itself.
        this.list.clear();
        this.list = list;
        // Rows are added in list order. A null entry still gets a row, with both texts empty, as
        // getParamItemView handles null.
        for (int i = 0; i < list.size(); i++) {
            ll_params.addView(getParamItemView(context, this.list.get(i)), new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        this.setOutsideTouchable(true);

        // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The panel's top edge and event.getY() are both measured in the content view's
                // coordinates. For example, with a top of 600, a release at y 400 dismisses and a
                // release at y 700 does not.
                int height = view.findViewById(R.id.ll_window).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including the ones that
                // do not dismiss.
                return true;
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置PopupWindow的View
        this.setContentView(view);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 设置popupWindow弹出窗体外面背景色
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.pop_window_anim);
    }

    private View getParamItemView(Context context, GoodsDetailModel.product_params params) {
        View item_view = LayoutInflater.from(context).inflate(R.layout.param_item, null);
        ((TextView) item_view.findViewById(R.id.tv_param_name)).setText(params != null ? params
                .param_name : "");
        ((TextView) item_view.findViewById(R.id.tv_param_desc)).setText(params != null ? params
                .param_value : "");
        return item_view;
    }
}
