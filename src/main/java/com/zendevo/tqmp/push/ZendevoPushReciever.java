/*
 * Turns a push broadcast into an EventBus event: the receiver reads one string extra and posts it,
 * and any subscriber registered at that moment gets a HandleMessageEvent carrying it.
 */
package com.zendevo.tqmp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives push messages (the message text is a link) and posts them on EventBus, where the
 * screen in front shows them as a banner.
 */
public class ZendevoPushReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra("message_string");
        // A missing or empty extra is dropped, so subscribers never see a null or empty message.
        if (!TextUtils.isEmpty(message)) {
            EventBus.getDefault().post(new HandleMessageEvent(message));
        }
    }

    public static class HandleMessageEvent {
        private final String message;

        public HandleMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
