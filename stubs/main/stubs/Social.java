package stubs;

import android.util.Log;

/**
 * Stand-in for the Facebook session, share and friend requests and the game center's board,
 * which can't be had here. It takes and logs each request with its data.
 */
public class Social {
    public static void request(int code, String data, int arg1, int arg2) {
        Log.i("Social", "request " + code + ": " + data + ", " + arg1 + ", " + arg2);
    }
}
