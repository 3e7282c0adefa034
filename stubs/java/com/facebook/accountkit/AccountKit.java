// Stand-in for the discontinued phone sign-in SDK: initialize() has nothing to set up.
package com.facebook.accountkit;

import android.content.Context;

public final class AccountKit {
    private AccountKit() {
    }

    public static void initialize(Context context) {
    }
}
