package com.radios.radiolib.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.radios.radiolib.objet.UneRadioModel;

/**
 * Stand-in for the maker's player service (com.radios.radiolib). It plays a radio's stream address
 * with MediaPlayer, prepared asynchronously, and reports buffering, play, stop, pause and errors,
 * with a title, to its one listener. While a radio plays, a notification shows its name with pause,
 * previous and next; previous and next are only asked of the listener, which chooses the radio. It
 * also runs the sleep timer, which reports the seconds left each second and stops playback at zero.
 * Started before it is bound, it keeps playing after its client unbinds.
 */
public class MyPlayerService extends Service {

    public interface OnPlayerServiceListener {
        void OnPlayerServicePlayListener();
        void OnPlayerServiceStopListener();
        void OnPlayerServiceBufferListener(int value_buffering);
        void OnPlayerServiceTimerListener(int sec_restantes);
        void OnPlayerServiceErrorListener(String error);
        void OnPlayerServiceTitleChangeListener(String title, boolean isError);
        void OnPlayerServiceNextAsked();
        void OnPlayerServicePreviousAsked();
        void OnPlayerServicePauseListener();
    }

    public class LocalBinder extends Binder {
        public MyPlayerService getService() {
            return MyPlayerService.this;
        }
    }

    public static final String ACTION_PAUSE = "com.radios.radiolib.PAUSE";
    public static final String ACTION_PREVIOUS = "com.radios.radiolib.PREVIOUS";
    public static final String ACTION_NEXT = "com.radios.radiolib.NEXT";
    private static final String CANAL = "lecture";
    private static final int ID_NOTIFICATION = 1;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPlayerServiceListener listener = null;
    private MediaPlayer mediaPlayer = null;
    private UneRadioModel radio = null;
    private int secRestantes = 0;

    private final Runnable decompte = new Runnable() {
        @Override
        public void run() {
            listener.OnPlayerServiceTimerListener(secRestantes);
            if (secRestantes == 0) {
                stop();
                return;
            }
            secRestantes--;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (ACTION_PAUSE.equals(action)) {
            arreter();
            listener.OnPlayerServicePauseListener();
        } else if (ACTION_PREVIOUS.equals(action)) {
            listener.OnPlayerServicePreviousAsked();
        } else if (ACTION_NEXT.equals(action)) {
            listener.OnPlayerServiceNextAsked();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(decompte);
        arreter();
        super.onDestroy();
    }

    public void SetOnPlayerServiceListener(OnPlayerServiceListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public UneRadioModel getRadio() {
        return radio;
    }

    public void play(final UneRadioModel radio, final int icone, final int ic_pause, final int ic_picto_notif,
                     final Class<?> classPlayer, final String errorText, String bufferingText) {
        arreter();
        this.radio = radio;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
                listener.OnPlayerServicePlayListener();
                listener.OnPlayerServiceTitleChangeListener(radio.getNom(), false);
                notifier(icone, ic_pause, ic_picto_notif, classPlayer);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                erreur(errorText);
                return true;
            }
        });
        listener.OnPlayerServiceBufferListener(0);
        listener.OnPlayerServiceTitleChangeListener(bufferingText, false);
        try {
            mp.setDataSource(radio.getUrl());
            mp.prepareAsync();
        } catch (Exception e) {
            erreur(errorText);
        }
    }

    public void stop() {
        arreter();
        listener.OnPlayerServiceStopListener();
    }

    /** Counts down from secondes; 0 starts nothing. A new timer replaces the one running. */
    public void startTimer(int secondes) {
        handler.removeCallbacks(decompte);
        if (secondes <= 0)
            return;
        secRestantes = secondes;
        handler.post(decompte);
    }

    public void cancelTimer() {
        handler.removeCallbacks(decompte);
        secRestantes = 0;
        listener.OnPlayerServiceTimerListener(0);
    }

    private void erreur(String errorText) {
        arreter();
        listener.OnPlayerServiceErrorListener(errorText);
        listener.OnPlayerServiceTitleChangeListener(errorText, true);
    }

    private void arreter() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        getSystemService(NotificationManager.class).cancel(ID_NOTIFICATION);
    }

    private void notifier(int icone, int ic_pause, int ic_picto_notif, Class<?> classPlayer) {
        NotificationManager nm = getSystemService(NotificationManager.class);
        nm.createNotificationChannel(new NotificationChannel(CANAL, "Radio", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CANAL)
                .setSmallIcon(ic_picto_notif)
                .setLargeIcon(Icon.createWithResource(this, icone))
                .setContentTitle(radio.getNom())
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, classPlayer),
                        PendingIntent.FLAG_IMMUTABLE))
                .addAction(action(ic_pause, "Pause", ACTION_PAUSE))
                .addAction(action(android.R.drawable.ic_media_previous, "Previous", ACTION_PREVIOUS))
                .addAction(action(android.R.drawable.ic_media_next, "Next", ACTION_NEXT))
                .build();
        nm.notify(ID_NOTIFICATION, notification);
    }

    private Notification.Action action(int icone, String titre, String action) {
        PendingIntent pi = PendingIntent.getService(this, action.hashCode(),
                new Intent(this, MyPlayerService.class).setAction(action), PendingIntent.FLAG_IMMUTABLE);
        return new Notification.Action.Builder(Icon.createWithResource(this, icone), titre, pi).build();
    }
}
