/*
 * Shows a splash screen with an animated title, runs app startup, and after three seconds opens
 * the welcome wizard for first-time users or MainActivity for the rest, then finishes. It
 * coordinates with AppOpenManager through static flags. While a splash ad has been shown, the
 * delayed task steps aside, and onResume navigates once the ad closes and the activity returns.
 * The static navigated flag makes sure only one of the two paths starts the next screen.
 */
package com.ixnetro.antitheftalarm;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixnetro.antitheftalarm.Activities.StepperWizardColor;
import com.ixnetro.antitheftalarm.OpenApp.AppOpenManager;

import helpers.Utils;
import startup.AppInitializer;
import storage.PrefsStore;

public class SplashActivity extends AppCompatActivity {

    PrefsStore prefs;
    SharedPreferences defaultPrefs;
    TextView titleView;
    /**
     * True while navigation is still pending. Whichever path navigates first sets it to false,
     * which stops the other path from navigating as well.
     */
    public static boolean navigated = true;


    /**
     * The Handler uses the main looper of the calling thread. After three seconds the task does
     * nothing if a splash ad was shown, since onResume takes over, or if an app-open ad is on
     * screen at that moment.
     */
    private void scheduleSplashNavigation() {
        // Navigate to next activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppOpenManager.splashAdShown) {
                    return;
                }

                if (!AppOpenManager.isShowingAd)
                    if (navigated) {
                        navigated = false;

                        AppOpenManager.splashAdShown = false;
                        // A missing "welcome" key counts as a first-time user.
                        boolean firstTimeUser = defaultPrefs.getBoolean("welcome", true);
                        if (firstTimeUser) {
                            startActivity(new Intent(SplashActivity.this, StepperWizardColor.class));
                        } else {

                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
            }
        }, 3000L);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        // Window features must be requested before setContentView, so this precedes layout
        // inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AppInitializer.initialize(this);
        // A new splash has not navigated yet, also when the process outlived an earlier one.
        navigated = true;
        prefs = PrefsStore.getInstance(this);
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.splash_activity);
        Utils.setupWindow(this);
        Utils.setStatusBarColor(SplashActivity.this, R.color.splash_color);
        titleView = findViewById(R.id.app_name);
        Animation bottomAnimation = AnimationUtils.loadAnimation(this, R.anim.bottom_of_top);

        titleView.setAnimation(bottomAnimation);

        scheduleSplashNavigation();

    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1001: {
                // An empty grantResults array means the request was interrupted, and it is treated
                // like a denial.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    ContextCompat.checkSelfPermission(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                } else {
                    Toast.makeText(
                                    SplashActivity.this, "Permission is Must To Be Allowed", Toast.LENGTH_LONG)
                            .show();
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after the splash ad closes. Clearing splashAdShown and setting navigated to
        // false means that if the delayed task runs later, it passes the ad check but finds
        // navigated false and does not navigate a second time.
        if (AppOpenManager.splashAdShown) {

            AppOpenManager.splashAdShown = false;
            navigated = false;
            boolean firstTimeUser = defaultPrefs.getBoolean("welcome", true);
            if (firstTimeUser) {
                startActivity(new Intent(this, StepperWizardColor.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }

            finish();
        }
    }
}
