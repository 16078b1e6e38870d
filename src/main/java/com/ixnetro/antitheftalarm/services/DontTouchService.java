package com.ixnetro.antitheftalarm.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

public class DontTouchService extends Service {

    /** The player of this service's alarm; AlarmService rings only while it is not playing. */
    public static MediaPlayer mediaPlayer = new MediaPlayer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
