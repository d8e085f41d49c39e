package com.dorsavel.android.templefind;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
