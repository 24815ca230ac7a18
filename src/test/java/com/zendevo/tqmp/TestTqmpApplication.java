package com.zendevo.tqmp;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

import shopserver.ShopServer;

/**
 * Robolectric's application in tests: each test starts as a new app process would, with the shop
 * server stand-in back at its seed and no event subscribers left from the screens of earlier tests.
 */
public class TestTqmpApplication extends TqmpApplication {
    @Override
    public void onCreate() {
        ShopServer.start();
        ShopServer.reset();
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
