/*
 * Checks that every layout resource listed in a compact table inflates under the app theme and
 * that each listed view id is found in the inflated tree. The table string is split on spaces into
 * entries of the form layoutName:id1,id2. Both kinds of name are resolved by reflection on the
 * generated R.layout and R.id classes, so a misspelt layout name is reported the same way as an
 * inflation error. Failures are collected rather than thrown, so one run reports every broken
 * layout and missing id. The single assertion at the end compares the joined list with the empty
 * string.
 */
package com.zendevo.tqmp;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Every layout the code names inflates, and holds each id the code looks up in it. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Entries are separated by single spaces and never contain spaces themselves. Within an entry,
     * the text before the first colon is the R.layout field name and the text after it is a
     * comma-separated list of R.id field names. A colon with nothing after it, as in
     * default_loading:, marks a layout that is only checked for inflating. Every entry needs a
     * colon: without one, parts[1] is out of bounds and the test aborts instead of reporting. A
     * double space yields an empty entry, whose empty name fails the reflection lookup and is
     * reported as a fault.
     */
    private static final String LAYOUT_IDS =
            "activity_good_refund:tv_title,iv_1,iv_2,iv_3,iv_back activity_main:fragment_container "
            + "activity_main_ad:tv1,tv2,tv3,btn_delete,btn_get "
            + "activity_message_detail:iv_back,layout,tv_title,tv_title_message,tv_content,tv_time,iv_image "
            + "activity_public_pay:tv_title,iv_1,iv_2,iv_3,iv_back "
            + "activity_select_discount:iv_back,fragment_container "
            + "addaddress_activity:tv_area,iv_back,et_phone,et_receiver,rl_default_address,cb_switcher,rl_area,tv_submit,et_detail_address,tv_title "
            + "address_footer_layout:rl_add_address "
            + "address_item:tv_receiver,tv_phone,tv_address,tv_delete,tv_edit,tv_default_address,cb_default_address,rl_set_default "
            + "app_index_channel:textView1,textView2,textView3,layout_channel,view_flipper "
            + "app_index_channel_flipper_content:tv_hot,tv_warning_content app_index_dantiaoad:iv_single_banner "
            + "app_index_freshgood_item:itemName,layout_price,marketPrice,goodImg,tv_price,tv_price_ "
            + "app_index_freshgoods:tv_name,fresh_items app_index_goodspecial:tv_name,ll_list "
            + "app_index_goodspecial_list:iv_icon,CustomRecylerView "
            + "app_index_goodspecial_list_item:tv_name,layout_price,iv_img,marketPrice,tv_price,tv_price_ "
            + "app_index_icon:CustomRecylerView app_index_icon_item:tv_icon_name,iv_icon "
            + "app_index_newsspecial:tv_name,CustomRecylerView "
            + "app_index_newsspecial_item:iv_icon,tv_name,tv_sec_name "
            + "app_index_pinpaiqiang:tv_name,CustomRecylerView app_index_pinpaiqiang_item:iv_icon "
            + "app_index_recommend_item:tv_name,tv_price,iv_img,marketPrice,layout_price,tv_price_ "
            + "app_index_sige:tv_name,CustomRecylerView "
            + "app_index_statics:iv_static_1,iv_static_2,iv_static_3,tv_static_1,tv_static_2,tv_static_3 "
            + "app_index_timelimit:textView1,textView2,textView3,tv_status,SnapUpCountDownTimerView,tv_changci,fresh_items "
            + "app_index_timelimit_item:layout_price,marketPrice,goodImg,tv_price,tv_price_ "
            + "app_index_wuge:tv_name,iv_place1,iv_place2,iv_place3,iv_place4,iv_place5 "
            + "applyrefundactivity:tv_commit,tv_title,iv_back,et_reason,tv_reason,iv_1,iv_2,iv_3,del_1,del_2,del_3 "
            + "attr_item:tv_attr_name,flowlayout "
            + "basegoodsdetail_activity:psts_tabs,vp_content,tv_title,iv_share,ll_bottom,ll_empty,ll_back "
            + "cart_empty_header:ll_empty "
            + "cart_item_layout2:layout_shop,swipe_content,iv_goods,img_go,tv_name,tv_attrs,tv_limit,tv_new_price,tv_old_price,tv_coupon,amount_view,btnDelete,ll_check_shop,cb_default_address,cb_shop,tv_shop_name,ll_check,swipeMenuView "
            + "cart_item_layout2_disable:layout_shop,swipe_content,iv_goods,tv_name,tv_disable_count,tv_attrs,btnDelete,img_go,tv_shop_name,cb_shop,ll_check,ll_check_shop,tv_coupon,swipeMenuView "
            + "catagorize_itemview:name,CustomRecylerView category_page:iv_no_data,recyclerView "
            + "category_page_ad:id_banner,iv_ad category_tool_layout:tv_title "
            + "choosegoodsattrwindow:ll_attr,iv_goods,iv_close,tv_price,tv_tip,tv_add_shop_car,amount_view,pop_layout "
            + "collect_item_layout:iv_sold,tv_cancel_collect,tv_flag_top,tv_flag_bottom,iv_goods,tv_desc,tv_price_old,tv_price "
            + "commentitem:tv_order_number,tv_order_state,tv_all_price,tv_name,tv_attrs,tv_cancel_order,divider,iv_goods "
            + "confirmorderactivity:tv_to_pay,tv_buy,tv_title,iv_back,rl_bottom,lRecyclerView "
            + "container_fragment:contentLayout default_loading: "
            + "discount_activity:vp_viewpager,tabs,tv_title,iv_back "
            + "discount_fragment:tv_search,et_search,search,rv_discount,iv_no_data "
            + "discount_item:tv_price,tv_name,tv_desc,tv_desc_,tv_shop_name,tv_dateline,rl_price,tv_use,cb_check,layout_main_ad "
            + "findbackpassword_activity:iv_back,iv_close,ll_new_password,ll_verification_code,et_pbone,et_verification_code,et_new_password,et_new_password_confirm,tv_send_code,tv_next,tv_submit "
            + "fragment_groupbuy_container:ll_empty,vp_viewpager,tabs "
            + "fragment_me_layout:ll_seat,iv_settings,iv_user_icon,iv_messages,tv_login,tv_nick,tv_message_count,tv_jifen,tv_chongzhi,tv_coupon,tv_hongbao,rl_message,ll_jifen,ll_chongzhi,ll_coupon,ll_hongbao,rl_all_order,rl_wait_for_pay,tv_wait_for_pay_count,rl_wait_for_send,tv_wait_for_send_count,rl_wait_for_receive,tv_wait_for_receive_count,rl_wait_for_pinglun,tv_wait_for_pinglun_count,rl_wait_for_tuihuo,tv_wait_for_tuihuo_count,recyclerView,tv_token "
            + "fragment_single_recyclerview:recyclerView "
            + "fragment_tab_categorize:ll_seat,tools,goods,tools_scrollView,iv_message,et_search,ll_empty,ll_content,rl_title,tv_title "
            + "fragment_tab_me_layout:rl_user,ll_login_register,iv_settings,rl_message,tv_message_count,iv_messages,iv_user_icon,tv_login,tv_register,rl_like,rl_discount,rl_address,rl_clear_cache,rl_contact_service,rl_about_me,tv_cache_size,tv_user_name,iv_bottom,tv_token "
            + "fragment_tab_order:ll_seat,tv_empty_tip,tv_title,iv_back,lRecyclerView,ll_empty,rl_title "
            + "fragment_tab_shopcar:ll_seat,rv_cart,rl_bottom,rl_cart,cb_check_all,tv_all,tv_all_price,tv_yunfei,tv_title,iv_message,tv_buy,tv_edit,rl_bottom_left,layout_goods_info,layout_operation,tv_collect,tv_delete "
            + "fragment_tablescreen: fragment_timelimit:tv_activity_name,timer,recyclerView "
            + "fragment_timelimit_container:contentLayout "
            + "goods_evaluate_item_layout:ll_iv,iv_1,iv_2,iv_3,iv_icon,tv_user_name,tv_time,tv_content,ratingbar "
            + "goods_item_layout:layout_item,tv_flag_top,tv_flag_bottom,iv_goods,tv_desc,tv_price_old,tv_price,iv_add_to_cart,tv_xianxian,tv_unit "
            + "goods_param_window:ll_params,ll_window,tv_ok "
            + "group_buy_timer_layout:SnapUpCountDownTimerView,tv_group_tip,tv_group_tip_ "
            + "item_confirm_order_good:tv_price,tv_coupon_count,tv_coupon,tv_coupon_gift,rl_gift,rl_coupon,rl_invoice,tv_title_invoice,tv_yunfei,et_remark,tv_shop_name,layout_footer,iv_goods,tv_name,tv_attrs,tv_limit,tv_new_price,tv_old_price,tv_count,qianggou_tag "
            + "item_coupon_dialog:tv_price,tv_desc,tv_date,btn_get,tv_shop_name "
            + "item_evaluation_in_good:tv_count,goodImg,iv_icon,tv_user_name,tv_content "
            + "item_feature_in_good:tv_desc,tv_name item_gift_card:tv_state,tv_price,tv_use,image "
            + "item_good_in_shop:layout,goodImg,itemName,crossPrice,price "
            + "item_history:tv_name,img_time,tv_delete "
            + "item_timelimit_in_list:iv_goods,tv_name,tv_price_old,layout_price,tv_miaosha,tv_price,tv_price_ "
            + "itemview_gridview:productName_gridView,icon_gridView "
            + "layout_confirm_balance_pay:tv_close,tv_confirm_zhifu,tv_confirm_totalprice,tv_confirm_after_dot "
            + "layout_consume_history:iv_back,lRecyclerView,ll_empty "
            + "layout_consume_history_item_layout:tv_consume_type,tv_consume_time,tv_consume_money "
            + "layout_coupon_recyclerview:recyclerView,tv_name,tv_desc,tv_close "
            + "layout_good_info_v2:layout_params,tv_params,layout_coupon,layout_comment,img_shop,flow_feature,flow_comment,comment_count,tv_comment_rate,layout_feature,layout_shop,recyclerview_comment,recyclerview_goods,tv_shop_name,tv_collect_count,tv_shop_count,layout_goods "
            + "layout_invoice: layout_invoice_detail:layout_content,tv_close "
            + "layout_paytype_switch:tv_cancel_zhifu,ll_weixin_pay,ll_zhifubao_pay,ll_yue_pay,tv_balance_tip "
            + "layout_push_info: "
            + "layout_recharge:tv_yue,tv_detail,iv_back,tv_recharge_now,tv_recharge_value,recharge_items,tv_notice "
            + "layout_recharge_confirm:iv_back,tv_confirm_zhifu,tv_confirm_recharge_value,ll_weixin_pay,ll_zhifubao_pay,cb_zhifubao,cb_weixin "
            + "layout_recharge_item:rl_recharge_item,tv_charge_value,tv_charge_present layout_shop_header: "
            + "login_activity:ll_seat,iv_back,tv_title,ll_login_title,ll_register_title,tv_login_title,tv_register_title,v_login_title,v_regsiter_title,tv_login_tip,ll_login_with_account,ll_login_with_verification_code,ll_register,et_phone_with_account,et_password_with_account,tv_login_with_verification_code,tv_find_back_password,et_phone_with_verification_code,et_login_verification_code,tv_login_get_verification_code,tv_go_login_with_account,tv_user_agreement_login,et_register_phone_number,et_register_password,et_register_verification_code,et_invite_code,tv_register_verification_code,cb_user_agreement,tv_user_agreement_register,ll_user_agreement,tv_login,tv_register "
            + "logisticsinfoactivity:ratingbar,et_comment,tv_commit,iv_1,iv_2,iv_3,iv_4,iv_5,tv_title,iv_back,layout_try_images "
            + "main_header_layout:app_index,id_banner "
            + "message_item_layout:tv_title,tv_content,tv_time,tv_noread,iv_image,rl_check,cb_check "
            + "messagecenteractivity:rl_lRecyclerView,lRecyclerView,ll_empty,iv_back,tv_title,tv_edit,tv_delete,tv_all_read "
            + "my_fronts_layout:iv_icon,tv_name,tv_status,divider "
            + "myaddress_activity:iv_back,iv_close,tv_title,rv_address "
            + "normal_goods_detail_bottom_layout:rl_shop_car,rl_collect,rl_kefu,tv_buy_now,tv_add_shopcar,tv_shop_count,iv_collect,tv_collect,rl_qianggou_now,rl_qianggou_add,tv_qianggou_real_price,tv_qianggou_add,tv_qianggou_now,tv_qianggou_now_price "
            + "order_detail_foot_layout:tv_zhifubao,tv_price,tv_yunfei,tv_coupon,tv_remark,tv_real_price,tv_gift "
            + "order_detail_header_layout:tv_state,tv_express_info,tv_time,tv_code,tv_address_info,tv_name,tv_address,iv_state "
            + "order_footer_layout:rl_coupon,rl_zhifubao,rl_weixin,rl_balance,rl_invoice,rl_gift,tv_price,tv_count,tv_title_invoice,tv_coupon,tv_yunfei,iv_balance_pay,tv_balance_content,tv_balance_not_enough,cb_zhifubao,cb_weixin,cb_balance,et_remark "
            + "order_header_layout:tv_address,tv_no_address,rl_address,tv_phone "
            + "order_item_layout:iv_goods,tv_name,tv_attrs,tv_limit,tv_new_price,tv_old_price,tv_count "
            + "order_list_item_layout:tv_order_number,tv_order_state,tv_all_price,tv_name,tv_attrs,tv_cancel_order,tv_go_pay,tv_public_status,tv_shop_name,divider,iv_goods,layout1,layout2 "
            + "orderdetail:lRecyclerView,tv_title,rl_gift,iv_back,tv_zhifubao,tv_price,tv_yunfei,tv_coupon,tv_gift,tv_remark,tv_real_price,rl_zhifutype,tv_invoice,rl_invoice "
            + "param_item:tv_param_name,tv_param_desc "
            + "search_item_layout:tv_flag_top,tv_flag_bottom,iv_goods,tv_name,tv_desc,tv_price_old,tv_price,tv_shop_name,textview_self_shp,tv_shop_name_,tv_evaluate "
            + "searchproduct_activity:iv_back,iv_go_search,iv_sales,iv_price,iv_evaluate,tv_title,tv_sales,tv_price,tv_evaluate,et_search,rl_search,rl_sales,rl_price,rl_evaluate,ll_empty,ll_search_hot,ll_conditions,recyclerView,flowlayout,swipeRefreshLayout,recyclerView_history,tv_clear "
            + "setrecieverinfoactivity:tv_commit,tv_title,tv_com,iv_back,et_express_code,et_remark,rl_com "
            + "sharedialoglayout:view_share_weixin,view_share_pengyou,share_cancel_btn "
            + "tab_indicator_item:tv_shop_count,main_tab_iv,main_tab_tv "
            + "tab_indicator_timelimit:tab_container,tv_changci,tv_status tag_layout: "
            + "textview_good_comment_tag: textview_good_feature: textview_order_invoice: "
            + "webview_activity:wv_webview,tv_title,iv_share,iv_back "
            + "webview_activityv2:wv_webview,tv_title,iv_share,iv_back";

    @Test
    public void everyLayoutInflatesWithTheIdsTheCodeLooksUp() throws Exception {
        // A real activity taken through Robolectric's whole setup lifecycle supplies the Context.
        // Views in the layouts resolve their attributes against that Context.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is switched before the inflater is taken and before anything is inflated, so
        // theme attributes referenced by the layouts resolve against AppThemeDefault.
        activity.setTheme(R.style.AppThemeDefault);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each fault is one line, either "layout: exception" or "layout: no id". The final
        // assertion can then print them all at once.
        List<String> faults = new ArrayList<>();
        // trim drops the leading and trailing spaces of the concatenated string, so the first and
        // last tokens are real entries rather than empty ones.
        for (String entry : LAYOUT_IDS.trim().split(" ")) {
            // The limit -1 keeps trailing empty strings. "layout_invoice:" therefore splits into
            // ["layout_invoice", ""] with an empty id list. Without the limit it would be the
            // single element ["layout_invoice"], and parts[1] would fail.
            String[] parts = entry.split(":", -1);
            // A fresh FrameLayout per layout gives roots that need a parent (merge roots, layout
            // params) a real one. It also confines the findViewById searches below to this one
            // layout's views.
            FrameLayout host = new FrameLayout(activity);
            try {
                // getInt(null) reads the static int of the generated resource field. A
                // NoSuchFieldException for an unknown layout name and any error raised while
                // inflating both end in the catch below.
                inflater.inflate(R.layout.class.getField(parts[0]).getInt(null), host, true);
            } catch (Throwable t) {
                // Throwable is recorded rather than rethrown, so the loop goes on to the remaining
                // layouts.
                faults.add(parts[0] + ": " + t);
                // A layout that failed to inflate has no views to search, so its id checks are
                // skipped.
                continue;
            }
            // An empty id list must produce no checks. Splitting "" on commas gives one empty
            // name, whose getField lookup would throw outside any try.
            for (String id : parts[1].isEmpty() ? new String[0] : parts[1].split(",")) {
                // An id name absent from R.id throws NoSuchFieldException here, outside the try,
                // and ends the test with that exception. An id that exists but is not in this
                // layout returns null and is recorded as "no id".
                if (host.findViewById(R.id.class.getField(id).getInt(null)) == null) {
                    faults.add(parts[0] + ": no " + id);
                }
            }
        }
        // Comparing with the empty string, rather than asserting the list is empty, makes a
        // failure print every collected fault, one per line, in the comparison message.
        assertEquals("", String.join("\n", faults));
    }
}
