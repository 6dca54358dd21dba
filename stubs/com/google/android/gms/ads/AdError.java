package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): why an ad did not come. */
public class AdError {
}
