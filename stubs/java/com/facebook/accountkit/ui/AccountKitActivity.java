// Stand-in for the discontinued phone sign-in SDK: a plain screen that asks for a phone number
// and returns a made-up authorization code for it, with no server or SMS involved.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {
    private static final String CONFIGURATION_EXTRA = "com.facebook.accountkit.sdk.ACCOUNT_KIT_ACTIVITY_CONFIGURATION";
    private static final String RESULT_EXTRA = "account_kit_log_in_result";
    private static final int MIN_DIGITS = 8;

    public enum ResponseType {
        CODE,
        TOKEN
    }

    public EditText phoneEditText;
    public Button validateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountKitConfiguration configuration = getIntent().getParcelableExtra(CONFIGURATION_EXTRA);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView prompt = new TextView(this);
        prompt.setText("Votre numéro de téléphone");
        layout.addView(prompt);

        phoneEditText = new EditText(this);
        phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        if (configuration != null && configuration.getDefaultCountryCode() != null) {
            phoneEditText.setText(configuration.getDefaultCountryCode());
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
        layout.addView(phoneEditText);

        validateButton = new Button(this);
        validateButton.setText("Valider");
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validate();
            }
        });
        layout.addView(validateButton);

        setContentView(layout);
    }

    private void validate() {
        String number = phoneEditText.getText().toString().replace(" ", "");
        if (number.replaceAll("[^0-9]", "").length() < MIN_DIGITS) {
            phoneEditText.setError("Numéro invalide");
            return;
        }
        // The code is made locally from the typed number and the clock, so "+229 97000001" gives
        // "AK-+22997000001-" plus milliseconds. The SDK verified the number by SMS and got the
        // code from its server.
        String code = "AK-" + number + "-" + System.currentTimeMillis();
        finishWith(RESULT_OK, new AccountKitLoginResult(code));
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, AccountKitLoginResult.cancelled());
    }

    private void finishWith(int resultCode, AccountKitLoginResult result) {
        Intent data = new Intent();
        data.putExtra(RESULT_EXTRA, result);
        setResult(resultCode, data);
        finish();
    }
}
