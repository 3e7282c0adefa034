/*
 * Robolectric tests of phone sign-in: RegisterActivity starts the phone screen for a result and
 * sends the code to the shop. Depending on the answer, the app asks a new user's names, signs a
 * known user in, restarts itself, or goes back. open grants the SMS permission and builds the
 * screen with a UniqId naming its caller, and answerPhoneScreen plays the phone screen and feeds
 * its result back. Network failures come from repointing the torsara.url_data system property, and
 * each step restores it before moving on so later steps reach the shop again.
 */
package com.torsara.ecom;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.register.RegisterActivity;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTest {

    /**
     * Granting RECEIVE_SMS first keeps the activity from asking for it, so setup goes straight to
     * starting the phone screen. The last steps of the second test deny it to cover the other
     * path.
     */
    private static RegisterActivity open(String uniqId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("UniqId", uniqId);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /**
     * Answers the phone sign-in screen that RegisterActivity starts, as a user would.
     */
    private static void answerPhoneScreen(RegisterActivity register, String phone) {
        // Takes the request the activity started for a result and builds the phone screen from
        // that same intent, so it sees the configuration extra.
        Intent request = shadowOf(register).getNextStartedActivityForResult().intent;
        AccountKitActivity phoneScreen = Robolectric.buildActivity(AccountKitActivity.class, request).setup().get();
        // A null phone stands for the user pressing back, which returns a cancelled result.
        if (phone == null) {
            phoneScreen.onBackPressed();
        } else {
            phoneScreen.phoneEditText.setText(phone);
            phoneScreen.validateButton.performClick();
        }
        // Hands the phone screen's result code and data to RegisterActivity as onActivityResult
        // would receive them.
        shadowOf(register).receiveResult(request, shadowOf(phoneScreen).getResultCode(), shadowOf(phoneScreen).getResultIntent());
    }

    @Test
    public void aNewUserGivesNamesThenIsRecognisedAtTheNextSignIn() throws Exception {
        RegisterActivity register = open("Intent from ActivityMain");
        answerPhoneScreen(register, "+22997000001");
        // A number the shop does not know yet leads to the names form, an AlertDialog, once the
        // code exchange returns.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();

        // An empty name keeps the form open with the field's error, and nothing is sent.
        press(form, AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isShowing());
        assertEquals(register.getString(R.string.veuillez_entrer_nom), ((EditText) form.findViewById(R.id.edit_nom_dial)).getError().toString());
        assertTrue(noProgressShown());
        ((EditText) form.findViewById(R.id.edit_nom_dial)).setText("Hounsou");
        press(form, AlertDialog.BUTTON_POSITIVE);
        // A name alone is not enough: the form stays open until edit_prenom_dial is filled too.
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.edit_prenom_dial)).setText("Afi");
        press(form, AlertDialog.BUTTON_POSITIVE);

        // Registration ends with the user stored, a success toast and ActivityMain started, since
        // the caller was the main screen.
        waitFor(() -> Utils.getMilliardaireUserFromSharedPref(register) != null);
        assertEquals(register.getString(R.string.inscription_reussi), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityMain.class.getName(), startedActivity(register));

        // The same phone again: a known user, stored with the names the shop kept.
        Utils.deleteMilliardaireUserToSharedPref(register);
        // This time the caller is the cart. A known user is stored, and the test waits for the
        // activity to finish.
        final RegisterActivity again = open("Intent from CartFragment");
        answerPhoneScreen(again, "+22997000001");
        waitFor(again::isFinishing);
        MilliardaireUser user = Utils.getMilliardaireUserFromSharedPref(again);
        // The value from edit_nom_dial comes back from getClient_FirstName, and the one from
        // edit_prenom_dial from getClient_Surname.
        assertEquals("Hounsou", user.getClient_FirstName());
        assertEquals("Afi", user.getClient_Surname());
        assertEquals(again.getString(R.string.connecion_reussi), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anErrorCodeRestartsForTheSameScreenNoAnswerRetriesAndCancelGoesBack() throws Exception {
        // A sign-in code already exchanged is refused: the screen starts again for its caller.
        String code = "AK-+22997000002-1";
        // The same code string is sent once here, so when RegisterActivity sends it below the shop
        // has already used it.
        WebServiceUtils.getWebserviceManager().sendToken(code, "YOUR_APP_SECRET", null).execute();
        final RegisterActivity register = open("Intent from Historique");
        Intent request = shadowOf(register).getNextStartedActivityForResult().intent;
        // The result is fed in directly with that code, skipping the phone screen.
        shadowOf(register).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("account_kit_log_in_result", new AccountKitLoginResult(code)));
        waitFor(register::isFinishing);
        // Refusal finishes this instance and starts a new RegisterActivity that carries the same
        // UniqId.
        Intent restart = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("Intent from Historique", restart.getStringExtra("UniqId"));

        // No answer: the snackbar's Retry sends the code again.
        String url = System.getProperty("torsara.url_data");
        // Nothing is expected to answer on port 9 of the loopback address, so the code exchange
        // fails and the server-error snackbar shows.
        System.setProperty("torsara.url_data", "http://127.0.0.1:9/shop/");
        RegisterActivity offline = open("Intent from ActivityMain");
        answerPhoneScreen(offline, "+22997000003");
        waitFor(() -> snackbarText(offline) != null);
        assertEquals(offline.getString(R.string.erreur_serveur), snackbarText(offline));
        // The URL is restored before tapping Retry, so the resent code reaches the shop and the
        // names form appears.
        System.setProperty("torsara.url_data", url);
        lastSnackbar(offline).findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // An error status for the names ends the wait.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.edit_nom_dial)).setText("Dossou");
        ((EditText) form.findViewById(R.id.edit_prenom_dial)).setText("Eli");
        // A path under the shop that is expected to give an error status, so the names request
        // fails.
        System.setProperty("torsara.url_data", url + "nowhere/");
        press(form, AlertDialog.BUTTON_POSITIVE);
        // The progress disappearing shows that the failed request has been handled.
        waitFor(AppTest::noProgressShown);
        System.setProperty("torsara.url_data", url);

        // Back on the phone screen: back to the main screen.
        RegisterActivity cancelled = open("Intent from ActivityMain");
        // Pressing back on the phone screen gives a cancel toast and a return to ActivityMain, the
        // caller named in the UniqId.
        answerPhoneScreen(cancelled, null);
        assertEquals("Vous avez annulé le login", ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityMain.class.getName(), startedActivity(cancelled));

        // The SMS permission granted while the phone screen is up starts no second one.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECEIVE_SMS);
        // Rebuilt from the cancelled screen's intent, but with RECEIVE_SMS now denied, so this
        // instance requests the permission.
        RegisterActivity asking = Robolectric.buildActivity(RegisterActivity.class, cancelled.getIntent()).setup().get();
        // Drains every intent started for a result, including any phone screen this instance
        // already started, so the check below sees only what the permission result starts.
        while (shadowOf(asking).getNextStartedActivityForResult() != null) {
            // Sets aside the screens started so far.
        }
        // Answers with the request code the activity used, as the system would.
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, new String[]{Manifest.permission.RECEIVE_SMS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(shadowOf(asking).getNextStartedActivityForResult());
    }
}
