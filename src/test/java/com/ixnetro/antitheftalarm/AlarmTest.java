/*
 * Robolectric tests of the battery-full alarm, from the main screen through AlarmService. Each
 * test starts with the settings' defaults, a MainActivity whose battery switch has been turned on,
 * and fake media one second long. battery() sends a status broadcast and drains the main looper,
 * and batteryFull() then runs the service command the receiver asked for. Players are collected as
 * they are created, so playing() and ringing() can assert that exactly one plays and loops, and
 * the After step destroys any service left running.
 */
package com.ixnetro.antitheftalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;

import com.ixnetro.antitheftalarm.batteryfullalarm.Services.AlarmService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import startup.AppInitializer;
import storage.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    Application app = RuntimeEnvironment.getApplication();
    PrefsStore prefs = PrefsStore.getInstance(app);
    List<MediaPlayer> players = new ArrayList<>();
    MainActivity main;
    ServiceController<AlarmService> alarm;

    @Before
    public void turnTheAlarmOn() {
        // Gives every data source a 1000 ms duration and no preparation delay, so players on fake
        // media can prepare.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Keeps each created player so that playing() can search them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AppInitializer.initialize(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click turns the switch from its default off to on, which registers the battery
        // receiver.
        main.findViewById(R.id.battery_alarm_switch).performClick();
    }

    private void battery(int status, int plugged) {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, status).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // The broadcast is delivered on the main looper; idling runs the receiver before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A full battery while plugged in: runs the service that this starts. */
    private ServiceController<AlarmService> batteryFull() {
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        // Robolectric records the start request instead of running it, so the next lines build the
        // service from the captured intent by hand.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("startforeground_Action", start.getAction());
        // startId 1 for the first command; later commands in these tests use 2.
        alarm = Robolectric.buildService(AlarmService.class, start).create().startCommand(0, 1);
        return alarm;
    }

    @After
    public void endTheService() {
        if (alarm != null) {
            // Destroying ends the service so that it cannot carry into the next test.
            alarm.destroy();
        }
    }

    private MediaPlayer playing() {
        List<MediaPlayer> playing = new ArrayList<>();
        for (MediaPlayer player : players) {
            if (player.isPlaying()) {
                playing.add(player);
            }
        }
        // Exactly one: zero means the alarm is silent, and two means an earlier player was still
        // going.
        assertEquals(1, playing.size());
        return playing.get(0);
    }

    private ShadowMediaPlayer ringing() {
        MediaPlayer player = playing();
        assertTrue(player.isLooping());
        return Shadow.extract(player);
    }

    @Test
    public void fullBatteryRingsTheChosenToneVibratesAndNotifies() {
        // Tone 2 of the built-in list must play R.raw.alarm2, as the assertion below checks.
        prefs.putString("internalTune", "2");
        AlarmService service = batteryFull().get();
        assertEquals(R.raw.alarm2, ringing().getSourceResId());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Protection Activated", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pickedRingtoneIsPlayed() {
        Uri tone = Uri.parse("content://media/internal/audio/media/17");
        // Mode "2" selects the ringtone stored under by_default instead of the built-in list.
        prefs.putString("toneType", "2");
        prefs.putString("by_default", tone.toString());
        batteryFull();
        assertEquals(DataSource.toDataSource(app, tone), ringing().getDataSource());
    }

    @Test
    public void pinStopsTheAlarmAndTheNextFullBatteryRingsAgain() {
        prefs.putBoolean("enable_pin", true);
        prefs.writeString("pin", "1234");
        batteryFull();
        MediaPlayer first = playing();

        main.findViewById(R.id.stop_alarm).performClick();
        ShadowActivity.IntentForResult verify = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("pin_verify", verify.intent.getAction());
        // A cancelled PIN must not send any service intent.
        shadowOf(main).receiveResult(verify.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(app).getNextStartedService());

        // Second try: the real PinViewActivity is built from the same intent, given the stored
        // PIN, and its result is fed back to main.
        main.findViewById(R.id.stop_alarm).performClick();
        PinViewActivity pin = Robolectric.buildActivity(PinViewActivity.class, verify.intent).setup().get();
        PinTest.enter(pin, "1234");
        shadowOf(main).receiveResult(verify.intent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("stopforeground_Action", stop.getAction());
        // The stop action must make the service stop itself, and after destroy the first player
        // must be silent.
        alarm.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(alarm.get()).isStoppedBySelf());
        alarm.destroy();
        assertFalse(first.isPlaying());

        // A charging broadcast resets the receiver's edge state, so the next full broadcast starts
        // the service again.
        battery(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        batteryFull();
        ringing();
    }

    @Test
    public void repeatedStartKeepsOnePlayerAndStickyRestartDoesNotCrash() {
        batteryFull();
        MediaPlayer first = playing();
        // A second command on the running service, then destroy; the player from the first command
        // must end up stopped.
        alarm.startCommand(0, 2);
        alarm.destroy();
        alarm = null;
        assertFalse(first.isPlaying());
        // Android passes a null intent when it restarts a sticky service, and the call must not
        // throw.
        Robolectric.buildService(AlarmService.class).create().get().onStartCommand(null, 0, 1);
    }

    @Test
    public void flashWithoutACameraToastsWithoutCrashing() throws InterruptedException {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads reach this handler instead of failing the test, so they are
        // collected and checked to be none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        prefs.putBoolean("flash", true);
        batteryFull();
        // Real time passes here because idling the main looper does not run work on other threads.
        Thread.sleep(400);
        alarm.destroy();
        alarm = null;
        Thread.sleep(300); // the last flash cycle ends
        Thread.setDefaultUncaughtExceptionHandler(before);
        // Runs anything the service posted to the main looper, such as its toast, before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Flashing Not Supported", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<>(), crashes);
    }

    @Test
    public void switchedOffAlarmIgnoresTheBattery() {
        // A second click turns the switch back off, which unregisters the receiver.
        main.findViewById(R.id.battery_alarm_switch).performClick();
        battery(BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
