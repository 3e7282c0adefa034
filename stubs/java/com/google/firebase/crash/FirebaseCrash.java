// Stand-in for the crash reporting library: report() only writes the throwable to the log.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private FirebaseCrash() {
    }

    public static void report(Throwable t) {
        Log.e("FirebaseCrash", "Reported: " + t, t);
    }
}
