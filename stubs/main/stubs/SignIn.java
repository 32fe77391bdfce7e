package stubs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook, Google, Naver and game-center sign-in SDKs, which can't be had here.
 * It signs in the device's own account of the provider's type (AccountManager) and logs each
 * request.
 */
public class SignIn {
    private static final String TAG = "SignIn";

    /** The account of runLogin's type 3 (Facebook), 6 (game center), 8 (Google) or 9 (Naver), or null. */
    public static Account login(Context context, int loginType) {
        String accountType = loginType == 3 ? "com.facebook.auth.login" : loginType == 9 ? "com.nhn.android.naver" : "com.google";
        Account[] accounts = AccountManager.get(context).getAccountsByType(accountType);
        Log.i(TAG, "login " + loginType + " as " + accountType + ": " + accounts.length + " account(s)");
        return accounts.length > 0 ? accounts[0] : null;
    }

    public static void logout(int loginType) {
        Log.i(TAG, "logout " + loginType);
    }
}
