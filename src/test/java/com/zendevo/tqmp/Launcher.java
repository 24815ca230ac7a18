/*
 * A Robolectric run with native graphics on a 360x640dp xhdpi screen launches MainActivity,
 * advances the main looper in real time and writes PNG screenshots of the decor view after the
 * splash and after each tab is selected. run and save alternate: run lets posted and delayed work
 * execute, and save renders whatever is laid out at that moment.
 */
package com.zendevo.tqmp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.zendevo.tqmp.acitity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host part (README): launches MainActivity with the app's Application class
 * (TestTqmpApplication starts the shop server stand-in first) as a device would, lets the splash finish, shows each tab and saves
 * what is on the screen to target/screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {
    @Test
    public void start() throws Exception {
        // Granting these up front lets startup permission checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // visible() attaches the window, so the decor view gets a real size; with zero width or
        // height, createBitmap in save would throw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        run(Duration.ofMillis(500));
        save(activity, "0-splash");
        // The splash is given three seconds to finish before the tab host is looked up.
        run(Duration.ofSeconds(3));
        TabHost tabs = (TabHost) activity.findViewById(android.R.id.tabhost);
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            tabs.setCurrentTab(i);
            run(Duration.ofSeconds(2));
            // Files are prefixed with the tab position plus one, so they sort after "0-splash" in
            // tab order.
            save(activity, (i + 1) + "-" + tabs.getCurrentTabTag());
        }
    }

    private static void run(Duration time) throws InterruptedException {
        // Each 20 ms looper step is paired with a 20 ms real sleep, so work on other threads
        // progresses in wall-clock time while the paused looper catches up by the same slice; the
        // loop ends by wall clock.
        for (long end = System.nanoTime() + time.toNanos(); System.nanoTime() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static void save(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
