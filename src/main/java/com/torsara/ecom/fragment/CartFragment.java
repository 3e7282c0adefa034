/*
 * Displays the shopping cart kept in the application-wide GlobalVariable and runs checkout against
 * the web service. Tapping a row opens an option dialog that edits the product's quantity or
 * removes it, then refreshes the list, the total and static views owned by ActivityItemDetails.
 * Checkout needs a stored user whose token is longer than one character; otherwise a login prompt
 * leads to RegisterActivity. With a token, MBoniAPIActivity is started for result, the returned
 * code is posted with the cart as a JSON command, and the server's delivery price and command id
 * feed a summary dialog. Confirming calls finishCommand, which on success clears the cart and
 * restarts ActivityMain, with Firebase Analytics events logged along the way.
 */
package com.torsara.ecom.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.AccountKit;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torsara.ecom.ActivityItemDetails;
import com.torsara.ecom.ActivityMain;
import com.torsara.ecom.R;
import com.torsara.ecom.SplashScreen;
import com.torsara.ecom.adapter.CartListAdapter;
import com.torsara.ecom.data.GlobalVariable;
import com.torsara.ecom.model.Analytics;
import com.torsara.ecom.model.CommandConfirmationResponseModel;
import com.torsara.ecom.model.CommandModel;
import com.torsara.ecom.model.CommandResponse;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.model.ProduitModel;
import com.torsara.ecom.model.ProduitPanier;
import com.torsara.ecom.register.RegisterActivity;
import com.torsara.ecom.webservice.WSConnectResponse;
import com.torsara.ecom.webservice.WebService;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.DividerItemDecoration;
import com.torsara.ecom.widget.Utils;
import com.torsara.mboni.api.ui.MBoniAPIActivity;
import com.torsara.mboni.api.utils.CodeMBoniResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CartFragment extends Fragment {


    /**
     * Adapter over the global cart; every cart change made in this fragment (save, removal, clear)
     * is followed by notifyDataSetChanged so the list is redrawn.
     */
    private CartListAdapter mAdapter;
    private RecyclerView recyclerView;
    private GlobalVariable global;
    private TextView item_total, price_total;
    private  LinearLayout linearLayout;
    /**
     * Empty-cart layout, shown when the adapter has no rows at creation and again when a removal
     * leaves the global cart empty.
     */
    private LinearLayout lyt_notfound;

    /**
     * One indeterminate, non-cancelable dialog built in onCreateView and reused: shown just before
     * the command is posted and dismissed by the command callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Request code given to startActivityForResult for MBoniAPIActivity; onActivityResult ignores
     * results carrying any other code.
     */
    private static final int APP_REQUEST_CODE = 999;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Root view kept as a field so the network callbacks, which run later, can anchor their
     * Snackbars to it.
     */
    private View view;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params declared on the root element are not
        // applied from the container.
        view = inflater.inflate(R.layout.fragment_cart,null);


        // The application object is the cart store; every cart read and write in this fragment
        // goes through it.
        global = ((GlobalVariable) getActivity().getApplication());

        AccountKit.initialize(getActivity());
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        item_total = view.findViewById(R.id.item_total);
        price_total = view.findViewById(R.id.price_total);

        lyt_notfound = view.findViewById(R.id.lyt_notfound);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The total comes straight from the global cart; it is rewritten after each save or
        // removal and blanked after a successful order.
        price_total.setText(""+global.getCartItemTotal());

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getString(R.string.chargement_en_cours));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        // row layout divider
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        //set data and list adapter
        mAdapter = new CartListAdapter(getActivity(), global.getCart());
        recyclerView.setAdapter(mAdapter);

        // on item list clicked
        mAdapter.SetOnItemClickListener(new CartListAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, ProduitModel obj) {
                // The clicked model is handed to the option dialog, which edits that same object
                // in place.
                dialogCartAction(obj, position);
            }
        });

        Button btncheck = view.findViewById(R.id.bt_checkout);
        btncheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // Firebase log pour l'evenement commanderpanier
                mFirebaseAnalytics.logEvent(Analytics.Event.COMMANDER_PANIER,null);

                //allons checkout
                proceedCheckOut();
            }
        });

        // display message if item is empty
        if(mAdapter.getItemCount()==0){
            lyt_notfound.setVisibility(View.VISIBLE);
        }else {
            lyt_notfound.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * An empty cart only gets a toast; otherwise the user stored in shared preferences decides
     * between the mBoni code screen and the login prompt.
     */
    private void proceedCheckOut() {
        //If the cart is not empty, get user at shared preferences.
        if (mAdapter.getItemCount() == 0) {//no items to check out
            Toast.makeText(getActivity(), "Veuillez ajouter des articles \u00e0 votre panier", Toast.LENGTH_LONG).show();
        } else {//the cart is not empty
            MilliardaireUser milliardaireUser = Utils.getMilliardaireUserFromSharedPref(getActivity());

            if (milliardaireUser != null) {//the user exist in shared preferences

                // A token of length 0 or 1 counts as not logged in, e.g. "ab" passes while "a"
                // leads to the login dialog; getClient_token() must return non-null here since
                // length() is called on it directly.
                if (milliardaireUser.getClient_token().length() > 1) {//he is already login


                    //Start mcode
                    Intent intent = new Intent(getActivity(), MBoniAPIActivity.class);
                    // Started for result with APP_REQUEST_CODE so the code chosen there comes back
                    // through onActivityResult.
                    startActivityForResult(intent, APP_REQUEST_CODE);


                } else {//the user is not loigin, go to login
                    shouldLoginDialog();
                }

            } else { // the user is not loigin , go to login
                shouldLoginDialog();
            }

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for code 999 are handled; a missing intent, a null result or an empty
        // unique code all end in the same "no code received" toast and no command is sent.
        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches to your request

            if (data != null) {
                CodeMBoniResult codeMBoniResult = data.getParcelableExtra(MBoniAPIActivity.EXTRA_RESULT);
                if (codeMBoniResult != null && codeMBoniResult.getUniqueCode() != null && !codeMBoniResult.getUniqueCode().isEmpty()) {

                    Bundle bundle = new Bundle();
                    // The received code is logged before the command is built, so the event fires
                    // even if posting the command later fails.
                    bundle.putString(Analytics.Params.CODE_MBONI, codeMBoniResult.getUniqueCode());
                    mFirebaseAnalytics.logEvent(Analytics.Event.RECEVOIR_CODE_MBONI, bundle);


                    prepareCommandAndSendItToServer(codeMBoniResult.getUniqueCode());


                } else {
                    Toast.makeText(getActivity(), R.string.aucun_code_recu, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.aucun_code_recu, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void prepareCommandAndSendItToServer(String code_mboni) {
        // The stored user is used without a null check; this path runs only after proceedCheckOut
        // found a user with a token and launched the code screen.
        MilliardaireUser milliardaireUser = Utils.getMilliardaireUserFromSharedPref(getActivity());

        SparseArray<ProduitModel> produitModelSparseArray = global.getCart();
        ArrayList<ProduitPanier> arrayList = new ArrayList<>();
        // The SparseArray is walked by index and read back by key; e.g. keys 7 and 12 holding
        // quantities 2 and 1 give two ProduitPanier entries built from each product's id and
        // quantity, in ascending key order.
        for (int i = 0; i < produitModelSparseArray.size(); i++) {
            int key = produitModelSparseArray.keyAt(i);
            ProduitPanier produitPanier = new ProduitPanier(produitModelSparseArray.get(key).getId(), produitModelSparseArray.get(key).getQuantity());
            arrayList.add(produitPanier);
        }
        CommandModel commandModel = new CommandModel();
        commandModel.setClient_token(milliardaireUser.getClient_token());
        commandModel.setMboni_code(code_mboni);
        // Payment at delivery is always requested; the mBoni code and client token travel in the
        // same body.
        commandModel.setPay_at_delivery(true);
        commandModel.setCommande(arrayList);

        Gson gson = new GsonBuilder().create();
        // The whole command is sent as one JSON string that Gson produces from the model's fields.
        String commande = gson.toJson(commandModel);

        // Shown before the asynchronous call; both sendCommandToServer callbacks dismiss it.
        progressDialog.show();

        sendCommandToServer(commande, milliardaireUser.getClient_token(), code_mboni);


    }


    /**
     * Posts the JSON command through the Retrofit service; enqueue runs the request in the
     * background and delivers the callbacks on the main thread.
     */
    private void sendCommandToServer(String commande, final String client_token, final String code_mboni) {

        WebService webServiceManager = WebServiceUtils.getWebserviceManager();
        Call<CommandResponse> call = webServiceManager.doCommand(commande);

        call.enqueue(new Callback<CommandResponse>() {
            @Override
            public void onResponse(Call<CommandResponse> call, Response<CommandResponse> response) {

                // body() is null when the HTTP response is not successful; then only the progress
                // dialog is closed and nothing else is shown.
                final CommandResponse commandResponse = response.body();
                progressDialog.dismiss();

                if (commandResponse != null) {

                    // A non-null command id means the server accepted the cart; its delivery price
                    // and that id feed the summary dialog.
                    if (commandResponse.getCommande_id() != null) {//the request is ok, show the brief dialog to the user and wait for his replay

                        showBriefingDialog(code_mboni, client_token, commandResponse.getLivraison().getPrice(), commandResponse.getCommande_id());

                    } else if (commandResponse.getError_code() == WSConnectResponse.CLIENT_NOT_VALID_TO_COMMAND || commandResponse.getError_code() == WSConnectResponse.POST_DATA_ERROR_TO_COMMAND) {
                        // Only these two error codes produce a message; any other error without a
                        // command id ends silently once the progress dialog is closed.
                        Snackbar.make(view, R.string.msg_erreur_commande, Snackbar.LENGTH_LONG).show();

                    }


                }

            }

            @Override
            public void onFailure(Call<CommandResponse> call, Throwable t) {
                // A network or conversion failure shows the same order error Snackbar as a
                // rejected command.
                progressDialog.dismiss();
                Snackbar.make(view, R.string.msg_erreur_commande, Snackbar.LENGTH_LONG).show();


            }
        });

    }

    /**
     * Builds a non-cancelable summary showing the cart total and delivery price separately, e.g.
     * "5000 FCFA" and "1000 FCFA", not summed; the command is finalized on the server only if the
     * user confirms.
     */
    private void showBriefingDialog(String adresse_livraison, final String client_token, int prix_Livraison, final String command_id) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.recaptitulatif, null);
        dialog.setView(rootView);
        dialog.setCancelable(false);
        dialog.setTitle("R\u00e9capitulatif");


        TextView addressDelivery = rootView.findViewById(R.id.adresslivraison);
        TextView totalPrix = rootView.findViewById(R.id.total_prix);
        TextView totalLivraison = rootView.findViewById(R.id.prix_livraison);

        totalPrix.setText(global.getCartItemTotal() + " FCFA");
        totalLivraison.setText(prix_Livraison + " FCFA");


        addressDelivery.setText(adresse_livraison);


        dialog.setPositiveButton(R.string.confirmer, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int whichButton) {

                // ou user clicked on Confirm
                Bundle bundle = new Bundle();
                bundle.putString(Analytics.Params.COMMANDE_ID, command_id);
                mFirebaseAnalytics.logEvent(Analytics.Event.FINALISE_COMMANDE, bundle);

                // Confirming logs FINALISE_COMMANDE with the command id, then asks the server to
                // finalize that id with the same client token.
                finishCommand(client_token, command_id);

            }
        });
        dialog.setNegativeButton(R.string.annule, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialogInterface, int whichButton) {

                // or user clicked on Cancel
                Bundle bundle = new Bundle();
                bundle.putString(Analytics.Params.COMMANDE_ID, command_id);
                // Cancelling only logs and informs the user; nothing is sent to the server for
                // this command id.
                mFirebaseAnalytics.logEvent(Analytics.Event.ANNULE_COMMANDE, bundle);

                dialog.create().dismiss();
                Toast.makeText(getActivity(), R.string.commande_annule, Toast.LENGTH_SHORT).show();

            }
        });

        dialog.create().show();

    }


    /**
     * Second step of an order: confirms the command id returned by sendCommandToServer, without
     * showing the progress dialog itself.
     */
    public void finishCommand(String clientToken, final String idCommand) {

        WebService webService = WebServiceUtils.getWebserviceManager();
        Call<CommandConfirmationResponseModel> call = webService.finishCommand(clientToken, idCommand);
        call.enqueue(new Callback<CommandConfirmationResponseModel>() {
            @Override
            public void onResponse(Call<CommandConfirmationResponseModel> call, Response<CommandConfirmationResponseModel> response) {

                CommandConfirmationResponseModel confirmationResponseModel = response.body();
                if (confirmationResponseModel != null) {

                    // On success the global cart is emptied, the total blanked and the list
                    // redrawn before the confirmation alert appears.
                    if (confirmationResponseModel.isSuccess()) {
                        global.clearCart();
                        price_total.setText("");
                        mAdapter.notifyDataSetChanged();



                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        alertBuilder.setCancelable(false);
                        alertBuilder.setMessage(getString(R.string.commande_prise_en_compte));
                        alertBuilder
                                .setNeutralButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            // OK finishes the activities reached through these
                                            // static references and this fragment's host, then
                                            // starts a fresh ActivityMain.
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Refresh mon activity
                                                ActivityItemDetails.activityItemDetails.finish();
                                                ActivityMain.activityMain.finish();
                                                SplashScreen.splashScreen.finish();

                                                Intent intent = new Intent(getActivity(), ActivityMain.class);
                                                // finish() does not end the activity immediately, so
                                                // the startActivity call on the next line still
                                                // launches ActivityMain.
                                                getActivity().finish();
                                                getActivity().startActivity(intent);


                                            }
                                        });
                        alertBuilder.create().show();



                    } else {
                        // Error codes -1, -2 and -3 show the order error; any other failure code
                        // leaves the screen unchanged.
                        if (confirmationResponseModel.getError_code() == -1 || confirmationResponseModel.getError_code() == -2 || confirmationResponseModel.getError_code() == -3) {
                            progressDialog.dismiss();
                            Snackbar.make(view, R.string.msg_erreur_commande, Snackbar.LENGTH_LONG).show();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<CommandConfirmationResponseModel> call, Throwable t) {
                progressDialog.dismiss();
                Snackbar.make(view, R.string.msg_erreur_commande, Snackbar.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Non-cancelable prompt shown when no usable token is stored; continuing opens
     * RegisterActivity with a UniqId extra naming this fragment, and the cart stays untouched so
     * checkout can be retried.
     */
    private void shouldLoginDialog() { //you should login dialog
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setTitle(R.string.connexion);
        builder.setMessage(R.string.msg_connexion_inscription);
        builder.setPositiveButton(R.string.continuer, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Perform action on click
                // Go to login
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                intent.putExtra("UniqId", "Intent from CartFragment");
                getActivity().startActivity(intent);

            }

        });


        builder.setNegativeButton(R.string.annule, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                builder.create().dismiss();

            }
        });


        builder.create().show();
    }

    /**
     * Option dialog for one cart row: the minus and plus buttons change the shown count and the
     * model's quantity at once, Save pushes the model into the global totals, and Remove deletes
     * it from the cart.
     */
    private void dialogCartAction(final ProduitModel p, final int pos) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cart_option);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ((TextView) dialog.findViewById(R.id.title)).setText(p.getName());

        final TextView qty = dialog.findViewById(R.id.quantity);
        qty.setText("" + p.getQuantity());

        dialog.findViewById(R.id.img_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The TextView holds the running count, so it is parsed back on each tap; e.g. 3
                // becomes 2, while 1 stays 1 with a toast, so quantities never go below 1 here.
                int q = Integer.parseInt(qty.getText().toString());
                if (q == 1) {
                    Toast.makeText(getActivity(), "Vous ne pouvez pas aller en dessous de 1", Toast.LENGTH_SHORT).show();
                } else {
                    qty.setText("" + (q - 1));
                    p.setQuantity(Integer.parseInt(qty.getText().toString()));

                }
            }
        });

        dialog.findViewById(R.id.img_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int q = Integer.parseInt(qty.getText().toString());
                // No upper bound: 2 becomes 3 and is written to the model at once, even before
                // Save is pressed.
                qty.setText("" + (q + 1));
                p.setQuantity(Integer.parseInt(qty.getText().toString()));

            }
        });

        dialog.findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.setQuantity(Integer.parseInt(qty.getText().toString()));
                // The global total is recomputed from the edited model, then the label is
                // refreshed from that global value.
                global.updateItemTotal(p);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
                price_total.setText("" + global.getCartItemTotal());
                // Mirrors the saved quantity into the item details screen through its static
                // TextView.
                ActivityItemDetails.textViewQuantity.setText(qty.getText().toString());

            }
        });

        dialog.findViewById(R.id.bt_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Firebase log pour l'evenement enlever du panier
                Bundle bundle = new Bundle();
                bundle.putString(Analytics.Params.ID_PRODUIT, ""+p.getId());
                mFirebaseAnalytics.logEvent(Analytics.Event.ENLEVER_PRODUIT_DU_PANIER, bundle);

                // Removal is logged first with the product id as a string, then the product is
                // taken out of the global cart.
                global.removeCart(p);
                mAdapter.notifyDataSetChanged();
                // The empty-state layout returns once the last item is gone.
                if (global.getCart().size() == 0) {
                   lyt_notfound.setVisibility(View.VISIBLE);
                }
                price_total.setText("" + global.getCartItemTotal());


                // Resets the item details screen's static cart button to its add-to-cart look and
                // its quantity to 1.
                ActivityItemDetails.bt_cart.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                ActivityItemDetails.bt_cart.setText(R.string.ajout_panier);
                ActivityItemDetails.textViewQuantity.setText("1");

                dialog.dismiss();
            }
        });

        dialog.show();

        // The width and height copied into lp above reach the window only here, after show(),
        // making the dialog full width and as tall as its content.
        dialog.getWindow().setAttributes(lp);
    }


}
