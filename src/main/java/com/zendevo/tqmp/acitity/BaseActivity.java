/*
 * Base for the app's screens: sets a black status bar and the default theme, and keeps the screen
 * registered with EventBus from onCreate to onDestroy. It reports resume and pause to
 * MobclickAgent. Push messages arriving as HandleMessageEvent are shown as short banners added
 * through WindowManager and tracked in pushViews. Activity results are forwarded to the fragment
 * tagged "engineFragment" when one exists.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.ToolUtils;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.zendevo.tqmp.push.ZendevoPushReciever;
import com.githang.statusbar.StatusBarCompat;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseActivity extends AppCompatActivity {

  private static final String TAG = "BaseActivity";

  /**
   * Holds every banner ever added by this screen and is never pruned, so onDestroy checks
   * attachment before removing each one.
   */
  private final List<View> pushViews = new ArrayList<>();

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarCompat.setStatusBarColor(this, Color.parseColor("#000000"),false);
    setCustomTheme();
    Log.d(TAG, "" + getClass());
    // EventBus treats a second register of the same object as an error, hence the check;
    // registration finds the @Subscribe methods of subclasses as well as this class.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // The application context is passed instead of this screen.
    MobclickAgent.onResume(AppDelegate.getAppContext());
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(AppDelegate.getAppContext());
  }

  private void setCustomTheme() {
    setTheme(R.style.AppThemeDefault);
  }

  /**
   * Undoes the registration from onCreate so a destroyed screen stops receiving events, and
   * removes the push banners still on it.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    for (View view : pushViews) {
      if (view.isAttachedToWindow()) {
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(view);
      }
    }
  }

  @Override public void finish() {
    super.finish();
  }

  /**
   * Shows a 42.5dp non-focusable banner at the top of this screen. It is removed after 3000 ms or
   * on tap, whichever comes first, or with the screen; a banner already removed is not removed
   * again.
   */
  @Subscribe public void showPushView(ZendevoPushReciever.HandleMessageEvent event) {
    String title = event.getMessage();

    final WindowManager mWindowManager =
        (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    WindowManager.LayoutParams param = new WindowManager.LayoutParams();
    param.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
    final View view = View.inflate(this, R.layout.layout_push_info, null);

    param.format = PixelFormat.TRANSLUCENT;
    param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    param.gravity = Gravity.TOP;
    // Only the height is set, from 42.5dp through dp2px; the width keeps the LayoutParams default.
    param.height = ToolUtils.dp2px(42.5f);
    mWindowManager.addView(view, param);
    // Tracked so a banner still attached when the screen is destroyed gets removed there.
    pushViews.add(view);
    view.postDelayed(new Runnable() {
      @Override public void run() {
        if (view.isAttachedToWindow()) {
          mWindowManager.removeView(view);
        }
      }
    }, 3000);
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Opens the web view with the message text and null, then removes the banner if the timer
        // has not already done so.
        WebviewDelegate.startWebViewActivty(v.getContext(), title, null);
        if (v.isAttachedToWindow()) {
          mWindowManager.removeView(v);
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Passes every result to the fragment tagged "engineFragment" when the fragment manager holds
    // one; without it, only the default handling runs.
    Fragment engineFragment = getSupportFragmentManager().findFragmentByTag("engineFragment");

    if (engineFragment != null) {
      engineFragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
