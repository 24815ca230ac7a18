/*
 * Builds WeChat open SDK requests. weChatPay turns the server's payment JSON into a PayReq. Both
 * share methods fill a media object and pass it to send, which adds the title, the description and
 * a thumbnail from loadThumb. Every request goes through createApi, which makes and registers a
 * new IWXAPI on each call; isWXAppInstalled makes one without registering.
 */
package com.zendevo.tqmp.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.wechat.WeChatPayModel;

/**
 * Pays and shares through the WeChat app. The share calls load the thumbnail from the network,
 * so they must run off the main thread.
 */
public class WXPayDelegate {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String MINI_PROGRAM_ID = "YOUR_WECHAT_MINI_PROGRAM_ID";

    private static IWXAPI createApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
        return api;
    }

    public static boolean isWXAppInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, APP_ID).isWXAppInstalled();
    }

    /**
     * Opens WeChat to pay the order prepared by the server: wechatJS holds the app payment's
     * appid, partnerid, prepayid, package, noncestr, timestamp and sign. When WeChat cannot be
     * opened (not installed), the order stays unpaid and the user is told so.
     */
    public void weChatPay(Context context, WeChatPayModel model) {
        JSONObject js = model.wechatJS;
        PayReq req = new PayReq();
        // optString does not throw on a missing key, so an incomplete answer is still sent.
        req.appId = js.optString("appid");
        req.partnerId = js.optString("partnerid");
        req.prepayId = js.optString("prepayid");
        req.packageValue = js.optString("package");
        req.nonceStr = js.optString("noncestr");
        req.timeStamp = js.optString("timestamp");
        req.sign = js.optString("sign");
        // A true result only means the request was handed over; it says nothing about whether the
        // payment succeeded.
        if (!createApi(context).sendReq(req)) {
            ToolUtils.toast("支付失败");
        }
    }

    /**
     * Shares a web page; scene is SendMessageToWX.Req.WXSceneSession (0, a chat) or
     * WXSceneTimeline (1, Moments).
     */
    public static void weShare(Context context, String imageUrl, String description, String title, String link, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;
        send(context, new WXMediaMessage(webpage), imageUrl, description, title, scene);
    }

    /**
     * Shares the goods as a mini program card to a chat; link is shown by old WeChat versions.
     */
    public static void weMiniShare(Context context, String imageUrl, String description, String title, String link, String goodsId) {
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        miniProgram.webpageUrl = link;
        miniProgram.userName = MINI_PROGRAM_ID;
        // The goods id is appended unencoded to the mini program page path as the gid query value.
        miniProgram.path = "pages/Good/detail?gid=" + goodsId;
        send(context, new WXMediaMessage(miniProgram), imageUrl, description, title, SendMessageToWX.Req.WXSceneSession);
    }

    private static void send(Context context, WXMediaMessage message, String imageUrl, String description, String title, int scene) {
        message.title = title;
        message.description = description;
        message.thumbData = loadThumb(context, imageUrl);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time in milliseconds keeps the transaction ids of separate shares distinct.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        createApi(context).sendReq(req);
    }

    private static byte[] loadThumb(Context context, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            // With no image URL, the message is sent without a thumbnail.
            return null;
        }
        try {
            // Picasso's get() loads synchronously on the calling thread, which is why the share
            // calls must run off the main thread. A 150 by 150 centre crop, compressed as JPEG at
            // quality 80, keeps thumbData small.
            Bitmap bitmap = Picasso.with(context).load(imageUrl).resize(150, 150).centerCrop().get();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure to load or encode the image leaves the share without a thumbnail instead
            // of stopping it.
            return null;
        }
    }
}
