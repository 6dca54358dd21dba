package com.appnext.core;

/** Stand-in for AppNext (not served here): the kind of creative that loaded. */
public enum AppnextAdCreativeType {
    STATIC, VIDEO
}
