/*
 * Wraps the login answer's "data" object as public string fields. A missing key becomes "" through
 * optString, and a null object leaves every field null.
 */
package zendevo.xiaotan.com.data.bean;

import org.json.JSONObject;

/**
 * The logged-in user, read from the "data" object the login answers with.
 */
public class UserInfo {

    public String uid;
    public String token;
    public String telphone;
    public String nickname;
    public String avatar;

    public UserInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            uid = jsonObject.optString("uid");
            token = jsonObject.optString("token");
            telphone = jsonObject.optString("telphone");
            nickname = jsonObject.optString("nickname");
            avatar = jsonObject.optString("avatar");
        }
    }
}
