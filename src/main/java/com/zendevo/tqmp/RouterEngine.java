/*
 * Lets code outside a fragment receive onActivityResult callbacks by attaching a UI-less
 * EngineFragment to a FragmentActivity. The constructor finds or adds that fragment under the
 * ENGINE_FRAGMENT tag and stores the request code and listener in it. route() then runs the
 * caller's Router, and EngineFragment forwards any result whose request code matches to the
 * listener. Because the tag is reused, a later RouterEngine on the same activity replaces the
 * earlier request code and listener.
 */
package com.zendevo.tqmp;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

public class RouterEngine {

    public static final String ENGINE_FRAGMENT = "engineFragment";
    /**
     * Held only to be run by route(); it is not tied to the fragment.
     */
    private Router router;

    public RouterEngine(FragmentActivity activity, int requestCode, Router router, ResultListener resultListener) {
        this.router = router;
        // With no activity nothing is attached, but route() still runs the Router.
        if (activity == null) {
            Log.e("RouterEngine", "no FragmentActivityFound.");
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Looking up by tag first keeps one engine fragment per activity instead of adding
            // another each time.
            EngineFragment engineFragment = (EngineFragment) fragmentManager.findFragmentByTag(ENGINE_FRAGMENT);
            if (engineFragment == null) {
                engineFragment = new EngineFragment();
                fragmentTransaction.add(engineFragment, ENGINE_FRAGMENT);
            }
            // Configured before commit, so the fragment holds the settings whether it is new or
            // reused.
            engineFragment.config(requestCode, resultListener);
            fragmentTransaction.commit();
        }
    }

    public void route() {
        router.onRoute();
    }


    public interface Router {
        public void onRoute();
    }

    public static class EngineFragment extends Fragment {
        private ResultListener resultListener;
        /**
         * Starts at 0 until config runs; only results with this code reach the listener.
         */
        private int requestCode;

        public void config(int requestCode, ResultListener resultListener) {
            this.requestCode = requestCode;
            this.resultListener = resultListener;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Results for other request codes are ignored here after the base call.
            if (requestCode == this.requestCode) {
                resultListener.onResult(resultCode, data);
            }
        }
    }

    public interface ResultListener {
        public void onResult(int resultCode, Intent data);
    }

}
