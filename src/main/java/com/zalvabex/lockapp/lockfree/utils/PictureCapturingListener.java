/*
 * Callbacks for a capture run: one per picture taken, then one with all pictures keyed by string.
 */
package com.zalvabex.lockapp.lockfree.utils;

import java.util.TreeMap;

public interface PictureCapturingListener {
    void onDoneCapturingAllPhotos(TreeMap<String,byte[]> picturesTaken);
    void onCaptureDone(String pictureUrl, byte[] pictureData);
}
