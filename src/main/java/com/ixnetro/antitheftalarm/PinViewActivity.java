/*
 * Collects a PIN from a number pad and reports success to the calling activity with RESULT_OK. The
 * launching intent's action picks the mode: "first_pin" and "pin_CHANGE" store the entered value
 * under the "pin" key, and "pin_verify" compares it with the stored value. In verify mode, when
 * biometrics are enabled in PrefsStore and the device can authenticate, a biometric prompt is also
 * shown, and its success ends the activity with RESULT_OK just as a correct PIN does. Leaving by
 * Back sets no result, so the caller gets Android's default RESULT_CANCELED.
 */
package com.ixnetro.antitheftalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;

import com.goodiebag.pinview.Pinview;

import java.util.concurrent.Executor;

import config.AdConfig;
import helpers.BannerAdHelper;
import helpers.Utils;
import storage.PrefsStore;

public class PinViewActivity extends AppCompatActivity {

    /**
     * Action of the launching intent, read once in onCreate and matched again on every completed
     * entry to choose what happens to the value.
     */
    String action;
    PrefsStore prefs;
    private Executor executor;
    private BiometricPrompt biometricPrompt;
    private BiometricPrompt.PromptInfo promptInfo;

    /**
     * Callbacks run on the main executor, so the toasts and finish() run on the UI thread. Only
     * success closes the activity. Errors, including the one raised when the "Use App Password"
     * button is pressed, and failed matches only show a toast and leave the pad usable.
     */
    private void startBiometricAuth(){

        executor = ContextCompat.getMainExecutor(this);
        biometricPrompt = new BiometricPrompt(PinViewActivity.this, executor, new BiometricPrompt.AuthenticationCallback() {

            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                Toast.makeText(PinViewActivity.this, "Authentication Error", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(PinViewActivity.this, "Authentication Failure", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                Toast.makeText(PinViewActivity.this, "Authentication succeed...!", Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                // The intent carries no data; callers only look at the result code.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

            }
        });

        promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle("Biometric Authentication")
                .setSubtitle("Login using fingerprint authentication")
                .setNegativeButtonText("Use App Password")
                .build();
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Does nothing when the user has biometrics switched off. Only BIOMETRIC_SUCCESS starts the
     * prompt. The three listed errors just toast, and any other status code matches no case, so
     * the user falls back to the pad without a message.
     */
    private void checkBiometricAvailability(boolean enabled){

        BiometricManager biometricManager = BiometricManager.from(this);
        if(enabled) {
            switch (biometricManager.canAuthenticate()) {
                case BiometricManager.BIOMETRIC_SUCCESS:
                    startBiometricAuth();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    Toast.makeText(this, "Biometric features are currently unavailable", Toast.LENGTH_SHORT).show();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                    Toast.makeText(this, "Biometric features are available but not enrolled!", Toast.LENGTH_SHORT).show();
                    break;
                case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                    Toast.makeText(this, "Biometric features are currently unavailable.", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinview);

        action = getIntent().getAction();
        prefs = PrefsStore.getInstance(this);

        setSystemBarColors();
        boolean enabled = prefs.isBiometricEnabled();

        // Biometrics are offered only when verifying; setting or changing a PIN always uses the
        // pad.
        if(action.contentEquals("pin_verify")) {
            checkBiometricAvailability(enabled);
        }

        if (Utils.shouldShowAds(this)) {
            BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
            bannerAdHelper.loadBanner(findViewById(R.id.bannerContainer), AdConfig.pinBannerId);
        }

        Pinview pinView = findViewById(R.id.pinView);
        pinView.setPinBackgroundRes(R.drawable.pin_background);

        // The pad is made focusable here only when biometrics are off; otherwise it keeps the
        // focusability its layout gives it.
        if(!enabled){
            pinView.setFocusable(true);
        }

        // Fires when every box of the pad is filled. The three action checks are separate ifs, but
        // an action string can equal at most one of them.
        pinView.setPinViewEventListener(new Pinview.PinViewEventListener()
        {
            @Override
            public void onDataEntered(Pinview pinview, boolean fromUser)
            {
                // The first entry is stored as the PIN at once. SettingsActivity receives
                // RESULT_OK under request code 4 and checks its PIN switch.
                if(action.contentEquals("first_pin")){

                    prefs.writeString("pin",pinview.getValue());

                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                }
                if(action.contentEquals("pin_verify")){
                    // Exact string match. For example, a stored "1234" and an entered "1243"
                    // differ, so the pad is cleared and the activity stays open for another try.
                    if(prefs.readString("pin").contentEquals(pinview.getValue())){
                        Intent returnIntent = new Intent();
                        setResult(Activity.RESULT_OK,returnIntent);
                        finish();
                    }else {
                        pinview.clearValue();
                        pinview.setFocusable(true);
                        Toast.makeText(PinViewActivity.this,"Invalid Pin",Toast.LENGTH_SHORT).show();
                    }
                }
                // Replaces the stored PIN with the entered value. The caller receives RESULT_OK
                // under request code 5 and shows "PIN Changed".
                if(action.contentEquals("pin_CHANGE")){
                    prefs.writeString("pin",pinview.getValue());
                    Intent returnIntent = new Intent();
                    setResult(Activity.RESULT_OK,returnIntent);
                    finish();
                }
            }
        });
    }

    /**
     * Clearing FLAG_TRANSLUCENT_STATUS and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what lets
     * the window paint the status and navigation bar colors set below.
     */
    public void setSystemBarColors(){

            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            int c = ContextCompat.getColor(this,R.color.mainColorDark);

            window.setStatusBarColor(c);
            window.setNavigationBarColor(getResources().getColor(R.color.background_color));

    }




}
