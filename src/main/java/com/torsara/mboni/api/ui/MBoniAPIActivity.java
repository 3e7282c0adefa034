/*
 * Lets the user look up a code and return it to the starting activity. The search button trims the
 * text and calls getCodeInfo through Retrofit. A found code replaces the fragment container with a
 * LocationDetailFragment. That fragment's confirm button calls returnCodeResult, which sets
 * RESULT_OK with the result under EXTRA_RESULT and finishes. The progress bar shows for the
 * request and is hidden in both callbacks.
 */
package com.torsara.mboni.api.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torsara.mboni.api.ui.fragments.LocationDetailFragment;
import com.torsara.mboni.api.utils.CodeMBoniResult;
import com.torsara.mboni.api.webservice.WebServiceUtils;
import com.torsara.mboniapi.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Looks up an MBoni code, shows its details, and hands the confirmed code back to the caller.
 */
public class MBoniAPIActivity extends AppCompatActivity {

    /**
     * Key under which the starting activity reads the chosen CodeMBoniResult from the result
     * Intent.
     */
    public static final String EXTRA_RESULT = "mboni_code_selection_result";

    private EditText codeEditText;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mboni_api);

        codeEditText = findViewById(R.id.mboni_code_editText);
        progressBar = findViewById(R.id.mboni_progressBar);
        Button searchButton = findViewById(R.id.mboni_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a field of spaces count as empty.
                searchCode(codeEditText.getText().toString().trim());
            }
        });
    }

    private void searchCode(String code) {
        // An empty code never reaches the service; the error shows on the field.
        if (code.isEmpty()) {
            codeEditText.setError(getString(R.string.mboni_code_vide));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        WebServiceUtils.getWebserviceManager().getCodeInfo("YOUR_API_KEY", code).enqueue(new Callback<CodeMBoniResult>() {
            @Override
            public void onResponse(Call<CodeMBoniResult> call, Response<CodeMBoniResult> response) {
                progressBar.setVisibility(View.GONE);
                CodeMBoniResult result = response.body();
                if (result == null) {
                    Toast.makeText(MBoniAPIActivity.this, R.string.mboni_service_injoignable, Toast.LENGTH_LONG).show();
                } else if (result.getUniqueCode() == null) {
                    // Unknown code: the service answers {"error_code":-1}
                    codeEditText.setError(getString(R.string.mboni_code_inexistant));
                } else {
                    // Uses replace, not add, so a second search swaps out the previous details.
                    // The response may arrive after the activity saved its state, where a plain
                    // commit would throw.
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.mboni_fragment_container, LocationDetailFragment.newInstance(result))
                            .commitAllowingStateLoss();
                }
            }

            @Override
            public void onFailure(Call<CodeMBoniResult> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(MBoniAPIActivity.this, R.string.mboni_service_injoignable, Toast.LENGTH_LONG).show();
            }
        });
    }

    // Called by LocationDetailFragment when the user confirms the code
    public void returnCodeResult(CodeMBoniResult result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_RESULT, result);
        // RESULT_OK tells the caller the extra is present; leaving with back instead gives the
        // default cancelled result with no extra.
        setResult(RESULT_OK, data);
        finish();
    }
}
