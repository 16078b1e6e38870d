package storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.ixnetro.antitheftalarm.R;

/**
 * The app's settings, over the default shared preferences that the settings screen writes.
 */
public class PrefsStore {

    private final SharedPreferences prefs;
    private final String toneTypeKey;

    private PrefsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        toneTypeKey = context.getString(R.string.toneType);
    }

    /** Android shares and caches the preferences behind it, so each caller may hold its own store. */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /** Returns "0" when nothing is stored under the key. */
    public String getString(String key) {
        return prefs.getString(key, "0");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String readString(String key) {
        return getString(key);
    }

    public void writeString(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean isBiometricEnabled() {
        return getBoolean("biometric");
    }

    public boolean isVibrationOn() {
        return getBoolean("vibration");
    }

    public boolean isFlashOn() {
        return getBoolean("flash");
    }

    /** "1" plays a built-in tone, "2" the ringtone stored under by_default. */
    public String getAlarmMode() {
        return prefs.getString(toneTypeKey, "1");
    }

    /** The built-in tone, 1 to 3. */
    public int getToneNumber() {
        return Integer.parseInt(prefs.getString("internalTune", "1"));
    }

    public void setCurrentAlarm(String alarm) {
        putString("current_alarm", alarm);
    }
}
