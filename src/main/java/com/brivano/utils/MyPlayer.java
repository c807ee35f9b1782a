/*
 * Starts the player service and binds to it, then relays the service's playback events to a single
 * OnPlayerListener set by the caller. Once the connection arrives, the service listener is
 * registered and the caller is told once whether a radio is already playing. After that, mBound is
 * set. play and stop only reach the service while mBound is true. destroy ends the binding.
 */
package com.brivano.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.radios.radiolib.objet.UneRadioModel;
import com.radios.radiolib.utils.MyPlayerService;
import com.brivano.objet.UneRadio;
import com.brivano.suede.R;

public class MyPlayer {
    Intent myIntent;
    /**
     * Callbacks the caller implements. The two Init methods fire once per connection and report
     * the state found on binding. The others mirror events coming from the service.
     */
    public interface OnPlayerListener {
        void OnPlayerInitNotPlayingListener();

        void OnPlayerInitPlayingListener(UneRadioModel radio);

        void OnPlayerPlayListener();

        void OnPlayerServiceStopListener();

        void OnPlayerPauseListener();

        void OnPlayerErrorListener(String error);


        void OnPlayerBufferingListener(int value_buffering);

        void OnPlayerServiceTimerListener(int sec_restantes);

        void OnPlayerTitleChangeListener(String title, boolean isError);

        void OnPlayerNextAsked();

        void OnPlayerPreviousAsked();
    }

    /**
     * Must be called before the service connects, because the connection callbacks use
     * onPlayerListener without checking for null.
     */
    public void SetOnPlayerListener(OnPlayerListener onPlayerListener) {
        this.onPlayerListener = onPlayerListener;
    }

    OnPlayerListener onPlayerListener = null;
    private Context mContext;
    public MyPlayerService mService;
    boolean mBound = false;


    /**
     * Runs on the main thread when the bind made in the constructor completes or the service goes
     * away.
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Bound to the player service: cast the IBinder and get the service instance
            MyPlayerService.LocalBinder binder = (MyPlayerService.LocalBinder) service;
            mService = binder.getService();
            // Each service event is passed to the matching OnPlayerListener method with its
            // arguments unchanged. For example, a buffer value of 40 from the service arrives as
            // OnPlayerBufferingListener(40).
            mService.SetOnPlayerServiceListener(new MyPlayerService.OnPlayerServiceListener() {
                @Override
                public void OnPlayerServicePlayListener() {
                    onPlayerListener.OnPlayerPlayListener();
                }

                @Override
                public void OnPlayerServiceStopListener() {
                    onPlayerListener.OnPlayerServiceStopListener();
                }

                @Override
                public void OnPlayerServiceBufferListener(int value_buffering) {
                    onPlayerListener.OnPlayerBufferingListener(value_buffering);
                }

                @Override
                public void OnPlayerServiceTimerListener(int sec_restantes) {
                    onPlayerListener.OnPlayerServiceTimerListener(sec_restantes);
                }

                @Override
                public void OnPlayerServiceErrorListener(String error) {
                    onPlayerListener.OnPlayerErrorListener(error);
                }

                @Override
                public void OnPlayerServiceTitleChangeListener(String title, boolean isError) {
                    onPlayerListener.OnPlayerTitleChangeListener(title, isError);

                }

                @Override
                public void OnPlayerServiceNextAsked() {
                    onPlayerListener.OnPlayerNextAsked();
                }

                @Override
                public void OnPlayerServicePreviousAsked() {
                    onPlayerListener.OnPlayerPreviousAsked();
                }

                @Override
                public void OnPlayerServicePauseListener() {
                    onPlayerListener.OnPlayerPauseListener();
                }


            });
            // Lets a screen that binds to a service which is already playing show that radio
            // instead of an idle state.
            if (mService.isPlaying()) {
                onPlayerListener.OnPlayerInitPlayingListener(mService.getRadio());
            } else {
                onPlayerListener.OnPlayerInitNotPlayingListener();
            }
            // Set last, so play or stop called before this point does nothing.
            mBound = true;
        }

        public void onServiceDisconnected(ComponentName arg0) {
            // mService keeps its old reference, but play and stop skip it until a new connection
            // sets mBound again.
            mBound = false;
        }
    };


    public MyPlayer(Context mContext) {
        this.mContext = mContext;

        //LANCE LE PLAYER DU SERVICE
        myIntent = new Intent(mContext, MyPlayerService.class);
        // Starting the service, and not only binding it, keeps it running after unbindService, so
        // playback can outlive this object.
        mContext.startService(myIntent);
        mContext.bindService(myIntent, mConnection, Context.BIND_AUTO_CREATE);
    }

    int mState = 0;


    /**
     * The error and buffering texts come from this app's resources and are passed to the service
     * as plain strings. If the service is not yet bound, the call is dropped and no exception is
     * raised.
     */
    public void play(UneRadio unRadio, int icone, int ic_pause, int ic_picto_notif, Class<?> classPlayer) throws Exception {
        mState = 1;
        if (mBound)
            mService.play(unRadio, icone, ic_pause, ic_picto_notif, classPlayer, mContext.getString(R.string.erreur_lecture_radio), mContext.getString(R.string.buffering));
    }

    public void stop() {
        if (mBound)
            mService.stop();
    }

    /**
     * Only unbinds. The started service, and any playback, keeps running.
     */
    public void destroy() {
        mContext.unbindService(mConnection);
    }
}
