/*
 * Base class for Robolectric screen tests, which run the app against a local stub HTTP server
 * serving files from stubs/data. The server is static and starts once per JVM, and only if no shop
 * URL is given as a system property. It then points the app's two base-URL properties at itself.
 * Network answers arrive as messages on the main looper, so the helpers keep idling that looper
 * and polling a condition. Other helpers open screens, fill the cart, sign in, and read snackbars,
 * dialogs and texts.
 */
package com.torsara.ecom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.model.ProduitModel;
import com.torsara.ecom.webservice.WSConnectResponse;
import com.torsara.ecom.webservice.WebService;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.Utils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the screen tests: the app runs against the servers' replacement of stubs/ on this
 * machine. Where the two base-URL settings are not given, one is started here and they point at it.
 */
public abstract class AppTest {
    /**
     * Shared by every test class in the JVM, so the server and the properties it sets outlive each
     * test.
     */
    private static StubServer server;

    @Before
    public void startServer() throws IOException {
        // Skips startup when a server is already running or when the URL was set outside. A test
        // that changes the property must restore it, because later tests reuse it.
        if (server == null && System.getProperty("torsara.url_data") == null) {
            // Port 0 makes the system choose a free port; getPort reports the one actually bound.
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
        // Up to 200 rounds of 25 ms, about five seconds of waiting plus idle time, before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            // Idling first runs any callbacks the network has posted since the last round, so the
            // condition sees their effects.
            looper.idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not met in time");
    }

    /**
     * Starts the launcher and opens the main screen it hands on to.
     */
    protected static ActivityMain openMain() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The launcher starts the main screen asynchronously. peek only looks, leaving the intent
        // for the next line to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // Builds the main screen from the very intent the launcher sent, so its extras match a
        // real start.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        waitForFirstTabs(main);
        return main;
    }

    /**
     * Waits for the lists of the two tabs that the main screen loads first: an answer that came
     * later would show its snackbar, which dismisses the one shown, in a later step or test.
     */
    protected static void waitForFirstTabs(ActivityMain main) throws Exception {
        final RecyclerView first = categoryView(main, 0).findViewById(R.id.recyclerView);
        final RecyclerView second = categoryView(main, 1).findViewById(R.id.recyclerView);
        waitFor(() -> first.getAdapter() != null && second.getAdapter() != null);
    }

    protected static View categoryView(ActivityMain main, int position) {
        // The pager's adapter hands back the fragment for that position. Its view is only usable
        // once the pager has created it.
        Fragment fragment = (Fragment) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter().instantiateItem(main.findViewById(R.id.viewpager), position);
        return fragment.getView();
    }

    /**
     * Opens the details of a catalogue product and puts it into the cart with that quantity.
     */
    protected static ActivityItemDetails addToCart(String produitJson, int quantity) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityItemDetails.class)
                .putExtra(ActivityItemDetails.EXTRA_PRODUIT, new Gson().fromJson(produitJson, ProduitModel.class));
        ActivityItemDetails details = Robolectric.buildActivity(ActivityItemDetails.class, intent).setup().get();
        // Starts at 1 because the details screen opens with a quantity of one. For quantity 3 this
        // clicks increase twice.
        for (int i = 1; i < quantity; i++) {
            details.findViewById(R.id.img_increase).performClick();
        }
        // bt_cart is a static field of ActivityItemDetails and refers to the button of the screen
        // set up last.
        ActivityItemDetails.bt_cart.performClick();
        return details;
    }

    /**
     * Signs a named user in on the shop and stores it as the app does; returns its token.
     */
    protected static String signIn(String phone) throws Exception {
        WebService webService = WebServiceUtils.getWebserviceManager();
        // nanoTime makes each sign-in's token request unique, so repeated calls for the same phone
        // don't collide. The call is synchronous.
        WSConnectResponse login = webService.sendToken("AK-" + phone + "-" + System.nanoTime(), "YOUR_APP_SECRET", null).execute().body();
        // An error code of 0 is what the test accepts as a successful login.
        assertEquals(0, login.getError_code());
        webService.sendUsername(login.getClient_token(), "Adjovi", "Koffi").execute();
        // Stores the user the way the app reads it back, so later checkouts see a signed-in user.
        Utils.addMilliardaireUserToSharedPref(new MilliardaireUser(login.getClient_token(), "Adjovi", "Koffi"), RuntimeEnvironment.getApplication());
        return login.getClient_token();
    }

    /**
     * The snackbar shown last on the activity: earlier ones, dismissed, may still be laid out.
     */
    protected static View lastSnackbar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Snackbars are added to the content view, so the newest one is its last child. Any other
        // view added last would be returned too.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Runs the step and waits for a snackbar laid out after it: one whose app-wide record is gone
     * stays laid out, so the one shown last before may not be the step's. Snackbars queued before
     * the step show first.
     */
    protected static View snackbarAfter(Activity activity, Runnable step) throws Exception {
        // Lets a second of queued main-looper work run first, so snackbars pending from earlier
        // steps appear before the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Snapshots the current children; only a view outside this list counts as the step's
        // snackbar.
        final List<View> before = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            before.add(content.getChildAt(i));
        }
        step.run();
        waitFor(() -> !before.contains(lastSnackbar(activity)));
        return lastSnackbar(activity);
    }

    /**
     * Presses a dialog button; its listener runs from a message on the main looper.
     */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The click only posts the listener, so idling is needed before its effects can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The text of the snackbar shown last, or null while there is none.
     */
    protected static String snackbarText(Activity activity) {
        TextView text = lastSnackbar(activity).findViewById(android.support.design.R.id.snackbar_text);
        // Null when the last child has no snackbar text view, that is, while no snackbar is on
        // top.
        return text == null ? null : text.getText().toString();
    }

    protected static boolean noProgressShown() {
        // True once no progress dialog that was ever shown is still showing.
        return ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    protected static String startedActivity(Activity activity) {
        // Consumes the intent, so a second call reports the next started activity instead.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }
}
