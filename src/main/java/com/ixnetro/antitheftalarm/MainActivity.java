/*
 * Runs the main screen. A switch stores the battery_alarm setting and registers or unregisters a
 * battery-status receiver. The receiver starts AlarmService in the foreground each time the
 * battery goes from not full to full while plugged in. A stop button sends a stop action to the
 * service, first through the PIN screen when enable_pin is on, and a third button opens settings.
 * watchBattery keeps receiverRegistered matched to the real registration, and onDestroy uses it to
 * unregister.
 */
package com.ixnetro.antitheftalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.ixnetro.antitheftalarm.batteryfullalarm.Services.AlarmService;

import storage.PrefsStore;

public class MainActivity extends AppCompatActivity {

    static final String BATTERY_ALARM = "battery_alarm";
    /**
     * Request code that onActivityResult matches to recognise the PIN screen's answer.
     */
    static final int VERIFY_PIN = 6;

    PrefsStore prefs;
    boolean receiverRegistered = false;
    /**
     * The last broadcast's full state, used to detect the edge; it is reset when watching stops so
     * that a new registration can ring for a battery that is already full.
     */
    boolean batteryWasFull = false;

    /** Starts the alarm each time the battery becomes full while plugged in. */
    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Full needs both status FULL and a non-zero plug source; missing extras default to -1
            // and 0, which both count as not full.
            boolean full = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1) == BatteryManager.BATTERY_STATUS_FULL
                    && intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            // Example: broadcasts full, full, charging, full start the service on the first and
            // the fourth only.
            if (full && !batteryWasFull) {
                Intent alarm = new Intent(context, AlarmService.class);
                alarm.setAction("startforeground_Action");
                ContextCompat.startForegroundService(context, alarm);
            }
            batteryWasFull = full;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PrefsStore.getInstance(this);

        SwitchCompat alarmSwitch = findViewById(R.id.battery_alarm_switch);
        // setChecked runs before the listener is attached, so it does not fire it, and the next
        // line registers by hand when the stored value is on.
        alarmSwitch.setChecked(prefs.getBoolean(BATTERY_ALARM));
        watchBattery(alarmSwitch.isChecked());
        alarmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.putBoolean(BATTERY_ALARM, isChecked);
                watchBattery(isChecked);
            }
        });

        findViewById(R.id.stop_alarm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key comes from the enable_pin string resource, the same preference the
                // settings screen switches.
                if (prefs.getBoolean(getString(R.string.enable_pin))) {
                    Intent intent = new Intent(MainActivity.this, PinViewActivity.class);
                    intent.setAction("pin_verify");
                    startActivityForResult(intent, VERIFY_PIN);
                } else {
                    stopAlarm();
                }
            }
        });

        findViewById(R.id.open_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }

    private void watchBattery(boolean on) {
        if (on && !receiverRegistered) {
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } else if (!on && receiverRegistered) {
            unregisterReceiver(batteryReceiver);
            batteryWasFull = false;
        }
        // Set after either branch, so repeated calls with the same value neither register twice
        // nor unregister a receiver that is not registered, which Android rejects with an
        // exception.
        receiverRegistered = on;
    }

    private void stopAlarm() {
        Intent intent = new Intent(this, AlarmService.class);
        intent.setAction("stopforeground_Action");
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled PIN entry leaves the alarm as it was.
        if (requestCode == VERIFY_PIN && resultCode == RESULT_OK) {
            stopAlarm();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity goes away, so the receiver is not left registered to a
        // destroyed context.
        watchBattery(false);
        super.onDestroy();
    }
}
