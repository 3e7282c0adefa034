/*
 * Shows search results by placing a SearchResultFragment, built from the word extra, in the shared
 * fragment host layout.
 */
package com.torsara.ecom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsara.ecom.fragment.SearchResultFragment;

/**
 * The search screen: hosts SearchResultFragment for the word typed on ActivityMain.
 */
public class ActivitySearch extends AppCompatActivity {
    public static final String EXTRA_WORD = "word";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // On recreation the restored fragment already holds the word, so it is added only the
        // first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, SearchResultFragment.newInstance(getIntent().getStringExtra(EXTRA_WORD)))
                    .commit();
        }
    }
}
