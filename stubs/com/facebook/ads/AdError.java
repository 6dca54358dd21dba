package com.facebook.ads;

/** Stand-in for Facebook Audience Network (not served here): why an ad failed. */
public class AdError {
}
