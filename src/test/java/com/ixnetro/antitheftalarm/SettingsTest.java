/*
 * Robolectric tests of the settings screen, reached through MainActivity's settings button,
 * driving the preference fragment by key. click() performs a preference's click and drains the
 * main looper. expectScreen checks the action and request code of the activity started for a
 * result, and the tests feed that activity's answer back with receiveResult. The cases cover
 * setting and changing the PIN, switching the tone type and picking a ringtone, the storage
 * permission, a stored tone that no longer exists, and the wallpaper entry.
 */
package com.ixnetro.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    SettingsActivity settings;
    PreferenceFragmentCompat fragment;

    @Before
    public void openFromTheMainScreen() {
        // Going through the main screen's button also checks that it launches SettingsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // The preference fragment sits in the container whose id is settings.
        fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        preference.performClick();
        // Idling runs anything the click posted, such as starting an activity or showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /** Opens the screen that the click asked for, with the request code it gave. */
    private ShadowActivity.IntentForResult expectScreen(String action, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    @Test
    public void pinSwitchSetsTheFirstPin() {
        SwitchPreferenceCompat pinSwitch = (SwitchPreferenceCompat) click("enable_pin");
        // Turning the PIN on opens the PIN screen in first_pin mode with request code 4.
        ShadowActivity.IntentForResult pinScreen = expectScreen("first_pin", 4);
        PinViewActivity pin = Robolectric.buildActivity(PinViewActivity.class, pinScreen.intent).setup().get();
        PinTest.enter(pin, "4321");
        // The real PinViewActivity's result goes back to settings, which must keep the switch on,
        // toast success and have stored the new PIN.
        shadowOf(settings).receiveResult(pinScreen.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertTrue(pinSwitch.isChecked());
        assertEquals("PIN Set", ShadowToast.getTextOfLatestToast());
        assertEquals("4321", PrefsStore.getInstance(settings).readString("pin"));
    }

    @Test
    public void backingOutOfTheFirstPinTurnsTheSwitchOff() {
        SwitchPreferenceCompat pinSwitch = (SwitchPreferenceCompat) click("enable_pin");
        // A cancelled first PIN must turn the switch back off and report failure.
        shadowOf(settings).receiveResult(expectScreen("first_pin", 4).intent, Activity.RESULT_CANCELED, null);
        assertFalse(pinSwitch.isChecked());
        assertEquals("PIN Set failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePinOpensThePinScreen() {
        click("changePIN");
        // Changing the PIN uses the pin_CHANGE action and request code 5.
        shadowOf(settings).receiveResult(expectScreen("pin_CHANGE", 5).intent, Activity.RESULT_OK, new Intent());
        assertEquals("PIN Changed", ShadowToast.getTextOfLatestToast());
    }

    /** Picks an entry of a list preference's dialog, as the user does. */
    private void choose(String key, int index) {
        click(key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Entry 0 of the toneType list selects the built-in tones and entry 1 the picked ringtone,
        // as the enabled checks in the next test show.
        shadowOf(dialog.getListView()).performItemClick(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void toneTypeSwitchesBetweenTheInternalListAndThePickedRingtone() {
        Preference internal = fragment.findPreference("internalTune");
        Preference external = fragment.findPreference("externalTune");
        // With the default tone type, only the built-in list is enabled.
        assertTrue(internal.isEnabled());
        assertFalse(external.isEnabled());

        choose("toneType", 1);
        assertFalse(internal.isEnabled());
        assertTrue(external.isEnabled());

        // With storage already granted, the click goes straight to the ringtone picker with no
        // permission step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click("externalTune");
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/17");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The full URI string is stored under by_default, while the summary shows only 17.
        assertEquals(tone.toString(), PrefsStore.getInstance(settings).getString("by_default"));
        assertEquals("17", external.getSummary());

        choose("toneType", 0);
        assertTrue(internal.isEnabled());
        assertFalse(external.isEnabled());
    }

    @Test
    public void externalToneAsksForStoragePermissionFirst() {
        choose("toneType", 1);
        click("externalTune");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DexterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelledPickerWithNoToneFallsBackToTheBuiltInTone() {
        choose("toneType", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click("externalTune");
        // Cancelling the picker with no stored tone must set the tone type back to "1" and enable
        // the built-in list again.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("1", PrefsStore.getInstance(settings).getAlarmMode());
        assertTrue(fragment.findPreference("internalTune").isEnabled());
    }

    @Test
    public void settingsOpenWhenTheStoredToneIsGone() {
        PrefsStore.getInstance(settings).putString("by_default", "content://media/external/audio/media/404");
        // Reopens settings after storing a URI that points at no tone; building must not throw,
        // and the summary stays null.
        openFromTheMainScreen();
        assertEquals(null, fragment.findPreference("externalTune").getSummary());
    }

    @Test
    public void wallpaperEntryOpensTheWallpapers() {
        // The wallpaper entry must open the Wallpapers MainActivity, not the app's MainActivity of
        // the same simple name.
        click("wallpaper");
        assertEquals(com.ixnetro.antitheftalarm.Wallpapers.Activity.MainActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
