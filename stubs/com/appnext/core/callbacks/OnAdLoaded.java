package com.appnext.core.callbacks;

import com.appnext.core.AppnextAdCreativeType;

/** Stand-in for AppNext (not served here): called when an ad has loaded. */
public interface OnAdLoaded {
    void adLoaded(String bannerId, AppnextAdCreativeType type);
}
