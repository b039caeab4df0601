package com.zalvabex.lockapp.lockfree.item;

/**
 * One locked or disguised app, stored by MyShare as JSON.
 */
public class ItemSave {
    private String appName;
    private String pkg;

    public ItemSave(String appName, String pkg) {
        this.appName = appName;
        this.pkg = pkg;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkg() {
        return pkg;
    }
}
