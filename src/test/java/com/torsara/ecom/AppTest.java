package com.torsara.ecom;

import android.os.Looper;

import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the app runs against the servers' replacement of stubs/ on this
 * machine. Where the two base-URL settings are not given, one is started here and they point at it.
 */
public abstract class AppTest {
    private static StubServer server;

    @Before
    public void startServer() throws IOException {
        if (server == null && System.getProperty("torsara.url_data") == null) {
            server = StubServer.start(0, new File("stubs/data"));
            String base = "http://127.0.0.1:" + server.getPort();
            System.setProperty("torsara.url_data", base + "/shop/");
            System.setProperty("mboni.base_url", base + "/mboni/data/");
        }
    }

    /**
     * Runs the main looper until the condition holds: Retrofit answers on it once the server has.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200; i++) {
            looper.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }
}
