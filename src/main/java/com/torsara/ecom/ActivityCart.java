/*
 * Shows the cart by placing a CartFragment in the shared fragment host layout.
 */
package com.torsara.ecom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsara.ecom.fragment.CartFragment;

/**
 * The cart screen: hosts CartFragment.
 */
public class ActivityCart extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new CartFragment())
                    .commit();
        }
    }
}
