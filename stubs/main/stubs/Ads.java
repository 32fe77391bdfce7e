package stubs;

import android.util.Log;

/**
 * Stand-in for the ad and offer networks (Tapjoy, Chartboost, IGAWorks, AdBooster), which can't
 * be had here. It takes and logs each request with its data; nothing is shown or rewarded.
 */
public class Ads {
    public static void request(int code, String data, int arg1, int arg2) {
        Log.i("Ads", "request " + code + ": " + data + ", " + arg1 + ", " + arg2);
    }
}
