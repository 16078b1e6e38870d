/*
 * Hosts the settings screen: the activity holds a banner and a PreferenceFragmentCompat, and the
 * fragment wires up each preference. The PIN switch and the change-PIN item open PinViewActivity
 * with "first_pin" (request 4) or "pin_CHANGE" (request 5). The external tune item goes through a
 * storage permission check to the system ringtone picker (request 7). The fragment starts these
 * through getActivity(), so every result arrives in the activity's onActivityResult, which reaches
 * the fragment's preferences through static fields. A picked ringtone URI is saved under
 * "by_default", where "0" means no external tone has been saved. The wallpaper item shows a
 * preloaded interstitial, when there is one, before opening the wallpapers screen.
 */
package com.ixnetro.antitheftalarm;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;

import config.AdConfig;
import helpers.BannerAdHelper;
import helpers.Utils;
import storage.PrefsStore;

public class SettingsActivity extends AppCompatActivity {

    Intent pickerIntent;
    RelativeLayout rootLayout;
    PrefsStore prefs;
    /**
     * Static and assigned in SettingsFragment.onCreatePreferences. The activity reads them in
     * onActivityResult and onBackPressed, so they point at the preferences of the most recently
     * created fragment and are null until it has run.
     */
    static SwitchPreferenceCompat pinSwitch;
    static ListPreference toneTypePref;
    static ListPreference internalTunePref;
    static Preference externalTunePref;

    /**
     * Below API 23 permissions are granted at install time, so the check only matters on M and
     * later.
     */
    private boolean isStoragePermissionGranted(){

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readPermission = checkSelfPermission(READ_EXTERNAL_STORAGE);

            return readPermission == PackageManager.PERMISSION_GRANTED;
        }

        return true;

    }

    /**
     * Dexter sends the outcome to both listeners. The snackbar listener offers a "Settings" button
     * on any denial. The custom listener opens the picker on grant and shows a plain snackbar on
     * permanent denial.
     */
    private void requestStoragePermission(){

        BasePermissionListener permissionListener = new BasePermissionListener() {
            @Override
            public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                super.onPermissionDenied(permissionDeniedResponse);
                if(permissionDeniedResponse.isPermanentlyDenied()){
                    Snackbar.make(rootLayout,"Storage permission is needed to use external Ring Tones.", Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                launchRingtonePicker();
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                super.onPermissionRationaleShouldBeShown(permission, token);
                // Dexter waits until the token is continued or cancelled. Continuing shows the
                // system dialog again without any extra explanation.
                token.continuePermissionRequest();
            }
        };

        SnackbarOnDeniedPermissionListener snackbarPermissionListener =
        SnackbarOnDeniedPermissionListener.Builder
                .with(rootLayout,"Storage permission is needed to use external Ring Tones.")
                .withOpenSettingsButton("Settings")
                .withCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                    }

                    @Override
                    public void onShown(Snackbar transientBottomBar) {
                    }
                }).build();

        // Composite both permissions listeners
        CompositePermissionListener compositePermissionListener =
                new CompositePermissionListener(snackbarPermissionListener, permissionListener);

        // Request permission
        Dexter.withContext(this)
                .withPermission(READ_EXTERNAL_STORAGE)
                .withListener(compositePermissionListener)
                .check();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 7 is the ringtone picker, 4 is first PIN setup, 5 is PIN change, and 0
        // relaunches the picker when its result is OK.
        switch (requestCode){
            case 7: {
                if(resultCode == RESULT_OK){

                    // The picker returns a null URI when "Silent" is chosen, and then nothing is
                    // saved.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {

                        Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
                        // The ringtone's title becomes the summary, and its URI string replaces
                        // "0" under "by_default", which marks an external tone as chosen.
                        String ringtoneTitle = ringtone.getTitle(this);
                        externalTunePref.setSummary(ringtoneTitle);

                        prefs.putString("by_default",uri.toString());

                    }
                }else{

                    // The picker was cancelled and no external tone was ever saved, so the tone
                    // type goes back to internal ("1"). setValue does not trigger the change
                    // listener, so the enabled states are swapped here by hand.
                    if(prefs.getString("by_default").equals("0")){
                        toneTypePref.setValue("1");
                        externalTunePref.setEnabled(false);
                        internalTunePref.setEnabled(true);
                    }
                }
                break;
            }
            case 0:{

                if(resultCode == RESULT_OK){
                    launchRingtonePicker();
                }else {
                    Toast.makeText(this, "Permission denied for external Ringtone", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 5:{

                if(resultCode == RESULT_OK){

                    Toast.makeText(this, "PIN Changed", Toast.LENGTH_SHORT).show();

                    // Records that a PIN exists, so the switch's click handler will not launch
                    // first-time setup again.
                    prefs.putBoolean("first_pin",true);
                }
                break;
            }
            case 4:{

                Toast.makeText(this, "PIN Result "+resultCode, Toast.LENGTH_SHORT).show();
                if(resultCode == RESULT_OK){

                    // The click already toggled the switch on. It is checked again on success and
                    // unchecked on a cancelled or failed setup, so the switch matches whether a
                    // PIN was stored.
                    pinSwitch.setChecked(true);

                    prefs.putBoolean("first_pin",true);
                    Toast.makeText(this, "PIN Set", Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(this, "PIN Set failed", Toast.LENGTH_SHORT).show();
                    pinSwitch.setChecked(false);
                }
                break;
            }


        }
    }


    @Override
    public void onBackPressed() {

        // Same rule as a cancelled picker: without a saved external tone the tone type is reset to
        // internal before leaving.
        if(prefs.getString("by_default").equals("0")){
            toneTypePref.setValue("1");
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        rootLayout = findViewById(R.id.root_layout);

        prefs = PrefsStore.getInstance(this);

        if (Utils.shouldShowAds(this)) {
            BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
            bannerAdHelper.loadBanner(findViewById(R.id.bannerContainer), AdConfig.settingsBannerId);
        }

        // After a recreation the fragment manager restores the existing fragment, so a new one is
        // added only on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    public static class SettingsFragment extends PreferenceFragmentCompat {

        Preference changePinPref;
        InterstitialAd interstitialAd;
        PrefsStore prefs;

        enum PendingAction{
            DisablePIN,
            FirstTimePIN,
            ChangePIN,
            SelectTone
        }
        /**
         * Set to FirstTimePIN when the switch starts PIN setup; null before that.
         */
        PendingAction pendingAction = null;

        /**
         * With permission already granted the picker opens at once. Otherwise a dialog asks first,
         * and its grant button runs the Dexter request, which opens the picker if the user grants.
         */
        private void showStoragePermissionDialog() {

            final SettingsActivity activity = (SettingsActivity)requireActivity();

            if (activity.isStoragePermissionGranted()){
                activity.launchRingtonePicker();
            }else {

                new AlertDialog.Builder(getActivity())
                        .setMessage("We need storage permission to use external ring tunes. Kindly grant storage permission.")
                        .setPositiveButton("Grant Permission", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.requestStoragePermission();
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }).create().show();

            }

        }

        /**
         * Type "1" enables the internal tune list and disables the external item, and "2" does the
         * reverse. For example, "2" gives internal off and external on. Any other number changes
         * nothing, and text that is not a number makes parseInt throw.
         */
        private void updateRingtoneSelection(ListPreference preference, Preference prf, String type) {

            if(Integer.parseInt(type) == 1) {
                preference.setEnabled(true);
                prf.setEnabled(false);
            }else if(Integer.parseInt(type) == 2){
                preference.setEnabled(false);
                prf.setEnabled(true);
            }
        }

        /**
         * Loading is asynchronous. interstitialAd stays null until onAdLoaded and is set back to
         * null on failure, and the wallpaper click handler checks it for null.
         */
        private void loadInterstitialAd(){

            AdRequest adRequest = new AdRequest.Builder().build();

            InterstitialAd.load(requireActivity(),AdConfig.interstitialId,adRequest,
                    new InterstitialAdLoadCallback(){

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.i("TAG",loadAdError.getMessage());
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            Log.i("TAG", "onAdLoaded");
                        }

                    });


        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            prefs = PrefsStore.getInstance(requireActivity());

            loadInterstitialAd();

            Preference wallpapers = findPreference("wallpaper");
            wallpapers.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The wallpapers screen opens after the ad is dismissed, or at once if the ad
                    // fails to show or was never loaded, so the click always leads there.
                    if (interstitialAd != null) {
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The ad was dismissed
                                Log.d("TAG", "The ad was dismissed.");
                                startActivity(new Intent(requireActivity(), com.ixnetro.antitheftalarm.Wallpapers.Activity.MainActivity.class));
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The ad was shown; clear the reference so it isn't shown a second time.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                // The ad could not be shown, so the wallpapers open at once.
                                startActivity(new Intent(requireActivity(), com.ixnetro.antitheftalarm.Wallpapers.Activity.MainActivity.class));
                            }
                        });
                        interstitialAd.show(requireActivity());
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                        startActivity(new Intent(requireActivity(), com.ixnetro.antitheftalarm.Wallpapers.Activity.MainActivity.class));
                    }
                    return true;
                }
            });

            Preference alarmDelay = findPreference("delay");
            changePinPref = findPreference("changePIN");
            changePinPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    openChangePin();

                    return true;
                }
            });

            // Assigns the activity's static field so onActivityResult can check or uncheck this
            // switch.
            pinSwitch = findPreference(getString(R.string.enable_pin));
            pinSwitch.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The click listener runs after the switch has toggled, so isChecked() is the
                    // new state. Setup starts only when no PIN has been set yet and the user
                    // turned the switch on.
                    if(!prefs.getBoolean("first_pin")){
                        if (pinSwitch.isChecked()){
                            pendingAction = PendingAction.FirstTimePIN;

                            Intent intent = new Intent(requireActivity(), PinViewActivity.class);
                            intent.setAction("first_pin");
                            // Started from the activity, so the result arrives in
                            // SettingsActivity.onActivityResult with code 4.
                            getActivity().startActivityForResult(intent, 4);

                        }
                    }

                    return true;
                }
            });

            toneTypePref = findPreference(getString(R.string.toneType));
            internalTunePref = (ListPreference)findPreference("internalTune");
            externalTunePref = findPreference("externalTune");

            // Applies the saved tone type once at startup. Later changes go through the listener
            // below.
            String toneType = toneTypePref.getValue();
            updateRingtoneSelection(internalTunePref, externalTunePref, toneType);

            toneTypePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    // newValue is the value about to be saved; returning true lets the preference
                    // store it.
                    updateRingtoneSelection(internalTunePref, externalTunePref, (String) newValue);
                    return true;
                }
            });

            externalTunePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showStoragePermissionDialog();
                    return true;
                }
            });

            // "0" means no external tone has been saved. Any other value is parsed as a URI, and
            // when getRingtone returns null the summary is cleared.
            String defaultTone = prefs.getString("by_default");

            if(defaultTone.equals("0")){
                internalTunePref.setEnabled(true);
                externalTunePref.setEnabled(false);
            }else{
                Uri uri = Uri.parse(defaultTone);
                Ringtone ringtone = RingtoneManager.getRingtone(requireActivity(),uri);
                String title = ringtone == null ? null : ringtone.getTitle(requireActivity());
                externalTunePref.setSummary(title);
            }

        }

        /**
         * Opens the pad in change mode. The activity handles its result under request code 5.
         */
        public void openChangePin(){

            Intent intent = new Intent(requireActivity(), PinViewActivity.class);
            intent.setAction("pin_CHANGE");
            getActivity().startActivityForResult(intent,5);

        }

    }

    /**
     * Opens the system picker limited to alarm sounds, with no current selection marked. The
     * result returns under request code 7.
     */
    public void launchRingtonePicker(){
        pickerIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        pickerIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        pickerIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(pickerIntent, 7);
    }


}
