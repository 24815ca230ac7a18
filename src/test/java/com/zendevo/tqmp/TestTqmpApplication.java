/*
 * Sets up each Robolectric test's application and tears down after it. onCreate starts and reseeds
 * ShopServer and drops the EventBus default instance before the app's own setup runs. afterTest
 * then blocks until no call has been running for a short while, so late answers can't land in the
 * next test.
 */
package com.zendevo.tqmp;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import shopserver.ShopServer;

/**
 * Robolectric's application in tests: each test starts as a new app process would, with the shop
 * server stand-in back at its seed and no event subscribers left from the screens of earlier tests.
 */
public class TestTqmpApplication extends TqmpApplication implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        // Both run before super.onCreate, so anything the app requests at startup already reaches
        // the reseeded server.
        ShopServer.start();
        ShopServer.reset();
        try {
            // With the static defaultInstance nulled, the next EventBus.getDefault() builds a
            // fresh bus, so activities from earlier tests are no longer subscribed.
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /**
     * Lets the calls still running finish before Robolectric empties the main looper: a later answer
     * would reach the next test's app (e.g. a guest token of this test's server) and its server.
     */
    @Override
    public void afterTest(Method method) {
        // Returns after callRunning is false on three polls in a row, 10 ms apart; a busy poll
        // resets the count to 0. The whole wait is capped at 10 seconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        for (int quiet = 0; quiet < 3 && System.nanoTime() < deadline; quiet = TestSupport.callRunning() ? 0 : quiet + 1) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting, rather than sleeping on.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
