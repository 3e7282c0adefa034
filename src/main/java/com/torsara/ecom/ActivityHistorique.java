/*
 * Lists the signed-in user's past orders. onCreate first reads the stored user; without one it
 * opens RegisterActivity and closes itself before any layout is set. Otherwise it asks the web
 * service for the history with the user's client token. When the answer arrives, it either fills
 * the list with a HistoriqueAdapter or shows a message in its place.
 */
package com.torsara.ecom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsara.ecom.adapter.HistoriqueAdapter;
import com.torsara.ecom.model.HistoriqueModel;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.register.RegisterActivity;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.DividerItemDecoration;
import com.torsara.ecom.widget.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The order history of the stored user. With no user stored, sign in comes first.
 */
public class ActivityHistorique extends AppCompatActivity {

    private RecyclerView recyclerView;
    private TextView tvMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MilliardaireUser milliardaireUser = Utils.getMilliardaireUserFromSharedPref(this);
        if (milliardaireUser == null) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("UniqId", "Intent from Historique");
            startActivity(intent);
            // Returning here skips setContentView, so tvMessage and recyclerView stay unset;
            // finishing keeps this screen out of the back stack.
            finish();
            return;
        }
        setContentView(R.layout.activity_historique);
        tvMessage = findViewById(R.id.tv_message);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        Call<List<HistoriqueModel>> call = WebServiceUtils.getWebserviceManager().historique(milliardaireUser.getClient_token(), 175, 175);
        // Retrofit delivers both callbacks on the main thread, so they may touch views directly.
        call.enqueue(new Callback<List<HistoriqueModel>>() {
            @Override
            public void onResponse(Call<List<HistoriqueModel>> call, Response<List<HistoriqueModel>> response) {
                List<HistoriqueModel> historiqueModels = response.body();
                // A null body means the server answered with an error status or no content; an
                // empty list means the user has no orders yet.
                if (historiqueModels == null) {
                    showMessage(R.string.impossible_charger_donne);
                } else if (historiqueModels.isEmpty()) {
                    showMessage(R.string.aucune_commande);
                } else {
                    recyclerView.setAdapter(new HistoriqueAdapter(ActivityHistorique.this, historiqueModels));
                }
            }

            @Override
            public void onFailure(Call<List<HistoriqueModel>> call, Throwable t) {
                showMessage(R.string.impossible_charger_donne);
            }
        });
    }

    /**
     * Makes the message view visible with the given string resource; it serves both the error case
     * and the empty case.
     */
    private void showMessage(int message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }
}
