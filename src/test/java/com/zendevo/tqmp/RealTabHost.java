/*
 * Gives TabHost and its nested TabSpec shadow classes that add nothing of their own, so that once
 * they are listed in robolectric.properties the framework code runs for both.
 */
package com.zendevo.tqmp;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow is a fake that stacks the tab indicators on the host and never
 * fills the TabWidget. These empty shadows (robolectric.properties) let the framework's real
 * TabHost and TabSpec run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
