/*
 * Robolectric tests of the order history and the main screen's menu, run against the shop's web
 * service through AppTest's helpers for sign-in, waiting and reading text. The first test follows
 * the history in three states: with no user it redirects to sign-in, then it shows an empty list,
 * then it shows one order placed and finished over the web service, and the test checks that
 * order's row and detail dialog. The second test drives every menu entry and both outcomes of
 * signing out. Steps depend on their order, since the stored user and the placed order carry over
 * from one step to the next.
 */
package com.torsara.ecom;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.torsara.ecom.model.CommandModel;
import com.torsara.ecom.model.CommandResponse;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.model.ProduitPanier;
import com.torsara.ecom.register.RegisterActivity;
import com.torsara.ecom.webservice.WebService;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoriqueTest extends AppTest {

    /**
     * The options menu as the main screen prepares it.
     */
    private static Menu menu(ActivityMain main) {
        // A fresh menu is built on each call and run through both create and prepare, so item
        // visibility reflects the stored user at that moment. The asserts below rebuild it after
        // every sign-in or sign-out rather than reuse one.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void theHistoryShowsTheUsersConfirmedOrdersAndTheirLines() throws Exception {
        // No user is signed in yet, so opening the history starts RegisterActivity, with the
        // UniqId extra naming the history as the caller.
        ActivityHistorique noUser = Robolectric.buildActivity(ActivityHistorique.class).setup().get();
        Intent login = shadowOf(noUser).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Intent from Historique", login.getStringExtra("UniqId"));

        String token = signIn("+22998000001");
        final ActivityHistorique empty = Robolectric.buildActivity(ActivityHistorique.class).setup().get();
        // The message shows after the fetch for this new user returns no orders, so the test polls
        // for it instead of asserting right after setup.
        waitFor(() -> empty.findViewById(R.id.tv_message).getVisibility() == View.VISIBLE);
        assertEquals(empty.getString(R.string.aucune_commande), text(empty, R.id.tv_message));

        CommandModel commande = new CommandModel(token, "MB-9012", new ArrayList<>(Arrays.asList(new ProduitPanier(104, 2), new ProduitPanier(103, 1))));
        commande.setPay_at_delivery(true);
        WebService webService = WebServiceUtils.getWebserviceManager();
        // The order is placed and then finished with the id the server returned, and the history
        // opened afterwards is expected to hold exactly this one entry.
        CommandResponse response = webService.doCommand(new Gson().toJson(commande)).execute().body();
        webService.finishCommand(token, response.getCommande_id()).execute();

        ActivityHistorique history = Robolectric.buildActivity(ActivityHistorique.class).setup().get();
        final RecyclerView list = history.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // RecyclerView creates view holders only during layout, so without this measure and layout
        // findViewHolderForAdapterPosition would give null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Only the lengths are checked, ten characters for the date and eight for the time,
        // because the values depend on the moment the order was stored.
        assertEquals(10, text(row, R.id.tvDate_historique).length());
        assertEquals(8, text(row, R.id.tvHeure_historique).length());
        assertEquals("MB-9012", text(row, R.id.tvMboniCode_historique));
        // The total covers both lines, two of product 104 and one of 103, and the payment text
        // follows setPay_at_delivery(true) above.
        assertEquals("9500 FCFA", text(row, R.id.tvTotal_historique));
        assertEquals("Paiement à la livraison", text(row, R.id.tvTypePayement_historique));

        // The ripple layout hands its click listener to its content, which takes the tap.
        ((ViewGroup) row.findViewById(R.id.lyt_parentHistorique)).getChildAt(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The detail dialog lists one row per cart line, two here, and its close icon dismisses
        // it.
        assertEquals(2, ((RecyclerView) dialog.findViewById(R.id.recyclerView_historiqueDialog)).getAdapter().getItemCount());
        dialog.findViewById(R.id.imgClose_historiqueDialog).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theMainEntriesOpenTheirScreensAndSignOutEndsTheSession() throws Exception {
        final ActivityMain main = openMain();
        // With no stored user, the sign-in entry is visible and sign-out is hidden.
        assertTrue(menu(main).findItem(R.id.action_connexion).isVisible());
        assertFalse(menu(main).findItem(R.id.action_deconnexion).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_connexion);
        // Sign-in starts with UniqId "Intent from ActivityMain", the tag RegisterActivity carries
        // along when it restarts itself.
        assertEquals("Intent from ActivityMain", shadowOf(main).getNextStartedActivity().getStringExtra("UniqId"));
        shadowOf(main).clickMenuItem(R.id.action_cart);
        assertEquals(ActivityCart.class.getName(), startedActivity(main));
        shadowOf(main).clickMenuItem(R.id.action_historique);
        assertEquals(ActivityHistorique.class.getName(), startedActivity(main));

        // A token the shop has ended: the error is said and the user stays.
        Utils.addMilliardaireUserToSharedPref(new MilliardaireUser("termine", "A", "B"), main);
        shadowOf(main).clickMenuItem(R.id.action_deconnexion);
        // Sign-out answers asynchronously, so the test waits for the toast before reading it.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.erreur_deconnexion), ShadowToast.getTextOfLatestToast());

        signIn("+22998000002");
        // After signIn stores a user, a rebuilt menu shows the sign-out entry.
        assertTrue(menu(main).findItem(R.id.action_deconnexion).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_deconnexion);
        // A successful sign-out clears the stored user; the wait ends once it is gone, and then
        // the toast and the menu are checked.
        waitFor(() -> Utils.getMilliardaireUserFromSharedPref(main) == null);
        assertEquals(main.getString(R.string.deconnexion_reussie), ShadowToast.getTextOfLatestToast());
        assertTrue(menu(main).findItem(R.id.action_connexion).isVisible());
    }
}
