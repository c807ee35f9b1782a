/*
 * Before each test, every subclass gets a fresh server on its own port, with HTTP traffic sent to
 * it through the JVM proxy properties, and the server is stopped afterwards. Subclasses reach it
 * through serveur and may replace it, as long as they update http.proxyPort.
 */
package com.brivano;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.radios.radiolib.utils.MyPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import serveur.ServeurRadios;

/**
 * Does the host's part: starts the web service stand-in and points the proxy at it, tells the
 * media shadow that each stream of its data holds an hour of sound, gives the device an
 * ANDROID_ID, and creates the player service that binding hands to MyPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AvecServeur {
    public static final String ID = "appareil-test";
    /**
     * Read twice: once by ServeurRadios, and once here to register each radio's stream with the
     * media shadow.
     */
    public static final Path DONNEES = Path.of("stubs/server/serveur/radios.txt");
    protected ServeurRadios serveur;
    protected MyPlayerService service;

    @Before
    public void demarrerServeur() throws Exception {
        serveur = new ServeurRadios(DONNEES);
        // Lines are fields split on '|'. For a line whose first field is radio, field 7 is the
        // stream address, which is given a one-hour length and no preparation delay so the player
        // can prepare it.
        for (String ligne : Files.readAllLines(DONNEES)) {
            String[] champs = ligne.split("\\|");
            if (champs[0].equals("radio"))
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(champs[7]), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        // Java's HTTP client reads these properties for http addresses, so requests reach the
        // local port whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(serveur.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ID);
        service = Robolectric.setupService(MyPlayerService.class);
        // Any bindService call to MyPlayerService now gets this service's binder, from the same
        // instance kept in service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyPlayerService.class), service.onBind(null));
    }

    @After
    public void arreterServeur() {
        serveur.arreter();
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void attendre(BooleanSupplier condition) throws InterruptedException {
        // 1000 rounds with a 10 ms sleep each; the sleep gives work on other threads time to
        // finish and post back before the next idle.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
