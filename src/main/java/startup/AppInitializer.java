package startup;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.ixnetro.antitheftalarm.R;

public class AppInitializer {

    /** Stores the settings' declared defaults, so the alarm reads them before Settings is opened. */
    public static void initialize(Context context) {
        PreferenceManager.setDefaultValues(context, R.xml.root_preferences, false);
    }
}
