/*
 * Drives MyPlayer with radios built from JSON and stream URLs that Robolectric's ShadowMediaPlayer
 * serves, recording each listener callback as a short string in evts so that whole sequences can
 * be compared. Each step idles the main looper before checking, so posted work has run. vider
 * returns the events so far and clears the list, so each assertion sees only what followed the
 * previous one. Playing state is read through the service field of AvecServeur.
 */
package com.brivano.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.radios.radiolib.objet.UneRadioModel;
import com.brivano.AvecServeur;
import com.brivano.objet.UneRadio;
import com.brivano.suede.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPlayerTest extends AvecServeur {
    private final List<String> evts = new ArrayList<>();

    /**
     * The idle after registering lets the player's first callback, plain init or init with the
     * playing radio, arrive before the player is returned.
     */
    private MyPlayer nouveau() {
        MyPlayer player = new MyPlayer(RuntimeEnvironment.getApplication());
        player.SetOnPlayerListener(new MyPlayer.OnPlayerListener() {
            public void OnPlayerInitNotPlayingListener() { evts.add("init"); }
            public void OnPlayerInitPlayingListener(UneRadioModel radio) { evts.add("init " + radio.getNom()); }
            public void OnPlayerPlayListener() { evts.add("play"); }
            public void OnPlayerServiceStopListener() { evts.add("stop"); }
            public void OnPlayerPauseListener() { evts.add("pause"); }
            public void OnPlayerErrorListener(String error) { evts.add("error " + error); }
            public void OnPlayerBufferingListener(int value) { evts.add("buffer"); }
            public void OnPlayerServiceTimerListener(int sec) { evts.add("timer " + sec); }
            public void OnPlayerTitleChangeListener(String title, boolean isError) { evts.add(title + " " + isError); }
            public void OnPlayerNextAsked() { evts.add("next"); }
            public void OnPlayerPreviousAsked() { evts.add("previous"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    private static UneRadio radio(String flux) {
        // The stream URL is spliced into the JSON text, so it must not contain a single quote.
        return new Gson().fromJson("{ID:7,ID_INTERNE:3,NOM:'Radio Test',URL:'" + flux + "'}", UneRadio.class);
    }

    private void jouer(MyPlayer player, String flux) throws Exception {
        player.play(radio(flux), R.mipmap.ic_launcher, R.mipmap.privacy, R.mipmap.ic_launcher, Object.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> vider() {
        List<String> l = new ArrayList<>(evts);
        evts.clear();
        return l;
    }

    @Test
    public void jouerNotifierEtArreter() throws Exception {
        MyPlayer player = nouveau();
        jouer(player, "http://www.app-host.example/flux/1.mp3");
        // A normal start reports init, buffer, the Buffering title, play, and then the radio's
        // name as title, none of them flagged as an error.
        assertEquals(Arrays.asList("init", "buffer", "Buffering… false", "play", "Radio Test false"), vider());
        assertTrue(service.isPlaying());

        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Radio Test", shadowOf(n).getContentTitle());
        // The notification's actions are replayed from index 2 down to 0. The events next,
        // previous and pause show that index 2 is next, 1 previous and 0 pause. After the pause no
        // notification is left.
        for (int i = 2; i >= 0; i--)
            service.onStartCommand(shadowOf(n.actions[i].actionIntent).getSavedIntent(), 0, 1);
        assertEquals(Arrays.asList("next", "previous", "pause"), vider());
        assertFalse(service.isPlaying());
        assertEquals(0, shadowOf(nm).size());

        jouer(player, "http://www.app-host.example/flux/2.mp3");
        player.stop();
        // stop is at index 4 because four events from the second start come before it.
        assertEquals("stop", vider().get(4));
        assertFalse(service.isPlaying());
    }

    @Test
    public void unFluxEnEchecDonneUneErreur() throws Exception {
        String flux = "http://www.app-host.example/flux/absent.mp3";
        // ShadowMediaPlayer throws the IOException for this data source. The player reports it
        // once as an error callback and then as the same text in a title flagged as an error.
        ShadowMediaPlayer.addException(DataSource.toDataSource(flux), new IOException("404"));
        jouer(nouveau(), flux);
        assertEquals(Arrays.asList("init", "buffer", "Buffering… false", "error This radio cannot be played",
                "This radio cannot be played true"), vider());
    }

    @Test
    public void leMinuteurDecompteEtArreteALaFin() throws Exception {
        MyPlayer player = nouveau();
        jouer(player, "http://www.app-host.example/flux/1.mp3");
        vider();
        // startTimer(65) ticks once a second. After 64 s there are 65 ticks, 65 down to 1 (index
        // 64 is "timer 1"), and playing continues. Five more seconds give "timer 0" and then stop.
        player.mService.startTimer(65);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(64));
        assertTrue(service.isPlaying());
        List<String> l = vider();
        assertEquals(Arrays.asList("timer 65", "timer 64"), l.subList(0, 2));
        assertEquals("timer 1", l.get(64));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("timer 0", "stop"), vider());
        assertFalse(service.isPlaying());

        // A 30 s timer that is started and then cancelled sends nothing over 40 s, and
        // startTimer(0) sends only "timer 0".
        player.mService.startTimer(30);
        player.mService.cancelTimer();
        player.mService.startTimer(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals(Arrays.asList("timer 0"), vider());
    }

    @Test
    public void unNouveauLecteurTrouveLaRadioQuiJoue() throws Exception {
        MyPlayer premier = nouveau();
        jouer(premier, "http://www.app-host.example/flux/1.mp3");
        // The first player is destroyed while its radio still plays. The new player then reports
        // init with that radio's name instead of plain init.
        premier.destroy();
        vider();
        nouveau();
        assertEquals(Arrays.asList("init Radio Test"), evts);
    }
}
