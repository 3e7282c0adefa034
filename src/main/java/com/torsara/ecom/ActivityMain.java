/*
 * Builds the shop's home screen from the main categories held by
 * SingletonToStoreMainCatAndFirebaseToken. Each category gives a CategoryFragment and a tab title,
 * which feed a ViewPager linked to the TabLayout. The search field starts ActivitySearch with the
 * typed word. The options menu opens the cart and the history, and it swaps its sign-in and
 * sign-out entries by whether a user is stored in shared preferences. Sign-out calls the web
 * service and clears the stored user only when the service reports success.
 */
package com.torsara.ecom;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsara.ecom.adapter.ViewPagerAdapter;
import com.torsara.ecom.fragment.CategoryFragment;
import com.torsara.ecom.model.LogOut;
import com.torsara.ecom.model.MainCatModel;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.model.SingletonToStoreMainCatAndFirebaseToken;
import com.torsara.ecom.register.RegisterActivity;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One tab per main category loaded by the splash screen, with the search field and the entries
 * for the cart, the history, sign in and sign out.
 */
public class ActivityMain extends AppCompatActivity {
    /**
     * Set to the latest created instance in onCreate.
     */
    public static ActivityMain activityMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activityMain = this;

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        // Fragments and titles are filled in the same order, so tab i shows fragment i under its
        // category's name; an empty category list leaves the pager without tabs.
        for (MainCatModel mainCatModel : SingletonToStoreMainCatAndFirebaseToken.getInstance().getMainCatModelArrayList()) {
            fragments.add(CategoryFragment.newInstance(mainCatModel.getId()));
            titles.add(mainCatModel.getName());
        }
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), this, fragments, titles));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        final EditText editText = findViewById(R.id.edt_search);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the default editor handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                String word = editText.getText().toString();
                // The text is not trimmed, so a lone space still opens a search; only a truly
                // empty field shows the hint toast.
                if (word.length() >= 1) {
                    Intent intent = new Intent(ActivityMain.this, ActivitySearch.class);
                    intent.putExtra(ActivitySearch.EXTRA_WORD, word);
                    startActivity(intent);
                } else {
                    Toast.makeText(ActivityMain.this, R.string.entrer_produit_rechercher, Toast.LENGTH_SHORT).show();
                }
                // The search action is consumed whether or not a search started.
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        // Both menus inflate into the same menu, with the cart entry first.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sign in shows while no user is stored, sign out while one is.
        boolean connected = Utils.getMilliardaireUserFromSharedPref(this) != null;
        menu.findItem(R.id.action_connexion).setVisible(!connected);
        menu.findItem(R.id.action_deconnexion).setVisible(connected);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cart:
                startActivity(new Intent(this, ActivityCart.class));
                return true;
            case R.id.action_historique:
                startActivity(new Intent(this, ActivityHistorique.class));
                return true;
            case R.id.action_connexion:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("UniqId", "Intent from ActivityMain");
                startActivity(intent);
                return true;
            case R.id.action_deconnexion:
                // Reached only from the sign-out entry, which onPrepareOptionsMenu shows only
                // while a user is stored.
                logOut();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void logOut() {
        MilliardaireUser milliardaireUser = Utils.getMilliardaireUserFromSharedPref(this);
        // The stored user's client token identifies the session to close on the server.
        Call<LogOut> call = WebServiceUtils.getWebserviceManager().logOut(milliardaireUser.getClient_token());
        call.enqueue(new Callback<LogOut>() {
            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                LogOut logOut = response.body();
                // A missing body or a false success keeps the stored user, so the user stays
                // signed in and sees an error.
                if (logOut != null && logOut.isSuccess()) {
                    Utils.deleteMilliardaireUserToSharedPref(ActivityMain.this);
                    // Re-runs onPrepareOptionsMenu, so sign-in shows again and sign-out hides.
                    invalidateOptionsMenu();
                    Toast.makeText(ActivityMain.this, R.string.deconnexion_reussie, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ActivityMain.this, R.string.erreur_deconnexion, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                // A network failure also leaves the stored user in place.
                Toast.makeText(ActivityMain.this, R.string.impossible_charger_donne, Toast.LENGTH_LONG).show();
            }
        });
    }
}
