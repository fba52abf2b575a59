package com.norlerio.sdk.library.core.utils;

public class TimeUtils {

    /// the current time in ms
    public static long now() {
        return System.currentTimeMillis();
    }
}
