package com.cydeno.princessmakeup;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
