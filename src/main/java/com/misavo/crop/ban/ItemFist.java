package com.misavo.crop.ban;

import java.util.List;

/**
 * Ads config: g lists packages that show ads, f packages that don't, gFist is the rule for the
 * others.
 */
public class ItemFist {
    public List<String> g;
    public List<String> f;
    public boolean gFist;
}
