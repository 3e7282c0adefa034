/*
 * Loads the main category list from the web service as soon as the activity is created, stores it
 * in a shared singleton and opens ActivityMain. When the call fails or returns no body, the
 * progress bar is hidden and an indefinite snackbar offers a retry. The retry shows the bar again
 * and repeats the same request, so the loop runs until a body arrives.
 */
package com.torsara.ecom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.torsara.ecom.model.MainCatModel;
import com.torsara.ecom.model.SingletonToStoreMainCatAndFirebaseToken;
import com.torsara.ecom.webservice.WebServiceUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreen extends AppCompatActivity {
    private long splashDisplayTime = 2500;
    /**
     * Points to the most recently created instance, assigned in onCreate before the request
     * starts.
     */
    public static SplashScreen splashScreen;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        splashScreen = this;

        progressBar = findViewById(R.id.monProgress);
        getMainCat();
    }

    public void getMainCat() {
        Call<ArrayList<MainCatModel>> call = WebServiceUtils.getWebserviceManager().getMainCat("YOUR_API_KEY");
        // Retrofit runs the request off the main thread and delivers both callbacks on the main
        // thread, so the views can be touched directly here.
        call.enqueue(new Callback<ArrayList<MainCatModel>>() {
            @Override
            public void onResponse(Call<ArrayList<MainCatModel>> call, Response<ArrayList<MainCatModel>> response) {
                ArrayList<MainCatModel> mainCatModelArrayList = response.body();
                // Retrofit gives a null body for a non-2xx response, so that case takes the same
                // retry path as a network failure.
                if (mainCatModelArrayList != null) {
                    progressBar.setVisibility(View.GONE);
                    showErrorSnackBar().dismiss();
                    SingletonToStoreMainCatAndFirebaseToken.getInstance().setMainCatModelArrayList(mainCatModelArrayList);
                    Intent intent = new Intent(SplashScreen.this, ActivityMain.class);
                    // Finishing first keeps the splash out of the back stack, so pressing back in
                    // ActivityMain does not return here.
                    SplashScreen.this.finish();
                    startActivity(intent);
                } else {
                    progressBar.setVisibility(View.GONE);
                    showErrorSnackBar();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MainCatModel>> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showErrorSnackBar();
            }
        });
    }

    /**
     * LENGTH_INDEFINITE keeps the message up until the retry is tapped or the snackbar is
     * dismissed; it is returned so a caller can dismiss it.
     */
    public Snackbar showErrorSnackBar () {
        Snackbar snackbarError = Snackbar.make(findViewById(R.id.activity_splash_screen), R.string.impossible_charger_donne, Snackbar.LENGTH_INDEFINITE);
        snackbarError.setAction(R.string.reessayer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                getMainCat();
            }
        }).show();

        return snackbarError;
    }
}
