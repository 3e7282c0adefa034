/*
 * Shows one product and lets the user pick a quantity before putting it in the shared cart. open
 * logs a view event and starts the screen with the product as a serializable extra. If the product
 * is already in the cart, onCreate swaps in the cart's own line so its saved quantity shows. The
 * quantity lives only in the text view until the cart button parses it into the product and stores
 * it through GlobalVariable.addCart.
 */
package com.torsara.ecom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsara.ecom.data.GlobalVariable;
import com.torsara.ecom.model.Analytics;
import com.torsara.ecom.model.ProduitModel;

/**
 * Shows one product with a quantity, and puts it into the cart.
 */
public class ActivityItemDetails extends AppCompatActivity {
    public static final String EXTRA_PRODUIT = "produit";
    /**
     * Set to the latest created instance in onCreate.
     */
    public static ActivityItemDetails activityItemDetails;
    // Static so that CartFragment can show a saved quantity or a removal here.
    public static TextView textViewQuantity;
    public static Button bt_cart;

    private GlobalVariable global;
    private ProduitModel produit;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Logs the product as viewed and opens its details.
     */
    public static void open(Context context, FirebaseAnalytics firebaseAnalytics, ProduitModel produitModel) {
        Bundle bundle = new Bundle();
        // The id is sent as a string parameter; for example, product 42 is logged as "42".
        bundle.putString(Analytics.Params.ID_PRODUIT, "" + produitModel.getId());
        firebaseAnalytics.logEvent(Analytics.Event.VOIR_DETAIL_PRODUIT, bundle);

        Intent intent = new Intent(context, ActivityItemDetails.class);
        intent.putExtra(EXTRA_PRODUIT, produitModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        activityItemDetails = this;
        global = (GlobalVariable) getApplication();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        produit = (ProduitModel) getIntent().getSerializableExtra(EXTRA_PRODUIT);
        // A product already in the cart opens with its cart line.
        ProduitModel inCart = global.getCart().get(produit.getId());
        if (inCart != null) {
            // From here on, produit is the very object stored in the cart, so later setQuantity
            // calls change that cart line directly.
            produit = inCart;
        }
        setTitle(produit.getName());
        ((SimpleDraweeView) findViewById(R.id.img_produit)).setImageURI(produit.getImg());
        ((TextView) findViewById(R.id.tv_name)).setText(produit.getName());
        ((TextView) findViewById(R.id.tv_price)).setText(produit.getPrice() + " FCFA");
        ((TextView) findViewById(R.id.tv_description)).setText(produit.getDescription());

        textViewQuantity = findViewById(R.id.quantity);
        // Starts from the product's quantity: 1 for a fresh product, or the saved count for one
        // already in the cart.
        textViewQuantity.setText("" + produit.getQuantity());
        findViewById(R.id.img_decrease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int q = Integer.parseInt(textViewQuantity.getText().toString());
                // Keeps the quantity at least 1: a tap at 3 gives 2, and a tap at 1 leaves 1.
                if (q > 1) {
                    textViewQuantity.setText("" + (q - 1));
                }
            }
        });
        findViewById(R.id.img_increase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper bound is applied; each tap adds one to the displayed number.
                textViewQuantity.setText("" + (Integer.parseInt(textViewQuantity.getText().toString()) + 1));
            }
        });

        bt_cart = findViewById(R.id.bt_cart);
        // A product already in the cart opens with the button already marked, since no click will
        // mark it.
        if (inCart != null) {
            showInCart();
        }
        bt_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the quantity back from the text, the only place it is kept while the user
                // adjusts it.
                produit.setQuantity(Integer.parseInt(textViewQuantity.getText().toString()));
                // The cart is keyed by product id, so pressing again replaces the line with the
                // new quantity rather than adding a second one.
                global.addCart(produit);

                Bundle bundle = new Bundle();
                bundle.putString(Analytics.Params.ID_PRODUIT, "" + produit.getId());
                mFirebaseAnalytics.logEvent(Analytics.Event.AJOUT_PRODUIT_AU_PANIER, bundle);
                showInCart();
            }
        });
    }

    /**
     * Marks the button with the in-cart color and label; nothing in this class turns it back.
     */
    private void showInCart() {
        bt_cart.setBackgroundColor(getResources().getColor(R.color.colorInCart));
        bt_cart.setText(R.string.dans_panier);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_cart) {
            startActivity(new Intent(this, ActivityCart.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
