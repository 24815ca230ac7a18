/*
 * Shows one message passed in the starting intent under the "message" extra, and turns a tap on
 * its layout into navigation chosen by the message's resource type. onCreate wires the back button
 * first, then the tap handler, then fills the title, time, content and image views. The tap
 * handler reads the same captured model as the rendering code, so it is attached even when
 * rendering stops early for a missing model. Navigation happens only when can_see is "1" and
 * messageInfo is present. Tab targets reuse a running MainActivity, and the other cases open
 * login, search, goods, discount or web pages.
 */
package com.zendevo.tqmp.acitity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.CheckLogin;
import com.zendevo.tqmp.model.MessageInfo;
import com.zendevo.tqmp.model.MessageModel;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.squareup.picasso.Picasso;

public class MessageDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final Intent intent = getIntent();
        // The model is null when the extra is absent. Both the tap handler and the rendering below
        // check for that instead of finishing the screen.
        final MessageModel messageModel = (MessageModel) intent.getSerializableExtra("message");
        // Captured so the anonymous listener can start activities, since inside it this refers to
        // the listener.
        final Activity activity = this;
        findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing unless can_see is exactly "1". Putting the literal first also
                // makes a null can_see count as "not visible" instead of throwing.
                if (messageModel != null && "1".equals(messageModel.can_see)) {
                    MessageInfo messageInfo = messageModel.messageInfo;
                    if (messageInfo != null) {

                        // resource_type must be non-null here, because switching on a null String
                        // throws a NullPointerException.
                        switch (messageInfo.resource_type) {
                            case "1":
                                Intent intentmain = new Intent(activity, MainActivity.class);
                                // CLEAR_TOP together with SINGLE_TOP brings an existing
                                // MainActivity to the front, removes the activities above it and
                                // hands it this intent instead of creating a new instance. The
                                // boolean extra tells it which tab to select.
                                intentmain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentmain.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intentmain.putExtra("selectTabMain", true);
                                activity.startActivity(intentmain);
                                break;
                            case "2":
                                Intent intentCategory = new Intent(activity, MainActivity.class);
                                intentCategory.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentCategory.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intentCategory.putExtra("selectTabCategory", true);
                                activity.startActivity(intentCategory);
                                break;
                            case "3":
                                Intent intentAccountLogin = new Intent(activity, LoginRegisterActivity.class);
                                // The login_tag extra picks which form LoginRegisterActivity
                                // shows: account login here, code login in case 4 and registration
                                // in case 5.
                                intentAccountLogin.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_ACCOUNT);
                                activity.startActivity(intentAccountLogin);
                                break;
                            case "4":
                                Intent intentCodeLogin = new Intent(activity, LoginRegisterActivity.class);
                                intentCodeLogin.putExtra("login_tag", LoginRegisterActivity.STYLE_LOGIN_WITH_CODE);
                                activity.startActivity(intentCodeLogin);
                                break;
                            case "5":
                                Intent intentRegister = new Intent(activity, LoginRegisterActivity.class);
                                intentRegister.putExtra("login_tag", LoginRegisterActivity.STYLE_REGISTER);
                                activity.startActivity(intentRegister);
                                break;
                            case "6":
                                Intent intentSearch = new Intent(activity, SearchProductActivity.class);
                                activity.startActivity(intentSearch);
                                break;
                            case "7":
                                // A resource_id of "0" makes the tap do nothing. For example,
                                // resource_id "42" opens the goods detail with the "goods" extra
                                // set to "42".
                                if (!messageInfo.resource_id.equals("0")) {
                                    Intent intentGoods = new Intent(activity, NormalGoodsDetailActivity.class);
                                    intentGoods.putExtra("goods", messageInfo.resource_id);
                                    activity.startActivity(intentGoods);
                                }
                                break;
                            case "8":
                                Intent intentMe = new Intent(activity, MainActivity.class);
                                intentMe.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentMe.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intentMe.putExtra("selectTabMe", true);
                                activity.startActivity(intentMe);
                                break;
                            case "9":
                                Intent intentCart = new Intent(activity, MainActivity.class);
                                intentCart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentCart.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // Same MainActivity routing as the other tab cases, but with the
                                // "selectTabLive" key.
                                intentCart.putExtra("selectTabLive", true);
                                activity.startActivity(intentCart);
                                break;
                            case "10":
                                Intent intentOrder = new Intent(activity, MainActivity.class);
                                intentOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intentOrder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intentOrder.putExtra("selectTabOrder", true);
                                activity.startActivity(intentOrder);
                                break;
                            case "11":
                                // This is a login gate. Without a login, LoginRegisterActivity
                                // opens with "intercept" true instead of the discount screen, and
                                // this code does not go on to the discount screen afterwards.
                                if (!CheckLogin.hasLogin()) {
                                    Intent intentLogin = new Intent(activity, LoginRegisterActivity.class);
                                    intentLogin.putExtra("intercept", true);
                                    activity.startActivity(intentLogin);
                                } else {
                                    activity.startActivity(new Intent(activity, DiscountActivity.class));
                                }
                                break;
                            case "12":
                                if (!messageInfo.resource_id.equals("0")) {
                                    // Appends resource_id as the id query parameter of the order
                                    // detail page and opens it in the web view. The third argument
                                    // is passed as null.
                                    WebviewDelegate.startWebViewActivty(activity, "http://mall.example/wx.php/Order/detail?id=" + messageInfo.resource_id,null);
                                }

                                break;
                            case "13":

                                if (!messageInfo.resource_id.equals("0")) {
                                    // Like case 12, but opens the seller order page, with
                                    // resource_id passed as order_id.
                                    WebviewDelegate.startWebViewActivty(activity, "http://mall.example/wx.php/Order/seller_detail?order_id=" + messageInfo.resource_id,null);
                                }

                                break;
                            default:
                                // Every type not listed above falls back to the message's own url,
                                // and an empty url leaves the tap with no effect.
                                if (!TextUtils.isEmpty(messageInfo.url)) {
                                    WebviewDelegate.startWebViewActivty(activity, messageInfo.url, null);
                                }
                                break;
                        }
                    }

                }
            }
        });

        ((TextView) findViewById(R.id.tv_title)).setText("消息详情");

        TextView tv_title = (TextView) findViewById(R.id.tv_title_message);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);

        TextView tv_time = (TextView) findViewById(R.id.tv_time);

        ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
        // Rendering stops here when there is no model or no info. Only the header title set above
        // is filled, and the other views keep their layout defaults.
        if (messageModel == null || messageModel.messageInfo == null) {
            return;
        }
        String title = messageModel.messageInfo.title;
        tv_title.setText(title);

        if (!TextUtils.isEmpty(messageModel.create_time)) {
            // The raw create_time is formatted by ToolUtils.convertTime2. When it is empty, the
            // time view keeps its layout text.
            tv_time.setText(ToolUtils.convertTime2(messageModel.create_time));
        }


        if (TextUtils.isEmpty(messageModel.messageInfo.content)) {
            // GONE rather than INVISIBLE, so an empty body takes no space in the layout.
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString(messageModel.messageInfo.content);
            tv_content.setText(spannableString);
        }

        if (TextUtils.isEmpty(messageModel.messageInfo.image)) {
            iv_image.setVisibility(View.GONE);
        } else {
            iv_image.setVisibility(View.VISIBLE);
            // Picasso loads the image asynchronously into the view, which stays visible but empty
            // until the load completes.
            Picasso.with(this).load(messageModel.messageInfo.image).into(iv_image);
        }


    }
}
