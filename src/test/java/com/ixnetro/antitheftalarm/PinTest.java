/*
 * Robolectric tests of PinViewActivity in the modes its intent action chooses: first_pin stores a
 * new PIN, pin_verify checks against the stored one, and pin_CHANGE replaces it. Helpers open the
 * screen for an action, type digits box by box and check for an OK result. AlarmTest and
 * SettingsTest reuse enter. A screen that finishes on its own has accepted the PIN, so isFinishing
 * stands for success.
 */
package com.ixnetro.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.widget.EditText;

import com.goodiebag.pinview.Pinview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class PinTest {

    static PinViewActivity openPin(String action) {
        return Robolectric.buildActivity(PinViewActivity.class, new Intent(action)).setup().get();
    }

    /** Types the digits into the PIN boxes one by one, as the keyboard does. */
    static void enter(Activity activity, String digits) {
        // Each child of the Pinview is taken as the EditText for one digit, in order from index 0.
        Pinview pinview = activity.findViewById(R.id.pinView);
        for (int i = 0; i < digits.length(); i++) {
            ((EditText) pinview.getChildAt(i)).setText(digits.substring(i, i + 1));
        }
    }

    static void assertReturnedOk(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    static boolean verifies(String pin) {
        PinViewActivity verify = openPin("pin_verify");
        enter(verify, pin);
        // A wrong PIN leaves the screen open, as wrongPinIsRefusedAndTheBoxesCleared checks, so
        // finishing means the PIN was accepted.
        return verify.isFinishing();
    }

    @Test
    public void firstPinIsStoredAndVerifies() {
        PinViewActivity first = openPin("first_pin");
        enter(first, "1234");
        assertReturnedOk(first);
        // The first PIN is stored under the pin key, which the verify screen then reads.
        assertEquals("1234", PrefsStore.getInstance(first).readString("pin"));

        PinViewActivity verify = openPin("pin_verify");
        enter(verify, "1234");
        assertReturnedOk(verify);
    }

    @Test
    public void wrongPinIsRefusedAndTheBoxesCleared() {
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).writeString("pin", "1234");
        PinViewActivity verify = openPin("pin_verify");
        enter(verify, "1111");
        assertFalse(verify.isFinishing());
        assertEquals("Invalid Pin", ShadowToast.getTextOfLatestToast());
        // After a wrong PIN the Pinview's value is empty, ready for another try.
        assertEquals("", ((Pinview) verify.findViewById(R.id.pinView)).getValue());
    }

    @Test
    public void changedPinReplacesTheOldOne() {
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).writeString("pin", "1234");
        PinViewActivity change = openPin("pin_CHANGE");
        enter(change, "5678");
        assertReturnedOk(change);
        assertTrue(verifies("5678"));
        assertFalse(verifies("1234"));
    }

    @Test
    public void fingerprintVerifiesWhenEnabled() {
        // Both the biometric setting and the manager's canAuthenticate are set to true for the
        // prompt to be offered.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("biometric", true);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        PinViewActivity verify = openPin("pin_verify");
        // The first idle lets the screen start the prompt; the second delivers the success
        // callback that finishes it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertReturnedOk(verify);
    }
}
