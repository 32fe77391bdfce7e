package stubs;

import android.util.Log;

/**
 * Stand-in for the store's billing service, which can't be had here. It takes and logs each
 * request and always answers unpaid: no purchase goes through and nothing is owned.
 */
public class Billing {
    private static final String TAG = "Billing";
    /** The store's response code when billing can't be had. */
    public static final int BILLING_UNAVAILABLE = 3;

    public static void init(String userId) {
        Log.i(TAG, "init " + userId);
    }

    /** Asks to buy the products; gives the store's response code, never a paid one. */
    public static int purchase(String productIds) {
        Log.i(TAG, "purchase " + productIds + ": unavailable");
        return BILLING_UNAVAILABLE;
    }

    public static void sync() {
        Log.i(TAG, "sync: nothing owned");
    }
}
