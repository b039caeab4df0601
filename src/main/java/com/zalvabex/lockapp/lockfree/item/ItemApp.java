/*
 * Immutable holder for one app's label, package name and icon, set in the constructor and exposed
 * only through getters.
 */
package com.zalvabex.lockapp.lockfree.item;

import android.graphics.drawable.Drawable;

public class ItemApp {
    private String appName;
    private String pkg;
    private Drawable icon;

    public ItemApp(String appName, String pkg, Drawable icon) {
        this.appName = appName;
        this.pkg = pkg;
        this.icon = icon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkg() {
        return pkg;
    }

    public Drawable getIcon() {
        return icon;
    }
}
