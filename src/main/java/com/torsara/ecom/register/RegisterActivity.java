/*
 * Runs a phone-number login through Account Kit, exchanges the resulting authorization code with
 * the backend, and stores the signed-in user in shared preferences before leaving. onCreate shows
 * a blocking progress dialog and starts the Account Kit screen. onActivityResult passes a
 * successful code to sendAuthCodeToServer, whose reply either opens the sign-up form for a new
 * user or fetches the existing user's profile. Both storing paths then route by the "UniqId" extra
 * of the launching intent. The progressDialog and code fields are shared by these callbacks, and
 * the error snackbar's retry re-sends the stored code; several server error codes restart the
 * whole activity with the same extras.
 */
package com.torsara.ecom.register;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.google.firebase.crash.FirebaseCrash;
import com.torsara.ecom.ActivityMain;
import com.torsara.ecom.R;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.model.SingletonToStoreMainCatAndFirebaseToken;
import com.torsara.ecom.model.UserResponseModel;
import com.torsara.ecom.webservice.WSConnectResponse;
import com.torsara.ecom.webservice.WebService;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the
     * RECEIVE_SMS request.
     */
    private static final int REQUEST_RECEIVE_SMS = 200;
    /**
     * The launching intent, kept so the success paths can read its "UniqId" extra after the
     * asynchronous server calls return.
     */
    private Intent intent;
    private String firstname;
    private String surname;
    public static Activity registerActivity;
    /**
     * Blocking dialog shared by every step: shown in onCreate, shown again before the name update,
     * and dismissed from the network callbacks.
     */
    ProgressDialog progressDialog;
    /* Token recupere de facebook account kit */
    private String code;

    /* Account kit */
    int APP_REQUEST_CODE;
    private String countryCode;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        intent = getIntent();
        // Holds the most recently created instance, replaced on each onCreate and cleared when it
        // is destroyed.
        registerActivity = this;
        // Indeterminate and not cancelable, so the user cannot close it while the login and server
        // calls run. It is shown before Account Kit opens, so it is still up behind that screen
        // when the result comes back.
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage("Chargement en cours...");
        progressDialog.show();
        // Account Kit must be initialised before lauchAccountKitLogin builds the login intent on
        // the next line.
        AccountKit.initialize(getApplicationContext());
        // Login starts whether or not RECEIVE_SMS is granted yet. A grant later in
        // onRequestPermissionsResult lets the running login read the SMS.
        lauchAccountKitLogin();

        // The request is made only when the permission is missing; the answer comes back in
        // onRequestPermissionsResult under REQUEST_RECEIVE_SMS.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            //L'autorisation n'est pas accordée
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_RECEIVE_SMS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The restart paths call finish() and then start a new RegisterActivity, so a newer
        // instance may already be stored here when this one is destroyed; clearing only a
        // self-reference keeps that newer one.
        if (registerActivity == this) {
            registerActivity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_RECEIVE_SMS) {
            // Only one permission is requested, so index 0 holds its result.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The login started in onCreate is still running.
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Android returns true here only after a plain denial, not after "don't ask
                // again"; in the latter case nothing is shown and the login goes on without the
                // permission.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("salut");
                    alert.setTitle("titre");
                    alert.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The OK button repeats the same request, so its answer comes back
                            // through this method again.
                            ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_RECEIVE_SMS);
                        }
                    });
                    alert.show();
                }
            }
        }
    }

    /**
     * Configures a phone-number login that returns an authorization code rather than an access
     * token, so the code can be exchanged by the server in sendAuthCodeToServer. APP_REQUEST_CODE
     * is never assigned in this class, so the request is started with the int default 0, and
     * onActivityResult compares against the same field.
     */
    public void lauchAccountKitLogin() {
        Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(
                LoginType.PHONE,
                AccountKitActivity.ResponseType.CODE);
        configurationBuilder.setDefaultCountryCode("+229");
        // Lets Account Kit read the confirmation SMS itself, which depends on the RECEIVE_SMS
        // permission requested in onCreate.
        configurationBuilder.setReceiveSMS(true);
        // The built configuration travels under the extra key from which AccountKitActivity reads
        // its settings.
        intent.putExtra("com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION", configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored, leaving the screen and its progress dialog as they are.
        if (requestCode == APP_REQUEST_CODE && data != null) {
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            // Error and cancellation both go to ActivityMain and close this screen, whatever
            // "UniqId" says. The toasts use the application context so they can still appear after
            // finish().
            if (loginResult.getError() != null) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
                finish();
                Toast.makeText(getApplicationContext(), "Une erreur est survenue", Toast.LENGTH_SHORT).show();
            } else if (loginResult.wasCancelled()) {
                Intent intent = new Intent(this, ActivityMain.class);
                startActivity(intent);
                finish();
                Toast.makeText(getApplicationContext(), "Vous avez annulé le login", Toast.LENGTH_SHORT).show();
            } else {
                // Success case
                code = loginResult.getAuthorizationCode();
                // The code is also kept in the field so the snackbar's retry can send it again.
                sendAuthCodeToServer(code, MilliardaireUser.appkey);
            }
        }
    }

    /**
     * Posts the Account Kit code with the app secret string and the Firebase token held by the
     * singleton. The reply chooses between restarting the login, showing the sign-up form, and
     * loading an existing profile.
     */
    private void sendAuthCodeToServer(String code, int appKey) {
        String firebase_token = SingletonToStoreMainCatAndFirebaseToken.getInstance().getFirebase_token();
        Call<WSConnectResponse> call = WebServiceUtils.getWebserviceManager().sendToken(code, "YOUR_APP_SECRET", firebase_token);
        call.enqueue(new Callback<WSConnectResponse>() {
            @Override
            public void onResponse(Call<WSConnectResponse> call, Response<WSConnectResponse> response) {
                // body() is null for an unsuccessful HTTP status or an empty body; that case falls
                // to the else branch and is handled like a network failure.
                final WSConnectResponse wsConnectResponse = response.body();
                if (wsConnectResponse != null) {
                    // L'erreur est survenue lors du processus d'authentification
                    if (wsConnectResponse.getError_code() == WSConnectResponse.DONT_CONNECT_TO_FACEBOOK_SERVER1 || wsConnectResponse.getError_code() == WSConnectResponse.DONT_CONNECT_TO_FACEBOOK_SERVER2 || wsConnectResponse.getError_code() == WSConnectResponse.POST_DATA_ERROR_TO_LOGIN || wsConnectResponse.getError_code() == WSConnectResponse.FALSE_APP_KEY) {
                        // A newly shown snackbar replaces any one already on screen, so showing
                        // and at once dismissing one clears an indefinite error snackbar left from
                        // an earlier attempt.
                        showErrorSnackBar().dismiss();
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, "Une erreur est survenue lors du proicessus de connexion. Réessayer svp!", Toast.LENGTH_LONG).show();
                        // The error code is sent to Firebase crash reporting so server-side login
                        // failures can be traced.
                        FirebaseCrash.report(new Exception("Erreur webService doLogin. Code erreur: " + wsConnectResponse.getError_code()));
                        // Restarts the whole flow from onCreate, including a new Account Kit
                        // login, for the same calling screen.
                        Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
                        // The restart keeps "UniqId", which the next success routes by.
                        intent.putExtras(getIntent());
                        // finish() comes before startActivity(); the guard in onDestroy keeps the
                        // static reference on the new instance.
                        finish();
                        startActivity(intent);
                    } else {
                        // Any error code other than the four checked above counts as a successful
                        // exchange and uses the returned client token.
                        progressDialog.dismiss();
                        showErrorSnackBar().dismiss();

                        // S'il s'agit d'un nouveau user
                        if (wsConnectResponse.isNew_user()) {
                            // A new user must first give a name through the form before anything
                            // is stored.
                            showInscriptionDialog(wsConnectResponse.getClient_token());
                        }
                        // Sinon on recupere les données de l'utilisateur existant
                        else {
                            // An existing user's profile is loaded with the returned token and
                            // stored without showing the form.
                            getUserDataAndAddToSharedPref(wsConnectResponse.getClient_token());
                        }
                    }
                } else {
                    progressDialog.dismiss();
                    // The snackbar stays up until its Retry action, which re-sends the same code
                    // without showing the progress dialog again.
                    showErrorSnackBar();
                }
            }

            @Override
            public void onFailure(Call<WSConnectResponse> call, Throwable t) {
                progressDialog.dismiss();
                showErrorSnackBar();
            }
        });
    }

    /**
     * Cette méthode presente le formulaire d'inscription et on le remplit s'il s'agit d'une premiere inscription
     */
    public void showInscriptionDialog(final String client_token) {
        // The form is inflated from dialog_custom and holds two fields, nom and prenom.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_custom, null);
        // Back does not close the form. Annuler closes it and leaves this screen open with no
        // request running.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setView(dialogView);

        final EditText edt_nom = dialogView.findViewById(R.id.edit_nom_dial);
        final EditText edt_prenom = dialogView.findViewById(R.id.edit_prenom_dial);
        dialogBuilder.setTitle(R.string.inscription);
        dialogBuilder.setPositiveButton(R.string.s_inscrire, null);
        dialogBuilder.setNegativeButton(R.string.annule, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
        // Set after show() so that an empty field keeps the form open with its error.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Fields are checked in order, so at most one error is shown per click: nom first,
                // then prenom.
                if (edt_nom.getText().toString().length() == 0) {
                    edt_nom.setError(getString(R.string.veuillez_entrer_nom));
                } else if (edt_prenom.getText().toString().length() == 0) {
                    edt_prenom.setError(getString(R.string.veuillez_entrer_prenom));
                } else {
                    alertDialog.dismiss();
                    // The progress dialog returns while the name update runs; the callbacks in
                    // sendNomPrenomToServerAndAddToSharedPref dismiss it.
                    progressDialog.show();
                    // The nom field is passed as firstname and prenom as surname, and they are
                    // stored under those names.
                    sendNomPrenomToServerAndAddToSharedPref(client_token, edt_nom.getText().toString(), edt_prenom.getText().toString());
                }
            }
        });
    }

    /**
     * Cette méthode sert enregistrer dans sharedPreference l'utilisateur.
     * S'il s'agit d'un premiere visite, on cherche à l'enregistrer sur le serveur avec son authenticating token, nom et prenom
     */
    public void sendNomPrenomToServerAndAddToSharedPref(final String client_token, final String firstname, final String surname) {
        // Posts both names with the client token. On success the user record is built locally from
        // the token and the typed names, not from server data.
        WebService webservice = WebServiceUtils.getWebserviceManager();
        Call<WSConnectResponse> call = webservice.sendUsername(client_token, firstname, surname);
        call.enqueue(new Callback<WSConnectResponse>() {
            @Override
            public void onResponse(Call<WSConnectResponse> call, Response<WSConnectResponse> response) {
                final WSConnectResponse wsConnectResponse = response.body();
                if (wsConnectResponse != null) {
                    progressDialog.dismiss();
                    // Success case
                    if (wsConnectResponse.isSuccess()) {
                        showErrorSnackBar().dismiss();
                        //On ajoute l'utilisateur à la sharedPreference
                        MilliardaireUser user = new MilliardaireUser();
                        user.setClient_token(client_token);
                        user.setClient_FirstName(firstname);
                        user.setClient_Surname(surname);
                        // A newly registered user is always stored as not expired, while the
                        // existing-user path copies the server's flag.
                        user.setExpired(false);
                        Utils.addMilliardaireUserToSharedPref(user, RegisterActivity.this);
                        // Routing by "UniqId": ActivityMain and Historique both open ActivityMain,
                        // while CartFragment only finishes, returning to the screen below. Any
                        // other value stores the user and leaves this screen open.
                        if (intent != null) {
                            String data = intent.getExtras().getString("UniqId");
                            if (data.equals("Intent from ActivityMain")) {
                                Intent i = new Intent(RegisterActivity.this, ActivityMain.class);
                                finish();
                                startActivity(i);
                                Toast.makeText(RegisterActivity.this, R.string.inscription_reussi, Toast.LENGTH_SHORT).show();
                            } else if (data.equals("Intent from CartFragment")) {
                                Toast.makeText(RegisterActivity.this, R.string.inscription_reussi, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (data.equals("Intent from Historique")) {
                                Intent i = new Intent(RegisterActivity.this, ActivityMain.class);
                                finish();
                                startActivity(i);
                                Toast.makeText(RegisterActivity.this, R.string.inscription_reussi, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (wsConnectResponse.getError_code() == WSConnectResponse.TOKEN_CLIENT_FALSE_TO_UPDATE_DATA_USER || wsConnectResponse.getError_code() == WSConnectResponse.POST_DATA_ERROR_TO_UDATE_DATA_USER) {
                        // These two codes restart the login. Any other unsuccessful code only
                        // dismisses the progress dialog, leaving the user on this screen.
                        showErrorSnackBar().dismiss();
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, R.string.txt_erreur_processus_inscription, Toast.LENGTH_LONG).show();
                        FirebaseCrash.report(new Exception("Erreur webService updateName. Code erreur: " + wsConnectResponse.getError_code()));
                        Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
                        intent.putExtras(getIntent());
                        finish();
                        startActivity(intent);
                    }
                } else {
                    progressDialog.dismiss();
                    showErrorSnackBar();
                }
            }

            @Override
            public void onFailure(Call<WSConnectResponse> call, Throwable t) {
                progressDialog.dismiss();
                showErrorSnackBar();
            }
        });
    }

    /**
     * Methode permettant d'afficher le snackBar
     */
    public Snackbar showErrorSnackBar() {
        // Anchored to the root view with id activity_register. LENGTH_INDEFINITE keeps it visible
        // until the action is used or it is dismissed; it is returned so callers can dismiss it at
        // once.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_register), R.string.erreur_serveur, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.reessayer, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always restarts at the code exchange with the stored code, even when the
                // failure came from the name update or the profile read.
                sendAuthCodeToServer(code, MilliardaireUser.appkey);
            }
        }).show();
        return snackbar;
    }

    /**
     * Cette méthode est appelée lorsqu'on n'a pas besoin de la boite de dialogue. Elle se charge de recuperer les données du user et les enregistre
     * directement dans sharedPreference
     */
    private void getUserDataAndAddToSharedPref(final String client_token) {
        // Reads the stored profile for the token. Complete names are saved directly, while missing
        // names send the user to the sign-up form.
        WebService webService = WebServiceUtils.getWebserviceManager();
        Call<UserResponseModel> call = webService.getUserData(client_token);
        call.enqueue(new Callback<UserResponseModel>() {
            @Override
            public void onResponse(Call<UserResponseModel> call, Response<UserResponseModel> response) {
                UserResponseModel userResponseModel = response.body();
                if (userResponseModel != null) {
                    progressDialog.dismiss();
                    // An expired token or a failed read of the user's data starts the login over.
                    if (userResponseModel.getError_code() == WSConnectResponse.ERROR_CONECTION_TO_GET_USER_DATA || userResponseModel.getError_code() == WSConnectResponse.CLIENT_TOKEN_EXPIRED) {
                        showErrorSnackBar().dismiss();
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, R.string.txt_erreur_recuperaction, Toast.LENGTH_LONG).show();
                        FirebaseCrash.report(new Exception("Erreur webService verifyClientToken. Code erreur: " + userResponseModel.getError_code()));
                        Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
                        intent.putExtras(getIntent());
                        finish();
                        startActivity(intent);
                    } else if (userResponseModel.getClient_FirstName() != null && userResponseModel.getClient_Surname() != null) {
                        // Both names are present, so the profile is stored with the server's
                        // expired flag and the user is routed by "UniqId" as after sign-up.
                        showErrorSnackBar().dismiss();
                        //On ajoute l'utilisateur à la sharedPreference
                        MilliardaireUser user = new MilliardaireUser();
                        user.setClient_token(client_token);
                        user.setClient_FirstName(userResponseModel.getClient_FirstName());
                        user.setClient_Surname(userResponseModel.getClient_Surname());
                        user.setExpired(userResponseModel.isExpired());
                        Utils.addMilliardaireUserToSharedPref(user, RegisterActivity.this);
                        if (intent != null) {
                            String data = intent.getExtras().getString("UniqId");
                            if (data.equals("Intent from ActivityMain")) {
                                Intent i = new Intent(RegisterActivity.this, ActivityMain.class);
                                finish();
                                startActivity(i);
                                Toast.makeText(RegisterActivity.this, R.string.connecion_reussi, Toast.LENGTH_SHORT).show();
                            } else if (data.equals("Intent from CartFragment")) {
                                Toast.makeText(RegisterActivity.this, R.string.connecion_reussi, Toast.LENGTH_SHORT).show();
                                finish();
                            } else if (data.equals("Intent from Historique")) {
                                Intent i = new Intent(RegisterActivity.this, ActivityMain.class);
                                finish();
                                startActivity(i);
                                Toast.makeText(RegisterActivity.this, R.string.connecion_reussi, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A profile missing either name sends the user through the same form as a
                        // new user, reusing the token.
                        showInscriptionDialog(client_token);
                    }
                } else {
                    progressDialog.dismiss();
                    showErrorSnackBar();
                }
            }

            @Override
            public void onFailure(Call<UserResponseModel> call, Throwable t) {
                // Only the retry snackbar is shown here, and it re-sends the stored Account Kit
                // code.
                showErrorSnackBar();
            }
        });
    }
}
