/*
 * While registered with Robolectric, init ignores its context and flags and only puts SoLoader in
 * test mode, so startup code that calls it can run in tests.
 */
package com.torsara.ecom;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric leaves nativeLibraryDir null, where SoLoader fails: Fresco's native loading runs in
 * test mode instead.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
