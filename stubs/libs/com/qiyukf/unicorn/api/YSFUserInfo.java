// Plain stand-in for the customer-service chat SDK (not rebuilt): the user's details handed to the chat.
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
