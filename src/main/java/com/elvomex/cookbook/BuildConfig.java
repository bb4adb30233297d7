package com.elvomex.cookbook;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
