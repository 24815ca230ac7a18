/*
 * Immutable description of one tab: a fragment class plus int values for its title and icon, set
 * once in the constructor and read back through getters.
 */
package com.zendevo.tqmp.model;

public class Tab {

    private Class mFragment;
    private int mTitle;
    private int mIcon;

    /**
     * The parameters come in the order title then icon, although the fields are assigned icon
     * first.
     */
    public Tab(Class fragment, int title, int icon) {
        mFragment = fragment;
        mIcon = icon;
        mTitle = title;
    }

    public Class getFragment(){
        return mFragment;
    }

    public int getTitle() {
        return mTitle;
    }

    public int getIcon() {
        return mIcon;
    }
}
