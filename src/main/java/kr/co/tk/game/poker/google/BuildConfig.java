package kr.co.tk.game.poker.google;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "kr.co.tk.game.poker.google";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1100;
    public static final String VERSION_NAME = "110.0";
}
