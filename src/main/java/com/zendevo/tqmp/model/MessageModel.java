/*
 * Wraps one user's copy of a message: its own id, read flag and status, plus the shared message
 * body parsed into MessageInfo.
 */
package com.zendevo.tqmp.model;

import java.io.Serializable;

import org.json.JSONObject;

public class MessageModel implements Serializable {

    /**
     * Not read from JSON; it starts false on each new instance.
     */
    public boolean check = false;
    public MessageModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Built even when message_info is missing; MessageInfo then leaves all its fields
            // null.
            messageInfo = new MessageInfo(jsonObject.optJSONObject("message_info"));
            id = jsonObject.optString("id");
            message_id = jsonObject.optString("message_id");
            uid = jsonObject.optString("uid");
            from_uid = jsonObject.optString("from_uid");
            is_read = jsonObject.optString("is_read");
            can_see = jsonObject.optString("can_see");
            status = jsonObject.optString("status");
            create_time = jsonObject.optString("create_time");
        }
    }

    public MessageInfo messageInfo;
    public String id;
    public String message_id;//  消息id
    public String uid;//  用户ID 0：所有人
    public String from_uid;//  发送人id 0为系统
    public String is_read;//int  是否阅读 0：未读 1：已读
    public String can_see;//int 显示与否
    public String status;//int  状态 0：正常 -1：删除
    public String create_time;

}
