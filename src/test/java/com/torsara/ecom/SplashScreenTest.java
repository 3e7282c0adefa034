/*
 * Robolectric tests of the splash screen, which loads the shop's main categories and then starts
 * ActivityMain, whose tabs are built from them. When the shop cannot be reached, it shows a Retry
 * snackbar that loads again.
 */
package com.torsara.ecom;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends AppTest {

    @Test
    public void loadsTheMainCategoriesAndOpensOneTabEach() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Loading is asynchronous, and a started activity means it finished.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());

        // Built from the splash screen's own intent, so the main screen gets whatever data the
        // splash attached.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Three main categories give three tabs, with Alimentation first.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Alimentation", tabs.getTabAt(0).getText().toString());
        waitForFirstTabs(main);
    }

    @Test
    public void noAnswerShowsRetryWhichLoadsAgain() throws Exception {
        String url = System.getProperty("torsara.url_data");
        // Points loading at a loopback port where nothing is expected to answer.
        System.setProperty("torsara.url_data", "http://127.0.0.1:9/shop/");
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final View spinner = splash.findViewById(R.id.monProgress);
        // The spinner hides once the failed load returns.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        TextView message = splash.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(splash.getString(R.string.impossible_charger_donne), message.getText().toString());
        // On failure nothing is started and the splash stays on screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        System.setProperty("torsara.url_data", url);
        splash.findViewById(android.support.design.R.id.snackbar_action).performClick();
        // Retry shows the spinner again at once, and with the URL restored the load ends by
        // starting the next screen.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }
}
