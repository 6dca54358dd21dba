package com.appnext.core.callbacks;

/** Stand-in for AppNext (not served here): called when an ad has closed. */
public interface OnAdClosed {
    void onAdClosed();
}
