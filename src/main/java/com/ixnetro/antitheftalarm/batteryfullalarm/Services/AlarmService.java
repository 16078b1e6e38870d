/*
 * Foreground service that rings the alarm. On the start action it picks a tone from preferences
 * and loops it, at full ring volume when Do Not Disturb is off. It can also vibrate and blink the
 * camera torch, and it posts an ongoing notification. On the stop action it removes the
 * notification and stops itself, and onDestroy then stops and releases the player and cancels
 * vibration. The public static flags record playback: alarmPlaying is set when playback begins and
 * cleared in onDestroy, while alarmStarted is only ever set here.
 */
package com.ixnetro.antitheftalarm.batteryfullalarm.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.ixnetro.antitheftalarm.MainActivity;
import com.ixnetro.antitheftalarm.R;
import com.ixnetro.antitheftalarm.services.DontTouchService;

import constants.Constants;
import storage.PrefsStore;

@SuppressLint("ParcelCreator")
public class AlarmService extends Service {

    Vibrator vibrator;
    /**
     * True from the moment playback starts until onDestroy. The start check reads it so a second
     * start does not begin a second tone.
     */
    public static boolean alarmPlaying = false;
    /**
     * Set together with alarmPlaying, but this class never resets it.
     */
    public static boolean alarmStarted = false;
    int alarmType;
    PrefsStore prefs;
    Context context;
    MediaPlayer mediaPlayer = null;
    /**
     * Tone numbers from preferences count from 1, so tone 1 plays R.raw.alarm and tone 3 plays
     * R.raw.alarm3. getToneNumber must return 1 to 3, or the array lookup throws.
     */
    int[] toneResIds = {R.raw.alarm, R.raw.alarm2, R.raw.alarm3};

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PrefsStore.getInstance(this);
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null)
            mediaPlayer.stop();
        if (vibrator != null)
            vibrator.cancel();

        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // Setting the player to null lets a later start build a fresh player, and it also ends the
        // torch loop in startFlashing.
        mediaPlayer = null;
        alarmPlaying = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start action plays the alarm and goes foreground. The stop action removes the
        // notification and stops the service. Any other action only returns START_STICKY.
        // So does the null intent of a sticky restart.
        if (intent == null) return START_STICKY;
        if (intent.getAction().equals("startforeground_Action")) {
            // A repeated start keeps the player that rings, so onDestroy can still stop it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                showForegroundNotification();
                return START_STICKY;
            }
            // Mode 1 plays a built-in tone. Mode 2 plays the custom ringtone URI stored under
            // "by_default". When "by_default" is "0", no custom tone has been chosen, so mode 2
            // falls back to 1.
            alarmType = Integer.parseInt(prefs.getAlarmMode());
            if (prefs.getString("by_default").equals("0") && alarmType == 2) {
                alarmType = 1;
            }

            if (alarmType == 1) {
                mediaPlayer = MediaPlayer.create(this, toneResIds[prefs.getToneNumber() - 1]);
            } else if (alarmType == 2) {
                mediaPlayer = new MediaPlayer();
                try {
                    Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                    Log.e("music", "default uri: " + defaultRingtoneUri.toString());
                    // The ring stream is chosen so that the volume raised to maximum below applies
                    // to this tone.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                    Uri customRingtoneUri = Uri.parse(prefs.getString("by_default"));
                    Log.e("music", "custom uri: " + customRingtoneUri.toString());
                    mediaPlayer.setDataSource(this, customRingtoneUri);
                    mediaPlayer.prepare();
                } catch (Exception e) {
                    Log.e("music", "Exception: " + e.getMessage());
                    mediaPlayer.release();
                    // Fall back to the built-in tone below
                    mediaPlayer = null;
                }

            }
            // Covers every mode other than 1 and 2, and a custom tone that failed to load. For
            // example, mode 3 or a bad URI ends up on the built-in tone.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, toneResIds[prefs.getToneNumber() - 1]);
            }
            prefs.setCurrentAlarm(Constants.CURRENT_ALARM);

            Log.e("music", "ALARM SERVICE playing Check failed");
            //Checking if Alarm Already Running
            if (mediaPlayer != null && !mediaPlayer.isPlaying() && !alarmPlaying && !DontTouchService.mediaPlayer.isPlaying()) {
                Log.e("music", "ALARM SERVICE playing Check passed");

                // Only raise the volume when Do Not Disturb is off
                int zenMode = 0;
                try {
                    zenMode = Settings.Global.getInt(getContentResolver(), "zen_mode");
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                if (zenMode == 0) {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    // Sets the ring stream to its maximum. Flags 0 show no volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
                }
                mediaPlayer.start();

                if (prefs.isVibrationOn()) {
                    startVibration();
                }

                if (prefs.isFlashOn()) {
                    startFlashing();
                }

                //loop music tune
                mediaPlayer.setLooping(true);
                alarmPlaying = true;
                alarmStarted = true;
            }
            Log.e("music", "Alarm Service Started in foreground");
            // Both a fresh start and a start skipped by the check above end up in the foreground
            // with the same notification.
            showForegroundNotification();

        } else if (intent.getAction().equals("stopforeground_Action")) {
            Log.e("music", " alarm foreground Stop Called");
            // stopForeground(true) removes the notification. stopSelf then ends the service, which
            // leads to onDestroy silencing the alarm.
            stopForeground(true);
            stopSelf();
            stopService(intent);
        }
        return START_STICKY;
    }


    // Binding is not supported
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The pattern alternates off and on: wait 100 ms, vibrate 200, pause 300, vibrate 400.
        // Repeat index 0 loops the whole pattern until onDestroy cancels it.
        long[] v = {100, 200, 300, 400};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibe = VibrationEffect.createWaveform(v, 0);
            vibrator.vibrate(vibe);
        } else {
            vibrator.vibrate(v, 0);
        }
    }

    /**
     * Each character of "012" is one 50 ms step: '0' turns the torch on and the other characters
     * turn it off, so the torch is on for 50 ms and off for 100 ms. After one round, a new thread
     * calls this method again while mediaPlayer is non-null, so blinking goes on until onDestroy
     * clears the player. The first round runs on the calling thread, sleeps included.
     */
    private void startFlashing() {

        CameraManager camManager = null;
        String cameraId = null;
        String state = "012";
        camManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        for (int i = 0; i < state.length(); i++) {

            if (state.charAt(i) == '0') {

                try {
                    // Uses the first camera id, and changes the torch only on API 23 and later.
                    // Any failure posts a toast to the main looper, because later rounds run on
                    // worker threads that have no Looper.
                    cameraId = camManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        camManager.setTorchMode(cameraId, true);
                    }   //Turn ON
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AlarmService.this, "Flashing Not Supported", Toast.LENGTH_SHORT).show());
                    //Flashing Not supported
                }
            } else {
                try {
                    cameraId = camManager.getCameraIdList()[0];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        camManager.setTorchMode(cameraId, false);
                    }   //Turn Off
                } catch (Exception e) {
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AlarmService.this, "Flashing Not Supported", Toast.LENGTH_SHORT).show());
                    //Flashing Not supported
                }

            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    startFlashing();
                }
            }
        }).start();
    }

    /**
     * Tapping the notification opens MainActivity. Both branches use FLAG_IMMUTABLE. Every call
     * uses notification id 108, so a repeated start updates the same notification rather than
     * adding one.
     */
    private void showForegroundNotification() {
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "2";
            String channelName = "Phone Protected";
            NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notification = new NotificationCompat.Builder(AlarmService.this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification)
                    .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                    .setGroup("My group")
                    .setGroupSummary(false)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setContentTitle("Protection Activated")
                    .setContentText("Tap to stop the service")
                    .setContentIntent(pendingIntent)
                    .build();
            // The channel is created before startForeground, as required on API 26 and later.
            // Creating an existing channel again leaves it unchanged.
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("descp");
            mManager.createNotificationChannel(channel);
            startForeground(108, notification);
        } else {
            // Below API 26 the channel id "2" is ignored.
            notification = new NotificationCompat.Builder(AlarmService.this, "2")
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("Protection Activated")
                    .setContentText("Tap to stop the service")
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(108, notification);
        }
    }

}
