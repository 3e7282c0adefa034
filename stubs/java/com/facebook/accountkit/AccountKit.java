// Stand-in for the discontinued phone sign-in SDK: initialize() only records that it was called.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private static boolean initialized;

    private AccountKit() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }
}
