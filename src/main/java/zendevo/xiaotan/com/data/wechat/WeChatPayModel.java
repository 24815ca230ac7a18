/*
 * Holds two nested JSON objects from the pay answer. optJSONObject leaves a field null when its
 * key is missing or is not an object, and a null answer leaves both fields null.
 */
package zendevo.xiaotan.com.data.wechat;

import org.json.JSONObject;

/**
 * The "data" of Pay/pay_api_call: the WeChat order and the parameters the WeChat app pays with.
 * Either part is null when the answer lacks it.
 */
public class WeChatPayModel {

    public JSONObject wechatOrder;
    public JSONObject wechatJS;

    public WeChatPayModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            wechatOrder = jsonObject.optJSONObject("wechatOrder");
            wechatJS = jsonObject.optJSONObject("wechatJS");
        }
    }
}
