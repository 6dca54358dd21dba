package com.appnext.core.callbacks;

/** Stand-in for AppNext (not served here): called when an ad has failed. */
public interface OnAdError {
    void adError(String error);
}
