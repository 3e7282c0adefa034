/*
 * Robolectric tests of the cart: editing a line, and checkout through the MBoni code screen and
 * the order summary. The stub server answers both the code lookup and the order. Checkout is
 * driven end to end: the cart starts the MBoni screen for a result, the test fills and confirms a
 * code there, and then replays that result to the cart. The cases cover success, an empty cart, a
 * missing user, no code, cancelling the summary, an unknown token and an error status.
 */
package com.torsara.ecom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.torsara.ecom.data.GlobalVariable;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.register.RegisterActivity;
import com.torsara.ecom.widget.Utils;
import com.torsara.mboni.api.ui.MBoniAPIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends AppTest {
    /**
     * Price 4500, so two units total 9000 and three total 13500.
     */
    private static final String RIZ = "{\"id\":104,\"name\":\"Riz parfumé 5 kg\",\"price\":4500}";

    private static Dialog openLine(ActivityCart cart) {
        RecyclerView list = cart.findViewById(R.id.recyclerView);
        // Robolectric does not lay the list out by itself; without measure and layout no view
        // holder exists and the next call returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Runs checkout up to the MBoni screen, picks the code there and hands its result back.
     */
    private static void checkoutWithCode(ActivityCart cart, String code) throws Exception {
        cart.findViewById(R.id.bt_checkout).performClick();
        // Takes the request the cart started for a result, so the same intent can be used to
        // return the picker's answer at the end.
        Intent request = shadowOf(cart).getNextStartedActivityForResult().intent;
        final MBoniAPIActivity picker = Robolectric.buildActivity(MBoniAPIActivity.class, request).setup().get();
        ((EditText) picker.findViewById(R.id.mboni_code_editText)).setText(code);
        picker.findViewById(R.id.mboni_search_button).performClick();
        // The confirm button appears only once the stub has answered the code lookup.
        waitFor(() -> picker.findViewById(R.id.comfirm_code_button) != null);
        picker.findViewById(R.id.comfirm_code_button).performClick();
        // Replays the picker's result code and data to the cart as Android would when the picker
        // finishes.
        shadowOf(cart).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void aLineChangesQuantitySavesAndIsRemoved() {
        addToCart(RIZ, 2);
        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        // Two units at 4500 give 9000.
        assertEquals("9000", text(cart, R.id.price_total));

        Dialog dialog = openLine(cart);
        dialog.findViewById(R.id.img_decrease).performClick();
        // The second decrease, already at 1, leaves the quantity unchanged and only shows the
        // toast.
        dialog.findViewById(R.id.img_decrease).performClick();
        assertEquals("1", text(dialog, R.id.quantity));
        assertEquals("Vous ne pouvez pas aller en dessous de 1", ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.img_increase).performClick();
        // Two increases from 1 make 3, which saves as 3 × 4500 = 13500.
        dialog.findViewById(R.id.img_increase).performClick();
        dialog.findViewById(R.id.bt_save).performClick();
        assertEquals("13500", text(cart, R.id.price_total));
        assertEquals("3", ActivityItemDetails.textViewQuantity.getText().toString());

        openLine(cart).findViewById(R.id.bt_remove).performClick();
        // Removing the only line empties the cart, so the total is 0 and the not-found layout
        // shows.
        assertEquals("0", text(cart, R.id.price_total));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lyt_notfound).getVisibility());
        assertEquals(cart.getString(R.string.ajout_panier), ActivityItemDetails.bt_cart.getText().toString());
    }

    @Test
    public void checkoutSendsTheOrderWithTheCodeAndConfirmsIt() throws Exception {
        // The main screen is opened so that the final check can see it finish after the order.
        ActivityMain main = openMain();
        addToCart(RIZ, 2);
        signIn("+22990000010");
        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        checkoutWithCode(cart, "MB-1234");

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog summary = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("MB-1234", text(summary, R.id.adresslivraison));
        // The summary shows the goods total, 9000, and the delivery price as separate lines.
        assertEquals("9000 FCFA", text(summary, R.id.total_prix));
        assertEquals("1000 FCFA", text(summary, R.id.prix_livraison));
        press(summary, AlertDialog.BUTTON_POSITIVE);

        final GlobalVariable global = (GlobalVariable) RuntimeEnvironment.getApplication();
        // The cart is emptied only after the order is accepted, so this wait marks the server's
        // answer.
        waitFor(() -> global.getCart().size() == 0);
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dismissing the confirmation finishes the old main screen and starts a new one from the
        // cart.
        press(confirmation, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(main.isFinishing());
        assertEquals(ActivityMain.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutStopsOnAnEmptyCartNoUserNoCodeCancelOrAnErrorCode() throws Exception {
        // Each Robolectric test gets a fresh application, so the cart starts empty here.
        ActivityCart cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        cart.findViewById(R.id.bt_checkout).performClick();
        assertEquals("Veuillez ajouter des articles \u00e0 votre panier", ShadowToast.getTextOfLatestToast());

        // No stored user: the login dialog leads to sign in.
        addToCart(RIZ, 1);
        cart = Robolectric.buildActivity(ActivityCart.class).setup().get();
        cart.findViewById(R.id.bt_checkout).performClick();
        // The positive button of the login dialog leads to registration, tagged with the origin
        // extra checked below.
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Intent from CartFragment", login.getStringExtra("UniqId"));

        // No code back from the MBoni screen.
        signIn("+22990000011");
        cart.findViewById(R.id.bt_checkout).performClick();
        // A cancelled result with no data stands for the picker being left without a code.
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(cart.getString(R.string.aucun_code_recu), ShadowToast.getTextOfLatestToast());

        // Cancel on the summary keeps the cart.
        checkoutWithCode(cart, "MB-5678");
        // Waits for the summary specifically, identified by its total view, since other alert
        // dialogs from earlier steps exist.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().findViewById(R.id.total_prix) != null);
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(cart.getString(R.string.commande_annule), ShadowToast.getTextOfLatestToast());
        // The line added earlier stays after the cancel.
        assertEquals(1, ((GlobalVariable) RuntimeEnvironment.getApplication()).getCart().size());

        // A token the shop does not know: the order is refused.
        Utils.addMilliardaireUserToSharedPref(new MilliardaireUser("inconnu", "A", "B"), cart);
        checkoutWithCode(cart, "MB-5678");
        final ActivityCart shown = cart;
        // The refusal arrives asynchronously as a snackbar, so its text is polled until one
        // appears.
        waitFor(() -> snackbarText(shown) != null);
        assertEquals(cart.getString(R.string.msg_erreur_commande), snackbarText(cart));

        // An error status ends the wait.
        String url = System.getProperty("torsara.url_data");
        // Appending a path the stub does not serve makes the order request get an error status
        // instead of a body.
        System.setProperty("torsara.url_data", url + "nowhere/");
        checkoutWithCode(cart, "MB-5678");
        waitFor(AppTest::noProgressShown);
        // Restores the URL because the property is JVM-wide and later tests reuse it.
        System.setProperty("torsara.url_data", url);
    }
}
