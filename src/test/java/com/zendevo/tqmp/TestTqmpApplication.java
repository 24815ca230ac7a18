package com.zendevo.tqmp;

import shopserver.ShopServer;

/** Robolectric's application in tests: each test starts with the shop server stand-in back at its seed. */
public class TestTqmpApplication extends TqmpApplication {
    @Override
    public void onCreate() {
        ShopServer.start();
        ShopServer.reset();
        super.onCreate();
    }
}
