/*
 * Reads the screen only once the main looper has no work left. attendre covers the first list load
 * and idle() covers the two taps, so the printed lines show what those taps changed. Nothing is
 * asserted; the only outcome is the printed text.
 */
package com.brivano.suede;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivano.AvecServeur;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start, with Robolectric as its host: AvecServeur does the host's part (the web service
 * stand-in and the proxy, the media shadow, the player service). This creates MainActivity, lets it
 * load, pushes the cookie message's Next, taps the third radio and prints what the screen shows.
 * Run from the project's root: mvn -B -q test -Dtest=Demarrage
 */
public class Demarrage extends AvecServeur {
    /**
     * Each entry is turned into the id name menu_iv_<entry>_active_bar, so every entry must match
     * such an id in the layout or the visibility check finds no view.
     */
    private static final String[] MENU = {"musique", "detail", "liked", "timer", "ajouter", "search", "privacy"};

    @Test
    public void demarrer() throws Exception {
        // setup() carries the activity through create, start and resume, so onCreate has run in
        // full before any view is looked up.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView liste = a.findViewById(R.id.recycler_view);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_refresh);
        // Both halves are needed, because rows can exist while a refresh is still in flight.
        attendre(() -> liste.getChildCount() > 0 && !swipe.isRefreshing());
        ViewGroup cookies = a.findViewById(R.id.cookie_message);
        System.out.println("Cookie message shown: " + (cookies.getVisibility() == View.VISIBLE) + ", Next pushed");
        ((ViewGroup) cookies.getChildAt(0)).getChildAt(3).performClick();
        liste.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Radios on the screen (> plays):");
        for (int i = 0; i < liste.getChildCount(); i++) {
            View ligne = liste.getChildAt(i);
            TextView nom = ligne.findViewById(R.id.case_nom_radio);
            // A row counts as playing when its name is drawn in the textLvNomRadioOn colour.
            boolean joue = nom.getCurrentTextColor() == a.getColor(R.color.textLvNomRadioOn);
            System.out.println((joue ? "  > " : "    ") + nom.getText() + " ["
                    + ((TextView) ligne.findViewById(R.id.case_categorie_radio)).getText() + "] "
                    + ((TextView) ligne.findViewById(R.id.case_like_radio)).getText() + " likes");
        }
        for (String entree : MENU) {
            // The id is looked up by name at run time because it is built from the entry.
            int id = a.getResources().getIdentifier("menu_iv_" + entree + "_active_bar", "id", a.getPackageName());
            if (a.findViewById(id).getVisibility() == View.VISIBLE)
                System.out.println("Active menu entry: " + entree);
        }
    }
}
