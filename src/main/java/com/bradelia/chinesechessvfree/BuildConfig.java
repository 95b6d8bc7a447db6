package com.bradelia.chinesechessvfree;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bradelia.chinesechessvfree";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "5.25.79";
    public static final int VERSION_CODE = 79;
}
